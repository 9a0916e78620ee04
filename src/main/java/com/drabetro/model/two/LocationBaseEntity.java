/*
 * Bean for one geocoding result whose getter and setter pairs are named after the snake_case JSON
 * keys, so name-based JSON binding matches address_components directly. Both lists stay null until
 * set.
 */
package com.drabetro.model.two;

import java.util.List;

/**
 * 逆地理编码返回的 "results" 中的一项，由 FastJsonTools 解析：地址类型和地址组成部分。
 */
public class LocationBaseEntity {

	private List<String> types;
	private List<LocationEntity> address_components;

	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

	public List<LocationEntity> getAddress_components() {
		return address_components;
	}

	public void setAddress_components(List<LocationEntity> address_components) {
		this.address_components = address_components;
	}
}
