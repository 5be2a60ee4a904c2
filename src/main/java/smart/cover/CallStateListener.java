/*
 * Pauses the cover service while the phone rings and restores it once the phone is idle again.
 * Each callback is compared with the static CallStateBcr.lastState, so repeated reports of the
 * same state do nothing. On ringing with "active" set, it clears that preference, stops both cover
 * services, shows the widget as off and, if "status?" is on, posts an ongoing off notification. On
 * idle, only a pause recorded in pausedByCall is undone: the preference, widget and notification
 * go back to on and SmartCover_S is started.
 */
package smart.cover;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

final class CallStateListener extends PhoneStateListener {

	final CallStateBcr bcr;
	private final Context context;

	CallStateListener(CallStateBcr bcr, Context context) {
		this.bcr = bcr;
		this.context = context;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {

		// lastState is static, so every listener instance shares it, and it is written only at the
		// end of the else branch.
		if(state == CallStateBcr.lastState){
			// 이전 상태와 현재 상태가 같음. 따라서 아무것도 하지 않음.
		}else{
			// Off-hook is only logged, so an answered call stays paused until the phone is idle.
			if(state==TelephonyManager.CALL_STATE_OFFHOOK) {
				Log.i("Phone", "xxxxOFFHOOK");

			}

			if(state==TelephonyManager.CALL_STATE_RINGING){
				//Device call state: Ringing
				Log.i("Phone", "xxxxRINGING");

				// With a default of true, a missing preference counts as active, so ringing pauses
				// the service even before any choice was saved.
				if(bcr.prefs.getBoolean("active", true)) {

					bcr.pausedByCall = true;

					bcr.editor.putBoolean("active", false);
					bcr.editor.commit();

					Intent smartCover = new Intent(context, SmartCover_S.class);
					context.stopService(smartCover);

					Intent smartCover2 = new Intent(context, SmartCover_S2.class);
					context.stopService(smartCover2);

					bcr.remoteViews.setImageViewResource(R.id.widget_image, R.drawable.widget_off);
					bcr.remoteViews.setViewVisibility(R.id.widget_back_default, View.VISIBLE);
					bcr.remoteViews.setViewVisibility(R.id.widget_back_on, View.INVISIBLE);
					bcr.appWidgetManager.updateAppWidget(bcr.widgetIds, bcr.remoteViews);

					if(bcr.prefs.getBoolean("status?", false)) {
						bcr.notification = new Notification(R.drawable.noti_off, "", System.currentTimeMillis());
						bcr.notification.flags |= Notification.FLAG_ONGOING_EVENT;
						bcr.notification.setLatestEventInfo(context, context.getResources().getString(R.string.off), context.getResources().getString(R.string.status_touch), bcr.pendingIntent);

						// Id 1 is also used by the idle branch, so the on notification replaces
						// this one instead of adding a second.
						bcr.notificationManager.notify(1, bcr.notification);
					}

				}
			}

			if(state==TelephonyManager.CALL_STATE_IDLE) {
				//Device call state: No activity.
				Log.i("Phone", "xxxxIDLE");

				if(bcr.pausedByCall) {
					bcr.editor.putBoolean("active", true);
					bcr.editor.commit();

					Intent smartCover = new Intent(context, SmartCover_S.class);
					// Both variants are stopped first, so after the restart only SmartCover_S
					// runs, even if SmartCover_S2 had been running.
					context.stopService(smartCover);

					Intent smartCover2 = new Intent(context, SmartCover_S2.class);
					context.stopService(smartCover2);

					smartCover = new Intent(context, SmartCover_S.class);
					context.startService(smartCover);

					bcr.remoteViews.setImageViewResource(R.id.widget_image, R.drawable.widget_on);
					bcr.remoteViews.setViewVisibility(R.id.widget_back_default, View.INVISIBLE);
					bcr.remoteViews.setViewVisibility(R.id.widget_back_on, View.VISIBLE);
					bcr.appWidgetManager.updateAppWidget(bcr.widgetIds, bcr.remoteViews);

					if(bcr.prefs.getBoolean("status?", false)) {
						bcr.notification = new Notification(R.drawable.noti_on, "", System.currentTimeMillis());
						bcr.notification.flags |= Notification.FLAG_ONGOING_EVENT;
						bcr.notification.setLatestEventInfo(context, context.getResources().getString(R.string.on), context.getResources().getString(R.string.status_touch), bcr.pendingIntent);

						bcr.notificationManager.notify(1, bcr.notification);
					}
					// Cleared last, so a later idle without a call pause leaves the settings
					// alone.
					bcr.pausedByCall = false;
				}
			}

			CallStateBcr.lastState = state;
		}
	}
}
