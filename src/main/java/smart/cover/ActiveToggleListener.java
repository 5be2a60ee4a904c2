/*
 * Saves the checked state of Main's toggle checkbox into Main.active and the "active" preference,
 * committing at once, then calls updateState.
 */
package smart.cover;

import android.view.View;

final class ActiveToggleListener implements View.OnClickListener {

	final Main activity;

	ActiveToggleListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(activity.toggleCheckBox.isChecked()) {
			// Only switching on sets userToggled; switching off leaves it as it was.
			activity.userToggled = true;
			activity.active = true;
			activity.editor.putBoolean("active", activity.active);
			activity.editor.commit();
			activity.updateState();
		}else {
			activity.active = false;
			activity.editor.putBoolean("active", activity.active);
			activity.editor.commit();
			activity.updateState();
		}
	}
}
