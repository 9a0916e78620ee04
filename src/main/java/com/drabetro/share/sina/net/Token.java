/*
 * Holds an OAuth token and secret, either given directly or parsed from a response body.
 */
package com.drabetro.share.sina.net;

import android.net.Uri;

/**
 * OAuth令牌与密钥。
 */
public class Token {
	private final String token;
	private final String secret;

	/** Reads oauth_token and oauth_token_secret from a form-encoded response body. */
	public Token(String content) {
		// Prefixing "?" lets Uri parse the body as a query string; a key that is absent gives
		// null.
		Uri uri = Uri.parse("?" + content);
		this.token = uri.getQueryParameter("oauth_token");
		this.secret = uri.getQueryParameter("oauth_token_secret");
	}

	public Token(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
