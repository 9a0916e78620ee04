/*
 * Saves and loads the Sina Weibo authorization as four SharedPreferences entries, through one
 * instance shared by the whole process. setAccessInfo writes all four entries in a single commit.
 * getAccessInfo rebuilds an AccessInfo only when a non-empty token is stored.
 */
package com.drabetro.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 分享配置: 新浪微博授权信息保存在名为"app_config"的SharedPreferences里。
 */
public class AppConfig {
	private static final String PREFS = "app_config";
	private static final String ACCESS_TOKEN = "sina_access_token";
	private static final String ACCESS_SECRET = "sina_access_secret";
	private static final String EXPIRES_IN = "sina_expires_in";
	private static final String USER_ID = "sina_user_id";
	private static AppConfig appConfig;
	private final SharedPreferences preferences;

	private AppConfig(Context context) {
		// Uses the application context, so the singleton does not keep the Activity that first
		// asked for it.
		preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two threads cannot create two instances; later calls ignore their
	 * context argument.
	 */
	public static synchronized AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig(context);
		}
		return appConfig;
	}

	public void setAccessInfo(String accessToken, String accessSecret, long expiresIn, String userID) {
		// commit writes synchronously, so the values are stored when this returns.
		preferences.edit().putString(ACCESS_TOKEN, accessToken).putString(ACCESS_SECRET, accessSecret)
				.putLong(EXPIRES_IN, expiresIn).putString(USER_ID, userID).commit();
	}

	/** Null until setAccessInfo has stored a token. */
	public AccessInfo getAccessInfo() {
		String accessToken = preferences.getString(ACCESS_TOKEN, null);
		// An empty token counts as none, and then the other three entries are not read.
		if (StringUtils.isEmpty(accessToken)) {
			return null;
		}
		return new AccessInfo(accessToken, preferences.getString(ACCESS_SECRET, null),
				preferences.getLong(EXPIRES_IN, 0), preferences.getString(USER_ID, null));
	}
}
