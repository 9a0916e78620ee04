/*
 * Mutable holder with no checks linking its fields: url, path, Uri and bitmap are set
 * independently, and each stays null until its setter runs.
 */
package com.drabetro.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 一张已缓存的图片：网络地址、本地文件路径、Uri 和解码后的位图。picTable 的一行。
 */
public class ImageInfo {

	private String imageUrl;
	private String localPath;
	private Uri uri;
	/**
	 * A decoded bitmap held here stays in memory as long as this object is reachable.
	 */
	private Bitmap bitmap;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
