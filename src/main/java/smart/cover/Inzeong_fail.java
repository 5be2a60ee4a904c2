/*
 * Shows a screen that is one TextView holding R.string.denied. LicenceGateTest shows the gate and
 * ToggleWidgetConfig opening it after a refusal.
 */
package smart.cover;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown when the licence check refuses: the licence was not confirmed.
 */
public class Inzeong_fail extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView text = new TextView(this);
		text.setText(R.string.denied);
		setContentView(text);
	}
}
