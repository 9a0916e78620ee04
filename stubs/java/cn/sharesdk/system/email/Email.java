// Stand-in for ShareSDK's Email platform: the system's mail send intent (see cn.sharesdk.framework.Platform).
package cn.sharesdk.system.email;

import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {
	public static final String NAME = "Email";

	public Email() {
		super(NAME);
	}

	@Override
	public void share(ShareParams params) {
		send("mailto:", Intent.EXTRA_TEXT, params);
	}
}
