package com.drabetro.tool;

import com.alibaba.fastjson.JSON;

import java.util.Collection;

import org.json.JSONObject;

/**
 * JSON 与请求参数的辅助：判断值的类型、把数组和集合转成 JSON 文本、把 JSON 对象转成 bean，
 * 以及把文本里的 \\uXXXX 转义还原成汉字。
 */
public class JsonHelper {

	public static boolean isArray(Class<?> clazz) {
		return clazz != null && clazz.isArray();
	}

	public static boolean isCollection(Class<?> clazz) {
		return clazz != null && Collection.class.isAssignableFrom(clazz);
	}

	/**
	 * Primitives count as numbers except boolean, char and void, so int.class, double.class and
	 * Integer.class all pass.
	 */
	public static boolean isNumber(Class<?> clazz) {
		return clazz != null && (Number.class.isAssignableFrom(clazz) || (clazz.isPrimitive()
				&& clazz != boolean.class && clazz != char.class && clazz != void.class));
	}

	public static String toJSON(Object value) {
		return JSON.toJSONString(value);
	}

	/** 按 bean 的公有字段和 setter 填值；json 为 null 时返回 null。 */
	public static <T> T parseObject(JSONObject json, Class<T> clazz) {
		return json == null ? null : JSON.parseObject(json.toString(), clazz);
	}

	/** 把 \\uXXXX 转义还原成字符，其余字符原样保留。 */
	public static String decodeUnicode(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// 不是合法的转义，按原字符输出
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
