/*
 * Category field names; ID, NAME and IMAGE alias keys entries by index.
 */
package com.fendator.laguaz.bean;

public class CategoryObj {
	
	public final static String[] keys = {
			"id",
			"name",
			"img_thumb"
	};
	
	public final static String 
	ID = keys[0],
	NAME = keys[1],
	IMAGE = keys[2];
	
}
