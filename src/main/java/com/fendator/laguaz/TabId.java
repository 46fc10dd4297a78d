/*
 * Names the tab keys: each constant is copied from one slot of keys when the class loads, so
 * reordering keys changes which string each name gets.
 */
package com.fendator.laguaz;

public class TabId {
	public final static String[] keys = new String[] { "mymusic", "hot",
			"album", "video", "nghesy", "bangxephang", "top100", "folders",
			"searchhistory" };
	public final static String MYMUSIC = keys[0];
	public final static String HOT = keys[1];
	public final static String ALBUM = keys[2];
	public final static String VIDEO = keys[3];
	public final static String NGHESY = keys[4];
	public final static String BANGXEPHANG = keys[5];
	public final static String TOP100 = keys[6];
	public final static String FOLDERS = keys[7];
	public final static String SEARCHHISTORY = keys[8];
}
