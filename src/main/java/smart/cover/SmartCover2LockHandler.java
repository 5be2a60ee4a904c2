/*
 * Runs when the delayed lock message fires. If SmartCover_S2 is still ready and its device admin
 * is active, it locks the screen, then stops and starts the screen on/off service. If ready was
 * cleared meanwhile, the message does nothing.
 */
package smart.cover;

import android.os.Handler;
import android.os.Message;

final class SmartCover2LockHandler extends Handler {

	final SmartCover_S2 service;

	SmartCover2LockHandler(SmartCover_S2 service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(service.ready) {
			if (service.devicePolicyManager.isAdminActive(service.adminComponent)) {
			    service.devicePolicyManager.lockNow();
			    service.stopService(service.screenOnOffIntent);
			    service.startService(service.screenOnOffIntent);
			}
		}
	}
}
