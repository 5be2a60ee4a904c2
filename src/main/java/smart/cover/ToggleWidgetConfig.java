/*
 * Serves as the widget's setup screen and gates it behind a license check. It first marks the
 * result as cancelled and reads the widget id from the launching intent, then starts a
 * LicenseChecker whose answer is delivered to a ToggleWidgetAuthListener built with this activity.
 * cancelAndExit closes this screen and opens Inzeong_fail, and onDestroy releases the checker.
 */
package smart.cover;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class ToggleWidgetConfig extends Activity {

	int appWidgetId;
	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private LicenseCheckerCallback policy;
	private LicenseChecker licenseChecker;
	
	/**
	 * finish only schedules the close, so the startActivity call after it still runs.
	 */
	final void cancelAndExit(){
		Log.d("", "=========================== cancel()");
		finish();
		Intent i = new Intent(this, Inzeong_fail.class);
		startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("", "====================================== 여기 ");

		setContentView(R.layout.inzeong);
		// The cancelled result is set before anything else, so if the activity ends without a
		// later success result, the host does not keep the widget.
		setResult(RESULT_CANCELED);
		// If the launching intent carries no widget id, INVALID_APPWIDGET_ID is stored.
		appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		
		policy = new ToggleWidgetAuthListener(this, (byte) 0);
		
		
		
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(
                salt, getPackageName(), deviceId)), "BASE64_PUBLIC_KEY_PLACEHOLDER");
        // Initiate verification process.
        licenseChecker.checkAccess(policy);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroy resources associated with the License Checker.
        licenseChecker.onDestroy();
    }
	
	
	
	
	
}
