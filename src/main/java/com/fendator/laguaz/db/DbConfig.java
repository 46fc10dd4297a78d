/*
 * Database name, version and tables. tables and keys are parallel by index: download and playList
 * both take MusicObj.keysdb columns, and search takes SearchObj.keysdb.
 */
package com.fendator.laguaz.db;

import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.bean.SearchObj;

public class DbConfig {

	public static final String dbName = "fendator.laguaz";
	public static final String[] tables = { "download", "playList", "search" }; 
	public static final String[][] keys = {MusicObj.keysdb, MusicObj.keysdb, SearchObj.keysdb};
	
	public static final Integer dbVersion = 5;

	public static final String SONG = tables[0],
			PLAY_LIST = tables[1],
			SEARCH = tables[2];
}
