/*
 * Creates the app's SQLite schema at version 1: a location table with one row per stored fix and a
 * gps_info table with status readings. Each table is keyed by an autoincrement _id, which the
 * repositories read back and later delete by.
 */
package com.selnoren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnoren.ClassGlobal;

/**
 * The app's SQLite database, named by ClassGlobal.GREENDAO: the stored fixes and GPS status rows.
 */
public class AppDatabase extends SQLiteOpenHelper {
    public static final String TABLE_LOCATION = "location";
    public static final String TABLE_GPS_INFO = "gps_info";

    public AppDatabase(Context context) {
        super(context, ClassGlobal.GREENDAO, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // distance is TEXT, matching MyLocation's String field, so a value like "12.5" is stored
        // as written.
        db.execSQL("CREATE TABLE " + TABLE_LOCATION + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " latitude REAL, longitude REAL, time INTEGER, accuracy REAL, provider TEXT,"
                + " address TEXT, distance TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GPS_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " status TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
