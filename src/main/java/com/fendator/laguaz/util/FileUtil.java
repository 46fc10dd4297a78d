/*
 * Tells whether external storage is mounted for reading and writing.
 */
package com.fendator.laguaz.util;

import android.os.Environment;

public class FileUtil {

	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
