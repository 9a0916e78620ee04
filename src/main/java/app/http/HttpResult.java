/*
 * Outcome of one request: code, timings, raw response and body bytes.
 */
package app.http;

import org.apache.http.HttpResponse;

/**
 * 请求结果: code为0表示成功, 负数为发送模块的错误码, 其余为http状态码; 时间单位为毫秒。
 */
public class HttpResult {
	public int code;
	public int connectTime;
	public int readTime;
	public int totalTime;
	public HttpResponse response;
	public byte[] data;
}
