// Stand-in for Cordova 2.x's org.apache.cordova.api.PluginResult (not served by any registry; not the real
// library): a status and an optional value (a String or a boolean) for the page.
package org.apache.cordova.api;

import org.json.JSONObject;

public class PluginResult {

	/** The page reads the status by its ordinal, so the order is fixed. */
	public enum Status {
		NO_RESULT,
		OK,
		CLASS_NOT_FOUND_EXCEPTION,
		ILLEGAL_ACCESS_EXCEPTION,
		INSTANTIATION_EXCEPTION,
		MALFORMED_URL_EXCEPTION,
		IO_EXCEPTION,
		INVALID_ACTION,
		JSON_EXCEPTION,
		ERROR
	}

	private final int status;
	private final String message;

	public PluginResult(Status status) {
		this.status = status.ordinal();
		// Gives null; Cordova sends the status's text instead, such as "OK".
		this.message = "null";
	}

	public PluginResult(Status status, String message) {
		this.status = status.ordinal();
		this.message = JSONObject.quote(message);
	}

	public PluginResult(Status status, boolean message) {
		this.status = status.ordinal();
		this.message = Boolean.toString(message);
	}

	/**
	 * The ordinal of the status.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * The value in JSON form: a string literal, true/false, or null when there is none.
	 */
	public String getMessage() {
		return message;
	}
}
