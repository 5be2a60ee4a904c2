/*
 * Keeps the user's switches in the "fromActivity" preferences that the services and receivers
 * read, and turns the lock on or off through updateState(). Switching on needs device admin for
 * Rcv. If that is missing, a system request opens and onActivityResult feeds its answer back into
 * updateState(). showState() redraws the widget and notification 1. The lock-delay and reset
 * dialogs give their OK buttons to listener classes that write the settings; cancel writes
 * nothing.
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
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.RemoteViews;

/**
 * The settings screen, opened once the licence is confirmed: the on/off box, the orientation lock,
 * the status notification, the lock delay and the reset.
 */
public class Main extends Activity {

	boolean active;
	/**
	 * Cleared as the admin request goes out. So when onActivityResult calls updateState() again
	 * and admin is still missing, no second request follows.
	 */
	boolean userToggled;
	CheckBox toggleCheckBox;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Editor for the separate "state" file, kept apart from "fromActivity". After a confirmed
	 * reset, MainTest expects -1 under "STATE" there.
	 */
	SharedPreferences.Editor stateEditor;
	DevicePolicyManager devicePolicyManager;
	ComponentName adminComponent;

	/**
	 * Applies "active" as Toggle.applyState does. Both services are stopped first, so at most
	 * SmartCover_S runs afterwards, with the settings just saved.
	 */
	final void updateState(){
		// Stopping both first means a switch-off leaves neither running. A switch-on restarts
		// SmartCover_S, so it reads the "rotate" value committed below.
		stopService(new Intent(this, SmartCover_S.class));
		stopService(new Intent(this, SmartCover_S2.class));

		if(!active){
			// Dropping admin rights here means the next switch-on finds them missing and asks
			// again.
			devicePolicyManager.removeActiveAdmin(adminComponent);
			showState(false);
		}else if(devicePolicyManager.isAdminActive(adminComponent)){
			Display d = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// The current rotation becomes the reference. With "orien" on, the services hold the
			// lock while the display is turned from it; in CoverLockTest, ROTATION_0 is saved, the
			// display is at ROTATION_90, and no lock comes.
			editor.putInt("rotate", d.getOrientation());
			// commit() writes before it returns, so the service started next reads the new
			// rotation.
			editor.commit();
			startService(new Intent(this, SmartCover_S.class));
			showState(true);
		}else if(userToggled){
			// Asked only right after the user switched on; onActivityResult gets the answer.
			userToggled = false;
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(R.string.explain));
			// Request code 1 is what onActivityResult matches. The service is started only after
			// the answer, not here.
			startActivityForResult(intent, 1);
		}
	}

	/** The widget, and the ongoing notification while "status?" is on, as Toggle shows them. */
	private void showState(boolean on){
		RemoteViews widgetViews = new RemoteViews(getPackageName(), R.layout.widget);
		widgetViews.setImageViewResource(R.id.widget_image, on ? R.drawable.widget_on : R.drawable.widget_off);
		widgetViews.setViewVisibility(R.id.widget_back_default, on ? View.INVISIBLE : View.VISIBLE);
		widgetViews.setViewVisibility(R.id.widget_back_on, on ? View.VISIBLE : View.INVISIBLE);
		// Updating by ComponentName redraws every placed ToggleWidget at once, without needing
		// widget ids.
		AppWidgetManager.getInstance(this).updateAppWidget(new ComponentName(this, ToggleWidget.class), widgetViews);

		if(prefs.getBoolean("status?", false)){
			Intent intent = new Intent(this, ToggleByStatus.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification notification = new Notification(on ? R.drawable.noti_on : R.drawable.noti_off, "", System.currentTimeMillis());
			// Ongoing, so it cannot be swiped away. Every post uses id 1, so it replaces any
			// earlier state instead of stacking.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.setLatestEventInfo(this, getResources().getString(on ? R.string.on : R.string.off),
					getResources().getString(R.string.status_touch), PendingIntent.getActivity(this, 0, intent, 0));
			((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).notify(1, notification);
		}
	}

	/** The device-admin answer: OK starts the service, refusal switches off. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1){
			// A refusal, or backing out of the request, switches off in memory, in the preferences
			// and on the box. setChecked does not fire the box's click listener, so this does not
			// loop back into it.
			if(resultCode != Activity.RESULT_OK){
				active = false;
				editor.putBoolean("active", active);
				editor.commit();
				toggleCheckBox.setChecked(false);
			}
			// Runs on either answer. After a refusal it takes the switch-off branch; after OK it
			// starts SmartCover_S if admin is now active.
			updateState();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** The lock delay button (android:onClick in R.layout.main). */
	public void showInterval(View v){
		// Inflated with no parent because the dialog hosts the view.
		RadioGroup group = (RadioGroup)getLayoutInflater().inflate(R.layout.interval, null);
		// Preselects the saved choice, which is short when "intervalLong?" was never written. The
		// pick is saved only by the OK listener, as MainTest checks.
		group.check(prefs.getBoolean("intervalLong?", false) ? R.id.interval_long : R.id.interval_short);
		new AlertDialog.Builder(this)
		.setTitle(R.string.interval)
		.setView(group)
		.setPositiveButton(android.R.string.ok, new IntervalDialogListener(this, group))
		.setNegativeButton(android.R.string.cancel, new EmptyDialogListener(this))
		.show();
	}

	/** The reset button (android:onClick in R.layout.main). */
	public void showReset(View v){
		new AlertDialog.Builder(this)
		.setMessage(R.string.reset_ask)
		.setPositiveButton(android.R.string.ok, new ResetStateDialogListener(this))
		.setNegativeButton(android.R.string.cancel, new EmptyDialogListener(this))
		.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// The same file the services, SmartCover_R, SmartCover_R2 and CallStateBcr open, so this
		// editor is how the screen reaches them.
		prefs = getSharedPreferences("fromActivity", MODE_PRIVATE);
		editor = prefs.edit();
		stateEditor = getSharedPreferences("state", MODE_PRIVATE).edit();

		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		adminComponent = new ComponentName(this, Rcv.class);

		active = prefs.getBoolean("active", false);
		toggleCheckBox = findViewById(R.id.toggle);
		// Set before a click listener is attached, and setChecked fires no click, so restoring the
		// saved value writes nothing and starts nothing.
		toggleCheckBox.setChecked(active);
		toggleCheckBox.setOnClickListener(new ActiveToggleListener(this));

		// "orien" defaults to true, as the services read it.
		CheckBox pause = findViewById(R.id.pause);
		pause.setChecked(prefs.getBoolean("orien", true));
		// Attached after setChecked, so loading the saved value is not written back. From here on,
		// each change commits "orien", as MainTest checks.
		pause.setOnCheckedChangeListener(new PauseToggleListener(this));

		CheckBox status = findViewById(R.id.status);
		status.setChecked(prefs.getBoolean("status?", false));
		status.setOnCheckedChangeListener(new StatusToggleListener(this));
	}
}
