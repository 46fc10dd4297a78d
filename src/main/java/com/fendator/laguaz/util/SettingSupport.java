package com.fendator.laguaz.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendator.laguaz.R;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.utils.SPRSupport;

/**
 * The app's settings, kept with SPRSupport.
 */
public class SettingSupport {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/** Days after the install, and after the last rating dialog, before it asks again. */
	private static final long RATE_AFTER = 3 * DAY;
	private static final long CHECK_UPDATE_EVERY = DAY;
	private static final String INDONESIA = "id";

	private static final String FIRST_APP = "first_app", TIME_INSTALL = "time_install",
			TIME_RATE = "time_rate", COUNT_LISTEN = "count_listen", FULL_FUNCTION = "full_function",
			ADS = "ads_enable", ID_APP = "id_app", ID_SOUNDCLOUD = "id_soundcloud",
			ID_DOWNLOAD = "id_download", TIME_CHECK_UPDATE = "time_check_update",
			NAME_USER = "name_user", MA_SO = "ma_so_trung_thuong", MA_SO_SMS = "ma_so_trung_thuong_sms",
			DB_VERSION = "db_version";

	private static String getString(Context context, String key) {
		String value = SPRSupport.getString(key, context);
		return value == null ? "" : value;
	}

	public static boolean theFirstApp(Context context) {
		return SPRSupport.getBool(FIRST_APP, context, true);
	}

	public static void theFirstApp(Context context, boolean first) {
		SPRSupport.save(FIRST_APP, first, context);
	}

	/**
	 * The first-run guide: a note under the timer, then the shuffle, then the repeat button, each
	 * shown when the one before is tapped away.
	 */
	public static void huongDanApp(Activity activity, ImageView clock, ImageView shuffle, ImageView repeat) {
		showGuide(activity, new View[]{clock, shuffle, repeat},
				new int[]{R.string.guide_timer, R.string.guide_shuffle, R.string.guide_repeat}, 0);
	}

	private static void showGuide(final Activity activity, final View[] anchors, final int[] texts, final int i) {
		if (i >= anchors.length || activity.isFinishing())
			return;
		TextView note = new TextView(activity);
		note.setText(texts[i]);
		note.setTextColor(Color.WHITE);
		note.setBackgroundColor(Color.parseColor("#CC721799"));
		note.setPadding(24, 16, 24, 16);
		final PopupWindow popup = new PopupWindow(note, -2, -2, true);
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showGuide(activity, anchors, texts, i + 1);
			}
		});
		note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.showAsDropDown(anchors[i]);
	}

	/** Keeps the first install's time. */
	public static void saveTimeInstall(Context context) {
		if (!SPRSupport.contain(TIME_INSTALL, context))
			SPRSupport.save(TIME_INSTALL, System.currentTimeMillis(), context);
	}

	/** The rating dialog may show some days after the install and after it last showed. */
	public static boolean enableRateApp(Context context) {
		long now = System.currentTimeMillis();
		return now - SPRSupport.getLong(TIME_INSTALL, context) >= RATE_AFTER
				&& now - SPRSupport.getLong(TIME_RATE, context) >= RATE_AFTER;
	}

	public static void updateTimeRate(Context context) {
		SPRSupport.save(TIME_RATE, System.currentTimeMillis(), context);
	}

	public static int getCountListen(Context context) {
		return SPRSupport.getInt(COUNT_LISTEN, context, 0);
	}

	public static void updateCountListen(Context context) {
		SPRSupport.save(COUNT_LISTEN, getCountListen(context) + 1, context);
	}

	/** Whether the SIM is from Indonesia, as the phone reports it. */
	public static boolean isIndoSim(Context context) {
		return INDONESIA.equalsIgnoreCase(getCountryId(context));
	}

	public static void enableFullFunction(Context context) {
		SPRSupport.save(FULL_FUNCTION, true, context);
	}

	public static boolean isFullFunction(Context context) {
		return SPRSupport.getBool(FULL_FUNCTION, context, false);
	}

	/** Keeps the config's admob switch ("enable"). */
	public static void saveAds(Context context, BaseObject admob) {
		SPRSupport.save(ADS, admob.getBool("enable"), context);
	}

	public static boolean enableAds(Context context) {
		return SPRSupport.getBool(ADS, context, false);
	}

	public static void saveIdApp(Context context, String appId) {
		SPRSupport.save(ID_APP, appId, context);
	}

	/** The store id, this app's package until the config gives one. */
	public static String getAppId(Context context) {
		String appId = getString(context, ID_APP);
		return appId.isEmpty() ? context.getPackageName() : appId;
	}

	public static void saveIdSoundcloud(Context context, String id) {
		SPRSupport.save(ID_SOUNDCLOUD, id, context);
	}

	public static String getIdSoundcloud(Context context) {
		return getString(context, ID_SOUNDCLOUD);
	}

	/** The SIM's country, as sent to the service as usercountry; empty without a SIM. */
	public static String getCountryId(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = telephony == null ? null : telephony.getSimCountryIso();
		return country == null ? "" : country.toLowerCase();
	}

	/** Keeps the DownloadManager id of the download running. */
	public static void getIdDownload(Context context, long id) {
		SPRSupport.save(ID_DOWNLOAD, id, context);
	}

	public static long getIdDownload(Context context) {
		return SPRSupport.getLong(ID_DOWNLOAD, context);
	}

	/** true at most once a day: the time of the check is kept. */
	public static boolean getTimeEnableCheckUpdate(Context context) {
		long now = System.currentTimeMillis();
		if (now - SPRSupport.getLong(TIME_CHECK_UPDATE, context) < CHECK_UPDATE_EVERY)
			return false;
		SPRSupport.save(TIME_CHECK_UPDATE, now, context);
		return true;
	}

	public static void saveNameUser(Context context, String name) {
		SPRSupport.save(NAME_USER, name, context);
	}

	public static String getNameUser(Context context) {
		return getString(context, NAME_USER);
	}

	/** Keeps the lucky code and its message (code.php's code and message). */
	public static void setMaSoTrungThuong(Context context, BaseObject object) {
		SPRSupport.save(MA_SO, object.get("code", ""), context);
		SPRSupport.save(MA_SO_SMS, object.get("message", ""), context);
	}

	public static String getMaSoTrungThuong(Context context) {
		return getString(context, MA_SO);
	}

	public static String getMaSoTrungThuongSms(Context context) {
		return getString(context, MA_SO_SMS);
	}

	public static int dbVersionOld(Context context) {
		return SPRSupport.getInt(DB_VERSION, context, 0);
	}

	public static void dbVersionOld(Context context, int version) {
		SPRSupport.save(DB_VERSION, version, context);
	}

	/** The address to play: a web address with its spaces encoded, any other as it is. */
	public static String newUrl(String url) {
		if (url == null)
			return "";
		return url.startsWith("http") ? url.trim().replace(" ", "%20") : url;
	}
}
