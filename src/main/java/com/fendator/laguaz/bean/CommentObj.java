/*
 * Comment field names; each constant reads keys by index, so reordering keys changes them. NAME
 * maps to display_name, which is separate from FULL_NAME's full_name.
 */
package com.fendator.laguaz.bean;

public class CommentObj {
	public final static String[] keys = {
			"display_name",
			"content",
			"media_id",
			"media_type",
			"parent_id",
			"type",
			"id",
			"is_anonymous",
			"full_name",
			"time"
	};
	
	public final static String 
	NAME = keys[0],
	CONTENT = keys[1],
	MEDIA_ID = keys[2],
	MEDIA_TYPE = keys[3],
	PARENT_ID = keys[4],
	TYPE = keys[5],
	ID = keys[6],
	IS_ANONYMOUS = keys[7],
	FULL_NAME = keys[8],
	TIME = keys[9];
}
