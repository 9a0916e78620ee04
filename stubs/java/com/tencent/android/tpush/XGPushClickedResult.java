// Stand-in for the XG push SDK's notification-clicked result, built by XGPushBaseReceiver from a broadcast.
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private final XGPushTextMessage m;

	XGPushClickedResult(XGPushTextMessage m) {
		this.m = m;
	}

	public String getCustomContent() {
		return m.customContent;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [title=" + m.title + ", content=" + m.content + ", customContent=" + m.customContent + "]";
	}
}
