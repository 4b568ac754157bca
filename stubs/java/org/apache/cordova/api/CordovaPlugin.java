// Stand-in for Cordova 2.x's org.apache.cordova.api.CordovaPlugin (not served by any registry; not the real
// library): the base of a plugin that the page calls by service name through DroidGap.
package org.apache.cordova.api;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Abstract here; Cordova's class is not, and its execute returns false by default.
 */
public abstract class CordovaPlugin {

	/** The hosting activity; set by DroidGap when it creates the plugin. */
	public CordovaInterface cordova;

	/** The web view that shows the page; set by DroidGap when it creates the plugin. */
	public WebView webView;

	/** The service name this plugin is registered under in res/xml/config.xml. */
	public String id;

	/**
	 * Runs one action called from the page. Returns false for an action the plugin does not know, which DroidGap
	 * answers with INVALID_ACTION.
	 */
	public abstract boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException;
}
