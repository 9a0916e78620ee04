/*
 * FontSize and Size are parallel: index i pairs a label with its size, e.g. index 2 is 大 at 18.
 */
package com.drabetro.api;

/**
 * 设置项: 正文字号(名称与对应的字号)和栏目分类(接口data里各类栏目的键名)。
 */
public class Config {
	public static final String[] FontSize = { "小", "中", "大", "特大" };
	public static final int[] Size = { 14, 16, 18, 20 };
	public static final String[] MENU = { "news", "picture", "video", "audio", "special", "vote",
			"survey", "activity" };
}
