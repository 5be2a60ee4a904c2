/*
 * Feeds proximity readings into the lock services and advances the main looper's clock to check
 * when the device locks; the keyguard shows each lockNow(). A reading of 0 is a closed cover and a
 * larger one an open cover. SmartCover_S locks after 1200 ms closed, and SmartCover_S2 after 4500
 * ms when "intervalLong?" is set. Further tests cover the display-turn hold, the services
 * restarting each other, the screen-on relock and the policy Rcv declares.
 */
package smart.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Surface;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CoverLockTest {

	private Application app;
	private SharedPreferences prefs;
	private Sensor proximity;
	private KeyguardManager keyguard;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("fromActivity", Context.MODE_PRIVATE);
		proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		// The services need a proximity sensor to listen to, so one is added before any service is
		// created.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(proximity);
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Admin for Rcv is made active so lockNow() is allowed and locks the keyguard.
		shadowOf(dpm).setActiveAdmin(new ComponentName(app, Rcv.class));
		keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
	}

	/**
	 * Sends one reading of the given distance to every listener on the proximity sensor.
	 */
	private void read(float distance) {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { distance }).build());
	}

	private void wait(int ms) {
		// Moves the main looper's clock forward, running every delayed message due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String nextStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void closedCoverLocksAfterDelayAndOpenCoverWakes() {
		Robolectric.buildService(SmartCover_S.class).create();
		read(0.0f);
		wait(1199);
		assertFalse(keyguard.isKeyguardLocked());
		// 1199 ms is one short of the delay and one more reaches it, so the lock comes exactly
		// 1200 ms after the closed reading.
		wait(1);
		assertTrue(keyguard.isKeyguardLocked());
		// After locking, ScreenOnOff_S is started to catch the screen turning on under the cover.
		assertEquals(ScreenOnOff_S.class.getName(), nextStartedService());

		// Empties the stopped-service queue, so the next check sees only the stop that opening
		// causes.
		while (shadowOf(app).getNextStoppedService() != null) {
		}
		read(5.0f);
		// Opening the cover stops ScreenOnOff_S and takes a wake lock, which is still held
		// afterwards.
		assertEquals(ScreenOnOff_S.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
	}

	@Test
	public void openingBeforeTheDelayCancelsTheLock() {
		Robolectric.buildService(SmartCover_S.class).create();
		read(0.0f);
		wait(1000);
		// Opened 1000 ms in, 200 ms before the lock. Another 5000 ms passes both delays, so the
		// pending lock was dropped, not postponed.
		read(3.0f);
		wait(5000);
		assertFalse(keyguard.isKeyguardLocked());
	}

	@Test
	public void twinWaitsTheLongInterval() {
		prefs.edit().putBoolean("intervalLong?", true).commit();
		Robolectric.buildService(SmartCover_S2.class).create();
		read(0.0f);
		wait(4499);
		assertFalse(keyguard.isKeyguardLocked());
		// The long delay is 4500 ms: 4499 ms leaves the device unlocked and one more locks it.
		wait(1);
		assertTrue(keyguard.isKeyguardLocked());
	}

	@Test
	public void turnedDisplayDoesNotLockUntilARotationBack() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		prefs.edit().putBoolean("orien", true).putInt("rotate", Surface.ROTATION_0).commit();
		// With "orien" on and ROTATION_0 saved as "rotate", a display at ROTATION_90 is turned
		// away from its reference.
		shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		Robolectric.buildService(SmartCover_S.class).create();
		read(0.0f);
		// 2000 ms is well past the 1200 ms delay, so the missing lock comes from the hold, not the
		// timing.
		wait(2000);
		assertFalse(keyguard.isKeyguardLocked());

		shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
		// The configuration-changed broadcast is how the service learns the display turned back;
		// wait(0) delivers it.
		app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
		wait(0);
		// A fresh closed reading is needed after turning back. The lock then follows the usual
		// 1200 ms.
		read(0.0f);
		wait(1200);
		assertTrue(keyguard.isKeyguardLocked());
	}

	@Test
	public void stoppedServiceRestartsItsTwinOnlyWhileActive() {
		prefs.edit().putBoolean("active", true).commit();
		// destroy() runs the service's end, which tells SmartCover_R2. wait(0) delivers that
		// broadcast, and it starts the twin while "active" is set.
		Robolectric.buildService(SmartCover_S.class).create().destroy();
		wait(0);
		assertEquals(SmartCover_S2.class.getName(), nextStartedService());
		Robolectric.buildService(SmartCover_S2.class).create().destroy();
		wait(0);
		assertEquals(SmartCover_S.class.getName(), nextStartedService());

		prefs.edit().putBoolean("active", false).commit();
		// Once "active" is off, a stopping service starts nothing.
		Robolectric.buildService(SmartCover_S.class).create().destroy();
		wait(0);
		assertNull(nextStartedService());
	}

	@Test
	public void screenTurnedOnUnderTheCoverIsLockedAgainAndStops() {
		ServiceController<ScreenOnOff_S> controller = Robolectric.buildService(ScreenOnOff_S.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Delivers the screen-on broadcast and the handler message it posts: the device is locked
		// again and the service stops itself.
		wait(0);
		assertTrue(keyguard.isKeyguardLocked());
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

	@Test
	public void adminReceiverDeclaresForceLock() throws Exception {
		ResolveInfo info = new ResolveInfo();
		// DeviceAdminInfo reads Rcv's admin metadata from its manifest entry, so this checks the
		// declared policy, not anything done at run time.
		info.activityInfo = app.getPackageManager().getReceiverInfo(new ComponentName(app, Rcv.class),
				PackageManager.GET_META_DATA);
		assertTrue(new DeviceAdminInfo(app, info).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
	}
}
