/*
 * Plain mutable holder for one offline package record: each private field has a matching getter
 * and setter, and nothing here checks, derives or links values. A path field and the file it names
 * can therefore disagree without notice, and every field stays 0 or null until its setter runs.
 */
package com.drabetro.model;

/**
 * 一个栏目的离线包（offlineList 表的一行）：栏目、压缩包及解压后的列表、幻灯、正文和图片路径。
 */
public class OfflineDataInfo {

	/**
	 * catid and contentid are ints, so an id that was never set reads as 0 and cannot be told
	 * apart from a stored 0.
	 */
	private int catid;
	private String catName;
	private int contentid;
	/**
	 * contentFileId is a String while contentid is an int, and nothing here converts between them.
	 */
	private String contentFileId;
	private String contentFilePath;
	private String imagePath;
	private String jsonListPath;
	private String jsonSlidePath;
	private String zipName;
	private String zipPath;

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public int getContentid() {
		return contentid;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	public String getContentFileId() {
		return contentFileId;
	}

	public void setContentFileId(String contentFileId) {
		this.contentFileId = contentFileId;
	}

	public String getContentFilePath() {
		return contentFilePath;
	}

	public void setContentFilePath(String contentFilePath) {
		this.contentFilePath = contentFilePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getJsonListPath() {
		return jsonListPath;
	}

	public void setJsonListPath(String jsonListPath) {
		this.jsonListPath = jsonListPath;
	}

	public String getJsonSlidePath() {
		return jsonSlidePath;
	}

	public void setJsonSlidePath(String jsonSlidePath) {
		this.jsonSlidePath = jsonSlidePath;
	}

	public String getZipName() {
		return zipName;
	}

	public void setZipName(String zipName) {
		this.zipName = zipName;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}
}
