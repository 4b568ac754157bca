/*
 * Routes link taps inside a static banner's WebView. URLs starting with http, including https,
 * open in an external viewer through an ACTION_VIEW intent started from the banner's context. tel:
 * links are consumed without action, and any other URL is left for the WebView to load.
 * Page-finished events are ignored.
 */
package com.garlalin.androidsdk.banners;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BannerWebViewClient extends WebViewClient{

    private ZedoStaticBanner banner;

    BannerWebViewClient(ZedoStaticBanner banner) {
        super();
        this.banner = banner;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override = true;
        if (url.startsWith("tel:")) {
            // return var must be set true, do nothing
        } else if (url.startsWith("http")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            banner.getContext().startActivity(i);
        } else {
            override = false; // let the webview load any other url
        }
        return override;
    }
}
