/*
 * Pairs a list value with its group name; toString returns the value's text.
 */
package com.drabetro.special;

/**
 * 分组列表的一项：列表项本身和它所在分组的名字。
 */
public class SectionListItem {

	public Object item;

	public String section;

	public SectionListItem(Object item, String section) {
		this.item = item;
		this.section = section;
	}

	@Override
	public String toString() {
		return item.toString();
	}
}
