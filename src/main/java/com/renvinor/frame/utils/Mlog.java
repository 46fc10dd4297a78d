package com.renvinor.frame.utils;

import android.util.Log;

/**
 * The framework's log, under one tag.
 */
public class Mlog {
    public static final String TAG = "renvinor";

    public static void D(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void E(String msg) {
        Log.e(TAG, "" + msg);
    }
}
