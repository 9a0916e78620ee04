/*
 * Helpers that normalise urls, pull out hosts and turn exceptions into text.
 */
package app.http;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * url工具: 补全协议、取主机名、异常转上报文字。
 */
public final class UrlUtil {
	private UrlUtil() {
	}

	/** 去掉首尾空白, 没有协议时补上 http:// 。 */
	public static String normalizeUrl(String url) {
		String u = url.trim();
		return u.contains("://") ? u : "http://" + u;
	}

	/** url的主机名, url格式错误时为null。 */
	public static String getHost(String url) {
		try {
			// A url that java.net.URL still rejects after normalising, such as one with an unknown
			// scheme, gives null.
			return new URL(normalizeUrl(url)).getHost();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/** 异常的说明, 没有说明时为异常本身的文字。 */
	public static String toMessage(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}
}
