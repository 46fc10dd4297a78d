/*
 * Decides whether ads run by checking the app's ads setting, then hands the work to GoogleSuport
 * along with the same devices array for every request. When ads are off, the banner container is
 * hidden, and interstitials are also skipped at random.
 */
package com.fendator.laguaz.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.fendator.ads.Helper.GoogleSuport;

public class AdmobSuport {

    final static String[] devices = new String[]{"68DAF1B4E43F4054A1A6B2B27D07D6FF"};

    /**
     * Logs the setting, then sets the container to GONE rather than INVISIBLE, so a disabled
     * banner takes no layout space.
     */
    public static void loadAds(LinearLayout adsBottom, AdSize size, Context context) {
        Log.d("loadAds", "status: " + SettingSupport.enableAds(context));
        if (!SettingSupport.enableAds(context)) {
            adsBottom.setVisibility(View.GONE);
            return;
        }
        GoogleSuport.loadAds(adsBottom, size, context, devices);
    }

    public static void startInterstitialAd(Context context) {
        // Returns whenever RandomUtil.ranBoolean() is true, so only some calls reach the setting
        // check and the interstitial request.
        if (RandomUtil.ranBoolean())
            return;
        if (!SettingSupport.enableAds(context))
            return;
        GoogleSuport.startInterstitialAd(context, devices);
    }
}
