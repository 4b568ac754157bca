package com.garlalin.androidsdk.banners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garlalin.androidsdk.utils.DefaultManager;

/* package */final class RefreshHandler extends Handler {

    private ZedoCustomBanner banner;

    /*package*/ RefreshHandler(ZedoCustomBanner banner, Looper looper) {
        super(looper);
        this.banner = banner;
    }

    /**
     * Each message is one refresh tick.
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        banner.isHandlerRunning = true;
        // A mode other than INTERSTITIAL_MODE_NONE means an interstitial is showing, so the check
        // is retried after 5 s instead of loading.
        if (DefaultManager.currentInterstitialMode != DefaultManager.INTERSTITIAL_MODE_NONE) {
            // an interstitial is showing, check again later
            Message msgNext = Message.obtain();
            msgNext.what = 0;
            this.sendMessageDelayed(msgNext, 5000);
        } else {
            if (!banner.mraidAdExpanded && !banner.mraidAdResized) {

                // Refresh only when the activity has focus and the screen is on. Otherwise all
                // pending ticks are cleared and isHandlerRunning goes false, so refreshing stays
                // stopped until a new message is sent.
                if (banner.mActivity.hasWindowFocus() && banner.isScreenOn()) {
                    banner.loadAdFromDb();
                } else {
                    banner.mHandler.removeCallbacksAndMessages(null);
                    removeCallbacks(null);
                    banner.isHandlerRunning = false;
                }
            } else {
                // While an MRAID ad is expanded or resized, refreshing stops the same way.
                banner.mHandler.removeCallbacksAndMessages(null);
                removeCallbacks(null);
                banner.isHandlerRunning = false;
            }
        }
    }
}
