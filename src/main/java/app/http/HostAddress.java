/*
 * Holds a host and a port, written as host or host:port.
 */
package app.http;

/**
 * 访问地址: 主机与端口, 端口-1表示不写端口。
 */
public class HostAddress {
	public String host;
	public int port;

	public HostAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public String toString() {
		return port == -1 ? host : host + ":" + port;
	}
}
