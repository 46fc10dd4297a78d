/*
 * Playback field names playing and duration, aliased from keys by index.
 */
package com.fendator.laguaz.bean;

public class MediaObj {

	public final static String[] keys = {
			"playing",
			"duration"
	};
	
	public final static String 
	playing = keys[0],
	duration = keys[1];
}
