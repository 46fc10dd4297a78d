/*
 * Country album field names; the five constants alias keys entries 0 to 4 in order.
 */
package com.fendator.laguaz.bean;

public class CountryAlbumObj {
	
	public final static String[] keys = {
			"id",
			"name",
			"slug",
			"category",
			"img_thumb"
	};
	
	public final static String 
	ID = keys[0],
	NAME = keys[1],
	SLUG = keys[2],
	CATEGORY = keys[3],
	IMG_THUMB = keys[4];
}
