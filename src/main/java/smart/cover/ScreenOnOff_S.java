/*
 * Watches for the screen turning on, and only between onCreate and onDestroy. Each screen-on locks
 * the device again if Rcv holds admin rights, then posts message 0 to a ScreenOffStopHandler tied
 * to this service. The lock therefore happens before the service ends.
 */
package smart.cover;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

/**
 * Runs while the cover is closed: the lock handlers restart it after lockNow() and the sensor
 * listeners stop it when the cover opens. A screen that turns on meanwhile is locked again, and
 * then ScreenOffStopHandler stops the service.
 */
public class ScreenOnOff_S extends Service {

	/**
	 * Created with this service instance, so its messages concern the service that owns the
	 * receiver.
	 */
	Handler handler = new ScreenOffStopHandler(this);

	BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
			// lockNow() throws SecurityException without an active admin. Without admin rights the
			// screen stays on, but the message below is still sent.
			if (devicePolicyManager.isAdminActive(new ComponentName(ScreenOnOff_S.this, Rcv.class)))
				devicePolicyManager.lockNow();
			handler.sendEmptyMessage(0);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenOnReceiver);
	}
}
