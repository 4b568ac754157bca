/*
 * Reads and writes ad_index rows as AdRecord objects through the shared writable database. A row
 * is inserted, picked as the oldest unshown ad for its alias whose display row is downloaded and
 * fresh, marked shown, and later marked tracked. Shown and tracked rows are removed by id bound,
 * and unshown rows past expiry are removed by alias. A row is fresh while dtc plus
 * CACHE_EXPIRY_MINUTES_IN_MILLIS is greater than the current time in milliseconds.
 */
package com.garlalin.androidsdk.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.garlalin.androidsdk.database.AdDatabaseHelper;
import com.garlalin.androidsdk.model.AdRecord;
import com.garlalin.androidsdk.utils.DefaultManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdIndexDao {
    private static AdIndexDao instance = null;
    private SQLiteDatabase db;

    public AdIndexDao(Context ctx) {
        this.db = AdDatabaseHelper.getInstance(ctx)
                .getWritableDatabase();
    }

    /**
     * Synchronized lazy singleton; any DAO built directly with the public constructor shares the
     * same database through AdDatabaseHelper.
     */
    public static synchronized AdIndexDao getInstance(Context ctx) {
        if (instance == null) {
            instance = new AdIndexDao(ctx);
        }
        return instance;
    }

    /**
     * Maps only the columns the record uses; is_shown is not read, and the sent flag comes from
     * is_tracked.
     */
    private static AdRecord cursorToAdIndex(Cursor cursor) {
        AdRecord adRecord = new AdRecord();
        adRecord.setIndexId(cursor.getInt(cursor.getColumnIndex("_id")));
        adRecord.setAdId(cursor.getInt(cursor.getColumnIndex("ad_id")));
        adRecord.setAdType(cursor.getString(cursor
                .getColumnIndex("ad_type")));
        adRecord.setKeyword(cursor.getString(cursor
                .getColumnIndex("keyword")));
        adRecord.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
        adRecord.setCookie(cursor.getString(cursor.getColumnIndex("cookie")));
        adRecord.setSent(readBoolean(cursor, "is_tracked"));
        adRecord.setCreatedTime(cursor.getLong(cursor
                .getColumnIndex("dtc")));

        return adRecord;
    }

    /**
     * Booleans are stored as SQLite integers, so only the value 1 reads as true.
     */
    private static boolean readBoolean(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column)) == 1;
    }

    /**
     * Returns the new _id, or -1 if SQLiteDatabase.insert fails. Both is_tracked and is_shown take
     * isSent, so a record with isSent false starts unshown and untracked.
     */
    public final long insert(AdRecord adIndex) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ad_id", adIndex.getAdId());
        contentValues.put("ad_type", adIndex.getAdType());
        contentValues.put("keyword", adIndex.getKeyword());
        contentValues.put("alias", adIndex.getAlias());
        contentValues.put("cookie", adIndex.getCookie());
        contentValues.put("is_tracked", adIndex.isSent());
        contentValues.put("is_shown", adIndex.isSent());
        contentValues.put("dtc", adIndex.getCreatedTime());

        return db.insert("ad_index", null, contentValues);
    }

    public final AdRecord findFirstForAlias(String alias) {
        AdRecord adRecord = null;
        long now = System.currentTimeMillis();

        // The subquery picks the smallest _id, that is, the earliest inserted row. The row must
        // match the alias, be unshown, have a downloaded ad_display row with the same ad_id, and
        // still be fresh. For example, with dtc=1000 it qualifies only while 1000 plus the expiry
        // is greater than now. The expiry and now are inlined as literals, and only the alias is
        // bound.
        String innerWhere = "_id" + "=(" + "SELECT min(ai._id)"
                + " FROM ad_index ai,ad_display ad" + " WHERE ai.ad_id = ad.ad_id" + " AND ad.is_downloaded=1" + " AND ai.alias=?"
                + " AND ai.is_shown=0"
                + " AND (ai.dtc+" + DefaultManager.CACHE_EXPIRY_MINUTES_IN_MILLIS + ")>" + now + ")";
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * ").append(" FROM ").append("ad_index")
                .append(" WHERE ").append(innerWhere);
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{alias});
        if (cursor != null) {
            try {
                // When nothing qualifies, min() gives NULL, the outer query matches no row, and
                // the method returns null.
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        adRecord = cursorToAdIndex(cursor);

                    }
                }
            } finally {
                cursor.close();
            }
        }

        return adRecord;
    }

    public final AdRecord findFirstNonHtmlForAlias(String alias) {
        AdRecord adRecord = null;
        long now = System.currentTimeMillis();
        // Adds ad_type != ? to the same selection. The arguments are bound in placeholder order,
        // so the alias comes first and "html" second.
        String innerWhere = "_id" + "=(" + "SELECT min(ai._id)"
                + " FROM ad_index ai,ad_display ad" + " WHERE ai.ad_id = ad.ad_id" + " AND ad.is_downloaded=1" + " AND ai.alias=?"
                + " AND ai.is_shown=0"
                + " AND (ai.dtc+" + DefaultManager.CACHE_EXPIRY_MINUTES_IN_MILLIS + ")>" + now + " AND ad_type!=?)";
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * ").append(" FROM ").append("ad_index")
                .append(" WHERE ").append(innerWhere);
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{alias, "html"});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        adRecord = cursorToAdIndex(cursor);

                    }
                }
            } finally {
                cursor.close();
            }
        }
        return adRecord;
    }

    public final AdRecord findLatestForAlias(String alias) {
        AdRecord adRecord = null;

        // Takes the highest _id for the alias whatever its shown, download or expiry state.
        String innerWhere = "_id" + "=(" + "SELECT max(_id)"
                + " FROM ad_index" + " WHERE alias=?)";
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * ").append(" FROM ").append("ad_index")
                .append(" WHERE ").append(innerWhere);
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{alias});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        adRecord = cursorToAdIndex(cursor);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return adRecord;
    }

    /**
     * Selects rows that are shown but not yet tracked, the ones still awaiting markTracked.
     */
    public final List<AdRecord> findAllUntracked() {
        // Callers get an immutable empty list when there are no rows and must not add to it.
        List<AdRecord> adList = Collections.emptyList();

        Cursor cursor = db.rawQuery(
                "SELECT * FROM " + "ad_index" + " WHERE " + "is_shown"
                        + " = 1 AND " + "is_tracked" + " = 0", null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    adList = new ArrayList<AdRecord>();

                    // The cursor starts before the first row, so moveToNext visits every row,
                    // starting with the first.
                    while (cursor.moveToNext()) {
                        adList.add(cursorToAdIndex(cursor));
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return adList;
    }

    /**
     * Returns (ad_id, downloaded) pairs for the alias's unshown, fresh rows; an ad_id appears once
     * for each matching ad_index row.
     */
    public final List<Pair<Long, Boolean>> findActiveAdIds(String alias) {
        List<Pair<Long, Boolean>> adIdList = Collections.emptyList();

        long now = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ai.ad_id, ad.is_downloaded").append(" FROM ad_index ai,ad_display ad")
                .append(" where ai.ad_id = ad.ad_id")
                .append(" AND ai.alias = ?").append(" AND ai.is_shown = 0").append(" AND (ai.dtc+").append(DefaultManager.CACHE_EXPIRY_MINUTES_IN_MILLIS)
                .append(")>").append(now);
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{alias});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    adIdList = new ArrayList<Pair<Long, Boolean>>();
                    while (cursor.moveToNext()) {
                        // Column 0 is ai.ad_id, the first selected column.
                        Long adId = cursor.getLong(0);
                        boolean isDownloaded = readBoolean(cursor, "is_downloaded");
                        adIdList.add(new Pair<Long, Boolean>(adId, isDownloaded));
                    }

                }
            } finally {
                cursor.close();
            }
        }
        return adIdList;
    }

    public final void markShown(long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_shown", 1);

        db.update("ad_index", contentValues, "_id" + " = ?",
                new String[]{String.valueOf(id)});

    }

    public final void markTracked(long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_tracked", 1);

        db.update("ad_index", contentValues, "_id" + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Uses a strict < where the finders use a strict >, so a row whose dtc plus the expiry equals
     * now is neither found nor deleted at that millisecond. Deleting a row also cascades to its
     * ad_trigger rows.
     */
    public final int deleteExpired(String alias) {
        long now = System.currentTimeMillis();

        // Expired pending rows are deleted.
        String where = "is_shown" + "=0" + " AND " + "alias"
                + "=?" + " AND ("
                + "dtc" + "+"
                + DefaultManager.CACHE_EXPIRY_MINUTES_IN_MILLIS + ") < " + now;
        return db.delete("ad_index", where, new String[]{alias});
    }

    /**
     * Deletes only rows below the given _id that are both shown and tracked; the row with that _id
     * itself is kept.
     */
    public final int deleteTrackedBefore(long id) {
        return db.delete("ad_index", "_id" + "<?" + " AND " + "is_shown"
                + "=1"
                + " AND " + "is_tracked" + "=1", new String[]{String.valueOf(id)});
    }
}
