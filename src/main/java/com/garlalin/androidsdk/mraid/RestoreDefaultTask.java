package com.garlalin.androidsdk.mraid;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Runnable that ends a resize. If a resize layout exists, it detaches the web view and the layout
 * and clears resizeLayout and closeButton, so the next ResizeTask builds them anew. It then puts
 * the web view back into the saved parent with the saved params and sets Default state. With no
 * resize layout it does nothing.
 */
final class RestoreDefaultTask implements Runnable {
	private ExpandHelper		expandHelper;
	private AdContainer			container;
	private WebView				webView;

	RestoreDefaultTask(ExpandHelper expandHelper, WebView webView, AdContainer container) {
		this.expandHelper = expandHelper;
		this.webView = webView;
		this.container = container;
	}

	@Override
	public final void run() {
		if (expandHelper.mraidView.resizeLayout != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();

			if (parent != null) {
				parent.removeView(webView);
			}

			parent = (ViewGroup) expandHelper.mraidView.resizeLayout.getParent();

			if (parent != null) {
				parent.removeView(expandHelper.mraidView.resizeLayout);
			}

			expandHelper.mraidView.resizeLayout = null;
			expandHelper.mraidView.closeButton = null;
			// originalParent and originalLayoutParams are the values saved by the last resize or
			// expand that found a parent.
			expandHelper.mraidView.originalParent.addView(webView, expandHelper.mraidView.originalLayoutParams);
			expandHelper.mraidView.updateState(container, MraidState.Default);
			container.setState(MraidState.Default);
		}
	}
}
