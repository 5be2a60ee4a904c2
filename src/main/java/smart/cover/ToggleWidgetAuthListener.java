/*
 * License check callback for ToggleWidgetConfig. On a(), it returns RESULT_OK with the widget id
 * under EXTRA_APPWIDGET_ID and finishes, so the widget host accepts the widget. b() and c() both
 * call cancelAndExit.
 */
package smart.cover;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.util.Log;

final class ToggleWidgetAuthListener implements LicenseCheckerCallback {

	final ToggleWidgetConfig config;

	private ToggleWidgetAuthListener(ToggleWidgetConfig config) {
		this.config = config;
	}

	/**
	 * The byte argument is ignored; it only forwards to the private constructor.
	 */
	ToggleWidgetAuthListener(ToggleWidgetConfig config, byte unused) {
		this(config);
	}

	@Override
	public final void a() {

		if (!config.isFinishing()){
			Log.d("", "=========================== 인증");
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, config.appWidgetId);
			config.setResult(Activity.RESULT_OK, resultValue);
			config.finish();
		}
	}

	@Override
	public final void b() {

		if (!config.isFinishing()){
			Log.d("", "=========================== No");
			config.cancelAndExit();
		}
	}

	/**
	 * With no isFinishing check here, c() calls cancelAndExit even when the activity is already
	 * finishing.
	 */
	@Override
	public final void c() {
		// 에러
		Log.d("", "=========================== 오류");
		config.cancelAndExit();
	}
}
