package com.drabetro.share;

/**
 * 字符串工具
 */
public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
