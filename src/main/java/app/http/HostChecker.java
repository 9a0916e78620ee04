/*
 * A host counts as reachable when a TCP connection to port 80 succeeds within three seconds. Any
 * failure, including name resolution, gives false.
 */
package app.http;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 探测主机: 域名能解析且其80端口能连上即为可达。
 */
public final class HostChecker {
	private static final int TIMEOUT = 3000;

	private HostChecker() {
	}

	public static boolean isReachable(String host) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, 80), TIMEOUT);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
