/*
 * Routes page events from the MRAID web view back to its owning MraidView. Finishing a page marks
 * the owner loaded and repeats its current state; links are handed to other apps or consumed
 * instead of being loaded in place.
 */
package com.garlalin.androidsdk.mraid;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MraidWebViewClient extends WebViewClient {

	private MraidView owner;

	MraidWebViewClient(MraidView view) {
		super();
		owner = view;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		owner.pageFinished = true;
		MraidView.handleStateChange(owner, owner.state);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {

		boolean handled = false;
		// tel: links are consumed without action, and http and https links open through an
		// ACTION_VIEW intent. Anything else returns false, so the WebView loads it itself.
		if (!url.startsWith("tel:")) {
			if (url.startsWith("http")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				owner.getContext().startActivity(intent);
				handled = true;
			}
		} else
			handled = true;

		return handled;
	}

}
