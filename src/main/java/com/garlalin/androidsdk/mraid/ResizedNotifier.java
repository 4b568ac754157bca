package com.garlalin.androidsdk.mraid;

/**
 * Runnable that tells the MRAID view's listener, if one is set, that the ad was resized.
 */
final class ResizedNotifier implements Runnable {
	private ExpandHelper	expandHelper;

	ResizedNotifier(ExpandHelper expandHelper) {
		this.expandHelper = expandHelper;
	}

	@Override
	public final void run() {
		if (expandHelper.mraidView.listener != null) {
			expandHelper.mraidView.listener.mraidAdResized();
		}
	}

}
