/*
 * Thin wrappers over fastjson's JSON class that turn an object into JSON text or parse JSON text
 * into a bean, list, map, string array or string. The generic targets are passed as anonymous
 * TypeReference subclasses so their element types survive erasure, and every method declares
 * throws Exception, leaving fastjson's parse errors to the caller.
 */
package com.drabetro.tool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * FastJSON工具类
 */
public class FastJsonTools {

	public static String createJsonString(Object value) throws Exception {
		return JSON.toJSONString(value);
	}
	
	public static <T> T createJsonBean(String jsonString, Class<T> cls) throws Exception {
		T t = JSON.parseObject(jsonString, cls);
		return t;
	}
	
	/**
	 * Returns parseArray's list cast to ArrayList; a null result passes through as null.
	 */
	public static <T> ArrayList<T> createJsonToListBean(String jsonString, Class<T> cls) throws Exception {
		ArrayList<T> ts = null;
        List<T> tList = null;
        tList = JSON.parseArray(jsonString, cls);
        ts = (ArrayList) tList;
		return ts;
	}
	
	public static List<Map<String, Object>> createJsonToListMap(String jsonString) throws Exception {
		// The trailing {} makes an anonymous subclass, which is how TypeReference captures the
		// full generic type.
		return JSON.parseObject(jsonString, new TypeReference<List<Map<String, Object>>>() {});
	}
	
	public static ArrayList<HashMap<String, String>> createJsonToArrayListMap(String jsonString) throws Exception {
		return JSON.parseObject(jsonString, new TypeReference<ArrayList<HashMap<String, String>>>() {});
	}
	/**
	 * LinkedHashMap keeps each object's keys in their JSON order, unlike the HashMap version
	 * above.
	 */
	public static ArrayList<LinkedHashMap<String, String>> createJsonToArrayListLinkedMap(String jsonString) throws Exception {
		return JSON.parseObject(jsonString, new TypeReference<ArrayList<LinkedHashMap<String, String>>>() {});
	}
	public static String[] createJsonToStringArray(String jsonString) throws Exception {
		return JSON.parseObject(jsonString, new TypeReference<String[]>(){});
	}
	public static HashMap<String, String> createJsonToHashMap(String jsonString) throws Exception {
		return JSON.parseObject(jsonString, new TypeReference<HashMap<String, String>>(){});
	}
	public static HashMap<String, Object> createJsonToHashMapObject(String jsonString) throws Exception {
		return JSON.parseObject(jsonString, new TypeReference<HashMap<String, Object>>(){});
	}
	/**
	 * Parses a JSON string literal, so the input "\"abc\"" yields abc without quotes.
	 */
	public static String createJsonToString(String jsonString) throws Exception {
		return JSON.parseObject(jsonString, new TypeReference<String>(){});
	}
	
}
