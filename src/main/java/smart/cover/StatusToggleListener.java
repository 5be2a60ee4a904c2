/*
 * Saves Main's status box to "status?" through Main's shared editor.
 */
package smart.cover;

import android.widget.CompoundButton;

final class StatusToggleListener implements CompoundButton.OnCheckedChangeListener {

	final Main activity;

	StatusToggleListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggle, Main and CallStateListener post the ongoing notification only while "status?" is on.
		activity.editor.putBoolean("status?", isChecked);
		// commit() writes before returning, so the next post reads the new value.
		activity.editor.commit();
	}
}
