// Stand-in for the Cyan comment SDK's answer to loading a topic (see CyanSdk for the JSON).
package com.sohu.cyan.android.sdk.http.response;

public class TopicLoadResp {
	public long topic_id;
	public int error_code;
}
