package com.drabetro.net;

import android.net.Uri;

import com.drabetro.exception.HostNotFindException;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * 一次CMS请求: 地址取自url(非空时)或uri, 参数由子类的append加入, run执行后返回UTF-8的响应正文。
 */
public abstract class Request {
	protected String url;
	protected Uri.Builder uri;
	private final ThreadLocal<Uri.Builder> threadUri = new ThreadLocal<Uri.Builder>();
	// The CMS is plain http; Android keeps old org.apache.http.conn.ssl classes of its own, so no TLS factory is made.
	// A pool, since Api's one request of each kind is run by several threads at once.
	protected HttpClient httpClient = HttpClientBuilder.create()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(20000)
					.setSocketTimeout(20000).build()).build();

	public Request() {
		this.uri = new Uri.Builder();
	}

	public Request(String url) {
		this();
		this.url = url;
	}

	public Request(Uri.Builder builder) {
		this.uri = builder;
	}

	public abstract Request append(String key, Object value);

	protected abstract HttpRequestBase executeObject();

	public void setUri(Uri.Builder builder) {
		this.uri = builder;
		threadUri.set(builder);
	}

	protected Uri.Builder uri() {
		return threadUri.get() != null ? threadUri.get() : uri;
	}

	/**
	 * Returns the body of a 200 response; any other status is an IOException, and a host that
	 * does not resolve is a HostNotFindException.
	 */
	public Object run() throws ClientProtocolException, IOException, HostNotFindException {
		HttpRequestBase httpRequest = executeObject();
		try {
			HttpResponse response = httpClient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
			int statusCode = response.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK != statusCode) {
				throw new IOException("HTTP " + statusCode);
			}
			return body;
		} catch (UnknownHostException e) {
			throw new HostNotFindException(e.getMessage(), e);
		}
	}
}
