/*
 * Reads and writes SDK settings in one SharedPreferences file named by
 * DefaultManager.PREFERENCE_DEFAULT_MANAGER: the first-init flag, network id, last location,
 * advertising id and aliases. Every method goes through getPreferences, which caches the instance
 * in a static field on first use. Every write uses apply.
 */
package com.garlalin.androidsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

public final class PrefsStore {

	private static final String KEY_FIRST_INIT = "is_first_init";
	private static final String KEY_NETWORK_ID = "network_id";
	private static final String KEY_LATITUDE = "lat";
	private static final String KEY_LONGITUDE = "lon";
	private static final String KEY_LOCATION_TIME = "loc_time";
	private static final String KEY_ADVERTISING_ID = "key_advertising_id";
	private static final String KEY_ALIASES = "key_aliases";

	/**
	 * All methods share this field. It is set once and never cleared, so later contexts reuse the
	 * first context's preferences.
	 */
	private static SharedPreferences prefs = null;

	public static boolean isFirstInit(Context context) {

		prefs = getPreferences(context);

		// An absent key reads as true, so a fresh install reports its first init.
		return prefs.getBoolean(KEY_FIRST_INIT, true);
	}

	public static void setFirstInitDone(Context context, boolean firstTime) {
		prefs = getPreferences(context);

		SharedPreferences.Editor edt = prefs.edit();
		edt.putBoolean(KEY_FIRST_INIT, false);
		// apply updates memory at once and writes to disk in the background, so a following get
		// sees the new value.
		edt.apply();
	}

	public static void saveNetworkId(Context context, String networkId) {
		prefs = getPreferences(context);
		SharedPreferences.Editor edt = prefs.edit();
		edt.putString(KEY_NETWORK_ID, networkId);
		edt.apply();
	}

	public static String getNetworkId(Context context) {

		prefs = getPreferences(context);
		return prefs.getString(KEY_NETWORK_ID, null);
	}

	public static void saveLocation(Context context, Location location) {
		prefs = getPreferences(context);
		SharedPreferences.Editor edt = prefs.edit();
		// The coordinates are stored as strings, and AdUrlBuilder only sends them when both
		// latitude and longitude are non-empty.
		edt.putString(KEY_LATITUDE, String.valueOf(location.getLatitude()));
		edt.putString(KEY_LONGITUDE, String.valueOf(location.getLongitude()));
		edt.putString(KEY_LOCATION_TIME, String.valueOf(location.getTime()));
		edt.apply();
	}

	public static void saveAdvertisingId(Context context, String id) {
		prefs = getPreferences(context);
		SharedPreferences.Editor edt = prefs.edit();
		edt.putString(KEY_ADVERTISING_ID, id);
		edt.apply();
	}

	public static String getAdvertisingId(Context context) {

		// Returns null when no id was saved, which makes DefaultManager.getIfa fall back to the
		// Android ID.
		return getPreferences(context).getString(KEY_ADVERTISING_ID, null);
	}

	public static void saveAliases(Context context, String aliases) {

		prefs = getPreferences(context);
		SharedPreferences.Editor edt = prefs.edit();
		edt.putString(KEY_ALIASES, aliases);
		edt.apply();
	}

	public static String getLatitude(Context context) {
		prefs = getPreferences(context);
		return prefs.getString(KEY_LATITUDE, null);
	}
	
	public static String getLongitude(Context context) {
		prefs = getPreferences(context);
		return prefs.getString(KEY_LONGITUDE, null);
	}
	
	public static String getAliases(Context context) {
		prefs = getPreferences(context);
		return prefs.getString(KEY_ALIASES, null);
	}
	
	private static SharedPreferences getPreferences(Context c) {
		// Only the first call creates the instance, from whatever context it was given.
		if (prefs == null) {
			prefs = c.getSharedPreferences(
					DefaultManager.PREFERENCE_DEFAULT_MANAGER,
					Context.MODE_PRIVATE);
		}
		return prefs;
	}
}
