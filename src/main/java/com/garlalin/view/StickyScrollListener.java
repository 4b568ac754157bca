/*
 * Hides the sticky banner while its list scrolls and shows it again once scrolling stops, pausing
 * and resuming the banner's refresh handler to match.
 */
package com.garlalin.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class StickyScrollListener implements OnScrollListener {

	private ZedoStickyBanner banner;

	StickyScrollListener(ZedoStickyBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// On idle the banner is shown again and its refresh loop resumes.
		case OnScrollListener.SCROLL_STATE_IDLE: {
			banner.setVisibility(View.VISIBLE);
			banner.resumeHandler();

		}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		// INVISIBLE, unlike GONE, keeps the banner's space in the layout, and refresh stays paused
		// until idle.
		case OnScrollListener.SCROLL_STATE_FLING: {
			banner.setVisibility(View.INVISIBLE);
			banner.pauseHandler();
		}
			break;
		}

	}
}
