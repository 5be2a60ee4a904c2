// Stand-in for the Google Play licensing client's obfuscator (not served by any registry here).
// The refusing LicenseChecker stand-in stores nothing, so nothing is obfuscated.
package com.google.android.vending.licensing;

/**
 * Ignores its arguments and derives no key.
 */
public class AESObfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
