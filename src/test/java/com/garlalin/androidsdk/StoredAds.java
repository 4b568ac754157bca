package com.garlalin.androidsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.garlalin.androidsdk.banners.ZedoStaticBanner;
import com.garlalin.androidsdk.database.AdDatabaseHelper;
import com.garlalin.androidsdk.database.dao.AdDisplayDao;
import com.garlalin.androidsdk.database.dao.AdIndexDao;
import com.garlalin.androidsdk.database.dao.AdTriggerStore;
import com.garlalin.androidsdk.model.AdMediaHelper;
import com.garlalin.androidsdk.model.AdRecord;
import com.garlalin.androidsdk.model.AdTrigger;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import stubs.servers.AdServer;

/**
 * Puts ads into the SDK's store the way AdFetchJob and MediaDownloadJob leave them, for the tests
 * of rules about which stored ad is picked, and reads back what the store holds.
 */
public final class StoredAds {

	static final String CLICK_URL = "http://www.acmetv.example/shows/";

	private StoredAds() {
	}

	/**
	 * An ad of the given kind ("stdBanner" or "html") for the alias, created at the given time:
	 * its index row, its trigger with CLICK_URL, and its display row, downloaded, with the given
	 * file (stdBanner) or page (html). Returns the index id.
	 */
	static long add(Context context, String alias, String kind, int adId, long created, String pathOrPage) {
		// 320x50 is the size of the image that image() copies.
		return add(context, alias, kind, adId, created, pathOrPage, 320, 50);
	}

	/** The same, for an ad of the given size. */
	public static long add(Context context, String alias, String kind, int adId, long created, String pathOrPage,
			int width, int height) {
		boolean html = "html".equals(kind);
		// For html the page is the content and there is no file; for an image the content is a URL
		// ending in the file's name, e.g. ad 7002 with "7002_banner.png" gives
		// ".../asw/media/7002/7002_banner.png", and the path is the local file.
		return store(context, alias, kind, adId, created,
				html ? pathOrPage : "https://api.adserver.example/asw/media/" + adId + "/" + new File(pathOrPage).getName(),
				html ? null : pathOrPage, width, height);
	}

	/**
	 * A banner ad for the alias whose image, at the given URL, is not downloaded yet. Returns the
	 * index id.
	 */
	static long notDownloaded(Context context, String alias, int adId, String imageUrl) {
		// The path is null, so the media row is saved as not cached.
		return store(context, alias, "stdBanner", adId, System.currentTimeMillis(), imageUrl, null, 320, 50);
	}

	private static long store(Context context, String alias, String kind, int adId, long created, String content,
			String path, int width, int height) {
		AdRecord index = new AdRecord();
		index.setAlias(alias);
		index.setAdId(adId);
		index.setAdType(kind);
		// The cookie follows the ad id, e.g. 7003 gives "zvid=7003".
		index.setCookie("zvid=" + adId);
		index.setCreatedTime(created);
		// The row id returned links the trigger and is what the callers get back.
		long indexId = AdIndexDao.getInstance(context).insert(index);

		AdTrigger trigger = new AdTrigger();
		trigger.setAdIndexId(indexId);
		trigger.setAdId(adId);
		trigger.setClickUrl(CLICK_URL);
		AdTriggerStore.getInstance(context).insertTrigger(trigger);

		AdMediaHelper media = new AdMediaHelper();
		// The media row takes the ad id, not the index id.
		media.setId(adId);
		media.setContent(content);
		media.setPath(path);
		// An html page is stored whole; an image once its file is there.
		media.setCached("html".equals(kind) || path != null);
		media.setWidth(width);
		media.setHeight(height);
		media.setModifiedTime(created);
		AdDisplayDao.getInstance(context).save(media);
		return indexId;
	}

	/** The stand-in's banner image, written into the SDK's media folder under the given name. */
	public static String image(Context context, String name) throws IOException {
		File file = new File(context.getFilesDir(), name);
		// Every image is the same PNG; only the name differs, and an existing file is overwritten.
		try (InputStream in = AdServer.class.getResourceAsStream("banner_320x50.png")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file.getAbsolutePath();
	}

	/** The stored ad that the banner shows or last showed. */
	public static AdRecord shownAd(ZedoStaticBanner banner) {
		return ReflectionHelpers.getField(banner, "adIndexModel");
	}

	/** The ids of the ad_index rows, in order. */
	static String indexIds(Context context) {
		StringBuilder ids = new StringBuilder();
		try (Cursor cursor = AdDatabaseHelper.getInstance(context).getReadableDatabase()
				.rawQuery("SELECT _id FROM ad_index ORDER BY _id", null)) {
			// Comma-separated, e.g. "1,2,3"; an empty string when the table has no rows.
			while (cursor.moveToNext())
				ids.append(ids.length() == 0 ? "" : ",").append(cursor.getLong(0));
		}
		return ids.toString();
	}

	/**
	 * Runs the main looper (not the services) until the condition holds, for at most five
	 * seconds; a banner loads its ad on a background thread.
	 */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// A wall-clock deadline: idle() runs only tasks already due, so looper time does not move
		// here and delayed posts such as refreshes do not fire.
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			// Results posted from the banner's background load only take effect once the main
			// looper runs them.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			// Gives the background thread time before the next round.
			Thread.sleep(20);
		}
	}
}
