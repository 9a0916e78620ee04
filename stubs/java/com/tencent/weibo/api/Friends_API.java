// Stand-in for the Tencent Weibo SDK's follow API. The weibo service is not here: every call fails as with
// no network.
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.io.IOException;

public class Friends_API {
	public String check(OAuth oauth, String format, String names, String flag) throws Exception {
		throw new IOException("无网络，无法查询关注");
	}

	public String add(OAuth oauth, String format, String name, String clientip) throws Exception {
		throw new IOException("无网络，无法关注");
	}
}
