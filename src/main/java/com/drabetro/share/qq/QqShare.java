/*
 * Signs a user in to Tencent Weibo through OAuth and then calls its API to post, repost, comment
 * and follow. qqWeibo reads the app key and secret from the "TencentWeibo" entry of the splash
 * data and hands them to shareqq. shareqq opens WebviewActivity either with a stored token pair
 * or, failing that, with the authorize page for a freshly requested token. The static oauth and
 * auth fields carry that request-token state over to WebviewActivity, which exchanges it for an
 * access token, so shareqq's request branch must run before the callback arrives. Each API method
 * rebuilds its own OAuth from the stored user token plus the consumer key and secret, and returns
 * the raw JSON response.
 */
package com.drabetro.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.drabetro.model.ShareApiModel;
import com.drabetro.model.SplashData;
import com.drabetro.tool.Tool;
import com.tencent.weibo.api.Friends_API;
import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;
import com.tencent.weibo.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShare {

	/**
	 * Holds the request-token state between shareqq and WebviewActivity, which reads it back when
	 * the callback URL arrives; it is replaced by the result of requestToken.
	 */
	public static OAuth oauth = null;
	/**
	 * Assigned only in shareqq's request-token branch; WebviewActivity reuses this same client to
	 * call accessToken.
	 */
	public static OAuthClient auth = null;

	private static final String FORMAT = "json";
	/**
	 * This fixed loopback address is sent as the client IP on every API call, not the Wi-Fi
	 * address recorded in shareqq.
	 */
	private static final String CLIENT_IP = "127.0.0.1";
	public final static String appName = "unew";

	public static void qqWeibo(Activity context) throws Exception {
		SplashData value = Tool.fetchSplashData(context);
		ShareApiModel backShareApiModel = SplashData.backShareApiModel(value,
				"TencentWeibo");
		String appKey = backShareApiModel.getAppKey();
		String appsecret = backShareApiModel.getAppsecret();
		shareqq(context, appKey, appsecret);
	}

	public static void shareqq(Activity context, String appKey,
			String appsecret) throws Exception {
		/** 获取手机wifi */
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		// WifiInfo reports the IPv4 address as an int, so Utils.intToIp turns it into text before
		// it is stored in the library's static Configuration for later requests.
		Configuration.wifiIp = Utils.intToIp(wifiinfo.getIpAddress());

		// WebviewActivity looks for oauth_verifier in the pages it loads to recognise the return
		// to this callback.
		oauth = new OAuth(appKey, appsecret, "unew://WebviewActivity");
		// Index 0 is the token and index 1 the secret; both must be non-null to skip
		// authorization.
		String oauthtoken[] = TokenStore.fetch(context);
		String oauth_token = oauthtoken[0];
		String oauth_token_secret = oauthtoken[1];
		if (oauth_token != null && oauth_token_secret != null) {
			Intent intentw = new Intent(context, WebviewActivity.class);
			intentw.putExtra("oauth_token", oauth_token);
			intentw.putExtra("oauth_token_secret", oauth_token_secret);
			context.startActivity(intentw);

		} else {
			auth = new OAuthClient();
			// The result replaces the static field, so WebviewActivity later sees the request
			// token.
			oauth = auth.requestToken(oauth);
			// A status of 1 stops here without opening any page.
			if (oauth.getStatus() == 1)
				return;
			// The request token goes into the authorize URL, which is passed as "wv", the extra
			// WebviewActivity loads.
			String fullUrl = "https://open.t.qq.com/cgi-bin/authorize?oauth_token="
					+ oauth.getOauth_token();
			Log.d(appName, "AndroidExample url = " + fullUrl);
			Bundle extras = new Bundle();
			extras.putString("wv", fullUrl);
			extras.putString("token1", oauth.getOauth_token());
			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtras(extras);
			context.startActivity(intent);
		}
	}

	/**
	 * 发送QQ微博
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static String sendqqWeibo(Activity context, String msg) {

		// A local OAuth that shadows the static field, so posting never touches the sign-in state.
		OAuth oauth = new OAuth("");
		T_API t_API = new T_API();
		String object = null;
		try {
			// Reads the access token pair that WebviewActivity stores after a successful
			// authorization.
			String oauthtoken[] = Tool.fetchUserQQToken(context);
			String oauth_token = oauthtoken[0];
			String oauth_token_secret = oauthtoken[1];
			oauth.setOauth_token(oauth_token);
			oauth.setOauth_token_secret(oauth_token_secret);
			SplashData value = Tool.fetchSplashData(context);
			ShareApiModel backShareApiModel = SplashData.backShareApiModel(
					value, "TencentWeibo");
			String appKey = backShareApiModel.getAppKey();
			String appsecret = backShareApiModel.getAppsecret();
			oauth.setOauth_consumer_key(appKey);
			oauth.setOauth_consumer_secret(appsecret);
			// This is the last step in the try block, so any exception above leaves object null
			// and null is returned.
			object = t_API.add(oauth, FORMAT, msg, CLIENT_IP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 转发QQ微博
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static String reSendqqWeibo(Activity context, String msg, String id) {

		OAuth oauth = new OAuth("");
		T_API t_API = new T_API();
		String object = null;
		try {
			String oauthtoken[] = Tool.fetchUserQQToken(context);
			String oauth_token = oauthtoken[0];
			String oauth_token_secret = oauthtoken[1];
			oauth.setOauth_token(oauth_token);
			oauth.setOauth_token_secret(oauth_token_secret);
			SplashData value = Tool.fetchSplashData(context);
			ShareApiModel backShareApiModel = SplashData.backShareApiModel(
					value, "TencentWeibo");
			String appKey = backShareApiModel.getAppKey();
			String appsecret = backShareApiModel.getAppsecret();
			oauth.setOauth_consumer_key(appKey);
			oauth.setOauth_consumer_secret(appsecret);
			// re_add reposts the status given by id, with msg as the added text.
			object = t_API.re_add(oauth, FORMAT, msg, CLIENT_IP, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 评论QQ微博
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static String CommentQqWeibo(Activity context, String msg, String id) {

		OAuth oauth = new OAuth("");
		T_API t_API = new T_API();
		String object = null;
		try {
			String oauthtoken[] = Tool.fetchUserQQToken(context);
			String oauth_token = oauthtoken[0];
			String oauth_token_secret = oauthtoken[1];
			oauth.setOauth_token(oauth_token);
			oauth.setOauth_token_secret(oauth_token_secret);
			SplashData value = Tool.fetchSplashData(context);
			ShareApiModel backShareApiModel = SplashData.backShareApiModel(
					value, "TencentWeibo");
			String appKey = backShareApiModel.getAppKey();
			String appsecret = backShareApiModel.getAppsecret();
			oauth.setOauth_consumer_key(appKey);
			oauth.setOauth_consumer_secret(appsecret);
			// comment attaches msg to the status given by id; on failure null is returned.
			object = t_API.comment(oauth, FORMAT, msg, CLIENT_IP, id);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 关注QQ微博
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static String ListenQqWeibo(Activity context, String msg) {
		OAuth oauth = new OAuth("");
		String json = null;
		Friends_API api = new Friends_API();
		try {
			String oauthtoken[] = Tool.fetchUserQQToken(context);
			String oauth_token = oauthtoken[0];
			String oauth_token_secret = oauthtoken[1];
			oauth.setOauth_token(oauth_token);
			oauth.setOauth_token_secret(oauth_token_secret);
			SplashData value = Tool.fetchSplashData(context);
			ShareApiModel backShareApiModel = SplashData.backShareApiModel(
					value, "TencentWeibo");
			String appKey = backShareApiModel.getAppKey();
			String appsecret = backShareApiModel.getAppsecret();
			oauth.setOauth_consumer_key(appKey);
			oauth.setOauth_consumer_secret(appsecret);
			// Asks first whether msg is already followed, so add runs only when needed.
			json = api.check(oauth, FORMAT, msg, "1");

			try {
				JSONObject jobject = new JSONObject(json);
				// The follow is sent only if the reply says "ok" and data maps msg to false. If
				// data maps msg to true, the check response itself is returned.
				if ("ok".equals(jobject.get("msg"))) {
					JSONObject jdata = jobject.getJSONObject("data");
					if (!jdata.getBoolean(msg)) {
						json = api.add(oauth, FORMAT, msg, CLIENT_IP);
					}
				}
			} catch (JSONException e) {
				// Any reply that does not parse, or lacks msg, data or the boolean under msg,
				// falls back to following anyway. If that add throws, json keeps the check
				// response.
				json = api.add(oauth, FORMAT, msg, CLIENT_IP);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
