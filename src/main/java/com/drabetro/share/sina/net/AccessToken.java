package com.drabetro.share.sina.net;

/**
 * 访问令牌, 带过期时刻(毫秒)。
 */
public class AccessToken extends Token {
	private long expiresIn;

	public AccessToken(String token, String secret) {
		super(token, secret);
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	/** An absolute time in milliseconds. */
	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	/** The seconds from now that the authorize result gives as expires_in. */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			setExpiresIn(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
	}
}
