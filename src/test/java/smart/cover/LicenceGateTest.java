/*
 * Checks the three paths out of the licence gate. The launcher, run as it is in the test, is
 * refused. The listener's verdict methods are called by hand. The widget set-up screen is refused
 * too.
 */
package smart.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenceGateTest {

	@Test
	public void launcherIsRefusedAndShowsFailScreen() {
		// setupActivity runs onCreate, so the real check runs, and its refusal has arrived by the
		// time the call returns.
		Inzeong_goo gate = Robolectric.setupActivity(Inzeong_goo.class);

		Intent next = shadowOf(gate).getNextStartedActivity();
		assertEquals(Inzeong_fail.class.getName(), next.getComponent().getClassName());
		assertTrue(gate.isFinishing());

		// The fail screen is built from the intent the gate started; its only content child is the
		// TextView holding R.string.denied.
		Inzeong_fail fail = Robolectric.buildActivity(Inzeong_fail.class, next).setup().get();
		ViewGroup content = (ViewGroup) fail.findViewById(android.R.id.content);
		assertEquals(fail.getString(R.string.denied), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void allowOpensMainAndErrorTellsTheUser() {
		// get() without setup leaves onCreate unrun, so no check starts and only the direct
		// listener calls act on the gate.
		Inzeong_goo gate = Robolectric.buildActivity(Inzeong_goo.class).get();
		InzeongAuthListener listener = new InzeongAuthListener(gate, (byte) 0);

		listener.a();
		assertEquals(Main.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gate.isFinishing());

		// Once the gate is finishing a late verdict opens nothing more, but an error still shows.
		listener.a();
		listener.b();
		assertNull(shadowOf(gate).getNextStartedActivity());
		listener.c();
		assertEquals(gate.getString(R.string.check_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void widgetSetUpIsCancelledAndOpensFailScreen() {
		Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
		ActivityController<ToggleWidgetConfig> controller =
				Robolectric.buildActivity(ToggleWidgetConfig.class, intent).setup();
		ToggleWidgetConfig config = controller.get();

		// RESULT_CANCELED tells the home screen not to place the widget.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
		assertTrue(config.isFinishing());
		assertEquals(Inzeong_fail.class.getName(),
				shadowOf(config).getNextStartedActivity().getComponent().getClassName());
		// Takes the set-up screen through onDestroy too, so that step must also run without error
		// after a refusal.
		controller.destroy();
	}
}
