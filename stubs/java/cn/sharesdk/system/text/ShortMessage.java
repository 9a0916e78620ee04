// Stand-in for ShareSDK's ShortMessage platform: the system's SMS send intent (see cn.sharesdk.framework.Platform).
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {
	public static final String NAME = "ShortMessage";

	public ShortMessage() {
		super(NAME);
	}

	@Override
	public void share(ShareParams params) {
		send("smsto:", "sms_body", params);
	}
}
