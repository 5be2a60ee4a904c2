/*
 * On any dialog button, whichever was pressed, writes -1 under "STATE" through Main's stateEditor
 * and commits.
 */
package smart.cover;

import android.content.DialogInterface;

final class ResetStateDialogListener implements DialogInterface.OnClickListener {

	final Main activity;

	ResetStateDialogListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.stateEditor.putInt("STATE", -1);
		activity.stateEditor.commit();
	}
}
