/*
 * Broadcast receiver that makes SmartCover_S2 reload its settings for every broadcast it gets,
 * whatever the intent's action or extras.
 */
package smart.cover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SmartCover2Receiver extends BroadcastReceiver {

	final SmartCover_S2 service;

	SmartCover2Receiver(SmartCover_S2 service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		service.loadSettings();
	}
}
