// Stand-in for Google Play services, compiled with the app: the real library is not served by
// the package registry, and its client needs the Play services app on the device.
package com.google.android.gms.common;

/**
 * Result codes of {@link GooglePlayServicesUtil#isGooglePlayServicesAvailable}.
 */
public final class ConnectionResult {

	/** The services are present and usable. */
	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
