// Stand-in for Flurry's com.flurry.android.FlurryAgent (not served by any registry; not the real library):
// sends nothing; it keeps whether a session is open, so that a run can see it.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private static boolean sessionActive;

	private FlurryAgent() {
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		sessionActive = true;
	}

	public static synchronized void onEndSession(Context context) {
		sessionActive = false;
	}

	public static synchronized boolean isSessionActive() {
		return sessionActive;
	}
}
