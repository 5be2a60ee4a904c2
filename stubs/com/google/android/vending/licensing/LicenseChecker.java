// Stand-in for the Google Play licensing client's checker (not served by any registry here).
// It stands for the licence server, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Refuses at once, while the library queries Google Play.
 */
public class LicenseChecker {

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		callback.b();
	}

	public synchronized void onDestroy() {
	}
}
