/*
 * Runs on the UI thread once the interstitial ad view is built: it empties the dialog's container,
 * adds the new view through showAdView, starts the chosen animation, then reports the render with
 * the record's index id.
 */
package com.garlalin.view;

import com.garlalin.androidsdk.model.AdRecord;

final class AdRenderedRunnable implements Runnable {

	private InterstitialDialog.RenderAdTask task;

	private AdRecord adRecord;

	AdRenderedRunnable(InterstitialDialog.RenderAdTask task, AdRecord adRecord) {
		this.task = task;
		this.adRecord = adRecord;
	}

	@Override
	public final void run() {
		task.dialog.clearContainer();
		task.dialog.showAdView(task.dialog.adView);
		task.dialog.adView.startAnimation(task.dialog.animation);
		task.notifyAdRendered(adRecord.getIndexId());
	}

}
