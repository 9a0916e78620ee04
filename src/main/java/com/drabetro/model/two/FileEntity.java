/*
 * Read-only upload result: the fields have getters but no setters or constructor, so their values
 * can arrive only by writing the private fields directly, as reflective JSON binding does.
 */
package com.drabetro.model.two;

/**
 * 上传成功的一个报料文件（上传接口的返回）：图片有 id 和 url，音频、视频有 vid；
 * file_identifier 是上传时的类型（image、sound、video），path 是本地路径。
 */
public class FileEntity {

	private String id;
	private String url;
	private String vid;
	private String file_identifier;
	private String path;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getVid() {
		return vid;
	}

	public String getFile_identifier() {
		return file_identifier;
	}

	public String getPath() {
		return path;
	}
}
