/*
 * Runs once when the process starts and sets up state shared by every screen. It first enables
 * full functionality when the SIM check passes and records the install time. Then it gives
 * Universal Image Loader its default display options and initialises DbSupport, whose static lists
 * the activities read. Finally it starts OneSignal with a handler for opened notifications.
 */
package com.fendator.laguaz;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.onesignal.OneSignal;
import com.fendator.laguaz.db.DbSupport;
import com.fendator.laguaz.notification.NotificationRecieveHandle;
import com.fendator.laguaz.util.SettingSupport;

public class MyApplication extends Application{

	/**
	 * DownloadActivity cancels the notification posted under this ID when it opens.
	 */
	public static final int ID_NOTIFICATION=1001;

	@Override
	public void onCreate() {
		super.onCreate();

		if(SettingSupport.isIndoSim(getApplicationContext()))
			SettingSupport.enableFullFunction(getApplicationContext());
		SettingSupport.saveTimeInstall(this);

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
		config.defaultDisplayImageOptions(getImageOption());
		// Turns on the image loader's debug logging.
		config.writeDebugLogs();
		ImageLoader.getInstance().init(config.build());
		DbSupport.init(getApplicationContext());
		// OSInFocusDisplayOption.None keeps notifications that arrive while the app is in the
		// foreground from being displayed, and the handler runs when the user opens one.
		OneSignal.startInit(this).setNotificationOpenedHandler(new NotificationRecieveHandle(this)).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None).init();
	}

	/**
	 * Options shared by every image load: results are cached in memory and on disk and decoded as
	 * ARGB_8888 (4 bytes per pixel). The same placeholder is used while loading, for an empty URI
	 * and on failure. The 500 ms fade-in runs only for images fetched from the network, not those
	 * from the disk or memory cache.
	 */
	public DisplayImageOptions getImageOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
				.cacheOnDisk(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageForEmptyUri(R.drawable.default_artist_thumbnail)
                .showImageOnFail(R.drawable.default_artist_thumbnail)
                .showImageOnLoading(R.drawable.default_artist_thumbnail)
                .displayer(new FadeInBitmapDisplayer(500,true, false, false))
				.build();
		return options;
	}
}
