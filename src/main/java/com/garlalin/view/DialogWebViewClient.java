/*
 * Handles the GIF ad WebView inside the interstitial dialog: a finished page resets the dialog's
 * load state, and any link navigation closes the dialog and sets the shared interstitial mode back
 * to none.
 */
package com.garlalin.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garlalin.androidsdk.utils.DefaultManager;

final class DialogWebViewClient extends WebViewClient {

	private InterstitialDialog dialog;
	
	DialogWebViewClient(InterstitialDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPageFinished(WebView webView, String url) {
		dialog.loadState = 0;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean consumed = false;
		// Dismissal comes before the scheme check, so even a link this method does not handle
		// closes the dialog.
		dialog.dismiss();
		DefaultManager.currentInterstitialMode = DefaultManager.INTERSTITIAL_MODE_NONE;
		// tel: links are swallowed with no action, http and https links open through a view
		// intent, and other schemes return false so the WebView loads them itself.
		if (url.startsWith("tel:")) {
			consumed = true;
		} else if (url.startsWith("http")) {
			consumed = true;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			Context ctx = dialog.getContext();
			ctx.startActivity(intent);
		}
		return consumed;
	}
}
