// Stand-in for the Tencent Weibo SDK's OAuth client. The sign-in service is not here: each exchange answers
// as with no network, by the failure status on the OAuth (1 request token, 2 access token).
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

public class OAuthClient {
	public OAuth requestToken(OAuth oauth) throws Exception {
		oauth.setStatus(1);
		return oauth;
	}

	public OAuth accessToken(OAuth oauth) throws Exception {
		oauth.setStatus(2);
		return oauth;
	}
}
