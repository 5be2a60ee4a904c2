// Stand-in for the Google Play licensing client's callback (not served by any registry here).
// Its three verdicts keep the names that the app's listeners give them.
package com.google.android.vending.licensing;

/**
 * Library callbacks pass reason codes; these don't.
 */
public interface LicenseCheckerCallback {

	/** The licence is confirmed. */
	void a();

	/** The licence is refused. */
	void b();

	/** The check could not be made. */
	void c();
}
