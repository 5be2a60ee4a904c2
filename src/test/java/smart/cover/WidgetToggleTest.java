/*
 * Covers the home-screen widget and the two toggle activities: Toggle, which the widget opens, and
 * ToggleByStatus, which the notification opens. Each test sets the sensor, admin state and
 * preferences it needs, launches through Robolectric, and reads back widget views, notification 1,
 * the service queue and "active". Without a proximity sensor, both activities stop at a dialog
 * instead of switching. Tests that expect a switch add a sensor first.
 */
package smart.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WidgetToggleTest {

	private Application app;
	private SharedPreferences prefs;
	private DevicePolicyManager dpm;
	private ComponentName admin;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("fromActivity", Context.MODE_PRIVATE);
		dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		admin = new ComponentName(app, Rcv.class);
	}

	/**
	 * The sensor must exist before the activity starts, or the activity stops at its no-sensor
	 * dialog.
	 */
	private void addProximitySensor() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
	}

	@Test
	public void widgetDrawsStateAndTapStartsToggle() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// createWidget places one ToggleWidget and draws it through the provider. With "active"
		// unset, its first look is the off state.
		int id = shadowOf(manager).createWidget(ToggleWidget.class, R.layout.widget);
		View widget = shadowOf(manager).getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_back_default).getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_back_on).getVisibility());

		prefs.edit().putBoolean("active", true).commit();
		// The update broadcast, aimed at ToggleWidget for this id, makes it redraw from the
		// now-set "active".
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setClass(app, ToggleWidget.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		shadowOf(Looper.getMainLooper()).idle();
		widget = shadowOf(manager).getViewFor(id);
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.widget_back_default).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_back_on).getVisibility());

		// The click fires the button's intent, and idling lets it start Toggle.
		widget.findViewById(R.id.widget_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Toggle.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void toggleAsksForAdminThenSwitchesOnAndASecondLaunchSwitchesOff() {
		addProximitySensor();
		Toggle toggle = Robolectric.setupActivity(Toggle.class);
		// Toggle switches "active" on as soon as it starts, then asks for admin because none is
		// active.
		assertTrue(prefs.getBoolean("active", false));
		Intent request = shadowOf(toggle).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());

		// Admin is made active before the OK, so the answer starts SmartCover_S and Toggle
		// finishes.
		shadowOf(dpm).setActiveAdmin(admin);
		shadowOf(toggle).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(SmartCover_S.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(toggle.isFinishing());

		// A second launch, with "active" on, switches off, removes the admin and finishes at once
		// without any dialog.
		Toggle second = Robolectric.setupActivity(Toggle.class);
		assertFalse(prefs.getBoolean("active", true));
		assertFalse(dpm.isAdminActive(admin));
		assertTrue(second.isFinishing());
	}

	@Test
	public void toggleByStatusPostsTheNotificationWithoutStatusSetting() {
		addProximitySensor();
		// "status?" is off, yet ToggleByStatus still posts notification 1. Starting from on, it
		// switches off, so the icon is noti_off.
		prefs.edit().putBoolean("active", true).putBoolean("status?", false).commit();
		Robolectric.setupActivity(ToggleByStatus.class);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.drawable.noti_off, shadowOf(nm).getNotification(1).icon);
		assertFalse(prefs.getBoolean("active", true));
	}

	@Test
	public void switchingOnWithAdminAlreadyActiveShowsOnAndCloses() {
		addProximitySensor();
		shadowOf(dpm).setActiveAdmin(admin);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Class<? extends Activity> type : new Class[] { Toggle.class, ToggleByStatus.class }) {
			// Preferences are reset and notifications cleared on each pass, so the second activity
			// does not inherit what the first left behind.
			prefs.edit().putBoolean("active", false).putBoolean("status?", true).commit();
			nm.cancelAll();
			Activity activity = Robolectric.setupActivity(type);
			assertTrue(activity.isFinishing());
			assertEquals(R.drawable.noti_on, shadowOf(nm).getNotification(1).icon);
			// Each activity keeps the RemoteViews it sent to the widget in a field; applying them
			// builds a real view whose visibility can be read.
			RemoteViews views = activity instanceof Toggle ? ((Toggle) activity).widgetViews : ((ToggleByStatus) activity).widgetViews;
			assertEquals(View.VISIBLE, views.apply(app, null).findViewById(R.id.widget_back_on).getVisibility());
		}
	}

	@Test
	public void withoutProximitySensorTheRefundButtonCloses() {
		for (Class<? extends Activity> type : new Class[] { Toggle.class, ToggleByStatus.class }) {
			Activity activity = Robolectric.setupActivity(type);
			// With no sensor added, setup leaves the activity running behind its dialog.
			assertFalse(activity.isFinishing());
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			// Pressing the positive button finishes the activity.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
			// "active" is set back to off before the next class runs.
			prefs.edit().putBoolean("active", false).commit();
		}
	}
}
