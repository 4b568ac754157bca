/*
 * Runs each step of the sticky banner's refresh loop. It stops when the server gave an empty
 * response or an MRAID ad is expanded or resized. While an interstitial is up it retries every 5
 * seconds. Otherwise it starts a new render task when the activity has focus and the screen is on,
 * and pauses when either is off.
 */
package com.garlalin.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garlalin.androidsdk.utils.DefaultManager;

final class StickyHandler extends Handler {

	private ZedoStickyBanner banner;

	StickyHandler(ZedoStickyBanner banner, Looper looper) {
		super(looper);
		this.banner = banner;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);

		// The flag is set before any branch, so it is true even when the step ends by pausing.
		banner.isHandlerRunning = true;
		if (banner.emptyResFromServer) {
			banner.pauseHandler();
			return;
		}

		if (DefaultManager.currentInterstitialMode != DefaultManager.INTERSTITIAL_MODE_NONE) {
			// interstitial is showing, so reschedule delayed call in 5
			// seconds
			Message msg = Message.obtain();
			msg.what = 0;
			sendMessageDelayed(msg, 5000l);
		} else if (banner.mraidAdExpanded || banner.mraidAdResized) {
			banner.pauseHandler();
		} else {
			if (banner.mActivity.hasWindowFocus() && banner.isScreenOn) {
				banner.mRenderAdAsyncTask = new ZedoStickyBanner.RenderAdAsyncTask(banner);
				banner.mRenderAdAsyncTask.execute((Void) null);
			} else {
				banner.pauseHandler();
			}
		}
	}
}
