/*
 * Sets up MyVolley when the process starts and keeps a map of Analytics trackers keyed by
 * TrackerName, creating each tracker on its first request.
 */
package com.dratevan.evlarix;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pridevan.audio.common.MyVolley;

import java.util.HashMap;

/**
 * Application: sets up the shared Volley queue and hands out one Analytics tracker per name.
 */
public class SabApplication extends Application {

	private static final String PROPERTY_ID = "UA-00000000-1";

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		// This runs before any activity or service starts, so the request queue SabService takes
		// from MyVolley is ready.
		MyVolley.init(this);
	}

	/**
	 * Synchronized so two threads asking at once cannot both create a tracker for one name; every
	 * name uses the same property id.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
