/*
 * When a dialog button is clicked, reads which radio button is checked in the group, stores the
 * choice as the "intervalLong?" preference and refreshes Main through updateState.
 */
package smart.cover;

import android.content.DialogInterface;
import android.widget.RadioGroup;

final class IntervalDialogListener implements DialogInterface.OnClickListener {

	final Main activity;
	private final RadioGroup group;

	IntervalDialogListener(Main activity, RadioGroup group) {
		this.activity = activity;
		this.group = group;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(group.getCheckedRadioButtonId()) {
			case R.id.interval_short:
				activity.editor.putBoolean("intervalLong?", false);
				activity.editor.commit();
				break;
			case R.id.interval_long:
				activity.editor.putBoolean("intervalLong?", true);
				activity.editor.commit();
				break;
		}
		// Runs even if neither button is checked, in which case the preference stays unchanged.
		activity.updateState();
	}
}
