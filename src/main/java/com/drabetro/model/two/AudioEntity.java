/*
 * Mutable pair of a recording path and its length held as whole seconds in an int; both stay null
 * or 0 until set.
 */
package com.drabetro.model.two;

/**
 * 一段录音：文件路径和时长（秒）。
 */
public class AudioEntity {

	private String path;
	private int audioTime;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}
}
