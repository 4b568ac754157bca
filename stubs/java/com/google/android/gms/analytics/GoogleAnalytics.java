// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics (not served by any registry;
// not the real library): hands out trackers that keep their hits in memory instead of sending them.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * A new tracker for the given tracking id ("UA-..."); the id goes into every hit it keeps.
	 */
	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
