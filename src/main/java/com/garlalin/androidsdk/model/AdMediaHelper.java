/*
 * Combines static device and media utilities with a mutable record of one cached ad media file.
 * deleteExpiredMedia ties the two together: it loads every record through AdDisplayDao, removes
 * media files older than a day and then deletes the matching rows in one call. The other static
 * methods stand alone: network checks through ConnectivityManager and TelephonyManager, screen and
 * pixel helpers, ready-made view animations, a bitmap download over HttpURLConnection and the OS
 * release read from the build fingerprint.
 */
package com.garlalin.androidsdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.garlalin.androidsdk.database.dao.AdDisplayDao;
import com.garlalin.androidsdk.utils.DefaultManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AdMediaHelper {

	/**
	 * A row is removed only after its file was really deleted, so a file that cannot be deleted
	 * keeps its row and is tried again on the next call.
	 */
	public static void deleteExpiredMedia(Context context) {

		AdDisplayDao displayDao = new AdDisplayDao(context);

		List<AdMediaHelper> adList = displayDao.findAll();

		if (!adList.isEmpty()) {

			// Collects the ids as a comma-separated list passed once to deleteByIds, e.g. deleted
			// rows 3 and 7 give "3,7".
			String ids = null;

			for (AdMediaHelper item : adList) {

				// Rows that are not cached or have no path are skipped and never deleted here.
				if (item.isCached() && !TextUtils.isEmpty(item.getPath())) {

					File file = new File(item.getPath());

					// Epoch milliseconds, since it is compared against System.currentTimeMillis().
					long modified = item.getModifiedTime();

					// more than (1) day old
					boolean moreDays = modified
							+ DefaultManager.ONE_DAY_IN_MILLIS
							< System.currentTimeMillis();

					if (moreDays) {
						boolean isDeleted = file.delete();
						if (isDeleted) {
							if(TextUtils.isEmpty(ids)) {
								ids = String.valueOf(item.getId());
							} else {
								ids = ids + "," + item.getId();
							}
						}
					}

				}

			}
			if (!TextUtils.isEmpty(ids)) {
				displayDao.deleteByIds(ids);
			}
		}

	}

	/**
	 * Wi-Fi always counts as fast. On mobile data the radio type decides: 1xRTT, CDMA, EDGE, GPRS,
	 * iDEN and unknown are slow, and the EVDO, eHRPD, HSPA-family, UMTS and LTE types are fast. No
	 * active connection, any other connection type, or a radio type not listed gives false.
	 */
	public static boolean isHighSpeedNetwork(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();

		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		boolean isHighSpeed = false;
		if (info != null && info.isConnected()) {
			int connType = info.getType();
			// Read before the connection type is checked, so it is queried on Wi-Fi too, where its
			// value is not used.
			int networkType = telManager.getNetworkType();
			if (connType == ConnectivityManager.TYPE_WIFI) {
				isHighSpeed = true;
			} else if (connType == ConnectivityManager.TYPE_MOBILE) {
				switch (networkType) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					isHighSpeed = false;
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
					isHighSpeed = false;
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
					isHighSpeed = false;
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					isHighSpeed = true;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					isHighSpeed = true;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					isHighSpeed = true;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					isHighSpeed = true;
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
					isHighSpeed = false;
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					isHighSpeed = true;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
					isHighSpeed = true;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					isHighSpeed = true;
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					isHighSpeed = true;
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					isHighSpeed = false;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					isHighSpeed = true;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					isHighSpeed = true;
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					isHighSpeed = false;
					break;
				}

			}

		}

		return isHighSpeed;
	}

	/**
	 * check network connection
	 */
	public static boolean isNetworkConnected(final Context context) {

		NetworkInfo info = getActiveNetworkInfo(context);

		return info != null && info.isConnected();
	}

	/**
	 * Returns null when no network is active; isNetworkConnected relies on that.
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static String getOperatorName(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Returns null when there is no telephony service.
		if (telephonyManager == null)
			return null;

		return telephonyManager.getNetworkOperatorName();

	}

	/**
	 * Takes everything after the last '/', e.g. "a/b/c.png" gives "c.png". A string with no '/'
	 * comes back whole, because lastIndexOf gives -1 and the substring starts at 0. One ending in
	 * '/' gives "".
	 */
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * Scales by densityDpi over the 160 dpi baseline and rounds, e.g. 10 dip on a 480 dpi screen
	 * is 480 / 160 * 10 = 30 pixels.
	 */
	public static int dipToPixels(Context context, int dip) {
		float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		return Math.round(densityDpi / 160f * dip);
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name; 0 is returned when the resource
	 * is not found.
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Grows the view from half size to full size in 700 ms, pivoting on its horizontal centre and
	 * bottom edge, so it rises from the bottom.
	 */
	public static Animation scaleBounceAnimation() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				1f);
		scaleAnimation.setDuration(700);
		return scaleAnimation;
	}

	/**
	 * Keeps the width and stretches the height from 0 to full in 700 ms; with no pivot given it
	 * grows from the top edge.
	 */
	public static Animation scaleInAnimation() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f);
		scaleAnimation.setDuration(700);
		return scaleAnimation;
	}

	/**
	 * Starts y pixels above the final place and slides down to it; fill-after keeps the view at
	 * the end position.
	 */
	public static Animation slideDownAnimation(float y) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f,
				-y, 0f);
		translateAnimation.setDuration(700);
		translateAnimation.setFillAfter(true);
		return translateAnimation;
	}

	/**
	 * Mirror of slideDownAnimation: starts y pixels below the final place and moves up into it.
	 */
	public static Animation slideUpAnimation(float y) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f,
				y, 0f);
		translateAnimation.setDuration(700);
		translateAnimation.setFillAfter(true);
		return translateAnimation;
	}

	/**
	 * Returns null for any status other than 200 or an undecodable body; the connection is
	 * disconnected once the answer is read.
	 */
	public static Bitmap downloadBitmap(final String url) throws IOException {
		HttpURLConnection urlConnection = null;
		Bitmap bitmap = null;

		URL uri = new URL(url);
		urlConnection = (HttpURLConnection) uri.openConnection();

		urlConnection.setRequestProperty("Content-Type", "image/*");

		urlConnection.setRequestProperty("User-Agent",
				DefaultManager.getZedoUserAgent());

		// getResponseCode sends the request; an IOException here, or a malformed URL above,
		// propagates to the caller.
		final int statusCode = urlConnection.getResponseCode();

		if (statusCode == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = urlConnection.getInputStream();
			try {

				bitmap = BitmapFactory.decodeStream(inputStream);

			} finally {
				// Closed even when decoding throws.
				inputStream.close();
			}
		}
		urlConnection.disconnect();

		return bitmap;
	}

	/**
	 * Fades from transparent to opaque over 1000 ms, starting slowly under the accelerate
	 * interpolator, and stays opaque afterwards.
	 */
	public static Animation fadeInAnimation() {

		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setDuration(1000);
		fadeIn.setFillAfter(true);
		return fadeIn;
	}

	public static String getOsVersion() {

		// Kept when the fingerprint is empty.
		String version = "N/A";
		final String fingerPrint = Build.FINGERPRINT;
		try {
			if (!TextUtils.isEmpty(fingerPrint)) {
				// Takes the second ':' field of the fingerprint and then its first '/' part, the
				// release in "brand/product/device:release/id/incremental:type/tags"; a short
				// fingerprint throws and gives "Err".
				String buildVersion = fingerPrint.split(":")[1];
				version = buildVersion.split("/")[0];
			}
		} catch (Exception e) {
			version = "Err";
		}
		return version;
	}
	
	/**
	 * Row id that deleteExpiredMedia passes to deleteByIds once the file is gone.
	 */
	private int id;
	private String content;
	private boolean cached;
	/**
	 * Local file of the cached media, deleted by deleteExpiredMedia once it has expired.
	 */
	private String path;
	private int width;
	private int height;
	private String dim;
	/**
	 * Epoch milliseconds used to judge whether the file is more than a day old.
	 */
	private long modifiedTime;

	public final void setId(int id) {
		this.id = id;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void setCached(boolean cached) {
		this.cached = cached;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setDim(String dim) {
		this.dim = dim;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setModifiedTime(long modified) {
		this.modifiedTime = modified;
	}

	public final int getId() {
		return id;
	}

	public final boolean isCached() {
		return cached;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final String getContent() {
		return content;
	}

	public final String getDim() {
		return dim;
	}

	public final String getPath() {
		return path;
	}

	public final long getModifiedTime() {
		return modifiedTime;
	}

}
