package com.garlalin.androidsdk.mraid;

/**
 * Runnable that clears an ad container's web view by loading about:blank when run.
 */
final class BlankLoader implements Runnable {
	private AdContainer	container;

	BlankLoader(ExpandHelper expandHelper, AdContainer container) {
		this.container = container;
	}

	@Override
	public final void run() {
		container.webView.loadUrl("about:blank");
	}
}
