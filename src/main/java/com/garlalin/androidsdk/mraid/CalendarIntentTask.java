package com.garlalin.androidsdk.mraid;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Runnable that starts the given intent from the MRAID view's context when isIntentAvailable
 * accepts it, and otherwise only logs an error.
 */
final class CalendarIntentTask implements Runnable {
	private ExpandHelper	expandHelper;
	private Intent			intent;

	CalendarIntentTask(ExpandHelper expandHelper, Intent intent) {
		this.expandHelper = expandHelper;
		this.intent = intent;
	}

	@Override
	public final void run() {
		if (expandHelper.mraidView.isIntentAvailable(intent)) {
			Context context = expandHelper.mraidView.getContext();
			context.startActivity(intent);
		} else {
			Log.e("ZedoMraidWebView", "Unable to start activity for calendary edit.");
		}
	}
}
