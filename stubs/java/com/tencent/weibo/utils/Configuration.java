// Stand-in for the Tencent Weibo SDK's settings: the device's wifi address the app sets.
package com.tencent.weibo.utils;

public class Configuration {
	public static String wifiIp;
}
