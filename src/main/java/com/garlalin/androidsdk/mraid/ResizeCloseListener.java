package com.garlalin.androidsdk.mraid;

import android.view.View;

/**
 * Click listener for the resize close view; it closes the ad through the container manager only
 * when the clicked view is the current close view.
 */
final class ResizeCloseListener implements android.view.View.OnClickListener {
	private ResizeTask	resizeTask;

	ResizeCloseListener(ResizeTask resizeTask) {
		this.resizeTask = resizeTask;
	}

	@Override
	public final void onClick(View view) {

		if (view == resizeTask.expandHelper.mraidView.closeButton) {
			resizeTask.expandHelper.mraidView.containerManager.closeAd(resizeTask.container);
		}
	}
}
