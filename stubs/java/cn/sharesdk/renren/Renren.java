// Stand-in for ShareSDK's Renren platform (see cn.sharesdk.framework.Platform).
package cn.sharesdk.renren;

import cn.sharesdk.framework.Platform;

public class Renren extends Platform {
	public static final String NAME = "Renren";

	public Renren() {
		super(NAME);
	}
}
