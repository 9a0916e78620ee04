/*
 * Holds only the name read from JSON; a missing key gives an empty string and a null object throws
 * DataInvalidException.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONObject;

/**
 * 报名/调查选项的扩展输入项（选中该选项后还要填写的内容），name 为提交时的键。
 */
public class FiledsExpendOption {

	private String name;

	public FiledsExpendOption(JSONObject obj) throws DataInvalidException {
		if (obj == null)
			throw new DataInvalidException();
		name = obj.optString("name");
	}

	public String getName() {
		return name;
	}
}
