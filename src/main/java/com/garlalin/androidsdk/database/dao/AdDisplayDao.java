package com.garlalin.androidsdk.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garlalin.androidsdk.database.AdDatabaseHelper;
import com.garlalin.androidsdk.model.AdMediaHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdDisplayDao {

    private static AdDisplayDao instance = null;
    private SQLiteDatabase db;

    public AdDisplayDao(Context ctx) {
        this.db = AdDatabaseHelper.getInstance(ctx)
                .getWritableDatabase();
    }

    public static synchronized AdDisplayDao getInstance(Context ctx) {

        if (instance == null) {
            instance = new AdDisplayDao(ctx);
        }
        return instance;
    }

    private static AdMediaHelper cursorToAd(Cursor cursor) {
        AdMediaHelper mediaHelper = new AdMediaHelper();
        mediaHelper.setId(cursor.getInt(cursor.getColumnIndex("ad_id")));
        mediaHelper.setContent(cursor.getString(cursor
                .getColumnIndex("content")));
        mediaHelper.setCached(readBoolean(cursor, "is_downloaded"));
        mediaHelper.setPath(cursor.getString(cursor
                .getColumnIndex("downloaded_path")));
        mediaHelper.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        mediaHelper.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        mediaHelper.setDim(cursor.getString(cursor
                .getColumnIndex("dim")));
        mediaHelper.setModifiedTime(cursor.getLong(cursor
                .getColumnIndex("dtc")));

        return mediaHelper;
    }

    private static boolean readBoolean(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column)) == 1;
    }

    private static ContentValues toContentValues(AdMediaHelper media) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ad_id", media.getId());
        contentValues.put("content", media.getContent());
        contentValues.put("is_downloaded", media.isCached());
        contentValues.put("downloaded_path", media.getPath());
        contentValues.put("width", media.getWidth());
        contentValues.put("height", media.getHeight());
        contentValues.put("dim", media.getDim());
        contentValues.put("dtc", media.getModifiedTime());
        return contentValues;
    }

    private boolean exists(int id) {
        boolean exists = false;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT ad_id" + " FROM " + "ad_display"
                    + " WHERE " + "ad_id" + " = ?", new String[]{String.valueOf(id)});
            exists = cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    public final int deleteByIds(String idCsv) {
        String[] ids = idCsv.split(",");
        String placeholders = new String(new char[ids.length - 1]).replace(
                "\u0000", "?,") + "?";
        return db.delete("ad_display",
                "ad_id" + " IN (" + placeholders + ")", ids);
    }

    public final long save(AdMediaHelper media) {
        if (exists(media.getId())) {
            return db.update("ad_display", toContentValues(media),
                    "ad_id" + " = ?", new String[]{String.valueOf(media.getId())});
        } else {
            return db.insert("ad_display", null, toContentValues(media));
        }
    }

    public final AdMediaHelper findById(long id) {
        AdMediaHelper media = null;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * " + " FROM " + "ad_display"
                    + " WHERE " + "ad_id" + " = ?", new String[]{String.valueOf(id)});
            if (cursor.moveToFirst()) {
                media = cursorToAd(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return media;
    }

    public final List<AdMediaHelper> findAll() {
        List<AdMediaHelper> mediaList = Collections.emptyList();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + "ad_display", null);
            if (cursor.moveToFirst()) {
                mediaList = new ArrayList<AdMediaHelper>();
                do {
                    mediaList.add(cursorToAd(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaList;
    }

    public final void touch(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("dtc", System.currentTimeMillis());

        db.update("ad_display", contentValues, "ad_id" + " = ?",
                new String[]{String.valueOf(id)});
    }

    public final boolean isDownloaded(int id, String content) {
        boolean isDownloaded = false;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT is_downloaded" + " FROM " + "ad_display"
                            + " WHERE " + "ad_id" + " = ?" + " AND " + "content" + " = ?",
                    new String[]{String.valueOf(id), content});
            if (cursor.moveToFirst()) {
                isDownloaded = readBoolean(cursor, "is_downloaded");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isDownloaded;
    }
}
