/*
 * Shows one ad at a time inside this banner view. When an ad is available, it builds a child view
 * from the ad type. A "stdbanner" GIF is wrapped in HTML inside a WebView, another "stdbanner"
 * file is decoded into an ImageView, and "html" content goes into a new MraidView. The child then
 * replaces all others, is animated in and is reported rendered. The WebView and ImageView children
 * are found again by fixed ids and reused. A tap on the image opens the click URL, and a 404 error
 * reports a render with -1 and tells the listener.
 */
package com.garlalin.androidsdk.banners;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlalin.androidsdk.model.AdMediaHelper;
import com.garlalin.androidsdk.mraid.MraidView;

public class ZedoStaticBanner extends AbstractBanner implements View.OnClickListener {

	/**
	 * Called only from onError when the error id is 404.
	 */
	public interface ZedoBannerListener {

		public void onNoAdsAvailable();
	}

	/**
	 * Ids given to the reused children so findViewById can find the one already added.
	 */
	public static final int ID_IMAGE_BANNER = 1;
	public static final int ID_HTML_BANNER = 2;
	public static final int ID_MRAID_BANNER = 3;

	/**
	 * Set by casting the constructor context in init; every MraidView is built with it.
	 */
	protected Activity mActivity;

	/**
	 * Taken from the trigger model for "stdbanner" ads; onClick opens it, and the GIF HTML links
	 * to it.
	 */
	private String mClickUrl;

	private View mStickyView;
	private LinearLayout.LayoutParams mStickyViewParams;

	/**
	 * When true, a newly added child gets MATCH_PARENT in both directions instead of mBannerWidth
	 * by mBannerHeight.
	 */
	private boolean forceLayoutDimensions = false;

	private ZedoBannerListener zedoBannerListener;

	public ZedoStaticBanner(Context context) {
		super(context);
		init(context);
	}

	public ZedoStaticBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView getHtmlBanner(String htmlTxt) {
		// The lookup only finds a WebView still attached, which is why onAdAvailable builds views
		// before removeAllViews.
		WebView htmlBanner = (WebView) findViewById(ID_HTML_BANNER);
		if (htmlBanner == null) {
			htmlBanner = new WebView(getContext());
			htmlBanner.setId(ID_HTML_BANNER);
			htmlBanner.setWebViewClient(new BannerWebViewClient(this));
			htmlBanner.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			htmlBanner.getSettings().setAllowFileAccess(true);
			htmlBanner.getSettings().setJavaScriptEnabled(true);
		}
		// Loads the given HTML with an empty base URL and history URL.
		htmlBanner.loadDataWithBaseURL("", htmlTxt, "text/html", "utf-8", "");
		return htmlBanner;
	}

	private static ImageView getImageBanner(Context context) {
		return new ImageView(context);
	}

	private ImageView getImageBanner(Bitmap bitmap) {
		ImageView imageBanner = (ImageView) findViewById(ID_IMAGE_BANNER);
		if (imageBanner == null) {
			imageBanner = getImageBanner(getContext());
			imageBanner.setId(ID_IMAGE_BANNER);
			imageBanner.setOnClickListener(this);
		}
		imageBanner.setImageBitmap(bitmap);
		return imageBanner;
	}

	public void forceLayoutDimensions(boolean flag) {
		forceLayoutDimensions = flag;
	}

	MraidView getMraidBanner(String mraidAdTxt) {
		// Unlike the HTML and image views, a new MraidView is made for each ad.
		MraidView mraidBanner = new MraidView(mActivity);

		mraidBanner.loadHtml(mraidAdTxt);
		return mraidBanner;
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Runs from both constructors, so subclass overrides run before the subclass's own field
	 * initializers. The context must be an Activity, or the cast throws ClassCastException.
	 */
	protected void init(Context context) {
		this.mActivity = (Activity) context;
		setGravity(Gravity.CENTER);
	}

	void initAnimParams() {

		// The animation is created once and reused for later ads.
		if (mCustomAnimation == null)
			mCustomAnimation = getCustomAnimation(mAnimationType);

	}

	@Override
	void onAdAvailable() {
		setVisibility(View.VISIBLE);
		initAnimParams();

		// adIndexModel, adTriggerModel and adDisplayModel come from the superclass; the type is
		// compared without regard to case.
		if ("stdbanner".equalsIgnoreCase(adIndexModel.getAdType())) {
			mClickUrl = adTriggerModel.getClickUrl();
			// endsWith is case-sensitive, so a name ending ".GIF" takes the bitmap path.
			if (AdMediaHelper.getFileName(adDisplayModel.getPath()).endsWith(".gif")) {
				String fileUrl = "file://" + adDisplayModel.getPath();
				// The image is centered at full width and wrapped in a link; both URLs are
				// HTML-escaped, and a null click URL gives an empty href.
				String bannerHtml = "<html><head><style>body{padding:0px 0px 0px 0px;margin:0px 0px 0px 0px;} img{position: absolute;margin: auto;top: 0;left: 0;right: 0;bottom: 0;width:100%;}</style></head>"
						+ "<body><a href=\""
						+ TextUtils.htmlEncode(mClickUrl == null ? "" : mClickUrl)
						+ "\" target=\"_blank\"><img src=\""
						+ TextUtils.htmlEncode(fileUrl)
						+ "\"/></a></body></html>";
				mStickyView = getHtmlBanner(bannerHtml);
			} else {
				String fileUrl = adDisplayModel.getPath();
				// decodeFile returns null for a file it cannot decode, and the ImageView then
				// shows no image.
				Bitmap bitmap = BitmapFactory.decodeFile(fileUrl);
				mStickyView = getImageBanner(bitmap);
			}
		} else if ("html".equalsIgnoreCase(adIndexModel.getAdType())) {
			mStickyView = getMraidBanner(adDisplayModel.getContent());
		} else {
			// An ad of another type is neither shown nor reported rendered.
			return;
		}

		mStickyView.setBackgroundColor(Color.TRANSPARENT);
		// A reused child keeps the params from its earlier addView, so forceLayoutDimensions only
		// affects newly made children; the cast expects LinearLayout params.
		mStickyViewParams = (LinearLayout.LayoutParams) mStickyView.getLayoutParams();
		if (mStickyViewParams == null) {
			if (forceLayoutDimensions)
				mStickyViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
			else
				mStickyViewParams = new LinearLayout.LayoutParams(mBannerWidth, mBannerHeight);
		}
		// Done after the views are built, because the id lookups only find children that are still
		// attached.
		removeAllViews();
		addView(mStickyView, mStickyViewParams);
		startAnimation(mCustomAnimation);
		fireAdRenderedAction(adIndexModel.getIndexId());
	}

	@Override
	public void onClick(View v) {
		// Only the ImageView registers this listener. After a failed start both errors are logged,
		// because the catch falls through to the final log.
		if (!TextUtils.isEmpty(mClickUrl)) {
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.setData(Uri.parse(mClickUrl));
				getContext().startActivity(browserIntent);
				return;
			} catch (Exception e) {
				Log.e("AbstractBanner", "Can't perform click!! Error handling click url '" + mClickUrl + "'");
			}
		}
		Log.e("AbstractBanner", "No click action found :(");
	}

	@Override
	void onError(int errorId) {
		// Other error ids are ignored here.
		if (errorId == 404) {
			fireAdRenderedAction(-1);
			if (zedoBannerListener != null)
				zedoBannerListener.onNoAdsAvailable();
		}
	}

	@Override
	void onScreenOff() {

	}

	@Override
	void onScreenOn() {

	}

	@Override
	void onSdkReady() {
		// do nothing
	}

	@Override
	void releaseResources() {
		if (mStickyView != null) {
			mStickyView.removeCallbacks(null);
			mStickyView.clearAnimation();
		}
		if (mCustomAnimation != null) {
			mCustomAnimation.cancel();
			mCustomAnimation.setAnimationListener(null);
		}
		// Loading about:blank replaces the MRAID content still in the view.
		if (mStickyView instanceof MraidView) {
			((MraidView) mStickyView).loadUrl("about:blank");
		}
	}

	public void setZedoBannerListener(ZedoBannerListener zedoBannerListener) {
		this.zedoBannerListener = zedoBannerListener;
	}

}
