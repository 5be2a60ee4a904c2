// Stand-in for the Google Play licensing client's policy (not served by any registry here).
// The refusing LicenseChecker stand-in consults no policy.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Ignores its arguments and stores no server responses.
 */
public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
