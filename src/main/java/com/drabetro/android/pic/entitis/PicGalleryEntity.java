/*
 * Getters and setters only, with no checks: any field may be null until set, and getPaths hands
 * out the stored list itself rather than a copy.
 */
package com.drabetro.android.pic.entitis;

import java.util.List;

/**
 * 相册里的一个图片文件夹：名称、封面图片路径和其中所有图片的路径。
 */
public class PicGalleryEntity {

	private String name;
	private String path;
	private List<String> paths;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<String> getPaths() {
		return paths;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}
}
