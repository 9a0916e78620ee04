// Stand-in for the Tencent Weibo SDK's OAuth 1.0 state (consumer, token, verifier and the status of the last
// exchange: 0 none yet, 1 request token failed, 2 access token failed). See OAuthClient.
package com.tencent.weibo.beans;

public class OAuth {
	private String oauth_consumer_key, oauth_consumer_secret, oauth_callback, oauth_token, oauth_token_secret,
			oauth_verifier;
	private int status;

	public OAuth(String callback) {
		this.oauth_callback = callback;
	}

	public OAuth(String consumerKey, String consumerSecret, String callback) {
		this(callback);
		this.oauth_consumer_key = consumerKey;
		this.oauth_consumer_secret = consumerSecret;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}

	public void setOauth_consumer_key(String oauth_consumer_key) {
		this.oauth_consumer_key = oauth_consumer_key;
	}

	public void setOauth_consumer_secret(String oauth_consumer_secret) {
		this.oauth_consumer_secret = oauth_consumer_secret;
	}

	public void setOauth_verifier(String oauth_verifier) {
		this.oauth_verifier = oauth_verifier;
	}
}
