package com.garlalin.androidsdk.mraid;

/**
 * The ad's web view together with the MRAID state it is in; the tasks move the web view and set
 * the state.
 */
final class AdContainer {
	final MraidView	webView;
	/**
	 * A new container starts in Default, which closeAd treats as a plain inline ad.
	 */
	private MraidState	state	= MraidState.Default;

	AdContainer(MraidView webView) {
		this.webView = webView;
	}

	final MraidState getState() {
		return state;
	}

	final void setState(MraidState state) {
		this.state = state;
	}
}
