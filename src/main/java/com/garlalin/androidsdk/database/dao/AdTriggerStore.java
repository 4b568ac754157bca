/*
 * Stores ad trigger rows in the ad_trigger table, keyed by ad index id; each row holds impression
 * and click URLs and an rvt value. getInstance hands out one shared store, and each store keeps
 * the writable database that AdDatabaseHelper opens in its constructor. Callers insert an
 * AdTrigger, later look it up by its index id, and delete it by the same id.
 */
package com.garlalin.androidsdk.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garlalin.androidsdk.database.AdDatabaseHelper;
import com.garlalin.androidsdk.model.AdTrigger;

public final class AdTriggerStore {

	/**
	 * Opened once in the constructor and reused by every query.
	 */
	private SQLiteDatabase database;
	private static AdTriggerStore instance = null;

	public AdTriggerStore(Context context) {
		database = AdDatabaseHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * Synchronized so two threads calling at once cannot create two stores; the context passed on
	 * later calls is ignored.
	 */
	public static synchronized AdTriggerStore getInstance(Context context) {

		if (instance == null)
			instance = new AdTriggerStore(context);

		return instance;
	}

	public final long insertTrigger(AdTrigger trigger) {
		ContentValues values = new ContentValues();
		values.put("ad_index_id", trigger.getAdIndexId());
		values.put("ad_id", trigger.getAdId());
		values.put("impression_url", trigger.getImpressionUrl());
		values.put("click_url", trigger.getClickUrl());
		values.put("rvt", trigger.getRvt());

		// Returns the new row id, or -1 if SQLite rejects the insert.
		return database.insert("ad_trigger", null, values);
	}

	public final AdTrigger findTrigger(long adIndexId) {
		AdTrigger trigger = null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					"SELECT * FROM ad_trigger WHERE ad_index_id = ?",
					new String[] { String.valueOf(adIndexId) });

			// Only the first matching row is read; with no match the method returns null.
			if (cursor.moveToFirst()) {
				trigger = new AdTrigger();
				trigger.setAdIndexId(cursor.getInt(cursor
						.getColumnIndex("ad_index_id")));
				trigger.setAdId(cursor.getInt(cursor
						.getColumnIndex("ad_id")));
				trigger.setClickUrl(cursor.getString(cursor
						.getColumnIndex("click_url")));
				trigger.setImpressionUrl(cursor.getString(cursor
						.getColumnIndex("impression_url")));
				trigger.setRvt(cursor.getString(cursor
						.getColumnIndex("rvt")));

			}

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return trigger;
	}

	/**
	 * Returns how many rows were removed, 0 when no row has this index id.
	 */
	public final int deleteTrigger(long indexId) {
		return database.delete("ad_trigger", "ad_index_id=?",
				new String[] { String.valueOf(indexId) });
	}

}
