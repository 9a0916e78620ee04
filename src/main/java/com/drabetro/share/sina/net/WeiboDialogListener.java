/*
 * Receives the outcome of Weibo.authorize, which reports through onError with a DialogError.
 */
package com.drabetro.share.sina.net;

import android.os.Bundle;

/**
 * 授权对话框的结果回调。
 */
public interface WeiboDialogListener {
	void onComplete(Bundle values);

	void onError(DialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
