/*
 * Opens the SDK's SQLite database as a process-wide singleton at schema version 2, with three
 * tables: ad_index, ad_display and ad_trigger. Foreign keys are switched on in onConfigure,
 * onCreate and onOpen, because SQLite leaves them off by default. The ON DELETE CASCADE from
 * ad_trigger to ad_index depends on that setting.
 */
package com.garlalin.androidsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdDatabaseHelper extends SQLiteOpenHelper {

    private static String tag = "SqlHelper";
    private static AdDatabaseHelper instance;

    private AdDatabaseHelper(Context context) {
        super(context, "zedodroidsdk.sqlite", null, 2);
    }

    /**
     * Synchronized so that concurrent first calls build one helper. It keeps the application
     * context so that it does not hold a shorter-lived Context such as an Activity.
     */
    public static synchronized AdDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public final void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.execSQL("PRAGMA foreign_keys = ON;");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        StringBuilder sb;
        db.execSQL("PRAGMA foreign_keys = ON;");
        // create tables
        sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ad_index ");
        sb.append("(");
        sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("ad_id").append(" INTEGER,");
        sb.append("ad_type").append(" TEXT,");
        sb.append("keyword").append(" TEXT,");
        sb.append("alias").append(" TEXT,");
        sb.append("is_shown").append(" BOOLEAN,");
        sb.append("is_tracked").append(" BOOLEAN,");
        sb.append("cookie").append(" TEXT,");
        sb.append("dtc").append(" INTEGER");
        sb.append(");");

        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ad_display ");
        sb.append("(");
        sb.append("ad_id").append(" INTEGER,");
        sb.append("content").append(" TEXT,");
        sb.append("is_downloaded").append(" BOOLEAN,");
        sb.append("downloaded_path").append(" TEXT,");
        sb.append("width").append(" INTEGER,");
        sb.append("height").append(" INTEGER,");
        sb.append("dim").append(" TEXT,");
        sb.append("dtc").append(" INTEGER");
        sb.append(");");

        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ad_trigger ");
        sb.append("(");
        sb.append("ad_index_id").append(" INTEGER,");
        sb.append("ad_id").append(" INTEGER,");
        sb.append("impression_url").append(" TEXT,");
        sb.append("click_url").append(" TEXT,");
        sb.append("rvt").append(" TEXT,");
        sb.append("FOREIGN KEY (ad_index_id) REFERENCES ad_index (_id) ON DELETE CASCADE");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL("PRAGMA foreign_keys = ON;");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int ver, int newVer) {
        // Applies each step from ver+1 up to newVer in turn; an upgrade from 1 to 2 runs only case
        // 2.
        for (int i = ver + 1; i <= newVer; i++) {
            switch (i) {
                case 2:
                    db.execSQL("DROP TABLE ad_index");
                    db.execSQL("DROP TABLE ad_trigger");
                    // The drops leave ad_display in place, and onCreate uses IF NOT EXISTS, so
                    // existing ad_display rows survive the upgrade.
                    onCreate(db);
                    break;
            }
        }
    }
}
