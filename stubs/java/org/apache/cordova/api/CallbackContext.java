// Stand-in for Cordova 2.x's org.apache.cordova.api.CallbackContext (not served by any registry; not the real
// library): hands a plugin's result back to the page's callback for one call.
package org.apache.cordova.api;

import android.webkit.WebView;

public class CallbackContext {

	private final String callbackId;
	private final WebView webView;

	public CallbackContext(String callbackId, WebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public String getCallbackId() {
		return callbackId;
	}

	/**
	 * Calls the page's cordova.callbackFromNative with the callback id, the status ordinal and the value.
	 */
	public void sendPluginResult(PluginResult pluginResult) {
		// Unlike Cordova, a second result for the same call still goes out; Cordova drops it.
		webView.loadUrl("javascript:cordova.callbackFromNative('" + callbackId + "'," + pluginResult.getStatus()
				+ "," + pluginResult.getMessage() + ");");
	}

	public void success() {
		sendPluginResult(new PluginResult(PluginResult.Status.OK));
	}

	public void success(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}
}
