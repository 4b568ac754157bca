package com.garlalin.androidsdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.garlalin.view.InterstitialDialog;
import com.garlalin.view.ZedoStickyBanner;

public class AdRenderer {

	private static final String TAG = AdRenderer.class.getSimpleName();

	/**
	 * No Animation will be shown while showing an Interstitial/Sticky Banner
	 */
	public static final int ANIMATION_NONE = 0;

	/**
	 * Slide In/Out from Bottom Animation will be shown while showing an
	 * Interstitial/Sticky Banner
	 */
	public static final int ANIMATION_SLIDE_FROM_BOTTOM = 1;

	/**
	 * Slide In/Out from Top Animation will be shown while showing an
	 * Interstitial/Sticky Banner
	 */
	public static final int ANIMATION_SLIDE_FROM_TOP = 2;

	/**
	 * Expand from Top Animation will be shown while showing an
	 * Interstitial/Sticky Banner
	 */
	public static final int ANIMATION_EXPAND_FROM_TOP = 3;

	/**
	 * Zoom In/Out Animation will be shown while showing an Interstitial/Sticky
	 * Banner
	 */
	public static final int ANIMATION_ZOOM_IN = 4;

	/**
	 * Fade In Animation will be shown while showing an Interstitial/Sticky
	 * Banner (this will be applied by default to sticky banners if no other
	 * animation is selected)
	 */
	public static final int ANIMATION_FADE_IN = 5;

	/**
	 * Show a Full Screen Interstitial Ad
	 * 
	 * @param activity
	 * @param domainId
	 */
	public static final void showFullScreenInterstitial(Activity activity,
			String domainId) {
		// Interstitials default to no animation, while sticky banners default to
		// DEFAULT_BANNER_ANIMATION.
		showFullScreenInterstitial(activity, domainId, ANIMATION_NONE);
	}

	/**
	 * Show a Full Screen Interstitial Ad
	 * 
	 * @param activity
	 * @param domainId
	 * @param animation
	 */
	public static final void showFullScreenInterstitial(Activity activity,
			String domainId, int animation) {

		// The full-screen variant passes a translucent, untitled full-screen theme; the pop-up
		// variant uses the dialog's own default.
		InterstitialDialog dialog = new InterstitialDialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
				domainId);
		// The animation is set before loadAd so it is in place when the ad shows.
		dialog.animationType = animation;
		dialog.loadAd();
	}

	/**
	 * Show a Pop Up Interstitial Ad
	 * 
	 * @param activity
	 * @param domainId
	 */
	public static final void showPopUpInterstitial(Activity activity,
			String domainId) {
		showPopUpInterstitial(activity, domainId, ANIMATION_NONE);
	}

	/**
	 * Show a Pop Up Interstitial Ad
	 * 
	 * @param activity
	 * @param domainId
	 * @param animation
	 */
	public static final void showPopUpInterstitial(Activity activity,
			String domainId, int animation) {

		InterstitialDialog dialog = new InterstitialDialog(activity, domainId);
		dialog.animationType = animation;
		dialog.loadAd();
	}

	/**
	 * Show a Sticky Footer Banner Ad
	 * 
	 * @param activity
	 * @param domainId
	 */
	public static final void showStickyFooter(Activity activity, String domainId) {
		showStickyFooter(activity, domainId, DefaultManager.DEFAULT_BANNER_ANIMATION);
	}

	/**
	 * Show a Sticky Footer Banner Ad
	 * 
	 * @param activity
	 * @param domainId
	 * @param animation
	 */
	public static final void showStickyFooter(Activity activity,
			String domainId, int animation) {
		// Defaults are a light grey background and alpha 0.
		showStickyFooter(activity, domainId, animation, "#CCCCCC", 0);
	}

	/**
	 * Show a Sticky Footer Banner Ad
	 * 
	 * @param activity
	 * @param domainId
	 * @param animation
	 * @param color
	 * @param alpha
	 */
	public static final void showStickyFooter(Activity activity,
			String domainId, int animation, String color, int alpha) {
		showStickyFooter(activity, domainId, animation, color, alpha, null);
	}

	/**
	 * Show a Sticky Footer Banner Ad
	 * 
	 * @param activity
	 * @param domainId
	 * @param animation
	 * @param color
	 * @param alpha
	 * @param adhesiveView
	 */
	public static final void showStickyFooter(Activity activity,
			String domainId, int animation, String color, int alpha,
			AbsListView adhesiveView) {
		// A later call with different animation, colour, alpha or adhesive view reuses the existing
		// footer and those arguments are ignored.
		ZedoStickyBanner adView = getFooterBanner(activity);
		if (adView == null) {
			adView = new ZedoStickyBanner(activity);
			adView.setAnimationType(animation);
			adView.setBackgroundColor(color);
			adView.setAlpha(alpha);
			adView.setAdhesive(adhesiveView);
		}
		// The second argument selects placement: 1 here for the footer, 0 in showStickyHeader for
		// the header.
		adView.attach(domainId, ZedoStickyBanner.BANNER_TYPE_FOOTER);
	}

	/**
	 * Show a Sticky Header Banner Ad
	 * 
	 * @param activity
	 * @param domainId
	 */
	public static final void showStickyHeader(Activity activity, String domainId) {
		showStickyHeader(activity, domainId, DefaultManager.DEFAULT_BANNER_ANIMATION);
	}

	/**
	 * Show a Sticky Header Banner Ad
	 * 
	 * @param activity
	 * @param domainId
	 * @param animation
	 */
	public static final void showStickyHeader(Activity activity, String domainId, int animation) {
		showStickyHeader(activity, domainId, animation, "#CCCCCC", 0);
	}

	/**
	 * Show a Sticky Header Banner Ad
	 * 
	 * @param activity
	 * @param domainId
	 * @param animation
	 * @param color
	 * @param alpha
	 */
	public static final void showStickyHeader(Activity activity,
			String domainId, int animation, String color, int alpha) {
		showStickyHeader(activity, domainId, animation, color, alpha, null);
	}

	/**
	 * Show a Sticky Header Banner Ad
	 * 
	 * @param activity
	 * @param domainId
	 * @param animation
	 * @param color
	 * @param alpha
	 * @param adhesiveView
	 */
	public static final void showStickyHeader(Activity activity,
			String domainId, int animation, String color, int alpha,
			AbsListView adhesiveView) {
		ZedoStickyBanner adView = getHeaderBanner(activity);
		if (adView == null) {
			adView = new ZedoStickyBanner(activity);
			adView.setAnimationType(animation);
			adView.setBackgroundColor(color);
			adView.setAlpha(alpha);
			adView.setAdhesive(adhesiveView);
		}
		// Placement 0 marks this banner as a header; an existing header keeps its original styling
		// and only gets the new domain id.
		adView.attach(domainId, ZedoStickyBanner.BANNER_TYPE_HEADER);
	}

	private static ZedoStickyBanner getHeaderBanner(Activity activity) {

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		FrameLayout rootView = (FrameLayout) decor
				.findViewById(android.R.id.content);

		// The header is the sticky banner of header type, wherever the frame holds it.
		for (int i = 0; i < rootView.getChildCount(); i++) {
			View targetView = rootView.getChildAt(i);

			if (targetView instanceof ZedoStickyBanner
					&& ((ZedoStickyBanner) targetView).getBannerType() == ZedoStickyBanner.BANNER_TYPE_HEADER) {
				return (ZedoStickyBanner) targetView;
			}
		}

		return null;
	}

	private static ZedoStickyBanner getFooterBanner(Activity activity) {

		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		FrameLayout rootView = (FrameLayout) decor
				.findViewById(android.R.id.content);

		// The footer is the sticky banner of footer type, wherever the frame holds it.
		for (int i = 0; i < rootView.getChildCount(); i++) {
			View targetView = rootView.getChildAt(i);

			if (targetView instanceof ZedoStickyBanner
					&& ((ZedoStickyBanner) targetView).getBannerType() == ZedoStickyBanner.BANNER_TYPE_FOOTER) {
				return (ZedoStickyBanner) targetView;
			}
		}

		return null;
	}

}
