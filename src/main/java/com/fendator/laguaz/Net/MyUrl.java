/*
 * Gathers the network endpoint addresses as string constants for the rest of the app to read. Some
 * are complete addresses, while others end in a slash, a query mark or an equals sign so that
 * callers append an id or query parameters. categories, singers, album, countryalbum, songs and
 * sliders are built by joining baseUrl or baseUrl_v2 with a path.
 */
package com.fendator.laguaz.Net;

public class MyUrl {
	public static final String postGopY = "http://api.music-service.example:8001/api/feedback";// gửi góp ý
	public static final String search = "http://api.music-service.example:8001/api/search/small";
	public static final String countries = "http://api.music-service.example:8001/api/countries/charts";
	public static final String pgComment = "http://comments.music-service.example/api/comments";
	/**
	 * Ends in a slash, so a song id is appended after it; getSongDetail holds the same string.
	 */
	public static final String updateViewSong = "http://api.music-service.example:8001/api/songs/";
	public static final String updateViewAlbum = "http://api.music-service.example:8001/api/albums/";
	public static final String baseUrl_v2 = "http://api.music-service.example:8001/api/v2/";
	public static final String baseUrl = "http://api.music-service.example:8001/api/";
	public static final String dieukhoan = "http://site.music-service.example/introduction/apps";
	public static final String categories = baseUrl+"categories";
	public static final String singers = baseUrl_v2+"singers";
	public static final String album = baseUrl_v2+"albums";
	public static final String countryalbum = baseUrl_v2+"country/categories";
	public static final String songs = baseUrl_v2+"songs";
	public static final String sliders = baseUrl_v2+"sliders";
	public static final String masotrungthuong = "http://event.music-service.example/code.php";
	/**
	 * The app id is appended right after the trailing equals sign.
	 */
	public static final String config = "http://settings.app-config.example/setting.php?appid=";
	public static final String search_soundcloud = "https://api.soundcloud.com/tracks?";
	public static final String getKaraoke = "http://api.music-service.example:8001/html/lyrics/";
	public static final String getSongDetail = "http://api.music-service.example:8001/api/songs/";
	
}
