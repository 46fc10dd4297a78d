/*
 * Album field names; each constant aliases one keys entry, so order matters.
 */
package com.fendator.laguaz.bean;

public class AlbumObj {

	public final static String[] keys = {
			"id",
			"name",
			"img_thumb",
			"singer"
	};
	
	public final static String 
	id = keys[0],
	name = keys[1],
	img_thumb = keys[2],
	singer = keys[3];
}
