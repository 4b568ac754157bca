// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (not served by any
// registry; not the real library): the stand-in device has Play services present.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	/**
	 * This always returns SUCCESS, while the real check can fail.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
