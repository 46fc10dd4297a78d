/*
 * Country field names aliased from keys by index; the two image fields come first, so id is
 * keys[2].
 */
package com.fendator.laguaz.bean;

public class CountryObj {
	
	public final static String[] keys = {
		"image_album",
		"image_song",
		"id",
		"name",
		"slug"
	};
	
	public final static String
	image_album =keys[0],
	image_song = keys[1],
	id = keys[2],
	name = keys[3],
	slug = keys[4];
}
