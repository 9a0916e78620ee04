/*
 * Mutable holder of parameters for one field: key and value, an extra key and value pair, a type,
 * a display name, a required flag, a limit, a file size limit and the flag of its view. Nothing
 * here validates or links these values. Callers set and read them only through the accessors.
 */
package com.drabetro.model;

import android.view.View;

/** 
 *
 * @Package com.drabetro.model 
 */

public class FiledsParam {
	private String key;
	private String value;
	
	private int viewFlag;//控件标识
	private String expendKey;
	private String expendValue;
	
	private String type;
	
	private String ShowName;
	/**
	 * isNeed and limit are plain ints with no range check, so any value is stored as given.
	 */
	private int isNeed;
	private int limit;
	private int fileSizelimit;   //文件大小限制
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * Only asks the given view for focus and neither reads nor changes any field of this object. A
	 * null view throws NullPointerException.
	 */
	public void setFocus(View view){
		view.requestFocus();
	}
	public int getViewFlag() {
		return viewFlag;
	}
	public void setViewFlag(int viewFlag) {
		this.viewFlag = viewFlag;
	}
	public String getExpendKey() {
		return expendKey;
	}
	public void setExpendKey(String expendKey) {
		this.expendKey = expendKey;
	}
	public String getExpendValue() {
		return expendValue;
	}
	public void setExpendValue(String expendValue) {
		this.expendValue = expendValue;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getShowName() {
		return ShowName;
	}
	public void setShowName(String showName) {
		ShowName = showName;
	}
	public int getIsNeed() {
		return isNeed;
	}
	public void setIsNeed(int isNeed) {
		this.isNeed = isNeed;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public int getFileSizelimit() {
		return fileSizelimit;
	}
	public void setFileSizelimit(int fileSizelimit) {
		this.fileSizelimit = fileSizelimit;
	}
}
