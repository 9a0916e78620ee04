/*
 * Token subtype whose constructor passes the content string straight to Token.
 */
package com.drabetro.share.sina.net;

public class RequestToken extends Token {
	
	public RequestToken(String content) {
		super(content);
	}
}
