/*
 * Built either directly or from JSON. Missing name or url keys become empty strings through
 * optString, and a null object throws DataInvalidException. There are no setters, so fields are
 * fixed after construction.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONObject;

/**
 * 底部/侧边菜单项：名称和地址（如 "app:news"）。启动配置 display.menu 数组的每一项。
 */
public class AppMenu {

	private String name;
	private String url;

	public AppMenu(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public AppMenu(JSONObject obj) throws DataInvalidException {
		if (obj == null)
			throw new DataInvalidException();
		name = obj.optString("name");
		url = obj.optString("url");
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
