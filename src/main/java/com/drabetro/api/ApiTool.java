/*
 * Builds CMS requests and hands them to VolleyTool, which answers through the given HTTPListener.
 * Each call starts from commonParams and adds its own keys. Splash and menu post the keys as a
 * form, while broke fields and weather go through get, which appends them to the URL. Endpoints
 * come from Api.createUrlBuild with three path names.
 */
package com.drabetro.api;

import android.app.Activity;
import android.net.Uri;

import com.drabetro.android.DrabeTro;
import com.drabetro.net.volley.VolleyTool;
import com.drabetro.net.volley.VolleyTool.HTTPListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 经Volley异步调用的CMS接口, 地址与公共参数同Api。
 */
public class ApiTool {

	/** The parameters Api.run adds to every request. */
	private static Map<String, String> commonParams() {
		// A fresh map on each call, so adding keys for one request never touches another.
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "6.0.0");
		params.put("type", "mobile");
		params.put("phonetype", "android");
		int mDeviceWidth = DrabeTro.getmDeviceWidth();
		// A width of 0 or less falls back to "480"; a width of 1080 is sent as "1080".
		params.put("thumbsize", mDeviceWidth > 0 ? mDeviceWidth + "" : "480");
		return params;
	}

	private static void get(Activity activity, Uri.Builder builder, Map<String, String> params,
			HTTPListener listener) {
		// appendQueryParameter encodes each key and value; the order follows the HashMap and is
		// not fixed.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		VolleyTool.get(activity, builder.build().toString(), listener);
	}

	// 启动页数据
	public static void getSplash(Activity activity, HTTPListener listener, int width, int height) {
		Map<String, String> params = commonParams();
		params.put("system_name", "android");
		params.put("screen_width", String.valueOf(width));
		params.put("screen_height", String.valueOf(height));
		VolleyTool.post(activity, Api.createUrlBuild("mobile", "index", "splash").build().toString(),
				params, listener);
	}

	// 栏目列表
	public static void getMenu(Activity activity, HTTPListener listener) {
		VolleyTool.post(activity, Api.createUrlBuild("mobile", "content", "category").build().toString(),
				commonParams(), listener);
	}

	// 爆料表单字段
	public static void getSplashBroke(Activity activity, HTTPListener listener) {
		get(activity, Api.createUrlBuild("mobile", "baoliao", "field"), commonParams(), listener);
	}

	// 天气信息
	public static void getWeather(Activity activity, HTTPListener listener, String weatherId,
			String cityName) {
		Map<String, String> params = commonParams();
		params.put("weatherid", weatherId);
		params.put("cityname", cityName);
		get(activity, Api.createUrlBuild("mobile", "weather", "weather"), params, listener);
	}
}
