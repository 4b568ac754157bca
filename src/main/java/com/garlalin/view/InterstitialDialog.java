/*
 * Shows one stored interstitial ad for an alias in a dialog, either windowed with a margin for the
 * close button or fullscreen on black. loadAd starts RenderAdTask, which picks the alias's first
 * ad record on a background thread and loads its media, click URL and pixel size into the dialog.
 * It then hands the record to the UI thread, where the dialog is shown and sized by computeAdSize,
 * and gets an image, WebView or MraidView and an animation. AdRenderedRunnable then inserts the
 * view through showAdView. The static DefaultManager.currentInterstitialMode is set when the ad is
 * shown and reset to none on back, close, MRAID close or a web link.
 */
package com.garlalin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

public final class InterstitialDialog extends Dialog implements View.OnClickListener,
		MraidListener {

	/**
	 * -1 marks the windowed form; the three-argument constructor stores a style id here instead,
	 * and every layout and scale branch compares against -1.
	 */
	private int fullscreenTheme = -1;

	public int loadState = 0;

	View adView;

	public int animationType;

	public Animation animation;

	private String clickUrl;

	/**
	 * Ad width and height converted from dip to pixels on the background thread; computeAdSize
	 * reads both and the slide animations receive the height.
	 */
	private int srcWidth;

	private int srcHeight;

	private AdMediaHelper ad;

	private String alias;

	/**
	 * Scaled ad width and height in pixels, set in onProgressUpdate before show().
	 */
	Pair<Integer, Integer> adSize;

	RelativeLayout container;

	private Context context;

	/**
	 * 25dp in pixels, set in onCreate; in the windowed form it is the gap left above and to the
	 * right of the ad.
	 */
	private int closeMargin;

	private ImageView closeButton;

	private FrameLayout.LayoutParams closeLayoutParams;

	/**
	 * Fields written in doInBackground are read in onProgressUpdate, which AsyncTask runs on the
	 * UI thread after publishProgress.
	 */
	final static class RenderAdTask extends AsyncTask<Void, AdRecord, Void> {

		private Bitmap bitmap;

		private String htmlData;

		private Context context;

		InterstitialDialog dialog;

		private AdRecord adRecord;

		private String gifMarkup;

		/**
		 * Keeps the application context for the DAO lookups and the service intent.
		 */
		public RenderAdTask(InterstitialDialog dialog) {
			this.dialog = dialog;
			this.context = dialog.getContext().getApplicationContext();
		}

		/**
		 * Sends the rendered action with this index id and the dialog's alias to the ad serving
		 * service; onPostExecute passes -1 when no ad was found.
		 */
		final void notifyAdRendered(long adIndexId) {
			Intent intent = new Intent(context, ZedoAdServingService.class);
			intent.setAction(DefaultManager.ACTION_ZEDO_ANDROID_SDK_AD_RENDERED);
			intent.putExtra("_id", adIndexId);
			intent.putExtra(DefaultManager.KEY_ALIAS, dialog.alias);
			context.startService(intent);
		}

		protected final Void doInBackground(Void... params) {
			AdIndexDao dao = new AdIndexDao(context);
			// With a network any record for the alias may be picked; offline, only non-HTML
			// records are considered.
			if (AdMediaHelper.isNetworkConnected(context)) {
				adRecord = dao.findFirstForAlias(dialog.alias);
			} else {
				adRecord = dao.findFirstNonHtmlForAlias(dialog.alias);
			}
			// A null record skips loading and publishing, so onPostExecute reports -1.
			if (adRecord != null) {
				AdMediaHelper ad = new AdDisplayDao(context).findById(adRecord
						.getAdId());
				dialog.ad = ad;
				dialog.srcWidth = AdMediaHelper.dipToPixels(context,
						ad.getWidth());
				dialog.srcHeight = AdMediaHelper.dipToPixels(context,
						ad.getHeight());
				// The click URL comes from the trigger stored for this index id; onClick and the
				// GIF markup both use it.
				AdTriggerStore store = new AdTriggerStore(dialog.getContext());
				AdTrigger trigger = store.findTrigger(adRecord.getIndexId());
				dialog.clickUrl = trigger.getClickUrl();

				// stdbanner GIFs are wrapped in HTML that a WebView plays, linked to the click
				// URL, and String.valueOf turns a null URL into the text null first; other
				// stdbanner files are decoded to a bitmap here, off the UI thread.
				if ("stdbanner".equalsIgnoreCase(adRecord
						.getAdType())) {
					if (AdMediaHelper.getFileName(ad.getPath()).endsWith(
							".gif")) {
						String src = "file://" + ad.getPath();
						gifMarkup = "<html><head><style>body{padding:0px;margin:0px;} img{width:100%;height:100%}</style></head><body><a href=\""
								+ TextUtils.htmlEncode(String.valueOf(dialog.clickUrl))
								+ "\" target=\"_blank\"><img src=\""
								+ TextUtils.htmlEncode(src) + "\"/></a></body></html>";
					} else {
						bitmap = BitmapFactory.decodeFile(ad.getPath());
					}
				} else if ("html".equalsIgnoreCase(adRecord
						.getAdType())) {
					htmlData = ad.getContent();
				}
				// The record goes to onProgressUpdate first, then is marked shown through the DAO.
				publishProgress(adRecord);
				dao.markShown(adRecord.getIndexId());
			}
			return null;
		}

		protected final void onPostExecute(Void result) {

			// raise AD_RENDERED event
			if (adRecord == null) {
				notifyAdRendered(-1L);
			}
		}

		// show the loaded ad
		protected final void onProgressUpdate(AdRecord... values) {
			AdRecord adRecord = values[0];

			dialog.loadState = 0;
			// adSize is needed below for the MRAID scale and later by showAdView.
			dialog.adSize = dialog.computeAdSize();

			// show the dialog
			try {
				dialog.show();
			} catch (Exception e) {
				return;
			}

			String adType = adRecord.getAdType();
			if (adType.equalsIgnoreCase("stdbanner")) {
				// A null gifMarkup means doInBackground took the bitmap path.
				if (gifMarkup == null) {
					ImageView imageView = new AdImageView(dialog, dialog.getContext());
					imageView.setImageBitmap(bitmap);
					imageView.setOnClickListener(dialog);
					dialog.adView = imageView;
				} else {
					WebView webView = new WebView(dialog.getContext());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
					webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
					webView.setWebViewClient(new DialogWebViewClient(dialog));
					webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
					WebSettings settings = webView.getSettings();
					settings.setAllowFileAccess(true);
					settings.setJavaScriptEnabled(true);
					webView.loadDataWithBaseURL("", gifMarkup, "text/html",
							"utf-8", "");
					dialog.adView = webView;
				}
			} else if (adType.equalsIgnoreCase("html")) {
				// The dialog is the MRAID listener, so an MRAID close reaches mraidAdClosed.
				MraidView mraidView = new MraidView(dialog.context, true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mraidView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
				mraidView.setMraidListener(dialog);
				mraidView.loadHtml(htmlData);
				// The initial scale is the percentage of the ad's dip width that fits the scaled
				// width; windowed subtracts closeMargin first, e.g. (1080 - 75) over 320 gives
				// 314.
				if (dialog.fullscreenTheme == -1) {
					mraidView.setInitialScale(computeScale(dialog.adSize.first
							- dialog.closeMargin,
							dialog.ad.getWidth()));
				} else {
					mraidView.setInitialScale(computeScale(dialog.adSize.first,
							dialog.ad.getWidth()));
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mraidView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					mraidView.setBackgroundColor(Color.TRANSPARENT);
				}
				dialog.adView = mraidView;
			}
			// Any unmatched animationType falls back to fade-in.
			switch (dialog.animationType) {
			case AdRenderer.ANIMATION_SLIDE_FROM_BOTTOM: {
				dialog.animation = AdMediaHelper
						.slideUpAnimation(dialog.srcHeight);
			}
				break;
			case AdRenderer.ANIMATION_SLIDE_FROM_TOP: {
				dialog.animation = AdMediaHelper
						.slideDownAnimation(dialog.srcHeight);
			}
				break;
			case AdRenderer.ANIMATION_EXPAND_FROM_TOP: {
				dialog.animation = AdMediaHelper.scaleInAnimation();
			}
				break;
			case AdRenderer.ANIMATION_ZOOM_IN: {
				dialog.animation = AdMediaHelper.scaleBounceAnimation();
			}
				break;
			default: {
				dialog.animation = AdMediaHelper.fadeInAnimation();
			}
				break;
			}
			// A zero delay still defers AdRenderedRunnable to a later pass of the UI thread's
			// message queue rather than running it inside this callback.
			dialog.container.postDelayed(
					new AdRenderedRunnable(this, adRecord), 0);
		}

	}

	/**
	 * Returns width/srcWidth as a percentage, cut down to an int, e.g. 720 over 320 gives 225. If
	 * srcWidth is 0 the double division gives Infinity, and the int cast then clamps it to
	 * Integer.MAX_VALUE.
	 */
	private static int computeScale(int width, int srcWidth) {
		double scale = (double) width / srcWidth * 100;
		return (int) scale;
	}

	/**
	 * Storing the translucent fullscreen style id makes fullscreenTheme differ from -1, so every
	 * later check takes the fullscreen path.
	 */
	public InterstitialDialog(Context context, int fullscreenTheme, String alias) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.fullscreenTheme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
		this.alias = alias;
	}

	/**
	 * Windowed form on the default dialog theme; fullscreenTheme stays -1.
	 */
	public InterstitialDialog(Context context, String alias) {
		super(context);
		this.context = context;
		this.alias = alias;
	}

	/**
	 * Each call starts a new task; the dialog is shown only if a record is found.
	 */
	public final void loadAd() {
		new RenderAdTask(this).execute((Void) null);
	}


	// show the retrieved ad
	public final void showAdView(View view) {
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				adSize.first, adSize.second);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		if (fullscreenTheme == -1) {
			adParams.topMargin = closeMargin;
			adParams.rightMargin = closeMargin;
		}
		if (fullscreenTheme == -1) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container
					.getLayoutParams();
			params.width = adSize.first;
			params.height = adSize.second + closeMargin;
			params.gravity = Gravity.TOP + Gravity.RIGHT;
			container.setLayoutParams(params);
			// currentInterstitialMode is POPUP for windowed, FULL_PAGE for fullscreen, NONE when
			// closed; StickyHandler holds off banner refresh while it is not NONE.
			DefaultManager.currentInterstitialMode = DefaultManager.INTERSTITIAL_MODE_POPUP;
		} else {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container
					.getLayoutParams();
			params.width = FrameLayout.LayoutParams.MATCH_PARENT;
			params.height = FrameLayout.LayoutParams.MATCH_PARENT;
			container.setLayoutParams(params);
			DefaultManager.currentInterstitialMode = DefaultManager.INTERSTITIAL_MODE_FULL_PAGE;
			container.setBackgroundColor(Color.BLACK);
		}
		container.addView(view, adParams);
		// Posted so the size reading happens after the new view is laid out.
		container.post(new AdSizeLogger(this, view));
	}

	// clear the old ad view
	protected final void clearContainer() {
		container.removeAllViews();
	}

	// compute arf to scale up/down ad to fullscreen/fullwidth view
	final Pair<Integer, Integer> computeAdSize() {
		int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		if (fullscreenTheme == -1) {
			// Only the windowed form loses the status bar height.
			screenHeight -= AdMediaHelper.getStatusBarHeight(getContext());
		}
		int maxHeight = screenHeight;
		float src = srcWidth;
		float srcHeight = InterstitialDialog.this.srcHeight;
		float widthRatio = AdMediaHelper.getScreenWidth(getContext()) / src;
		float heightRatio = maxHeight / srcHeight;
		float arf = Math.min(widthRatio, heightRatio);
		Pair<Integer, Integer> pair = new Pair<Integer, Integer>(Math.round(src * arf), Math.round(srcHeight
				* arf));
		return pair;
	}

	@Override
	public final void mraidAdExpanded() { }

	@Override
	public final void mraidAdResized() { }

	@Override
	public final void mraidAdClosed() {
		// The views are cleared before dismissing.
		container.removeAllViews();
		dismiss();
		DefaultManager.currentInterstitialMode = DefaultManager.INTERSTITIAL_MODE_NONE;
	}

	@Override
	public final void onBackPressed() {
		// super cancels the dialog when it is cancelable; the mode is reset either way.
		super.onBackPressed();
		DefaultManager.currentInterstitialMode = DefaultManager.INTERSTITIAL_MODE_NONE;
	}

	@Override
	public final void onClick(View view) {
		if (!TextUtils.isEmpty(clickUrl)) {
			onBackPressed();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(clickUrl));
			getContext().startActivity(intent);
		} else {
			Log.e("InterstitialBanner", "No click action found :(");
		}
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getWindow().setBackgroundDrawable(null);
		// Taps outside leave the dialog open; back, the close button, links or an MRAID close end
		// it.
		setCanceledOnTouchOutside(false);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		container = new RelativeLayout(getContext());
		container.setPadding(0, 0, 0, 0);
		closeMargin = AdMediaHelper.dipToPixels(getContext(), 25);
		setContentView(container);
		// The close button goes on the decor view at the right, 40 by 50 dp, not in container, so
		// clearing the container leaves it in place.
		closeButton = new ImageView(getContext());
		closeButton.setId(1);
		closeButton.setScaleType(ImageView.ScaleType.FIT_START);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setImageDrawable(DefaultManager.getCloseButtonDrawable(getContext()));
		closeButton.setOnClickListener(new DialogClickListener(this));
		closeLayoutParams = new FrameLayout.LayoutParams(
						AdMediaHelper.dipToPixels(getContext(), 40),
						AdMediaHelper.dipToPixels(
								getContext(), 50));
		closeLayoutParams.gravity = Gravity.RIGHT;
		FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();
		frameLayout.addView(closeButton, closeLayoutParams);
		frameLayout.setPadding(0, 0, 0, 0);
		frameLayout.setBackgroundDrawable(null);
	}

}
