/*
 * Walks the app the way a user would, starting from the launcher entry. Each activity is built and
 * set up with the intent that reached it, and every TextView in its content is printed. The
 * activity it started becomes the next step. The walk ends when a screen starts nothing, as
 * Inzeong_fail does after the gate refuses.
 */
package smart.cover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test (surefire's default run leaves it out): starts the app in Robolectric as Android's
 * launcher would and prints each screen the user then sees. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			// asSubclass throws ClassCastException if the started component is not an Activity,
			// which ends the run with that error.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("Screen: " + type.getSimpleName());
			print(activity.findViewById(android.R.id.content));
			// Takes the first activity this screen started. null ends the loop, and any later
			// starts from the same screen are not followed.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private static void print(View view) {
		// Checked before ViewGroup because buttons and check boxes are TextViews too, so their
		// labels print as well.
		if (view instanceof TextView)
			System.out.println("  " + ((TextView) view).getText());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
