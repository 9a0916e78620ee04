// Stand-in for the xUtils upload client's request methods (see com.xutils.HttpUtils).
package com.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
