/*
 * Fields are set once from JSON, with no setters. Null JSON throws DataInvalidException, and
 * missing text or iconurl become empty strings.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 头条栏目（启动配置 display.headline）：名称、图标地址，以及图标的本地缓存路径。
 */
public class Headline implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private String iconurl;
	private String localImagePath;

	public Headline(JSONObject obj) throws DataInvalidException {
		if (obj == null)
			throw new DataInvalidException();
		text = obj.optString("text");
		iconurl = obj.optString("iconurl");
		// The cache path is derived only when Tool.isStringDataNull returns false for the address;
		// otherwise getLocalImagePath returns null.
		if (!Tool.isStringDataNull(iconurl))
			localImagePath = ImageUtil.createImageLocalPathByUrl(iconurl);
	}

	public String getText() {
		return text;
	}

	public String getIconurl() {
		return iconurl;
	}

	public String getLocalImagePath() {
		return localImagePath;
	}
}
