/*
 * Finishes a Toggle activity when pressed. The dialog and button index passed in are ignored, so
 * any button it is set on closes it.
 */
package smart.cover;

import android.content.DialogInterface;

final class ToggleDialogClickListener implements DialogInterface.OnClickListener {

	final Toggle activity;

	ToggleDialogClickListener(Toggle activity) {
		this.activity = activity;
	}

	/**
	 * The "refund" button of the no-sensor dialog: the activity closes.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
