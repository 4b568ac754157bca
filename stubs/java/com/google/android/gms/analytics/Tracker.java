// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (not served by any registry; not the
// real library): keeps the fields set on it and, for each send, the hit it would have sent, so that a run can
// read them with getSentHits(). Field names are the Measurement Protocol's ("&tid", "&cd", "&uid", ...).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	public static final String TRACKING_ID = "&tid";
	public static final String SCREEN_NAME = "&cd";

	private final Map<String, String> fields = new HashMap<String, String>();
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		fields.put(TRACKING_ID, trackingId);
	}

	public synchronized void setScreenName(String screenName) {
		fields.put(SCREEN_NAME, screenName);
	}

	public synchronized void set(String key, String value) {
		fields.put(key, value);
	}

	/**
	 * Keeps the hit: the fields set so far (tracking id, screen name, ...) with the hit's own parameters.
	 */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		sentHits.add(hit);
	}

	/**
	 * The hits sent so far, oldest first.
	 */
	public synchronized List<Map<String, String>> getSentHits() {
		return new ArrayList<Map<String, String>>(sentHits);
	}
}
