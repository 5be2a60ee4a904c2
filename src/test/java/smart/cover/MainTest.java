/*
 * Drives Main's settings screen through its views and dialogs. It reads back the "fromActivity"
 * preferences, the started-service queue, the admin state and notification 1. Each test gets a
 * fresh Main from setUp, with no admin active unless the test sets one. click() and answer() idle
 * the main looper, so listeners and their follow-up work have run before the asserts.
 */
package smart.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Application app;
	private SharedPreferences prefs;
	private DevicePolicyManager dpm;
	private ComponentName admin;
	private Main main;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("fromActivity", Context.MODE_PRIVATE);
		dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		admin = new ComponentName(app, Rcv.class);
		// setupActivity runs onCreate, so the boxes already show the saved settings before any
		// click.
		main = Robolectric.setupActivity(Main.class);
	}

	private void click(int id) {
		// On a check box, performClick flips the state and fires both kinds of listener.
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answer(int which) {
		// Always the newest dialog, so answer() acts on the one the last click opened.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call consumes one entry from the started-service queue and returns null once it is
	 * empty.
	 */
	private String nextStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void switchOnWithAdminStartsServiceAndOffRemovesAdmin() {
		shadowOf(dpm).setActiveAdmin(admin);
		// Status is switched on first, so the switch-on posts notification 1 and its icon can be
		// read.
		click(R.id.status);

		click(R.id.toggle);
		assertTrue(prefs.getBoolean("active", false));
		// With admin already active, switching on starts SmartCover_S at once, without a request.
		assertEquals(SmartCover_S.class.getName(), nextStartedService());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.drawable.noti_on, shadowOf(nm).getNotification(1).icon);

		click(R.id.toggle);
		assertFalse(prefs.getBoolean("active", true));
		// Switching off removes the admin, starts nothing and redraws notification 1 as off.
		assertFalse(dpm.isAdminActive(admin));
		assertNull(nextStartedService());
		assertEquals(R.drawable.noti_off, shadowOf(nm).getNotification(1).icon);
	}

	@Test
	public void switchOnWithoutAdminAsksAndFollowsTheAnswer() {
		click(R.id.toggle);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		// Without admin, switching on opens the system admin request and starts no service until
		// it is answered.
		assertNull(nextStartedService());

		shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
		// A cancelled request switches off again: the box is cleared and "active" is false.
		assertFalse(((CheckBox) main.findViewById(R.id.toggle)).isChecked());
		assertFalse(prefs.getBoolean("active", true));

		click(R.id.toggle);
		request = shadowOf(main).getNextStartedActivityForResult().intent;
		// Admin is made active before the OK arrives, because updateState() starts the service
		// only when the admin check passes.
		shadowOf(dpm).setActiveAdmin(admin);
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(((CheckBox) main.findViewById(R.id.toggle)).isChecked());
		assertEquals(SmartCover_S.class.getName(), nextStartedService());
	}

	@Test
	public void pauseSwitchWritesOrien() {
		// Checked on a fresh install because "orien" is read with a default of true.
		assertTrue(((CheckBox) main.findViewById(R.id.pause)).isChecked());
		click(R.id.pause);
		assertFalse(prefs.getBoolean("orien", true));
		click(R.id.pause);
		assertTrue(prefs.getBoolean("orien", false));
	}

	@Test
	public void intervalDialogSavesOnOkOnly() {
		click(R.id.interval);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The radio button is picked inside the dialog's own view, then OK saves it.
		dialog.findViewById(R.id.interval_long).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean("intervalLong?", false));

		click(R.id.interval);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.findViewById(R.id.interval_short).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Short was picked and then cancelled, so the saved long choice stays.
		assertTrue(prefs.getBoolean("intervalLong?", false));
	}

	@Test
	public void resetWritesStateOnOkOnly() {
		SharedPreferences state = app.getSharedPreferences("state", Context.MODE_PRIVATE);
		click(R.id.reset);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Cancel writes nothing, so "STATE" is absent from the separate "state" file.
		assertFalse(state.contains("STATE"));

		click(R.id.reset);
		answer(DialogInterface.BUTTON_POSITIVE);
		// OK stores -1 in "state", where the 0 default would show if nothing had been written.
		assertEquals(-1, state.getInt("STATE", 0));
	}
}
