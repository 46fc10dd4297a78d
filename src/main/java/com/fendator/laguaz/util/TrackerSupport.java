package com.fendator.laguaz.util;

import android.content.Context;
import android.util.Log;

import com.fendator.ads.Helper.GoogleSuport;

/**
 * Screen views and events for analytics. The analytics service is not rebuilt: each hit is
 * written to Android's log with the tracker id, and nothing is sent.
 */
public class TrackerSupport {
	private static final String TAG = "TrackerSupport";
	private static TrackerSupport instance;
	private final Context context;

	private TrackerSupport(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized TrackerSupport getInstance(Context context) {
		if (instance == null)
			instance = new TrackerSupport(context);
		return instance;
	}

	/** A screen's name for tracking: ListBaiHatActivity gives "list-bai-hat". */
	public static String getActivityName(String simpleName) {
		String name = simpleName.replaceFirst("(Activity|Fm|Fragment)$", "");
		return name.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase();
	}

	public void trackView(String screen) {
		Log.d(TAG, "[" + GoogleSuport.getIdGa(context) + "] view: " + screen);
	}

	public void trackEvent(String category, String action, String label) {
		Log.d(TAG, "[" + GoogleSuport.getIdGa(context) + "] event: " + category + "/" + action + "/" + label);
	}

	/** A song's fault report, sent as an event with the song's id and the reason. */
	public void baoLoiBaiHat(String idSong, String content) {
		trackEvent("bao-loi", idSong, content);
	}
}
