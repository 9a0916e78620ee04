/*
 * Carries an authorization dialog failure to WeiboDialogListener.onError, as Weibo.authorize does.
 */
package com.drabetro.share.sina.net;

/**
 * 授权对话框的错误。
 */
public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
