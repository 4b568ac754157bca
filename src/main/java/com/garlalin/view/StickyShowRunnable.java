/*
 * Runs after a sticky ad view is built: applies the layout params the task prepared, adds the view
 * to the banner, starts the banner's animation, then fires the rendered action with the record's
 * index id.
 */
package com.garlalin.view;

import com.garlalin.androidsdk.model.AdRecord;

final class StickyShowRunnable implements Runnable {

	private AdRecord adRecord;

	private ZedoStickyBanner.RenderAdAsyncTask task;

	StickyShowRunnable(ZedoStickyBanner.RenderAdAsyncTask task, AdRecord adRecord) {
		this.task = task;
		this.adRecord = adRecord;
	}

	@Override
	public final void run() {
		task.mStickyBanner.mStickyView.setLayoutParams(task.mStickyLayoutParams);
		task.mStickyBanner.addView(task.mStickyBanner.mStickyView);
		task.mStickyBanner.mStickyView
				.startAnimation(task.mStickyBanner.mCustomAnimation);
		// fire ad rendered
		task.fireAdRenderedAction(adRecord.getIndexId());
	}

}
