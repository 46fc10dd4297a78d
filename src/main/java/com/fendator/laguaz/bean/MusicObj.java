package com.fendator.laguaz.bean;

public class MusicObj {
	public final static String[] keys = {
			"id",
			"name",
			"duration",
			"link_mp3",
			"album",
			"img_thumb",
			"singer",
			"link_shared",
			"selected",
			"is_soundcloud",
			"img_cover",
			"status"
	};
	
	// Columns of the database tables holding songs
	public final static String[] keysdb = {
		"primarykey_id",
		"name",
		"duration",
		"link_mp3",
		"album",
		"img_thumb",
		"singer",
		"link_shared",
		"selected",
		"is_soundcloud",
		"status"
};

	
	/**
	 * Index 10, img_cover, has no column in keysdb, and keysdb uses primarykey_id (the key
	 * column id) instead of id.
	 */
	public final static String
	ID = keys[0],
	TITLE = keys[1],
	DURATION = keys[2],
	URL = keys[3],
	ALBUM = keys[4],
	IMAGE = keys[5],
	CASY = keys[6],
	LINK_SHARE = keys[7],
	SELECTED = keys[8],
	is_soundcloud = keys[9],
	IMG_COVER = keys[10],
	STATUS = keys[11];
}
