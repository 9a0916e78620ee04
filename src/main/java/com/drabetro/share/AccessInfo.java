/*
 * Immutable holder for one stored authorization, which AppConfig.getAccessInfo rebuilds from
 * preferences. All four fields are set once, in the constructor, and only read afterwards.
 */
package com.drabetro.share;

/**
 * 新浪微博授权信息: 令牌、密钥、过期时刻(毫秒)和用户id。
 */
public class AccessInfo {
	private final String accessToken;
	private final String accessSecret;
	private final long expiresIn;
	private final String userID;

	public AccessInfo(String accessToken, String accessSecret, long expiresIn, String userID) {
		this.accessToken = accessToken;
		this.accessSecret = accessSecret;
		this.expiresIn = expiresIn;
		this.userID = userID;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public String getUserID() {
		return userID;
	}
}
