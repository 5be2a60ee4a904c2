/*
 * Flips the stored "active" flag each time this blank activity opens, then applies the new state.
 * Turning on needs device-admin rights: if they are held, it saves the current orientation and
 * starts SmartCover_S, and if not, it asks the system to grant them. Turning off removes the admin
 * and stops both cover services. Each completed path redraws the home-screen widget and, when the
 * "status?" preference is set, posts an ongoing notification whose tap opens ToggleByStatus.
 * onCreate must build every shared field before it calls applyState, and onActivityResult applies
 * the answer to the admin request.
 */
package smart.cover;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

public class Toggle extends Activity {

	boolean active;
	DevicePolicyManager devicePolicyManager;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	ComponentName adminComponent;
	Intent intent;
	/**
	 * Neither this class nor the rest of this file reads or assigns this field.
	 */
	public static Toast toast = null;

	AppWidgetManager widgetManager;
	RemoteViews widgetViews;
	ComponentName widgetComponent;

	NotificationManager notificationManager;
	Notification notification;
	PendingIntent contentIntent;

	/**
	 * Acts on the current value of active through the fields set in onCreate, so it cannot run
	 * before those are initialised; every path except the admin request ends the activity.
	 */
	private void applyState(){ //세팅 반영 함수

		if(active){
			Log.d("", "\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161 Active? : OK");
			if (devicePolicyManager.isAdminActive(adminComponent)) {
				Log.d("", "\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161 AdminActive : OK");

				Display d = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
				// The orientation at the moment of turning on is stored as "rotate" and committed
				// before the service starts, so the service's loadSettings compares against this
				// value.
				prefsEditor.putInt("rotate", d.getOrientation());
				prefsEditor.commit();

				// Both services are stopped before SmartCover_S is started, so whichever twin was
				// running is replaced by a fresh SmartCover_S that reloads the settings.
				intent = new Intent(this, SmartCover_S.class);
				stopService(intent);
				intent = new Intent(this, SmartCover_S2.class);
				stopService(intent);
				intent = new Intent(this, SmartCover_S.class);
				startService(intent);

				widgetViews.setImageViewResource(R.id.widget_image, R.drawable.widget_on);
				widgetViews.setViewVisibility(R.id.widget_back_default, View.INVISIBLE);
				widgetViews.setViewVisibility(R.id.widget_back_on, View.VISIBLE);
				// Updating by ComponentName applies the views to every placed ToggleWidget, not to
				// one widget id.
				widgetManager.updateAppWidget(widgetComponent, widgetViews);

				if(prefs.getBoolean("status?", false)){
					notification = new Notification(R.drawable.noti_on, "", System.currentTimeMillis());
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
					notification.setLatestEventInfo(this, getResources().getString(R.string.on), 
							getResources().getString(R.string.status_touch), contentIntent);
					// Both the on and off notifications use id 1, so each one replaces the
					// previous one instead of stacking.
					notificationManager.notify(1, notification);
				}

				finish();
			}else{
				Log.d("", "\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161 AdminActive : CENCEL");
				//스마트커버가 관리자 활성화를 하는 함수
				intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, (getResources().getString(R.string.explain)));
				startActivityForResult(intent, 1);

				// Both services are stopped while the grant is pending, so neither runs without
				// admin rights.
				intent = new Intent(this, SmartCover_S.class);
				stopService(intent);
				intent = new Intent(this, SmartCover_S2.class);
				stopService(intent);
			}
		}else{ 
			Log.d("", "\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161 Active? : CENCEL");
			// Turning off also gives up the device-admin grant, so the next turn-on goes through
			// the admin request again.
			devicePolicyManager.removeActiveAdmin(adminComponent);
			intent = new Intent(this, SmartCover_S.class);
			stopService(intent);
			intent = new Intent(this, SmartCover_S2.class);
			stopService(intent);

			widgetViews.setImageViewResource(R.id.widget_image, R.drawable.widget_off);
			// The default and "on" backgrounds are always set opposite to each other.
			widgetViews.setViewVisibility(R.id.widget_back_default, View.VISIBLE);
			widgetViews.setViewVisibility(R.id.widget_back_on, View.INVISIBLE);
			widgetManager.updateAppWidget(widgetComponent, widgetViews);

			if(prefs.getBoolean("status?", false)){
				notification = new Notification(R.drawable.noti_off, "", System.currentTimeMillis());
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.setLatestEventInfo(this, getResources().getString(R.string.off), 
						getResources().getString(R.string.status_touch), contentIntent);
				notificationManager.notify(1, notification);
			}

			finish();
		}
	}

	/**
	 * For request code 1, the answer becomes the new active value. It is committed, the widget and
	 * notification are redrawn, and applyState runs again: after approval it takes the on path if
	 * the admin is now active, and after refusal it takes the off path. Other request codes go to
	 * the superclass.
	 */
	protected void onActivityResult (int requestCode, int resultCode, Intent data) { 
		switch(requestCode) { 
		case 1:
			if (resultCode == Activity.RESULT_OK) { 
				Log.d("", "\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161 승인결과 : OK");

				widgetViews.setImageViewResource(R.id.widget_image, R.drawable.widget_on);
				widgetViews.setViewVisibility(R.id.widget_back_default, View.INVISIBLE);
				widgetViews.setViewVisibility(R.id.widget_back_on, View.VISIBLE);
				widgetManager.updateAppWidget(widgetComponent, widgetViews);

				if(prefs.getBoolean("status?", false)){
					notification = new Notification(R.drawable.noti_on, "", System.currentTimeMillis());
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
					notification.setLatestEventInfo(this, getResources().getString(R.string.on), 
							getResources().getString(R.string.status_touch), contentIntent);
					notificationManager.notify(1, notification);
				}

				// The flag and the stored preference are set before applyState, which branches on
				// the field.
				active = true;
				prefsEditor.putBoolean("active", active);
				prefsEditor.commit();
				applyState();
				finish();
			}else{
				Log.d("", "\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161 승인결과 : CENCEL");

				widgetViews.setImageViewResource(R.id.widget_image, R.drawable.widget_off);
				widgetViews.setViewVisibility(R.id.widget_back_default, View.VISIBLE);
				widgetViews.setViewVisibility(R.id.widget_back_on, View.INVISIBLE);
				widgetManager.updateAppWidget(widgetComponent, widgetViews);

				if(prefs.getBoolean("status?", false)){
					notification = new Notification(R.drawable.noti_off, "", System.currentTimeMillis());
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
					notification.setLatestEventInfo(this, getResources().getString(R.string.off), 
							getResources().getString(R.string.status_touch), contentIntent);
					notificationManager.notify(1, notification);
				}

				// A refusal also resets the stored flag, so the widget and the next launch see the
				// feature as off.
				active = false;
				prefsEditor.putBoolean("active", active);
				prefsEditor.commit();
				applyState();
				finish();
			}break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("", "xxxxxxxxxxxxxxxxxx Toggle onCreate()");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.blank);

		//센서존재 여부 체크하는 함수
		SensorManager sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// With no proximity sensor, only a non-cancelable dialog is shown; the rest of onCreate
		// still runs, because show does not block.
		if (proximitySensor == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(R.string.nosensor)
			.setMessage(R.string.nosensor_2)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setCancelable(false)
			.setPositiveButton(R.string.refund, new ToggleDialogClickListener(this));
			builder.show();
		}

		//prefs 설정
		prefs = getSharedPreferences("fromActivity", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, Rcv.class);

		// Each launch inverts the stored flag, so an absent or false value becomes true. The flag
		// is committed at once, before applyState acts on it.
		active = prefs.getBoolean("active", false);
		active = !active;
		prefsEditor.putBoolean("active", active);
		prefsEditor.commit();

		widgetViews = new RemoteViews(getPackageName(), R.layout.widget);
		widgetManager = AppWidgetManager.getInstance(this);
		widgetComponent = new ComponentName(this, ToggleWidget.class);

		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// This is only the field's starting value, because every place that posts a notification
		// builds a fresh one first.
		if(active)
			notification = new Notification(R.drawable.noti_on, "", System.currentTimeMillis());
		else
			notification = new Notification(R.drawable.noti_off, "", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		// Tapping the notification opens ToggleByStatus, and NEW_TASK lets the activity start from
		// outside an existing task.
		Intent intent = new Intent(this, ToggleByStatus.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// applyState comes last because it uses every field set above.
		applyState();
	}



}
