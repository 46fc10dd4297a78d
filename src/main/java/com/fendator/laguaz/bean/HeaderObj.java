/*
 * Header field name; img_cover is the sole keys entry.
 */
package com.fendator.laguaz.bean;

public class HeaderObj {
	
	public final static String[] keys = {
			"img_cover"
	};
	
	public final static String img_cover = keys[0]; 
}
