// Stand-in for the Cyan comment SDK's page of a topic's comments (see CyanSdk for the JSON).
package com.sohu.cyan.android.sdk.http.response;

public class TopicCommentsResp {
	public int cmt_sum;
}
