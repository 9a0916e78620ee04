/*
 * Callbacks a media player can fire on pause, play, stop and completion.
 */
package com.drabetro.view.audio;

public interface OnMediaChangeListener {

	public void onMediaPause();

	public void onMediaPlay();
	
	public void onMediaStop();
	
	public void onMediaCompletion();

}
