/*
 * Reads and writes typed values by key in one private SharedPreferences file. Each save opens its
 * own editor and calls apply, so later reads in the process see the value at once while the disk
 * write happens in the background. A key should be read with the type it was saved with, because
 * SharedPreferences throws ClassCastException otherwise.
 */
package com.renvinor.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, one file for all keys.
 */
public class SPRSupport {
    public static final String NAME = "renvinor_spr";

    private static SharedPreferences spr(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value, Context context) {
        // apply does not block or report failure, unlike commit.
        spr(context).edit().putString(key, value).apply();
    }

    public static void save(String key, int value, Context context) {
        spr(context).edit().putInt(key, value).apply();
    }

    public static void save(String key, long value, Context context) {
        spr(context).edit().putLong(key, value).apply();
    }

    public static void save(String key, boolean value, Context context) {
        spr(context).edit().putBoolean(key, value).apply();
    }

    public static boolean contain(String key, Context context) {
        return spr(context).contains(key);
    }

    /** null when the key was never saved. */
    public static String getString(String key, Context context) {
        // The default here is null, so a missing key can be told apart from a saved empty string.
        return spr(context).getString(key, null);
    }

    public static int getInt(String key, Context context, int defaultValue) {
        return spr(context).getInt(key, defaultValue);
    }

    /** 0 when the key was never saved. */
    public static long getLong(String key, Context context) {
        // A saved 0 and a missing key both return 0; use contain to tell them apart.
        return spr(context).getLong(key, 0);
    }

    public static boolean getBool(String key, Context context, boolean defaultValue) {
        return spr(context).getBoolean(key, defaultValue);
    }
}
