/*
 * Holds the SDK's shared constants and tunables: query keys and server path for AdUrlBuilder,
 * broadcast action names, cache, media and refresh timings, interstitial modes and the default
 * sticky banner animation read by AdRenderer. Its static helpers resolve the advertising id and
 * format the user agent. They also load the bundled MRAID script and close button image from the
 * classpath, and the script is cached after its first non-empty read.
 */
package com.garlalin.androidsdk.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;

import com.garlalin.androidsdk.model.AdMediaHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public final class DefaultManager {

	public static final String PREFERENCE_DEFAULT_MANAGER = "default_manager";
	private static final String TAG = DefaultManager.class.getSimpleName();

	public static String DEVICE_MANUFACTURER;
	public static String DEVICE_MODEL;

	private static String mraidScript = null;

	public static final String AD_SERVER_API_PATH1 = "asw";
	public static final String AD_SERVER_API_PATH2 = "fns.json";

	public static final String PARAM_QUERY = "q";

	/**
	 * These are short query keys; n, c, d, ct and s are the ones AdUrlBuilder appends.
	 */
	public static final String PARAM_PUBLISHER_ID = "s";
	public static final String PARAM_NETWORK_ID = "n";
	public static final String PARAM_CHANNEL_ID = "c";
	public static final String PARAM_DIMENSION_ID = "d";
	public static final String PARAM_CUSTOMTARGETING = "ct";
	public static final String PARAM_HEIGHT = "h";
	public static final String PARAM_WIDTH = "w";
	public static final String PARAM_COOKIE = "cookie";
	public static final String PARAM_CACHE_BUSTER = "cb";
	public static final String PARAM_CACHE_EXPIRY = "cexp";
	public static final String PARAM_NO_OF_ADS = "cnt";
	public static final String PARAM_IP = "ip";
	public static final String PARAM_ID = "id";
	public static final String JAR_BUILD_VERSION = "1.0.8";
	public static final String AD_SERVER_API_DOMAIN = "api.adserver.example";
	public static final String ACTION_ZEDO_ANDROID_SDK_AD_RENDERED = "com.garlalin.androidsdk.adrendered";
	public static final String ACTION_ZEDO_ANDROID_SDK_AD_READY = "com.garlalin.androidsdk.adready";
	public static final String ACTION_ZEDO_RESUME_ALIAS_DOWNLOADS = "com.garlalin.androidsdk.resumealiasdownloads";
	public static final String ACTION_ZEDO_EMPTY_RESPONSE_FROM_AD_SERVER = "com.garlalin.androidsdk.emptyresfromadserver";
	public static final String KEY_NCD = "ncd";
	public static final String KEY_ALIAS = "alias";

	/**
	 * The first %s is placed in a head script and the second in a centred body script.
	 */
	public static final String HTML_AD = "<html><head><style>body {padding : 0px;margin : 0px;} </style>"
			+ "<script type=\"text/javascript\">%s</script></head>"
			+ "<body><center><script>%s</script></center></body></html>";

	public static final int REQUEST_CODE_CACHE_EXPIRY = 1;

	public static boolean CACHE_ENABLED = true;
	public static int CACHE_EXPIRY_MINUTES = 5;
	/**
	 * Derived once at class load: 5 * 60 * 1000 = 300000. Changing CACHE_EXPIRY_MINUTES afterwards
	 * does not update this value.
	 */
	public static long CACHE_EXPIRY_MINUTES_IN_MILLIS = CACHE_EXPIRY_MINUTES * 60 * 1000;

	public static int MEDIA_EXPIRY_DAYS = 7;
	/**
	 * Multiplied in int and then widened: 7 * 24 * 60 * 60 * 1000 = 604800000, which fits in an
	 * int. Like the cache value, it is fixed at class load.
	 */
	public static long MEDIA_EXPIRY_DAYS_IN_MILLIS = MEDIA_EXPIRY_DAYS * 24 * 60 * 60 * 1000;

	public static int AD_AUTO_REFRESH_INTERVAL_SECONDS = 30;
	/**
	 * 30 * 1000 = 30000 ms, fixed at class load.
	 */
	public static long AD_AUTO_REFRESH_INTERVAL_IN_MILLIS = AD_AUTO_REFRESH_INTERVAL_SECONDS * 1000;

	public static int NO_OF_ADS_TO_RETURN = 1;
	public static int AD_COUNT = 3;

	public static String IDFA = "";

	public static final int INTERSTITIAL_MODE_NONE = -1;
	public static final int INTERSTITIAL_MODE_FULL_PAGE = 0;
	public static final int INTERSTITIAL_MODE_POPUP = 1;

	/**
	 * Starts at INTERSTITIAL_MODE_NONE (-1); the other modes are 0 for full page and 1 for pop-up.
	 */
	public static int currentInterstitialMode = INTERSTITIAL_MODE_NONE;

	public static final int DEFAULT_BANNER_COLOR = 0;

	public static final int ONE_HOUR_IN_MILLIS = 60 * 60 * 1000; // 1hr
	public static final int ONE_DAY_IN_MILLIS = 24 * 60 * 60 * 1000; // 1day
	public static final int ONE_MIN_IN_MILLIS = 60 * 1000; // 1 minute
	public static final int ONE_SEC_IN_MILLIS = 1000; // 1 second
	
	public static ArrayList listLastFiveLocations;

	/**
	 * This is mutable, and the AdRenderer sticky banner overloads that take no animation argument
	 * read it.
	 */
	public static int DEFAULT_BANNER_ANIMATION = AdRenderer.ANIMATION_FADE_IN;

	public static String getIfa(Context context) {

		String advertisingId = PrefsStore.getAdvertisingId(context);

		// fall back to the Android ID when no advertising id is stored
		return TextUtils.isEmpty(advertisingId) ? Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID) : advertisingId;
	}

	public static final String getZedoUserAgent() {
		// The five placeholders are filled in order: OS release, model, the getOsVersion result,
		// model again, then JAR_BUILD_VERSION.
		final String userAgent = "Mozilla/5.0 (Linux; Android %s; %s %s/%s) ZAndroidSdk_%s";
		return String.format(userAgent, Build.VERSION.RELEASE, Build.MODEL,
				AdMediaHelper.getOsVersion(), Build.MODEL, JAR_BUILD_VERSION);
	}

	/**
	 * Returns the absolute path of the app-private files directory.
	 */
	public static String getMediaStorageDir(Context context) {
		File dir = context.getFilesDir();
		return dir.getAbsolutePath();
	}

	public static Animation getDefaultBannerAnimation() {
		return AdMediaHelper.fadeInAnimation();
	}

	public static final String getMraidJavaScript() {

		// A cached non-empty script is returned directly. An empty read does not count as cached,
		// so the resource is read again on the next call.
		if (!TextUtils.isEmpty(mraidScript)) {
			return mraidScript;
		}

		InputStream is = null;
		try {
			is = DefaultManager.class.getResourceAsStream("/xmraid.js");

			mraidScript = convertStreamToString(is);
			return mraidScript;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static final String convertStreamToString(InputStream is) {

		// The \A delimiter matches only the start of input, so a single next() returns the whole
		// stream; an empty stream gives "".
		Scanner scanner = new Scanner(is).useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	public static final Drawable getCloseButtonDrawable(Context context) {

		InputStream is = null;
		try {
			is = DefaultManager.class.getResourceAsStream("/close_button.png");
			// Decodes the bundled image. Any exception is logged and becomes a null result, and
			// the stream is closed in every case.
			return new BitmapDrawable(context.getResources(), is);
		} catch (Exception e) {
			Log.e(TAG, "Error loading built in close button.  Exception:"
					+ e);
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ignored) {
			}
		}
	}
}
