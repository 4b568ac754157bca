// Stand-in for Cordova 2.x's legacy org.apache.cordova.api.Plugin (not served by any registry; not the real
// library): a plugin whose execute returns its PluginResult instead of using a CallbackContext.
package org.apache.cordova.api;

import org.json.JSONArray;

public abstract class Plugin extends CordovaPlugin {

	/**
	 * Runs one action called from the page and returns the result the page gets.
	 */
	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	/**
	 * Hands the call to the legacy form and sends its result to the page.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		// Runs inline; Cordova runs this on its thread pool unless isSynch says otherwise.
		callbackContext.sendPluginResult(execute(action, args, callbackContext.getCallbackId()));
		return true;
	}
}
