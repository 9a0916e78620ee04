/*
 * Process-wide Weibo client: getInstance keeps one object holding the consumer key and secret, the
 * redirect URL and an access token. authorize answers through the listener's onError with a
 * DialogError. Each of the four posting helpers wraps the given token and secret in a Token, names
 * an API path and goes through request, which throws a WeiboException with status code -1. Callers
 * must handle these error paths for every call.
 */
package com.drabetro.share.sina.net;

/*
 * Stand-in for Sina Weibo's sign-in and open API service, which can't be had here: authorize
 * reports that sign-in is unavailable, and every API call fails with a WeiboException saying so.
 */

import android.app.Activity;
import android.content.Context;

public class Weibo {
	private static final String UNAVAILABLE = "新浪微博服务不可用";
	private static Weibo instance;
	private String appKey;
	private String appSecret;
	private String redirectUrl;
	private Token accessToken;

	/**
	 * Lazy creation is synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void setupConsumerConfig(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public Token getAccessToken() {
		return accessToken;
	}

	public void authorize(Activity activity, WeiboDialogListener listener) {
		listener.onError(new DialogError(UNAVAILABLE));
	}

	public String request(Context context, String url, WeiboParameters params, String httpMethod,
			Token token) throws WeiboException {
		// Status -1 does not equal codes that callers may test for, such as 20019 for a repeated
		// post.
		throw new WeiboException(UNAVAILABLE, -1);
	}

	public String shareToweibo(Context context, String token, String secret, String status)
			throws WeiboException {
		return request(context, "statuses/update", null, "POST", new Token(token, secret));
	}

	public String reportToweibo(Context context, String token, String secret, String status,
			String weiboId) throws WeiboException {
		return request(context, "statuses/repost", null, "POST", new Token(token, secret));
	}

	public String ToCommentWeibo(Context context, String token, String secret, String comment,
			String weiboId) throws WeiboException {
		return request(context, "comments/create", null, "POST", new Token(token, secret));
	}

	public String ToCreateFriends(Context context, String token, String secret, String userId,
			String weiboId) throws WeiboException {
		return request(context, "friendships/create", null, "POST", new Token(token, secret));
	}
}
