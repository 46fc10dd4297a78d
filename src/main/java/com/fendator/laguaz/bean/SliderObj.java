/*
 * Slider field names aliased from keys by index; link sits at keys[2].
 */
package com.fendator.laguaz.bean;

public class SliderObj {

	public final static String[] keys = {
			"id",
			"img_thumb",
			"link",
			"name"
	};
	
	public final static String 
	id = keys[0],
	img_thumb = keys[1],
	link = keys[2],
	name = keys[3];
}
