package com.garlalin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlalin.androidsdk.database.dao.AdDisplayDao;
import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.database.dao.AdTriggerStore;
import com.garlalin.androidsdk.model.AdMediaHelper;
import com.garlalin.androidsdk.model.AdRecord;
import com.garlalin.androidsdk.model.AdTrigger;
import com.garlalin.androidsdk.mraid.MraidListener;
import com.garlalin.androidsdk.mraid.MraidView;
import com.garlalin.androidsdk.service.ZedoAdServingService;
import com.garlalin.androidsdk.utils.AdRenderer;
import com.garlalin.androidsdk.utils.DefaultManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Banner that sticks to the top (header) or the bottom (footer) of the activity content.
 * 1. Stdbanner ad is displayed as an image, or as html when the media is a gif, if its
 * ad type is 'stdbanner'
 * 2. Html ad is displayed in an mraid view if its ad type is 'html'
 * <p> {@link ZedoStickyBanner} refreshes ad after certain intervals. The refresh interval can be set 
 * via {@link ZedoStickyBanner#setAutoRefreshSeconds(int)}.
 */
public final class ZedoStickyBanner extends LinearLayout implements View.OnClickListener, MraidListener{

	/**
	 * Polling interval used until the first ad has been rendered
	 */
	private static final long FIRST_AD_POLLING_INTERVAL_IN_MILLIS = 2000l;

	private Handler mHandler;
	private String mAlias;
	private LocalBroadcastManager mLocalBroadcastManager;
	private WakeUpReceiver wakeUpReceiver;
	private String mClickUrl;
	private int mAnimationType = DefaultManager.DEFAULT_BANNER_ANIMATION;
	private int mAutoRefreshIntervalInSeconds;
  
	/**
	 * Default BANNER_TYPE_HEADER
	 */
	private int mBannerType = BANNER_TYPE_HEADER;
	
	volatile boolean mraidAdResized;
	volatile boolean mraidAdExpanded;
	/**
	 * While true the next ad is polled after FIRST_AD_POLLING_INTERVAL_IN_MILLIS
	 */
	private volatile boolean firstTimeRendering = false;
	private long mAutoRefreshMillis;

	//ad view id list
	public static final int ID_IMAGE_BANNER = 1;
	public static final int ID_HTML_BANNER = 2;
	public static final int ID_GIF_BANNER = 3;
	
	public static final int BANNER_TYPE_HEADER = 0; 
	public static final int	BANNER_TYPE_FOOTER= 1;
	/**
	 * banner height in pixels, aspect ratio fit is applied when the ad is wider than the screen
	 */
	volatile int mBannerHeight = 0;
	/**
	 * banner width in pixels
	 */
	volatile int mBannerWidth = 0;
	/**
	 * Animation used when a new ad is shown
	 */
	Animation mCustomAnimation;
	/**
	 * True once the caller set its own animation through setCustomAnimation
	 */
	boolean customAnimationSet;
	/**
	 * Loads the next ad in the background and shows it
	 *
	 */
	static class RenderAdAsyncTask extends AsyncTask<Void, AdRecord, Long>{
		LayoutParams mStickyLayoutParams;
		ZedoStickyBanner mStickyBanner;
		private Bitmap bmpForImageBanner; 
		private String htmlGifTag;
		private String htmlString;
		private AdRecord adIndexModel;
		private Context mApplicationContext;
		public RenderAdAsyncTask(ZedoStickyBanner banner) {
			this.mStickyBanner = banner;
			mApplicationContext = this.mStickyBanner.getContext().getApplicationContext();
		}
		/**
		 * Tells the ad serving service that an ad was rendered
		 * @param adIndexId index id of the rendered ad, -1 if none
		 */
		final void fireAdRenderedAction(long adIndexId) {
			final Intent startSvc = new Intent(mApplicationContext, ZedoAdServingService.class); 
			startSvc.setAction(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_RENDERED);
			startSvc.putExtra("_id", adIndexId);
			startSvc.putExtra(DefaultManager.KEY_ALIAS, mStickyBanner.mAlias);
			mApplicationContext.startService(startSvc);
		}
		@Override
		protected Long doInBackground(
				Void... parameters) {
			// Runs off the main thread, so it only reads the database and sets fields; every view
			// change goes through publishProgress or post().
			final AdIndexDao adIndexDao = new AdIndexDao(mApplicationContext);
			// Without a network only non-html ads are picked, so an html ad is never chosen
			// offline.
			if(AdMediaHelper.isNetworkConnected(mApplicationContext)) {
				adIndexModel = adIndexDao.findFirstForAlias(mStickyBanner.mAlias);
			} else {
				adIndexModel = adIndexDao.findFirstNonHtmlForAlias(mStickyBanner.mAlias);
			}
			Long nextPollingInterval = null;
			// With no ad for this alias the banner is hidden and polled again later; onPostExecute
			// then reports -1 to the service.
			if (adIndexModel == null) {
				// try next time
				mStickyBanner.hideMe();
				nextPollingInterval = mStickyBanner.getNextAdPollingInterval();
				
			} else {
				Log.d(TAG, "preparing AD _id=" + adIndexModel.getIndexId()+ ",ad_id=" + adIndexModel.getAdId());
				Log.d(TAG, adIndexModel.getCookie() + "=> " + mStickyBanner.mAlias);
				// check if media is ready
				final AdDisplayDao adDisplayDao = new AdDisplayDao(mApplicationContext);
				AdMediaHelper adDisplayModel = adDisplayDao.findById(adIndexModel.getAdId());
				// An ad whose media is not yet cached is skipped without being marked shown, so it
				// can be picked again on the next poll.
				if(adDisplayModel != null && adDisplayModel.isCached()) {
					mStickyBanner.mBannerWidth = AdMediaHelper.dipToPixels(mApplicationContext, adDisplayModel.getWidth());
					mStickyBanner.mBannerHeight = AdMediaHelper.dipToPixels(mApplicationContext, adDisplayModel.getHeight());
					// resize it to mMaxWidth keeping aspect ratio
					Log.d(TAG, "comparing " + mStickyBanner.mBannerWidth + " > " + mStickyBanner.mMaxWidth);
					// Only ads wider than the screen are scaled. Passing the current height as the
					// height limit makes the width ratio decide, e.g. 640x100 on a 480 px screen
					// gives a ratio of 0.75 and a 480x75 banner.
					if(mStickyBanner.mBannerWidth > mStickyBanner.mMaxWidth) {
						Pair<Integer, Integer> newWH = mStickyBanner.calculateAspectRatioFit(
								mStickyBanner.mBannerWidth, mStickyBanner.mBannerHeight, mStickyBanner.mMaxWidth, mStickyBanner.mBannerHeight);
						Log.d(TAG, "new width height " + newWH);
						mStickyBanner.mBannerWidth = newWH.first;
						mStickyBanner.mBannerHeight = newWH.second;
					}
					Log.d(TAG, "mBannerWidth " + mStickyBanner.mBannerWidth + " mBannerHeight " + mStickyBanner.mBannerHeight);
					final AdTriggerStore adTriggerStore = new AdTriggerStore(mStickyBanner.getContext());
					final AdTrigger adTrigger = adTriggerStore.findTrigger(adIndexModel.getIndexId());
					// The click url is read before the gif html is built because that html embeds
					// it as the link target.
					mStickyBanner.mClickUrl = adTrigger.getClickUrl();
					if("stdbanner".equalsIgnoreCase(adIndexModel.getAdType())) {
						// Gifs are shown through a WebView so they can animate; any other
						// stdbanner media is decoded into a single bitmap.
						if(AdMediaHelper.getFileName(adDisplayModel.getPath()).endsWith(".gif")) {
							StringBuilder fileUrl = new StringBuilder("file://").append(adDisplayModel.getPath());
							// if this is an animated gif render it in html not as bitmap
							htmlGifTag = new StringBuilder("<html><head><style>body{padding:0px 0px 0px 0px;")
								.append("margin:0px 0px 0px 0px;} img{width:100%;}</style></head><body>")
								.append("<a href=\"").append(TextUtils.htmlEncode(String.valueOf(mStickyBanner.mClickUrl))).append("\" target=\"_blank\">")
								.append("<img src=\"").append(TextUtils.htmlEncode(fileUrl.toString())).append("\"/></a></body></html>").toString();
						} else {
							Log.d(TAG, "media type image decoding bitmap " + adDisplayModel.getPath());
							bmpForImageBanner = BitmapFactory.decodeFile(adDisplayModel.getPath());
						}
					} else if("html".equalsIgnoreCase(adIndexModel.getAdType())) {
						htmlString = adDisplayModel.getContent();
					}
					// The ad is published before it is marked shown. Clearing firstTimeRendering
					// afterwards switches polling from the 2 second interval to the auto refresh
					// interval.
					publishProgress(adIndexModel);
					// set shown here 
					adIndexDao.markShown(adIndexModel.getIndexId());
					mStickyBanner.firstTimeRendering = false;
				} else {
					Log.e(TAG, "ad media not ready");
				}
				// The poll is rescheduled even when the media was not ready, so rendering is
				// retried.
				nextPollingInterval = mStickyBanner.getNextAdPollingInterval();
			}
			return nextPollingInterval;
		}
		@Override
		protected void onPostExecute(Long result) {
			// post delayed handler message for next ad
			if(!isCancelled()) {
				Message message = Message.obtain();
				message.what = 0;
				// Message 0 is what triggers the next render after result milliseconds.
				mStickyBanner.mHandler.sendMessageDelayed(message, result);
				if(adIndexModel == null) {
					fireAdRenderedAction(-1);
				}
			}
		}
		@Override
		protected void onProgressUpdate(AdRecord... values) {
			// Runs on the main thread. htmlGifTag, bmpForImageBanner and htmlString were filled in
			// doInBackground for this ad.
			final AdRecord adIndexModel = values[0];
			final String adType = adIndexModel.getAdType();
			if(adType.equalsIgnoreCase("stdbanner")) {
				if(htmlGifTag == null) {
					// render local image added into database
					mStickyBanner.mStickyView = mStickyBanner.getImageBanner(bmpForImageBanner);
				} else {
					mStickyBanner.mStickyView = mStickyBanner.getHtmlBanner(htmlGifTag);
				}
			} else if(adType.equalsIgnoreCase("html")) {
				mStickyBanner.mStickyView = mStickyBanner.getMraidBanner(htmlString);
			}
			// The size worked out in the background is applied to the reused or new view's layout
			// params.
			mStickyLayoutParams = (LayoutParams) mStickyBanner.mStickyView.getLayoutParams();
			if(mStickyLayoutParams == null) {
				mStickyLayoutParams = new LayoutParams(mStickyBanner.mBannerWidth, mStickyBanner.mBannerHeight);
			} else {
				mStickyLayoutParams.width = mStickyBanner.mBannerWidth;
				mStickyLayoutParams.height = mStickyBanner.mBannerHeight;
			}
			// in case it was View.GONE make it visible 
			if(mStickyBanner.getVisibility() != View.VISIBLE) {
				mStickyBanner.setVisibility(View.VISIBLE);
			}
			// 1 slides up, 2 slides down, 3 scales in, 4 scales with a bounce, and any other value
			// fades in, unless an animation was set through setCustomAnimation.
			if(mStickyBanner.customAnimationSet) {
				// the caller's animation stays
			} else if(mStickyBanner.mAnimationType == AdRenderer.ANIMATION_SLIDE_FROM_BOTTOM) {
				mStickyBanner.mCustomAnimation = AdMediaHelper.slideUpAnimation(mStickyBanner.mBannerHeight);
			} else if(mStickyBanner.mAnimationType == AdRenderer.ANIMATION_SLIDE_FROM_TOP) {
				mStickyBanner.mCustomAnimation = AdMediaHelper.slideDownAnimation(mStickyBanner.mBannerHeight);
			} else if(mStickyBanner.mAnimationType == AdRenderer.ANIMATION_EXPAND_FROM_TOP) {
				mStickyBanner.mCustomAnimation = AdMediaHelper.scaleInAnimation();
			}
			else if(mStickyBanner.mAnimationType == AdRenderer.ANIMATION_ZOOM_IN) {
				mStickyBanner.mCustomAnimation = AdMediaHelper.scaleBounceAnimation();
			}
			else {
				mStickyBanner.mCustomAnimation = AdMediaHelper.fadeInAnimation();
			}
			// Old views are removed now and the new view is added later by StickyShowRunnable,
			// after this call returns.
			mStickyBanner.removeAllViews();
			mStickyBanner.post(new StickyShowRunnable(this, adIndexModel));
		}
	}

	final class WakeUpReceiver extends BroadcastReceiver {
		private ZedoStickyBanner banner;

		WakeUpReceiver () {
			banner = ZedoStickyBanner.this;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			Log.d(TAG, "Wake call received. Action: " + intent.getAction());

			if (intent.getAction().equalsIgnoreCase(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_READY)) {
				// Only wakes a stopped loop, so repeated adready broadcasts do not restart
				// rendering.
				if (!banner.isHandlerRunning) {
					banner.resumeHandler();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				banner.isScreenOn = false;
				// Drops the pending render message so no ads are loaded while the screen is off.
				banner.pauseHandler();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				banner.isScreenOn = true;
				banner.resumeHandler();
			} else if (intent.getAction().equalsIgnoreCase(DefaultManager.ACTION_ZEDO_EMPTY_RESPONSE_FROM_AD_SERVER)) {
				final String alias = intent.getExtras().getString(Intent.EXTRA_TEXT);
				// The broadcast is shared by all banners, so only the banner with the matching
				// alias takes the flag.
				if (banner.mAlias.equalsIgnoreCase(alias)) {
					Log.d(TAG, alias + " emptyResFromServer set!!");
					banner.emptyResFromServer = true;
				}
			} 
		}
	}

	static String TAG = ZedoStickyBanner.class.getSimpleName();

	Activity mActivity;
	public FrameLayout mRootView;
	
	View mStickyView;
	boolean isHandlerRunning = false;
	boolean isScreenOn = true;
	private int lastAdId;
	RenderAdAsyncTask mRenderAdAsyncTask;
	volatile int mMaxWidth;
	boolean emptyResFromServer = false;


	/**
	 * Required to be explicitly declared for attribute support
	 * @param context
	 * @param attrs
	 */
	public ZedoStickyBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAutoRefreshMillis = DefaultManager.AD_AUTO_REFRESH_INTERVAL_IN_MILLIS;
		init();
	}
	/**
	 * @param context
	 */
	public ZedoStickyBanner(Context context) {
		super(context);
		mAutoRefreshMillis = DefaultManager.AD_AUTO_REFRESH_INTERVAL_IN_MILLIS;
		init();
	}
	@Override
	public final void onClick(View v) {
		if(!TextUtils.isEmpty(mClickUrl)) {
			final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			viewIntent.setData(Uri.parse(mClickUrl));
			getContext().startActivity(viewIntent);
		} else {
			Log.e(TAG, "No click action found :(");
		}
	}
	/**
	 * 
	 * @param srcWidth source media initial width
	 * @param srcHeight source media initial height
	 * @param maxWidth maximum width of the resized media
	 * @param maxHeight maximum height of the resized media
	 * @return resized width and height keeping the source aspect ratio
	 */
	final Pair<Integer, Integer> calculateAspectRatioFit(float srcWidth, float srcHeight, float maxWidth, float maxHeight) {
		// Uses the smaller scale factor so both limits are kept, then rounds each side to the
		// nearest pixel.
		float ratio = Math.min(
				maxWidth / srcWidth, 
				maxHeight / srcHeight); 
		int dstWidth = Math.round(srcWidth * ratio); 
		int dstHeight = Math.round(srcHeight * ratio); 
		return new Pair<Integer, Integer>(dstWidth, dstHeight);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private WebView getHtmlBanner(String data) {
		WebView htmlBanner = (WebView) this.findViewById(ZedoStickyBanner.ID_HTML_BANNER);
		if(htmlBanner == null) {
			htmlBanner = new WebView(getContext());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				htmlBanner.setLayerType(View.LAYER_TYPE_HARDWARE, null);   
			}
			// An alpha of 1 out of 255 leaves the WebView almost fully transparent while still
			// giving it a background.
			htmlBanner.setBackgroundColor(Color.argb(1, 0, 0, 0));
			htmlBanner.setWebViewClient(new StickyWebViewClient(this));
			htmlBanner.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			final WebSettings settings = htmlBanner.getSettings();
			settings.setAllowFileAccess(true);
			settings.setJavaScriptEnabled(true);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		}
		htmlBanner.loadDataWithBaseURL("", data, "text/html", "utf-8", "");
		return htmlBanner;
	}
	/**
	 * Returns the image banner view, reusing an existing one
	 * @param bmp
	 */
	private ImageView getImageBanner(Bitmap bmp) {
		ImageView customImageView = (ImageView) findViewById(ZedoStickyBanner.ID_IMAGE_BANNER);
		if (customImageView == null) {
			customImageView = new ImageView(mActivity);
			customImageView.setId(ID_IMAGE_BANNER);
			// set stdbanner main image
			customImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// adding click listener
			customImageView.setOnClickListener(this);	
		}
		customImageView.setImageBitmap(bmp);
		return customImageView;
	}
	
	private MraidView getMraidBanner(String data) {
		// A new MraidView is created for every html ad. Unlike the image banner, it is not reused.
		final MraidView mraidBanner = new MraidView(mActivity);
		mraidBanner.setMraidListener(this);
		mraidBanner.setBackgroundColor(Color.TRANSPARENT);
		mraidBanner.loadHtml(data);
		return mraidBanner;
	}
	private long getNextAdPollingInterval() {
		// Uses 2 seconds until the first ad has rendered, then the auto refresh interval.
		return firstTimeRendering ? FIRST_AD_POLLING_INTERVAL_IN_MILLIS : mAutoRefreshMillis;
	}
	private void hideMe() {
		post(new StickyHideRunnable(this));
	}
	private void init() {
		// The handler is set only here, so this guard makes init run once. The context must be an
		// Activity because of the cast below.
		if(mHandler == null) {
			mMaxWidth = AdMediaHelper.getScreenWidth(getContext());
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext().getApplicationContext());
			wakeUpReceiver = new WakeUpReceiver();
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.CENTER_HORIZONTAL);
			// this banner will cover all other views 
			mActivity = (Activity) getContext();
			ViewGroup content = (ViewGroup) mActivity.getWindow().getDecorView();
			mRootView = (FrameLayout) content.findViewById(android.R.id.content);            
			this.mHandler = new StickyHandler(this, Looper.getMainLooper());
		}
	}
	/**
	 * Whether this banner is already in the content frame.
	 */
	final boolean isBannerAttached() {
		boolean alreadyAttached = getParent() == this.mRootView;
		if(mBannerType == BANNER_TYPE_HEADER) {
			Log.d(TAG, "checking BANNER_TYPE_HEADER attached " + alreadyAttached);
		} else {
			Log.d(TAG, "checking BANNER_TYPE_FOOTER attached " + alreadyAttached);
		}
		return alreadyAttached;
	}
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sdk actions come through the local broadcast manager, while screen on and off come
		// through the context. Both must be unregistered in onDetachedFromWindow.
		IntentFilter adReadyFilter = new IntentFilter();
		adReadyFilter.addAction(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_READY);
		adReadyFilter.addAction(DefaultManager.ACTION_ZEDO_EMPTY_RESPONSE_FROM_AD_SERVER);
		mLocalBroadcastManager.registerReceiver(wakeUpReceiver , adReadyFilter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		getContext().registerReceiver(wakeUpReceiver, intentFilter);
	}
	private void onConfigurationChangedSupport(Configuration newConfig) {
		if(mStickyView != null) {
			// Runs after 200 ms so the new layout size is in place before the resize. Nothing
			// happens if no ad view exists yet.
			postDelayed(new StickyResizeRunnable(this), 200l);
		}
	}
	@Override
	protected final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onConfigurationChangedSupport(newConfig);
	}
	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters both receivers that onAttachedToWindow registered, then stops the loop and
		// frees the view resources.
		mLocalBroadcastManager.unregisterReceiver(wakeUpReceiver);
		getContext().unregisterReceiver(wakeUpReceiver);
		pauseHandler();
		releaseResources();
	}
	final void pauseHandler() {
		// Clears pending render messages first, so a cancelled task cannot be followed by an
		// already queued message.
		mHandler.removeCallbacksAndMessages(null);
		if(mRenderAdAsyncTask != null) {
			if(mRenderAdAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING)){
				mRenderAdAsyncTask.cancel(true);
			}
		}
		isHandlerRunning = false;
	}
	/**
	 * Reads until end of stream in 8 KB chunks. The stream is not closed here.
	 */
	public static byte[] readFully(InputStream in) throws IOException {
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int bytesRead;
		while ((bytesRead = in.read(buffer)) != -1) {
			baos.write(buffer, 0, bytesRead);
		}

		return baos.toByteArray();
	}
	final void releaseResources() {
		// clear layout view resources
		if (mStickyView != null) {
			mStickyView.removeCallbacks(null);
			mStickyView.clearAnimation();
		}
		if (mCustomAnimation != null) {
			// remove referenced animation listener to our class
			// before canceling it
			mCustomAnimation.cancel();
			// The listener is cleared so the cancelled animation keeps no reference back to this
			// view.
			mCustomAnimation.setAnimationListener(null);
		}
		if (mStickyView instanceof MraidView) {
			((MraidView)mStickyView).loadUrl("about:blank");
		}
	}
	final void resumeHandler() {
		if(!isHandlerRunning) {
			// A new loop starts without the empty response flag from an earlier run. The first
			// render is queued after 500 ms.
			emptyResFromServer = false;
			mHandler.removeCallbacksAndMessages(null);
			removeCallbacks(null);
			isHandlerRunning = true;
			if(mRenderAdAsyncTask != null) {
				if(!mRenderAdAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING)){
					mRenderAdAsyncTask.cancel(true);
				}
			}
			mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 500);
		}
	}
	/**
	 * Method to attach banner 
	 * @param alias
	 * @param bannerType
	 */
	public final void attach (String alias, int bannerType) {
		mBannerType = bannerType;
		mAlias = alias;
		// this is required since first ad will render within 2 seconds 
		firstTimeRendering = true;
		if(!isBannerAttached()) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			if(mBannerType == BANNER_TYPE_HEADER) {
				// The header is added last and then brought to the front so it draws over the
				// activity content.
				mRootView.addView(this, params);
				setVisibility(View.VISIBLE);
				mRootView.bringChildToFront(this);
			} else {
				params.gravity = Gravity.BOTTOM;
				// The footer sticks to the bottom by gravity and is added as the last child, which
				// isBannerAttached checks.
				mRootView.addView(this, mRootView.getChildCount(), params);
				setVisibility(View.VISIBLE);
			}
		}
		// Runs even when the banner is already attached, so calling attach again restarts polling
		// with the new alias.
		resumeHandler();
	}
	/**
	 * to detach banner
	 */
	public final void detach() {
		if(mRenderAdAsyncTask != null) {
			if(mRenderAdAsyncTask.getStatus().equals(AsyncTask.Status.RUNNING)){
				mRenderAdAsyncTask.cancel(true);
			}
		}
		pauseHandler();
		mRootView.removeView(this);
	}
	/**
	 * BANNER_TYPE_HEADER or BANNER_TYPE_FOOTER, as the last attach set it.
	 */
	public final int getBannerType() {
		return mBannerType;
	}
	public final int getAutoRefreshSeconds() {
		return mAutoRefreshIntervalInSeconds;
	}
	@Override
	public final void mraidAdClosed() {
		mraidAdResized = false;
		mraidAdExpanded = false;
		// Rendering restarts when an expanded or resized mraid ad closes, if the loop had stopped.
		if(!isHandlerRunning) {
			resumeHandler();
		}
	}
	@Override
	public final void mraidAdExpanded() {
		mraidAdExpanded = true;
	}
	@Override
	public final void mraidAdResized() {
		mraidAdResized = true;
	}
	/**
	 * set alpha
	 * @param alpha value from 0 to 255
	 */
	@SuppressWarnings("deprecation")
	public final void setAlpha(int alpha) {
		// Creates a transparent background first so setAlpha always has a drawable to act on.
		if(getBackground() == null) {
			setBackgroundColor(Color.TRANSPARENT);
		}
		getBackground().setAlpha(alpha);
	}
	/**
	 * Sets the animation used when a new ad is shown.
	 * @param animationType
	 */
	public final void setAnimationType(int animationType) {
		this.mAnimationType = animationType;
	}
	/**
	 * Sets the ad refresh interval.
	 * @param seconds
	 */
	public final void setAutoRefreshSeconds(int seconds) {
		mAutoRefreshIntervalInSeconds = seconds;
		// The product is computed in int, so for example 30 seconds gives 30000 ms.
		mAutoRefreshMillis = mAutoRefreshIntervalInSeconds * DefaultManager.ONE_SEC_IN_MILLIS;
	}
	public final void setBackgroundColor(String color) {
		// An unparseable color leaves 0, which is fully transparent.
		int definedColor = DefaultManager.DEFAULT_BANNER_COLOR;
		try{
			definedColor = Color.parseColor(color);   
		}catch(IllegalArgumentException iae) {
			Log.e(TAG, "Illegal color supplied. Using default banner color.");
		}
		setBackgroundColor(definedColor);
	}
	/**
	 * Call this method if you are interested to override animation.
	 * @param animation
	 */
	public final void setCustomAnimation(Animation animation) {
		this.mCustomAnimation = animation;
		this.customAnimationSet = true;
	}
	/**
	 * Installs a scroll listener on the given list for this banner
	 * @param absListView
	 */
	public final void setAdhesive(AbsListView absListView) {
		if (absListView != null) {
			absListView.setOnScrollListener(new StickyScrollListener(this));
		}
	}
}
