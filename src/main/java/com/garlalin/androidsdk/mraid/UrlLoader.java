package com.garlalin.androidsdk.mraid;

/**
 * Runnable that calls loadUrl with the stored URL on the stored MraidView.
 */
final class UrlLoader implements Runnable {
	private String				url;
	private MraidView			webView;

	UrlLoader(MraidView webView, String url) {
		this.webView = webView;
		this.url = url;
	}

	@Override
	public final void run() {
		webView.loadUrl(url);
	}

}
