// Stand-in for Flurry's com.flurry.android.FlurryAgent (not served by any registry; not the real library):
// sends nothing; it keeps the API key, how many sessions were started and whether one is open, so that a run can
// see them.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private static String apiKey;
	private static int sessionCount;
	private static boolean sessionActive;

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		FlurryAgent.apiKey = apiKey;
		sessionCount++;
		sessionActive = true;
	}

	public static synchronized void onEndSession(Context context) {
		sessionActive = false;
	}

	public static synchronized String getApiKey() {
		return apiKey;
	}

	/**
	 * Sessions started since the process began.
	 */
	public static synchronized int getSessionCount() {
		return sessionCount;
	}

	public static synchronized boolean isSessionActive() {
		return sessionActive;
	}
}
