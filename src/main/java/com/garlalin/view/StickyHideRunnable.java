/*
 * Empties the sticky banner and takes it out of layout with GONE, but only while it is attached.
 */
package com.garlalin.view;

import android.view.View;

final class StickyHideRunnable implements Runnable {

	private ZedoStickyBanner banner;

	StickyHideRunnable(ZedoStickyBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void run() {
		if (banner.isBannerAttached()) {
			banner.removeAllViews();
			banner.setVisibility(View.GONE);
		}
	}
}
