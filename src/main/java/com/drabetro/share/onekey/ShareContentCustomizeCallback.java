/*
 * Called with each target Platform and its ShareParams, which the implementation may change.
 */
package com.drabetro.share.onekey;

import cn.sharesdk.framework.Platform;

/**
 * 一键分享时按平台修改分享内容的回调。
 */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
