/*
 * Parsed once from JSON, with no setters. Missing alias or name become empty strings. ismust is
 * true only when the value reads as 1, so a missing key, 0 or any other number means optional.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONObject;

/**
 * 报料时要填写的一个字段：提交用的别名、显示的名称、是否必填（ismust 为 1）。
 */
public class BrokeField {

	private String alias;
	private String name;
	private boolean ismust;

	public BrokeField(JSONObject obj) throws DataInvalidException {
		if (obj == null)
			throw new DataInvalidException();
		alias = obj.optString("alias");
		name = obj.optString("name");
		ismust = obj.optInt("ismust") == 1;
	}

	public String getAlias() {
		return alias;
	}

	public String getName() {
		return name;
	}

	public boolean isIsmust() {
		return ismust;
	}
}
