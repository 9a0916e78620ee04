/*
 * Checked exception that carries a numeric Weibo status code beside its message; Weibo.request
 * throws it with code -1.
 */
package com.drabetro.share.sina.net;

/**
 * 微博接口错误, 带微博的错误码(如20019表示重复发布)。
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int statusCode;

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
