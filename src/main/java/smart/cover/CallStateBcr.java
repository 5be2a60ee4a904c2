/*
 * Reacts to each phone-state broadcast by loading the "fromActivity" preferences, the placed
 * ToggleWidget ids, the notification manager and a PendingIntent for ToggleByStatus into fields.
 * It then registers a new CallStateListener that is handed this receiver and reads those fields.
 * CallPauseTest shows the outcome: a ringing call switches the lock off, and idle switches it back
 * on.
 */
package smart.cover;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

/**
 * Phone-state receiver: on each broadcast it fills what CallStateListener reads and registers one
 * for call-state changes.
 */
public class CallStateBcr extends BroadcastReceiver {

	/**
	 * Static, so the previous call state outlives this receiver instance. CallPauseTest resets it
	 * to idle before each test.
	 */
	static int lastState = TelephonyManager.CALL_STATE_IDLE;

	boolean pausedByCall;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	RemoteViews remoteViews;
	AppWidgetManager appWidgetManager;
	int[] widgetIds;
	NotificationManager notificationManager;
	Notification notification;
	PendingIntent pendingIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = context.getSharedPreferences("fromActivity", Context.MODE_PRIVATE);
		editor = prefs.edit();

		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
		appWidgetManager = AppWidgetManager.getInstance(context);
		widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ToggleWidget.class));

		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent toggle = new Intent(context, ToggleByStatus.class);
		toggle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Built like the intent Main.showState gives its notification, so a notification posted
		// from the listener opens ToggleByStatus the same way.
		pendingIntent = PendingIntent.getActivity(context, 0, toggle, 0);

		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Registered last because the listener is told the current call state right after
		// listen(). Every field it reads must already be set by then.
		telephonyManager.listen(new CallStateListener(this, context), PhoneStateListener.LISTEN_CALL_STATE);
	}
}
