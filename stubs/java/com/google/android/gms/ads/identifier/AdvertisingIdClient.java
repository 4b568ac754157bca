// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient (not served by any
// registry; not the real library): the advertising id is a random UUID made on the first call and kept in the
// app's SharedPreferences, so it stays the same for the app.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

	private static final String PREFS = "advertising_id_client";
	private static final String KEY_ID = "advertising_id";

	/**
	 * There is no main-thread check, unlike Play services, which throws IllegalStateException
	 * there.
	 */
	public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return new Info(id);
	}

	public static final class Info {

		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
