/*
 * Search type codes 0 to 4 and search field names. keysdb gives the columns of the search table in
 * DbConfig, while keys and the constants aliased from it by index name the other search fields.
 */
package com.fendator.laguaz.bean;

public class SearchObj {
	
	public final static int 
	SEARCH_ALBUM = 0,
	SEARCH_SONG = 1,
	SEARCH_SINGER = 2,
	SEARCH_VIDEO = 3,
	SEARCH_HISTORY = 4;

	
	public final static String[] keysdb = {
		"primarykey_id",
		"key_word"
	};
	
	public final static String[] keys = {
			"id",
			
			"name",
			"slug",
			"type",
			"link_mp3",
			"key_word"
	};

	public final static String
	id =keys[0],
	
	name = keys[1],
	slug = keys[2],
	type = keys[3],
	link_mp3 = keys[4],
	key_word = keys[5];
}
