/*
 * Checks how a phone call pauses and resumes the lock. It sends real phone-state broadcasts
 * through Robolectric, so CallStateBcr and the listener it registers run as they would on a
 * device. The widget view and notification 1 are read back to confirm the off and on states. The
 * started- and stopped-service queues show which services moved.
 */
package smart.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallPauseTest {

	private Application app;
	private SharedPreferences prefs;
	private TelephonyManager telephony;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("fromActivity", Context.MODE_PRIVATE);
		telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The static survives from one test to the next in a run, so each test starts from idle.
		CallStateBcr.lastState = TelephonyManager.CALL_STATE_IDLE;
	}

	/** As the phone does it: the call state changes, then the phone-state broadcast goes out. */
	private void callState(int state) {
		// The state is set before the broadcast because the listener registered in onReceive reads
		// it as soon as it is registered.
		shadowOf(telephony).setCallState(state);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// Idling the main looper delivers the broadcast and the listener's callback before the
		// test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ringingPausesAndIdleResumes() {
		// "status?" on makes notification 1 post, so its icon can be checked. The widget is placed
		// so there is a view to read.
		prefs.edit().putBoolean("active", true).putBoolean("status?", true).commit();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(ToggleWidget.class, R.layout.widget);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		callState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(prefs.getBoolean("active", true));
		// A ring switches off in the preferences and stops SmartCover_S, then SmartCover_S2, in
		// that order.
		assertEquals(SmartCover_S.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(SmartCover_S2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(id).findViewById(R.id.widget_back_default).getVisibility());
		assertEquals(R.drawable.noti_off, shadowOf(nm).getNotification(1).icon);

		callState(TelephonyManager.CALL_STATE_IDLE);
		// Idle switches the lock back on and restarts SmartCover_S, and the widget and
		// notification show on again.
		assertTrue(prefs.getBoolean("active", false));
		assertEquals(SmartCover_S.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(View.VISIBLE, shadowOf(manager).getViewFor(id).findViewById(R.id.widget_back_on).getVisibility());
		assertEquals(R.drawable.noti_on, shadowOf(nm).getNotification(1).icon);
		// Nothing else was started: idle restarts only SmartCover_S.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void callChangesNothingWhenSwitchedOff() {
		// With the lock already off, a ring followed by idle must neither switch it on nor start
		// or stop any service.
		prefs.edit().putBoolean("active", false).commit();
		callState(TelephonyManager.CALL_STATE_RINGING);
		callState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(prefs.getBoolean("active", true));
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStoppedService());
	}
}
