// Stand-in for Cordova 2.x's org.apache.cordova.api.CordovaInterface (not served by any registry; not the real
// library): what a plugin sees of the activity that hosts it.
package org.apache.cordova.api;

import android.app.Activity;

public interface CordovaInterface {

	/**
	 * The activity that shows the page and runs its plugins.
	 */
	Activity getActivity();
}
