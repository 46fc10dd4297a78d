/*
 * Builds Universal Image Loader options that show one placeholder while loading, for an empty
 * address and on failure, and cache each image in memory and on disk.
 */
package com.fendator.laguaz.util;

import android.graphics.Bitmap;

import com.fendator.laguaz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader options with the app's placeholders.
 */
public class ImageOptionsSupport {

	public static DisplayImageOptions getImageOptions(int placeholder) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	/**
	 * Uses the large default cover as the placeholder.
	 */
	public static DisplayImageOptions getImageOptionsCover() {
		return getImageOptions(R.drawable.default_cover_big);
	}
}
