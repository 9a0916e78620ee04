/*
 * Caches connectivity and proxy settings in static volatile fields. refresh() writes them and the
 * getters read them. Until refresh runs with a context, available is true and isProxy is false, so
 * applyProxy does nothing. When no context is found, refresh returns and the earlier values stay.
 */
package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 网络状态: 由系统的连接状态与代理设置(http.proxyHost/http.proxyPort)得出, refresh()时更新。
 */
public final class NetState {
	/** 当前网络是否走代理。 */
	public static volatile boolean isProxy;
	/**
	 * Assumed available until refresh() finds otherwise.
	 */
	private static volatile boolean available = true;
	private static volatile String proxyHost;
	private static volatile int proxyPort;

	private NetState() {
	}

	public static void refresh() {
		Context context = Env.getContext();
		if (context == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		available = info != null && info.isConnected();
		proxyHost = System.getProperty("http.proxyHost");
		try {
			// A missing port property means 80, and a port that can't be parsed also falls back to
			// 80.
			proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
		} catch (NumberFormatException e) {
			proxyPort = 80;
		}
		// A proxy counts only when connected and a proxy host is set; for example, being offline
		// with http.proxyHost set gives false.
		isProxy = available && !TextUtils.isEmpty(proxyHost);
	}

	public static boolean isAvailable() {
		return available;
	}

	/** 走代理时把代理设给httpClient。 */
	public static void applyProxy(DefaultHttpClient httpClient) {
		if (isProxy) {
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
		}
	}
}
