/*
 * Stops the ScreenOnOff_S service for every message it handles, whatever the message's what or
 * contents.
 */
package smart.cover;

import android.os.Handler;
import android.os.Message;

final class ScreenOffStopHandler extends Handler {

	final ScreenOnOff_S service;

	ScreenOffStopHandler(ScreenOnOff_S service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		service.stopSelf();
	}
}
