// Stand-in for Cordova 2.x's org.apache.cordova.api.LOG (not served by any registry; not the real library):
// plugin logging, passed on to android.util.Log.
package org.apache.cordova.api;

import android.util.Log;

public class LOG {

	public static void d(String tag, String msg) {
		// Always logs; Cordova's LOG.d honours its set log level.
		Log.d(tag, msg);
	}
}
