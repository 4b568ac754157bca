/*
 * Adds timed refresh to the static banner. Each time an ad renders, pending messages on a handler
 * bound to the main looper are cleared and, unless the interval is still -1, one delayed message
 * is posted. isHandlerRunning marks that a message is pending. While it is set, displayAd, MRAID
 * close, screen-on and SDK-ready do not start a load. Errors and screen-off cancel pending
 * messages and clear the flag, and release cancels them too.
 */
package com.garlalin.androidsdk.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import com.garlalin.androidsdk.mraid.MraidListener;
import com.garlalin.androidsdk.mraid.MraidView;
import com.garlalin.androidsdk.utils.DefaultManager;

public class ZedoCustomBanner extends ZedoStaticBanner implements MraidListener {

	/**
	 * Returned only while firstTimeRendering is true: 2 * 1000 = 2000 ms.
	 */
	private static final long FIRST_AD_POLLING_INTERVAL_IN_MILLIS = 2 * 1000l;

	Handler mHandler;

	/**
	 * Set by the MRAID expand and resize callbacks, and both are cleared on close; volatile, so a
	 * write is seen by any thread that reads them.
	 */
	volatile boolean mraidAdExpanded;
	volatile boolean mraidAdResized;

	/**
	 * True from scheduling a refresh until the next ad renders, an error arrives or the screen
	 * goes off; while true, loads are skipped.
	 */
	boolean isHandlerRunning = false;
	private boolean firstTimeRendering = false;
	/**
	 * -1 means no interval was set; setAutoRefreshIntervalInSeconds sets both fields together.
	 */
	private long mAutoRefreshMillis = -1;
	private int mAutoRefreshIntervalInSec = -1;

	public ZedoCustomBanner(Context context) {
		super(context);
	}

	public ZedoCustomBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An interval below DefaultManager.AD_AUTO_REFRESH_INTERVAL_SECONDS falls back to the default
	 * millis; otherwise the set interval, already converted to millis, is used.
	 */
	private long getNextAdPollingInterval() {
		if (firstTimeRendering) {
			return FIRST_AD_POLLING_INTERVAL_IN_MILLIS;
		} else if (mAutoRefreshIntervalInSec < DefaultManager.AD_AUTO_REFRESH_INTERVAL_SECONDS) {
			return DefaultManager.AD_AUTO_REFRESH_INTERVAL_IN_MILLIS;
		}
		return mAutoRefreshMillis;
	}

	private void prepareToShowNextAd() {
		isHandlerRunning = true;
		Message message = Message.obtain();
		message.what = 0;
		// isHandlerRunning is set before posting, so calls made during the delay see the pending
		// refresh.
		mHandler.sendMessageDelayed(message, getNextAdPollingInterval());
	}

	@Override
	public void displayAd(String alias) {
		// While a refresh is pending the call is ignored and the scheduled message stays in place.
		if (!isHandlerRunning) {
			super.displayAd(alias);
		}
	}

	@Override
	protected MraidView getMraidBanner(String mraidAdTxt) {
		MraidView mraidBanner = super.getMraidBanner(mraidAdTxt);
		// Registering this banner routes the MRAID expand, resize and close callbacks to the
		// methods below.
		mraidBanner.setMraidListener(this);
		return mraidBanner;
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		// init runs from the ZedoStaticBanner constructor, before this class's field initializers.
		// mHandler has no initializer, so the handler made here survives, while fields that have
		// initializers are reset afterwards.
		if (mHandler == null) {
			mHandler = new RefreshHandler(this, Looper.getMainLooper());
		}
	}

	@Override
	public void mraidAdClosed() {
		// Closing clears both MRAID flags; a new load starts here only when no refresh is pending.
		mraidAdResized = false;
		mraidAdExpanded = false;
		if (!isHandlerRunning) {
			loadAdFromDb();
		}
	}

	@Override
	public void mraidAdExpanded() {
		mraidAdExpanded = true;
	}

	@Override
	public void mraidAdResized() {
		mraidAdResized = true;
	}

	@Override
	void onAdAvailable() {
		super.onAdAvailable();
		firstTimeRendering = false;
		isHandlerRunning = false;
		// Earlier messages are cleared before scheduling, so at most one refresh is pending after
		// an ad renders.
		mHandler.removeCallbacksAndMessages(null);
		// With -1, the "not set" value, no refresh is scheduled and isHandlerRunning stays false,
		// so a later displayAd or MRAID close loads again.
		if (mAutoRefreshIntervalInSec != -1)
			prepareToShowNextAd();
	}

	@Override
	void onError(int errorId) {
		super.onError(errorId);
		mHandler.removeCallbacksAndMessages(null);
		// Clearing the flag lets the next displayAd, screen-on or SDK-ready call load again.
		isHandlerRunning = false;
	}

	@Override
	void onScreenOff() {
		// Pending refreshes are dropped while the screen is off, until it is on again.
		mHandler.removeCallbacksAndMessages(null);
		isHandlerRunning = false;
	}

	@Override
	void onScreenOn() {
		super.onScreenOn();
		// A reload needs an alias and no pending refresh.
		if (mZedoAlias != null && !isHandlerRunning) {
			loadAdFromDb();
		}
	}

	@Override
	void onSdkReady() {
		if (mZedoAlias == null) {
			Log.e("AbstractBanner", "Zedo Alias found NULL! Can't render ads!");
		} else {
			emptyResFromServer = false;
			if (!isHandlerRunning) {
				loadAdFromDb();
			}
		}
	}

	@Override
	void releaseResources() {
		super.releaseResources();
		// Pending messages are cancelled so none is handled after release; isHandlerRunning is
		// left unchanged.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void setAutoRefreshIntervalInSeconds(int intervalInSec) {
		mAutoRefreshIntervalInSec = intervalInSec;
		// Example: 30 is stored as 30 and 30 * ONE_SEC_IN_MILLIS; -1 returns to the not-set state,
		// in which onAdAvailable schedules nothing.
		mAutoRefreshMillis = mAutoRefreshIntervalInSec * DefaultManager.ONE_SEC_IN_MILLIS;
	}
}
