/*
 * Abstract base whose JSON constructor only rejects null and reads nothing itself. It also holds a
 * cached bitmap. Subclasses implement four abstract hooks: validity, the offline image path getter
 * and setter, and the list image address.
 */
package com.drabetro.model;

import android.graphics.Bitmap;

import com.drabetro.exception.DataInvalidException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 所有数据实体的基类。可序列化，以便放进 Intent / Bundle。
 * 子类的 JSON 构造方法先调用 super(obj)：obj 为空时抛出 DataInvalidException，
 * 各字段由子类自己读取。
 */
public abstract class DrabetroItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 已下载的图片缓存，不参与序列化 */
	private transient Bitmap header;

	public DrabetroItem() {
	}

	public DrabetroItem(JSONObject obj) throws DataInvalidException {
		if (obj == null)
			throw new DataInvalidException();
	}

	/**
	 * Null after deserialization, because the field is transient, until setHeader runs again.
	 */
	public Bitmap getHeader() {
		return header;
	}

	public void setHeader(Bitmap header) {
		this.header = header;
	}

	/** 数据是否有效 */
	public abstract boolean checkValid();

	/** 离线保存的本地图片路径 */
	public abstract String getLocalImagePath();

	public abstract void setLocalImagePath(String path);

	/** 列表中显示的图片地址 */
	public abstract String getUserface();
}
