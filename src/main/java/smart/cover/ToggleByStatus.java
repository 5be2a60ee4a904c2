/*
 * Does the same toggle as Toggle but is the target of the status-bar notification, so it always
 * posts the on or off notification without checking the "status?" preference. Each launch inverts
 * the stored "active" flag. Turning on starts SmartCover_S when device-admin rights are held, and
 * otherwise asks for them and handles the answer in onActivityResult. Turning off removes the
 * admin and stops both services. The widget image and backgrounds are redrawn to match, and its
 * own PendingIntent, created in onCreate, is reattached to every notification.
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

public class ToggleByStatus extends Activity {

	boolean active;
	DevicePolicyManager devicePolicyManager;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	ComponentName adminComponent;
	Intent intent;
	/**
	 * Nothing in this class reads or assigns this field.
	 */
	public static Toast toast = null;

	AppWidgetManager widgetManager;
	RemoteViews widgetViews;
	ComponentName widgetComponent;

	NotificationManager notificationManager;
	Notification notification;
	PendingIntent contentIntent;

	/**
	 * Uses the fields prepared in onCreate, so it is only called after them, and it finishes the
	 * activity on every path but the pending admin request.
	 */
	private void applyState(){ //세팅 반영 함수

		if(active){
			Log.d("", "\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161 Active? : OK");
			if (devicePolicyManager.isAdminActive(adminComponent)) {
				Log.d("", "\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161 AdminActive : OK");

				Display d = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
				// The orientation at turn-on is committed as "rotate" before SmartCover_S starts,
				// which gives the service the reference value it compares against.
				prefsEditor.putInt("rotate", d.getOrientation());
				prefsEditor.commit();

				// Stopping both twins and then starting SmartCover_S leaves exactly one fresh
				// service that re-reads the preferences.
				intent = new Intent(this, SmartCover_S.class);
				stopService(intent);
				intent = new Intent(this, SmartCover_S2.class);
				stopService(intent);
				intent = new Intent(this, SmartCover_S.class);
				startService(intent);

				widgetViews.setImageViewResource(R.id.widget_image, R.drawable.widget_on);
				widgetViews.setViewVisibility(R.id.widget_back_default, View.INVISIBLE);
				widgetViews.setViewVisibility(R.id.widget_back_on, View.VISIBLE);
				// The update goes to every ToggleWidget instance through the provider's
				// ComponentName.
				widgetManager.updateAppWidget(widgetComponent, widgetViews);

				// Unlike Toggle, the notification is posted unconditionally, so tapping it keeps a
				// notification in place; id 1 replaces the earlier one.
				notification = new Notification(R.drawable.noti_on, "", System.currentTimeMillis());
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.setLatestEventInfo(this, getResources().getString(R.string.on), 
						getResources().getString(R.string.status_touch), contentIntent);
				notificationManager.notify(1, notification);

				finish();
			}else{
				Log.d("", "\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161 AdminActive : CENCEL");
				//스마트커버가 관리자 활성화를 하는 함수
				intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, (getResources().getString(R.string.explain)));
				// Request code 1 ties the system admin screen's answer to onActivityResult, and
				// the activity stays open to receive it.
				startActivityForResult(intent, 1);

				// Neither service runs while the admin grant is still pending.
				intent = new Intent(this, SmartCover_S.class);
				stopService(intent);
				intent = new Intent(this, SmartCover_S2.class);
				stopService(intent);
			}
		}else{ 
			Log.d("", "\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161\u3161 Active? : CENCEL");
			// Dropping the admin grant means turning on again must pass through the add-admin
			// request.
			devicePolicyManager.removeActiveAdmin(adminComponent);
			intent = new Intent(this, SmartCover_S.class);
			stopService(intent);
			intent = new Intent(this, SmartCover_S2.class);
			stopService(intent);

			widgetViews.setImageViewResource(R.id.widget_image, R.drawable.widget_off);
			// The two backgrounds are always opposite.
			widgetViews.setViewVisibility(R.id.widget_back_default, View.VISIBLE);
			widgetViews.setViewVisibility(R.id.widget_back_on, View.INVISIBLE);
			widgetManager.updateAppWidget(widgetComponent, widgetViews);

			notification = new Notification(R.drawable.noti_off, "", System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.setLatestEventInfo(this, getResources().getString(R.string.off), 
					getResources().getString(R.string.status_touch), contentIntent);
			notificationManager.notify(1, notification);


			finish();
		}
	}

	/**
	 * For request code 1, the admin answer is written into active and committed, the widget and
	 * notification are redrawn, and applyState is called again to start the service or take the
	 * off path. Other request codes are passed to the superclass.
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

				notification = new Notification(R.drawable.noti_on, "", System.currentTimeMillis());
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.setLatestEventInfo(this, getResources().getString(R.string.on), 
						getResources().getString(R.string.status_touch), contentIntent);
				notificationManager.notify(1, notification);

				// active must hold the answer before applyState runs, because that method branches
				// on it.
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

				notification = new Notification(R.drawable.noti_off, "", System.currentTimeMillis());
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.setLatestEventInfo(this, getResources().getString(R.string.off), 
						getResources().getString(R.string.status_touch), contentIntent);
				notificationManager.notify(1, notification);

				// A refused request is stored as off, which the widget's onUpdate and the next
				// launch read.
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
		// A device without a proximity sensor gets a non-cancelable dialog, yet onCreate continues
		// to apply the toggle.
		if (proximitySensor == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(R.string.nosensor)
			.setMessage(R.string.nosensor_2)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setCancelable(false)
			.setPositiveButton(R.string.refund, new ToggleByStatusDialogClickListener(this));
			builder.show();
		}

		//prefs 설정
		prefs = getSharedPreferences("fromActivity", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, Rcv.class);

		// The stored value is inverted and committed immediately, for example false becomes true,
		// before any admin check.
		active = prefs.getBoolean("active", false);
		active = !active;
		prefsEditor.putBoolean("active", active);
		prefsEditor.commit();

		widgetViews = new RemoteViews(getPackageName(), R.layout.widget);
		widgetManager = AppWidgetManager.getInstance(this);
		widgetComponent = new ComponentName(this, ToggleWidget.class);

		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// The PendingIntent points back at this activity, so each notification tap toggles again.
		Intent intent = new Intent(this, ToggleByStatus.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

		// applyState must run after all the fields above exist.
		applyState();
	}



}
