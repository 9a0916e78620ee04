/*
 * Implements the share customization callback with an onShare that leaves the platform's share
 * parameters untouched.
 */
package com.drabetro.share.sdk;

import cn.sharesdk.framework.Platform;

import com.drabetro.share.onekey.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
    }
}
