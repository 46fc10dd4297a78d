/*
 * Keeps GET response bodies in a one-table SQLite database, one row per URL, each stamped with the
 * time it was saved. initDb must run before the other static methods, because they all work
 * through the single instance it creates. saveCacheUrl overwrites a URL's earlier row. getCacheUrl
 * returns a row only while its stamp is within maxAge milliseconds of now. Every static method is
 * synchronized on the class, so a read and a write never interleave.
 */
package com.renvinor.frame.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.object.CacheUrlOj;

/**
 * A cache of GET answers by address, in its own SQLite database.
 */
public class DbCacheUrl extends SQLiteOpenHelper {
    private static final String DB_NAME = "renvinor_cache_url";
    private static final String TABLE = "cache_url";
    private static DbCacheUrl instance;

    private DbCacheUrl(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized void initDb(Context context) {
        // The application context is used so the helper does not hold on to the activity or
        // service that called it.
        instance = new DbCacheUrl(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making the URL the primary key is what lets saveCacheUrl's CONFLICT_REPLACE swap out an
        // older row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (" + CacheUrlOj.URL + " TEXT PRIMARY KEY, "
                + CacheUrlOj.NET_RESPONSE + " TEXT, " + CacheUrlOj.TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The answer saved for the address, or null when there is none younger than maxAge ms. */
    public static synchronized BaseObject getCacheUrl(String url, Long maxAge) {
        // The age check runs in SQL: a row qualifies when its time is at least now minus maxAge.
        // With maxAge 60000 and a clock of 1000000, rows from 940000 on are returned.
        Cursor cursor = instance.getReadableDatabase().query(TABLE, null, CacheUrlOj.URL + " = ? AND "
                        + CacheUrlOj.TIME + " >= ?",
                new String[]{url, "" + (System.currentTimeMillis() - maxAge)}, null, null, null);
        try {
            // No row means nothing was saved for this URL, or what was saved is older than maxAge.
            if (!cursor.moveToFirst())
                return null;
            BaseObject oj = new BaseObject();
            oj.set(CacheUrlOj.URL, url);
            oj.set(CacheUrlOj.NET_RESPONSE, cursor.getString(cursor.getColumnIndex(CacheUrlOj.NET_RESPONSE)));
            oj.set(CacheUrlOj.TIME, cursor.getLong(cursor.getColumnIndex(CacheUrlOj.TIME)));
            return oj;
        } finally {
            // Closing in finally releases the cursor on both the null and the object return.
            cursor.close();
        }
    }

    public static synchronized void saveCacheUrl(String url, String response) {
        ContentValues values = new ContentValues();
        values.put(CacheUrlOj.URL, url);
        values.put(CacheUrlOj.NET_RESPONSE, response);
        // The save time in milliseconds is the value getCacheUrl compares against its cut-off.
        values.put(CacheUrlOj.TIME, System.currentTimeMillis());
        instance.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static synchronized void clearCache() {
        // Removes every row but keeps the table, so later saves need no onCreate.
        instance.getWritableDatabase().delete(TABLE, null, null);
    }
}
