package com.garlalin.androidsdk.mraid;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * Runnable that opens a non-empty URL with an ACTION_VIEW intent started from the MraidView's
 * context; a null or empty URL is only logged. If no activity handles the URL, startActivity
 * throws ActivityNotFoundException.
 */
final class UrlOpener implements Runnable {
	private String				url;
	private MraidView			webView;

	UrlOpener(MraidView webView, String url) {
		this.webView = webView;
		this.url = url;
	}

	@Override
	public final void run() {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			webView.getContext().startActivity(intent);
		} else {
			Log.e("ZedoMraidWebView", "can't open empty url");
		}
	}

}
