package com.fendator.laguaz.util;

/**
 * The address a list shows for a stored image: a web address asks the media server for the size
 * the list needs; local and content addresses are used as they are.
 */
public class ImageSupport {

	public static String getThumbnail(String url) {
		return getImage(url, "150x150");
	}

	public static String getAlbumThumbnail(String url) {
		return getImage(url, "300x300");
	}

	public static String getCover(String url) {
		return getImage(url, "640x360");
	}

	public static String getImage(String url, String size) {
		if (url == null || url.isEmpty())
			return "";
		if (!url.startsWith("http"))
			return url;
		return url + (url.contains("?") ? "&" : "?") + "size=" + size;
	}
}
