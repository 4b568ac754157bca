// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served by any registry;
// not the real library): the result code that means Play services are usable.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
