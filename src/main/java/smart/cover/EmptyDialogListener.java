/*
 * Dialog click handler whose onClick body is empty, so a click runs no code of its own.
 */
package smart.cover;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {

	final Main activity;

	EmptyDialogListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
