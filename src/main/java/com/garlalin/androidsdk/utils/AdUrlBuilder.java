/*
 * Builds the HTTPS ad request URL for one alias. Channel, dimension and publisher ids come from
 * the SharedPreferences file named after the alias, and the network id comes from PrefsStore.
 * Device, connection, location, carrier, locale and advertising-id facts are packed into one
 * custom targeting parameter. The two private helpers classify the active network, so at most one
 * connection label is added.
 */
package com.garlalin.androidsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garlalin.androidsdk.model.AdMediaHelper;

import java.util.Locale;

public class AdUrlBuilder {

	public static String buildAdUrl(Context context, String aliasName) {

		// Each alias has its own preferences file, and a missing key reads back as null.
		SharedPreferences prefs = context.getSharedPreferences(aliasName,
				Context.MODE_PRIVATE);

		String channelId = prefs.getString(DefaultManager.PARAM_CHANNEL_ID,
				null);

		String dimensionId = prefs.getString(DefaultManager.PARAM_DIMENSION_ID,
				null);

		String publisherId = prefs.getString(DefaultManager.PARAM_PUBLISHER_ID,
				null);

		Uri.Builder builder = new Uri.Builder();
		// Query parameters are added in the order network, channel, dimension, custom targeting
		// and then publisher. Uri.Builder encodes each value, so the ':' and '^' separators inside
		// the targeting string are sent escaped.
		builder.scheme("https")
				.authority(DefaultManager.AD_SERVER_API_DOMAIN)
				.appendPath(DefaultManager.AD_SERVER_API_PATH1)
				.appendPath(DefaultManager.AD_SERVER_API_PATH2)
				.appendQueryParameter(DefaultManager.PARAM_NETWORK_ID,
						PrefsStore.getNetworkId(context))
				.appendQueryParameter(DefaultManager.PARAM_CHANNEL_ID,
						channelId)
				.appendQueryParameter(DefaultManager.PARAM_DIMENSION_ID,
						dimensionId);

		// Targeting is a flat string of key:value segments, each ended by '^' except the final ifa
		// segment, for example mnf:M^mdn:X^...^ifa:I.
		StringBuilder customUrlParams = new StringBuilder();

		// MANUFACTURER
		customUrlParams.append("mnf:" + Build.MANUFACTURER + "^");

		// Model Number
		customUrlParams.append("mdn:" + Build.MODEL + "^");

		// Model Name
		customUrlParams.append("mdu:" + Build.MODEL + "^");

		// Device Type (Phone/Tablet)
		String deviceType;
		// The large and xlarge screen size buckets count as Tablet; small, normal and undefined
		// give SmartPhone.
		boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		if (isTablet) {
			deviceType = "Tablet";
		} else {
			deviceType = "SmartPhone";
		}
		customUrlParams.append("typ:" + deviceType + "^");

		// Connectivity - Mobile Cellular / WiFi
		boolean isMobileNetworkConnected = isMobileNetworkConnected(context);
		// The mobile and wifi checks exclude each other. When the active network is neither, or
		// nothing is connected, no con segment is written.
		if (isMobileNetworkConnected) {

			String networkType = "Unknown";
			TelephonyManager mTelephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int networkTypeId = mTelephonyManager.getNetworkType();
			// Any network type code not listed below falls to Unknown.
			switch (networkTypeId) {

			case /* 12 */TelephonyManager.NETWORK_TYPE_EVDO_B:
			case /* 9 */TelephonyManager.NETWORK_TYPE_HSUPA:
			case /* 8 */TelephonyManager.NETWORK_TYPE_HSDPA:
			case /* 10 */TelephonyManager.NETWORK_TYPE_HSPA:
			case /* 5 */TelephonyManager.NETWORK_TYPE_EVDO_0:
			case /* 6 */TelephonyManager.NETWORK_TYPE_EVDO_A:
			case /* 3 */TelephonyManager.NETWORK_TYPE_UMTS:
			case /* 14 */TelephonyManager.NETWORK_TYPE_EHRPD:
			case /* 15 */TelephonyManager.NETWORK_TYPE_HSPAP:
				networkType = "3G";
				break;
			case /* 7 */TelephonyManager.NETWORK_TYPE_1xRTT:
			case /* 1 */TelephonyManager.NETWORK_TYPE_GPRS:
			case /* 4 */TelephonyManager.NETWORK_TYPE_CDMA:
			case /* 2 */TelephonyManager.NETWORK_TYPE_EDGE:
			case /* 11 */TelephonyManager.NETWORK_TYPE_IDEN:
				networkType = "2G";
				break;
			case /* 13 */TelephonyManager.NETWORK_TYPE_LTE:
				networkType = "4G";
				break;
			default:
				networkType = "Unknown";
			}

			customUrlParams.append("con:" + networkType + "^");

		} else {

			boolean wifiConnected = isWifiConnected(context);
			if (wifiConnected) {
				customUrlParams.append("con:" + "wifi" + "^");
			}
		}

		// Operating system name
		customUrlParams.append("osn:" + "Android" + "^");

		// Android OS release version
		customUrlParams.append("vsn:" + Build.VERSION.RELEASE + "^");

		// Android API level
		customUrlParams.append("osv:" + Build.VERSION.SDK_INT + "^");

		// Current Location
		String latitude = PrefsStore.getLatitude(context);
		String longitude = PrefsStore.getLongitude(context);
		// Both coordinates must be present, as stored by PrefsStore.saveLocation; otherwise
		// neither is sent.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			customUrlParams.append("lat:" + latitude + "^");
			customUrlParams.append("long:" + longitude + "^");
		}
		// Country
		Locale l = context.getResources().getConfiguration().locale;
		// Country comes from the resources' configuration locale, while the language below uses
		// the default locale. An empty country still yields a bare cn: segment.
		customUrlParams.append("cn:" + l.getCountry() + "^");

		// Carrier Name
		String operatorName = AdMediaHelper.getOperatorName(context);
		// The mcc and mnc segments are nested here, so they are only sent when a carrier name was
		// found.
		if (!TextUtils.isEmpty(operatorName)) {
			customUrlParams.append("crn:" + operatorName + "^");
			// MCC and MNC
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceNetworkOperator = "";
			if (telephonyManager == null) {
				deviceNetworkOperator = null;
			} else {
				deviceNetworkOperator = telephonyManager.getNetworkOperator();
			}
			String mcc = "", mnc = "";
			if (!TextUtils.isEmpty(deviceNetworkOperator)) {
				// The operator string's first three characters are the MCC and the rest are the
				// MNC, so 12345 splits into 123 and 45.
				mcc = deviceNetworkOperator.substring(0, 3);
				mnc = deviceNetworkOperator.substring(3);
				customUrlParams.append("mcc:" + mcc + "^");
				customUrlParams.append("mnc:" + mnc + "^");
			}

		}
		// Language
		customUrlParams
				.append("lng:" + Locale.getDefault().getLanguage() + "^");

		// Advertising Identification or Unique Id
		customUrlParams.append("ifa:" + DefaultManager.getIfa(context));

		builder.appendQueryParameter(
				DefaultManager.PARAM_CUSTOMTARGETING, customUrlParams.toString());

		// The publisher id is optional and goes last, after the targeting parameter.
		if (!TextUtils.isEmpty(publisherId)) {
			builder.appendQueryParameter(DefaultManager.PARAM_PUBLISHER_ID,
					publisherId);
		}

		return builder.build().toString();
	}

	/**
	 * Returns true only when an active network exists, is connected and is of mobile type; a null
	 * active network gives false.
	 */
	private static boolean isMobileNetworkConnected(Context context) {

		NetworkInfo activeNetwork = AdMediaHelper.getActiveNetworkInfo(context);

		boolean connected = activeNetwork != null && activeNetwork.isConnected();

		if (connected && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}

		return false;
	}

	/**
	 * Same check as above, for the wifi type.
	 */
	private static boolean isWifiConnected(Context context) {

		NetworkInfo activeNetwork = AdMediaHelper.getActiveNetworkInfo(context);

		boolean connected = activeNetwork != null && activeNetwork.isConnected();

		if (connected && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}

		return false;
	}

}
