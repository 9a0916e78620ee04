// Stand-in for the XG push SDK's text (pass-through) message, built by XGPushBaseReceiver from a broadcast.
package com.tencent.android.tpush;

public class XGPushTextMessage {
	final String title, content, customContent;

	XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
