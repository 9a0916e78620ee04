/*
 * Reads typed values from an org.json object and returns the caller's default when the object is
 * null, the key is missing or JSON null, or the value can't be converted to the requested type.
 */
package com.drabetro.tool;

import org.json.JSONObject;

/**
 * 从 JSON 对象取值：键不存在、为 null 或类型不对时返回给定的默认值。
 */
public class JSonUtils {

	public static int getInt(JSONObject json, String key, int def) {
		// isNull is true for a missing key as well as a JSON null, so optInt only runs for a key
		// that holds a real value.
		return json == null || json.isNull(key) ? def : json.optInt(key, def);
	}

	public static long getLong(JSONObject json, String key, long def) {
		return json == null || json.isNull(key) ? def : json.optLong(key, def);
	}

	public static String getString(JSONObject json, String key, String def) {
		return json == null || json.isNull(key) ? def : json.optString(key, def);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean def) {
		return json == null || json.isNull(key) ? def : json.optBoolean(key, def);
	}
}
