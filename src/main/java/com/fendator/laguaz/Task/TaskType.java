/*
 * Integer codes that select what a task does; the code is passed as taskType and matched in switch
 * statements. LocalFolderTask handles 17 to 20, and TaskNet handles 0 to 16 and 21 to 23.
 */
package com.fendator.laguaz.Task;

public interface TaskType {
	/**
	 * Each code must stay unique, because TaskNet uses these constants as case labels and a
	 * duplicate would not compile.
	 */
	public static final int TASK_GET_CATEGORIES = 0;
	public static final int TASK_GET_NGHESY = 1;
	public static final int TASK_GET_NGHESY_THONG_TIN = 2;
	public static final int TASK_GET_BAIHAT = 3;
	public static final int TASK_GET_ALBUM = 4;
	public static final int TASK_SEARCH = 5;
	public static final int TASK_GET_BANGXEPHANG = 6;
	public static final int TASK_GET_SLIDER = 7;
	public static final int TASK_GET_BAI_HAT_SLIDER = 8;
	public static final int TASK_GET_COUNTRY_ALBUM = 9;
	public static final int TASK_GET_MA_SO_TRUNG_THUONG = 10;
	public static final int TASK_GET_SONG_DETAIL = 11;
	public static final int TASK_GET_KARAOKE = 12;
	public static final int TASK_GET_LOCATION = 13;
	public static final int TASK_GET_CONFIG = 14;
	public static final int TASK_UPDATE_VIEW_SONG = 15;
	public static final int TASK_UPDATE_VIEW_ALBUM = 16;
	/**
	 * Codes 17 to 20 have no case in TaskNet and are meant for LocalFolderTask, which reads "path"
	 * and "uri" for code 18.
	 */
	public static final int TASK_LOAD_FOLDERS=17;
	public static final int TASK_LOAD_MUSIC_FROM_FOLDER=18;
	public static final int TASK_LOAD_MUSIC_FROM_DB= 19;
	public static final int TASK_LOAD_MUSIC_LOCAL=20;
	/**
	 * Codes 21 to 23 are TaskNet request types that use the parameter object.
	 */
	public static final int TASK_POST_GOP_Y=21;
	public static final int TASK_POST_COMMENT=22;
	public static final int TASK_GET_COMMENT=23;
	
}
