// Stand-in for the xUtils upload client's answer: the response body.
package com.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
