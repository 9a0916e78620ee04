/*
 * Holds one eagerly created shared instance, returned by getInstance, and nothing else.
 */
package com.drabetro.view.audio;

public class PlayMusicUtil {

	private static PlayMusicUtil instance =  new PlayMusicUtil();
	
	public static PlayMusicUtil getInstance() {
		return instance;
	}
	
}
