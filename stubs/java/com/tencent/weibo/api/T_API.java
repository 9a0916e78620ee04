// Stand-in for the Tencent Weibo SDK's posting API. The weibo service is not here: every call fails as with
// no network.
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.io.IOException;

public class T_API {
	public String add(OAuth oauth, String format, String content, String clientip) throws Exception {
		throw new IOException("无网络，无法发送微博");
	}

	public String re_add(OAuth oauth, String format, String content, String clientip, String reid) throws Exception {
		throw new IOException("无网络，无法转发微博");
	}

	public String comment(OAuth oauth, String format, String content, String clientip, String reid) throws Exception {
		throw new IOException("无网络，无法评论微博");
	}
}
