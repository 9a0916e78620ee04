// Stand-in for the Tencent Weibo SDK's helpers: the dotted form of an IPv4 address given as a little-endian int.
package com.tencent.weibo.utils;

public class Utils {
	public static String intToIp(int ip) {
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
	}
}
