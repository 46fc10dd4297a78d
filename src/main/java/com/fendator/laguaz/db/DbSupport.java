/*
 * Wraps MyDb and DbCacheUrl in app-level storage calls. init passes DbConfig's tables, columns,
 * name and version to MyDb and sets up DbCacheUrl. Songs are stripped to MusicObj.keysdb columns
 * before insertion. Search history skips duplicate keywords and deletes one row when ten are
 * present. Download-state lists are built by filtering the download table on its status column.
 */
package com.fendator.laguaz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fendator.laguaz.bean.MusicObj;
import com.fendator.laguaz.bean.SearchObj;
import com.fendator.laguaz.service.DownloadService;
import com.fendator.laguaz.util.SettingSupport;
import com.renvinor.frame.database.DbCacheUrl;
import com.renvinor.frame.object.BaseObject;
import com.renvinor.frame.utils.TimeUtils;

import java.util.ArrayList;

public class DbSupport {

	/**
	 * Column name status, used by the ALTER statement at the end of the class that adds it to the
	 * download table.
	 */
	public final static String  STATUS = MusicObj.STATUS;

	public static final void init(Context ctx) {
		MyDb.init(DbConfig.tables, DbConfig.keys, ctx, DbConfig.dbName, DbConfig.dbVersion);
		DbCacheUrl.initDb(ctx);

		// Migration runs only when the compiled version exceeds the one stored by SettingSupport.
		// Only case 2 has a step; with dbVersion at 5 the switch reaches default, changes nothing
		// and does not rewrite the stored version.
		if (DbConfig.dbVersion > SettingSupport.dbVersionOld(ctx)) {
			MyDb dbUpdate;
			switch (DbConfig.dbVersion) {
			case 2:
				dbUpdate = new MyDb(ctx);
				SQLiteDatabase db = dbUpdate.getWritableDatabase();
				// Adds the status column to the download table, then records the database's
				// current version so this step is skipped on the next start.
				db.execSQL(DATABASE_ALTER_SONG);
				SettingSupport.dbVersionOld(ctx, db.getVersion());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * cache Url
	 */
	public static final BaseObject getCacheUrl(String url) {
		// The cache lookup is given a 60-minute span, converted to milliseconds by TimeUtils.
		Long time = TimeUtils.minute2Milisecond(60l);
		BaseObject objectCache = DbCacheUrl.getCacheUrl(url, time);
		Log.d("SonLv", "getCacheUrl: " + url);
		// objectCache may be null and is returned as is; toJson is only logged for a hit.
		if (objectCache != null) {
			Log.d("SonLv", "data: " + objectCache.toJson());
		}
		return objectCache;
	}

	public static void saveCacheUrl(String url, String res) {
		DbCacheUrl.saveCacheUrl(url, res);
		Log.d("SonLv", "saveCacheUrl: " + url);
	}

	public static void clearCache() {
		DbCacheUrl.clearCache();
	}

	//luu keySearch
	public static void saveKeySearch(BaseObject keySearch) {
		// A keyword already present in the search table is ignored, so no duplicate history rows
		// are added.
		if (!isHaveRow(DbConfig.SEARCH, SearchObj.key_word, keySearch.get(SearchObj.key_word))) {
			// At exactly ten rows, the first row from getKeySearch is deleted by its row id before
			// the insert, keeping the count at ten; the test is ==, so a table already above ten
			// is not trimmed.
			if (getKeySearch().size()==10) {
				deleteKey(getKeySearch().get(0).get(MyDb.ROWID));
			}
		// addToTable takes a list, so the single keyword is wrapped in one.
		ArrayList<BaseObject> keySearches = new ArrayList<BaseObject>();
		keySearches.add(keySearch);
		Boolean save = MyDb.addToTable(keySearches, DbConfig.SEARCH);
		Log.d("DbSupport", "save: " + save);
		
		
	} 
	
	}
	
	//get history search
		public static ArrayList<BaseObject> getKeySearch() {
			// Rows come in the order MyDb.getAllOfTable returns them; getListKeySearch gives them
			// highest rowid first.
			return MyDb.getAllOfTable(DbConfig.SEARCH);
		}
		
	
	/**
	 * Table songs
	 */
	public static void saveSong(BaseObject song) {
		ArrayList<BaseObject> songs = new ArrayList<BaseObject>();
		// Strips keys that are not columns of the song tables before the object is inserted.
		validateMusic(song);
		songs.add(song);
		Log.d("DbSupport", "save: " + song.toJson());
		Boolean save = MyDb.addToTable(songs, DbConfig.SONG);
		Log.d("DbSupport", "save: " + save);
	}

	public static void savePlayList(BaseObject song) {
		ArrayList<BaseObject> playLists = new ArrayList<BaseObject>();
		validateMusic(song);
		playLists.add(song);
		Log.d("DbSupport", "save: " + song.toJson());
		Boolean save = MyDb.addToTable(playLists, DbConfig.PLAY_LIST);
		Log.d("DbSupport", "save: " + save);
	}
	
	public static void saveSongs(ArrayList<BaseObject> songs) {
		// Unlike saveSong, these objects are inserted without passing through validateMusic.
		Boolean save = MyDb.addToTable(songs, DbConfig.SONG);
		Log.d("DbSupport", "save: " + save);
	}

	public static ArrayList<BaseObject> getSong() {
		return MyDb.getAllOfTable(DbConfig.SONG);
	}

	public static ArrayList<BaseObject> getPlayList() {
		return MyDb.getAllOfTable(DbConfig.PLAY_LIST);
	}

	public static boolean isHaveRow(String table, String key, String value) {
		boolean isSaveRecord = false;
		ArrayList<BaseObject> rows = MyDb.selectRow(table, key, value);
		// A null result and an empty result from selectRow both count as no match.
		if (rows != null && rows.size() > 0) {
			isSaveRecord = true;
		}
		return isSaveRecord;
	}

	public static void deleteSongs(String id) {
		// Deletes the download-table rows whose MusicObj.ID column equals id.
		Boolean deleted = MyDb.deleteRowInTable(DbConfig.SONG, MusicObj.ID, id);
		Log.d("DbSupport", "delete: " + deleted);
	}
	
	public static void deleteKey(String id) {
		// Search rows are deleted by MyDb.ROWID; saveKeySearch passes this value from a fetched
		// row.
		Boolean deleted = MyDb.deleteRowInTable(DbConfig.SEARCH, MyDb.ROWID, id);
		Log.d("DbSupport", "delete: " + deleted);
	}
	public static void updateItemSong(BaseObject object) {
		// The row to update is matched on the MusicObj.ID value of object.
		Boolean result = MyDb.update(object, DbConfig.SONG, MusicObj.ID);
		Log.e("DbSupport", "update: " + result);
	}
	
	public static BaseObject getItemSong(String link) {
		// escape quotes so the value stays a string literal
		String safeLink = link == null ? null : link.replace("'", "''");
		String querry = "select * from "+ DbConfig.SONG + " where "+ MusicObj.ID+ " = '"+safeLink+"'";
		ArrayList<BaseObject> songObj = MyDb.rawQuery(querry);
		// Only the first matching row is returned; with no match the method returns null.
		if (songObj.size()>0) {
			return songObj.get(0);
		}else {
			return null;
		}
	}
	
	public static ArrayList<BaseObject> getListKeySearch() {
		// Highest rowid first, so the most recently inserted keywords lead the list.
		String querry = "select * from "+ DbConfig.SEARCH +" ORDER BY rowid DESC";
		ArrayList<BaseObject> results = MyDb.rawQuery(querry);
		 return results;
	}
	
	public static ArrayList<BaseObject> getListDowning() {
		ArrayList<BaseObject> listDowning = new ArrayList<BaseObject>();
		// getSong() rereads the whole table on every loop test and on every element fetch.
		for (int i = 0; i < getSong().size(); i++) {
			BaseObject song = getSong().get(i);
			// Calling equals on the constant keeps a row with no status from throwing.
			if (DownloadService.STATUS_DOWNLOADING.equals(song.get(MusicObj.STATUS))) {
			listDowning.add(song);	
			}
		}
		return listDowning;
	}
	
	public static ArrayList<BaseObject> getListSucces() {
		ArrayList<BaseObject> listSucces = new ArrayList<BaseObject>();
		for (int i = 0; i < getSong().size(); i++) {
			BaseObject song = getSong().get(i);
			// Keeps rows whose status equals STATUS_DOWNLOAD_SUCCESS, read the same way as
			// getListDowning.
			if (DownloadService.STATUS_DOWNLOAD_SUCCESS.equals(song.get(MusicObj.STATUS))) {
				listSucces.add(song);	
			}
		}
		return listSucces;
	}
	public static ArrayList<BaseObject> getListDownFail() {
		ArrayList<BaseObject> listDownFail = new ArrayList<BaseObject>();
		for (int i = 0; i < getSong().size(); i++) {
			BaseObject song = getSong().get(i);
			// Keeps rows whose status equals STATUS_DOWNLOAD_FAIL.
			if (DownloadService.STATUS_DOWNLOAD_FAIL.equals(song.get(MusicObj.STATUS))) {
				listDownFail.add(song);	
			}
		}
		return listDownFail;
	}
	
	/**
	 * Music Object
	 */
	public static void validateMusic(BaseObject obj) {
		// The keys are read from the clone, while removals are made on obj.
		BaseObject objClone = obj.clone();
		ArrayList<String> keys = objClone.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			// id and status are kept: keysdb names id as primarykey_id.
			if (key.equals(MusicObj.ID)) {
				// do nothing
			} else if (key.equals(MusicObj.STATUS)) {
				// do nothing
			}else {
				Boolean contain = false;
				for(int j=0; j<MusicObj.keysdb.length; j++){
					if (key.equals(MusicObj.keysdb[j])) {
						contain= true;
					}
				}
				// Example: for keys id, name and img_cover, id is kept by the branch above, name
				// is in keysdb and stays, and img_cover is not in keysdb and is removed.
				if (!contain) {
					obj.remove(key);
				}
			}
		}
	}
	
	public static void delAllinTable(String table) {
		// Removes every row of the named table through MyDb.
		MyDb.removeAllInTable(table);
	}
	
	/**
	 * Built from DbConfig.SONG and STATUS, giving ALTER TABLE download ADD COLUMN status string;
	 * used only by the version 2 step in init.
	 */
	private static final String DATABASE_ALTER_SONG = "ALTER TABLE " + DbConfig.SONG + " ADD COLUMN " + STATUS + " string;";
}
