// Stand-in for the Cyan comment SDK's answer to posting a comment: the new comment's id (see CyanSdk).
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
	public long id;
}
