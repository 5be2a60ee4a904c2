/*
 * Turns each sensor reading into a lock or wake step for SmartCover_S. A first value of exactly 0
 * with sameOrientation set marks the service ready and schedules message 0 on its handler. Any
 * other value clears ready, so a pending lock message has no effect when it fires.
 */
package smart.cover;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

final class SmartCoverSensorListener implements SensorEventListener {

	final SmartCover_S service;

	SmartCoverSensorListener(SmartCover_S service) {
		this.service = service;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {

		if(event.values[0] == 0.0f) {
			if(service.sameOrientation) {
				service.ready = true;
				
				if(service.intervalLong) {
					// Removing first keeps at most one lock pending, so each new zero reading
					// restarts the 4500 ms (or 1200 ms) wait instead of adding another lock.
					service.handler.removeMessages(0);
					service.handler.sendEmptyMessageDelayed(0, 4500);
				}else {
					service.handler.removeMessages(0);
					service.handler.sendEmptyMessageDelayed(0, 1200);
				}
			}
		}else {
			service.ready = false;
			
			if(service.screenOn) {
				service.stopService(service.screenOnOffIntent);
				
				PowerManager powerManager = (PowerManager) service
						.getSystemService(Context.POWER_SERVICE);
				WakeLock wakeLock = powerManager.newWakeLock(
						PowerManager.SCREEN_BRIGHT_WAKE_LOCK
								| PowerManager.ACQUIRE_CAUSES_WAKEUP
								| PowerManager.ON_AFTER_RELEASE,
						"myTag");
				// The lock is released on its own after 6000 ms, and ON_AFTER_RELEASE lets the
				// screen stay on briefly after release.
				wakeLock.acquire(6000);
			}else {
				// While screenOn is false, a non-zero reading only sets it and takes no wake lock;
				// later readings wake the screen.
				service.screenOn = true;
			}
		}
		
	}
}
