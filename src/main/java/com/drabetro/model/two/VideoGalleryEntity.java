/*
 * Mutable folder record. setVideos stores the given list itself and getVideos returns that same
 * list, so changes made through either reference are shared; the cover Bitmap is held directly.
 */
package com.drabetro.model.two;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 本机的一个视频文件夹：名称、封面缩略图和其中的视频。
 */
public class VideoGalleryEntity {

	private String name;
	private Bitmap bitmap;
	private List<VideoEntity> videos;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public List<VideoEntity> getVideos() {
		return videos;
	}

	public void setVideos(List<VideoEntity> videos) {
		this.videos = videos;
	}
}
