package com.garlalin.androidsdk.mraid;

/**
 * Closes an ad the way its state asks for, then tells the listener it closed. Every step is posted
 * to the main thread, since the ad's script calls in on another thread.
 */
final class AdContainerManager {
	private ExpandHelper	expandHelper;
	/**
	 * An interstitial closes for good from any state; an inline ad goes back to its default state.
	 */
	private boolean			interstitial;

	AdContainerManager(ExpandHelper expandHelper, boolean interstitial) {
		this.expandHelper = expandHelper;
		this.interstitial = interstitial;
	}

	/**
	 * Called from the script's thread and from MraidDialog's dismiss; here it only reads the state
	 * and posts the work.
	 */
	final void closeAd(AdContainer container) {
		if (interstitial) {
			// Whatever is expanded or resized is taken away without putting the web view back,
			// and the page is blanked.
			expandHelper.post(new CleanupTask(expandHelper));
			expandHelper.post(new BlankLoader(expandHelper, container));
		} else if (container.getState() == MraidState.Expanded) {
			// An expanded inline ad collapses back into place instead of being blanked.
			expandHelper.post(new CollapseTask(expandHelper, container));
		} else if (container.getState() == MraidState.Resized) {
			expandHelper.post(new RestoreDefaultTask(expandHelper, container.webView, container));
		} else {
			// An inline ad that closes from its default state hides itself.
			expandHelper.post(new BlankLoader(expandHelper, container));
		}
		// Posted last, so in every branch the listener hears of the close after the steps above
		// have run.
		expandHelper.post(new ClosedNotifier(expandHelper));
	}
}
