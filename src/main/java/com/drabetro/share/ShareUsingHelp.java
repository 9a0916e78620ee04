/*
 * Static helpers that map the weibo platform from Tool.fetchSplashData to short share names and
 * check whether sharing is switched on and authorised for QQ and Sina.
 */
package com.drabetro.share;

import android.app.Activity;

import com.drabetro.tool.Tool;

public class ShareUsingHelp {
	/**
	 * 获取分享的用户
	 */
	public static String getShareType(Activity activity){
		// Unknown values pass through unchanged; for example, "sina_weibo" becomes "sina".
		String type = Tool.fetchSplashData(activity).getWeiboPlatform();
		if("tencent_weibo".equals(type)){
			type = "qq";
		}else if("sina_weibo".equals(type)){
			type = "sina";
		}
		return type;
	}
	/**
	 * 判断分享登录是否开启
	 */
	public static boolean getIsListened(Activity activity){
		String type = Tool.fetchSplashData(activity).getWeiboPlatform();
		if("tencent_weibo".equals(type)){
			return Tool.fetchListenerStatus(activity, "qqWeibo");
		}else if("sina_weibo".equals(type)){
			return Tool.fetchListenerStatus(activity, "sinaWeibo");
		}
		// Any other platform, including null, counts as switched off.
		return false;
	}
	/**
	 * qq分享是否授权
	 */
	public static boolean oauthQQNull(Activity activity){
		String key_token =""; 
		String key_secret =""; 
		String[] keys = Tool.fetchUserQQToken(activity);
		key_token = keys[0];
		key_secret = keys[1];
		// Returns false only when both the token and the secret are present; keys must hold at
		// least two entries.
		return Tool.isStringDataNull(key_token) || Tool.isStringDataNull(key_secret);
	}
	
	/**
	 * 新浪分享是否授权
	 */
	public static boolean oauthSinaNull(Activity activity){
		// The weibo helper is initialised lazily before it is read. The result is true when access
		// info is absent.
		if(SinaWeiboHelper.isWeiboNull()){
			SinaWeiboHelper.initWeibo(activity);
		}
		return AppConfig.getAppConfig(activity).getAccessInfo() == null;
	}
}
