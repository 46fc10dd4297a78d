/*
 * Field names for id, name, two images and description, each aliased from keys by index.
 */
package com.fendator.laguaz.bean;

public class NgheSyObj {
	public final static String[] keys = {
			"id", 
			"name",
			"img_thumb",
			"img_cover",
			"description"
	};

	public final static String id = keys[0],
			name = keys[1],
			img_thumb = keys[2],
			img_cover = keys[3],
			description = keys[4];
}
