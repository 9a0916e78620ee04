/*
 * Immutable queue entry: the constructor sets path, type and index once and there are no setters,
 * so changing an entry means making a new one.
 */
package com.drabetro.model.two;

/**
 * 报料待上传队列中的一个文件：路径、类型（image、sound、video）和它在同类文件中的序号。
 */
public class UploadFileEntity {

	private String path;
	private String type;
	private int index;

	public UploadFileEntity(String path, String type, int index) {
		this.path = path;
		this.type = type;
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}
}
