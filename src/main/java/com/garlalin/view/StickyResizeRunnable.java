/*
 * Fits the sticky banner's ad view to the current screen width while the banner is attached. It
 * passes the banner's width and height, the screen width as maximum width and the banner height as
 * maximum height to calculateAspectRatioFit, then applies the returned size to the view's
 * LinearLayout params.
 */
package com.garlalin.view;

import android.util.Log;
import android.util.Pair;
import android.widget.LinearLayout;

import com.garlalin.androidsdk.model.AdMediaHelper;

final class StickyResizeRunnable implements Runnable {

	private ZedoStickyBanner banner;

	StickyResizeRunnable(ZedoStickyBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void run() {
		if (banner.isBannerAttached()) {
			banner.mMaxWidth = AdMediaHelper.getScreenWidth(banner.getContext());
			Pair<Integer, Integer> computedSize = banner.calculateAspectRatioFit(banner.mBannerWidth,
					banner.mBannerHeight, banner.mMaxWidth,
					banner.mBannerHeight);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.mStickyView
					.getLayoutParams();
			// A view with no layout params is left unchanged and only an error is logged.
			if (params == null) {
				Log.e(ZedoStickyBanner.TAG, "onConfigurationChanged, layoutParams found null! returning!");
				return;
			}
			params.width = computedSize.first;
			params.height = computedSize.second;
			banner.mStickyView.setLayoutParams(params);
		} else {
			Log.e(ZedoStickyBanner.TAG, "Configuration changed! BUT Banner NOT attached");
		}
	}

}
