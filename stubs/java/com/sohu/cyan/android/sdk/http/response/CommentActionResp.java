// Stand-in for the Cyan comment SDK's answer to a vote on a comment: the new count (see CyanSdk).
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {
	public int count;
}
