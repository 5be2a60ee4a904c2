/*
 * Stores the checked state of the pause switch as the "orien" preference and commits at once. The
 * id check means changes from any other button are ignored.
 */
package smart.cover;

import android.widget.CompoundButton;

final class PauseToggleListener implements CompoundButton.OnCheckedChangeListener {

	final Main activity;

	PauseToggleListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.pause) {
			if(isChecked) {
				activity.editor.putBoolean("orien", true);
				activity.editor.commit();
			}else {
				activity.editor.putBoolean("orien", false);
				activity.editor.commit();
			}
		}
	}
}
