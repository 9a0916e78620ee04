/*
 * An app entry is built from explicit values, from a menu item with picId -1, or from JSON. The
 * JSON constructor fills name, url and iconurl and leaves picId 0. Null JSON throws
 * DataInvalidException, and missing keys become empty strings.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONObject;

/**
 * 应用中心（发现）里的一个应用。服务器返回的应用 picId 为 0，图标从 iconurl 加载；
 * 本地生成的应用 picId 是字体图标的字符串资源 id（天气为天气图标编号）。
 */
public class AppsModel {

	private String name;
	private String url;
	private String iconurl;
	private int picId;

	public AppsModel(String name, String url, int picId) {
		this.name = name;
		this.url = url;
		this.picId = picId;
	}

	/** 菜单里放不下的栏目，图标按地址取字体图标，所以 picId 不为 0 */
	public AppsModel(AppMenu menu) {
		// iconurl stays null here, as in the three-argument constructor.
		this(menu.getName(), menu.getUrl(), -1);
	}

	public AppsModel(JSONObject obj) throws DataInvalidException {
		if (obj == null)
			throw new DataInvalidException();
		name = obj.optString("name");
		url = obj.optString("url");
		iconurl = obj.optString("iconurl");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public String getIconurl() {
		return iconurl;
	}

	public int getPicId() {
		return picId;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}
}
