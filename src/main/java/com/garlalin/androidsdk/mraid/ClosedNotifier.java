package com.garlalin.androidsdk.mraid;

/**
 * Runnable that tells the MRAID view's listener, if one is set, that the ad closed.
 */
final class ClosedNotifier implements Runnable {
	private ExpandHelper	expandHelper;

	ClosedNotifier(ExpandHelper expandHelper) {
		this.expandHelper = expandHelper;
	}

	@Override
	public final void run() {
		if (expandHelper.mraidView.listener != null) {
			expandHelper.mraidView.listener.mraidAdClosed();
		}
	}

}
