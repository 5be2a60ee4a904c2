/*
 * Starts a licence check as soon as the screen is created and passes the verdict to an
 * InzeongAuthListener. The inzeong layout stays on screen until then. showDenied() and showError()
 * both finish the gate, so Back never returns to it. onDestroy passes the end of the activity on
 * to the checker.
 */
package smart.cover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.ServerManagedPolicy;

/**
 * Launcher activity: the licence check that guards the settings screen. InzeongAuthListener
 * receives the verdict and opens Main, showDenied() or showError().
 */
public class Inzeong_goo extends Activity {

	private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private LicenseChecker licenseChecker;

	final void showDenied(){
		startActivity(new Intent(this, Inzeong_fail.class));
		finish();
	}

	final void showError(){
		Toast.makeText(this, R.string.check_error, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inzeong);

		// The device id goes into the policy's saved-response key together with the package name,
		// so saved answers belong to this app on this device.
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this, new AESObfuscator(
				salt, getPackageName(), deviceId)), "BASE64_PUBLIC_KEY_PLACEHOLDER");
		// checkAccess answers later through the listener, so onCreate returns right away.
		licenseChecker.checkAccess(new InzeongAuthListener(this, (byte) 0));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		licenseChecker.onDestroy();
	}
}
