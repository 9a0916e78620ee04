// Stand-in for the XG push SDK's notification-shown result, built by XGPushBaseReceiver from a broadcast.
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private final XGPushTextMessage m;

	XGPushShowedResult(XGPushTextMessage m) {
		this.m = m;
	}

	public String getTitle() {
		return m.title;
	}

	public String getContent() {
		return m.content;
	}

	public String getCustomContent() {
		return m.customContent;
	}
}
