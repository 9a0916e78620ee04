/*
 * Bean for one address component. long_name, short_name and types keep the JSON key names that
 * name-based binding relies on, and setTypes stores the given list by reference without copying
 * it.
 */
package com.drabetro.model.two;

import java.util.List;

/**
 * 逆地理编码结果中的一个地址组成部分（回调参数类型）：全称、简称和类型。
 */
public class LocationEntity {

	private String long_name;
	private String short_name;
	private List<String> types;

	public String getLong_name() {
		return long_name;
	}

	public void setLong_name(String long_name) {
		this.long_name = long_name;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}
}
