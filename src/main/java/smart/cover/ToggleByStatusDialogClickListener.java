/*
 * Finishes a ToggleByStatus activity when pressed. The dialog and the button index are ignored, so
 * any button it is set on closes the activity.
 */
package smart.cover;

import android.content.DialogInterface;

final class ToggleByStatusDialogClickListener implements DialogInterface.OnClickListener {

	final ToggleByStatus activity;

	ToggleByStatusDialogClickListener(ToggleByStatus activity) {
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
