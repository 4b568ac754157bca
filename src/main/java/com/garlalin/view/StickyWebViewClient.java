/*
 * Routes link navigation from the sticky banner's WebView: tel: links are consumed with no action,
 * http and https links open through a view intent from the banner's context, and other schemes
 * return false so the WebView loads them.
 */
package com.garlalin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class StickyWebViewClient extends WebViewClient {

	private ZedoStickyBanner banner;

	StickyWebViewClient(ZedoStickyBanner banner) {
		this.banner = banner;
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean consumed = false;
		if (url.startsWith("tel:")) {
			consumed = true;
		} else if (url.startsWith("http")) {
			consumed = true;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			Context ctx = banner.getContext();
			ctx.startActivity(intent);
		}
		return consumed;
	}
}
