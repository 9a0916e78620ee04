// Stand-in for the Cyan comment SDK's signed-in user: the app's user id and nickname, sent with comments.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
	public String isv_refer_id;
	public String nickname;
}
