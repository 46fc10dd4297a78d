/*
 * Stand-in for the maker's own ad and analytics helper (not rebuilt): it shows no ads, so an ad
 * container stays empty, and it keeps the tracker id it is given.
 */
package com.fendator.ads.Helper;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;

public class GoogleSuport {
    private static final String PREFS = "google_suport";
    private static final String ID_GA = "id_ga";

    public static void init(Context context, String appId) {
    }

    public static void loadAds(LinearLayout container, AdSize size, Context context, String[] testDevices) {
        container.removeAllViews();
    }

    public static void startInterstitialAd(Context context, String[] testDevices) {
    }

    public static void saveIdGa(Context context, String id) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(ID_GA, id).apply();
    }

    public static String getIdGa(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ID_GA, "");
    }
}
