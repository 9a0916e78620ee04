package com.drabetro.share.qq;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Tencent Weibo access token kept on the device: {oauth_token, oauth_token_secret}, nulls when none is kept.
 */
public class TokenStore {

	public static String[] fetch(Context context) {
		SharedPreferences sp = context.getSharedPreferences("qq_weibo_token", Context.MODE_PRIVATE);
		return new String[] { sp.getString("oauth_token", null), sp.getString("oauth_token_secret", null) };
	}
}
