/*
 * Mutable video record. duration is a long in milliseconds, and the thumbnail Bitmap is held
 * directly, so each VideoEntity that is kept also keeps its thumbnail pixels in memory.
 */
package com.drabetro.model.two;

import android.graphics.Bitmap;

/**
 * 一个本机视频：文件路径、时长（毫秒）和缩略图。
 */
public class VideoEntity {

	private String path;
	private long duration;
	private Bitmap bitmap;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
