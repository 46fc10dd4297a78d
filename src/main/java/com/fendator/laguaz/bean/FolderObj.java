/*
 * Folder field names aliased from keys by index; DISPLAY_NAME holds the key name.
 */
package com.fendator.laguaz.bean;

public class FolderObj {
	public static final String[] keys = {
			"id",
			"name",
			"uri",
			"count",
			"path"
	};
	
	public static final String 
	ID = keys[0],
	DISPLAY_NAME = keys[1],
	URI = keys[2],
	COUNT = keys[3],
	PATH = keys[4];

}
