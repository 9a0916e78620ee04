/*
 * Builds form POST requests whose parameters live per thread. A caller sets the target with
 * setUri, which empties that thread's list, then adds pairs with append; Request.run then calls
 * executeObject, which sends the pairs as a UTF-8 url-encoded body. One instance can serve several
 * threads without mixing their parameters.
 */
package com.drabetro.net;

import android.net.Uri;

import com.drabetro.tool.JsonHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * 表单POST: append的参数作为UTF-8表单正文发送, setUri开始一个新请求并清空参数。
 */
public class DrabeTroPost extends Request {
	/**
	 * Each thread gets its own list on its first get(), so concurrent callers of a shared instance
	 * never see each other's pairs.
	 */
	private final ThreadLocal<List<NameValuePair>> threadParams = new ThreadLocal<List<NameValuePair>>() {
		@Override
		protected List<NameValuePair> initialValue() {
			return new ArrayList<NameValuePair>();
		}
	};

	public DrabeTroPost() {
		super();
	}

	public DrabeTroPost(String url) {
		super(url);
	}

	public DrabeTroPost(Uri.Builder builder) {
		super(builder);
	}

	@Override
	public void setUri(Uri.Builder builder) {
		super.setUri(builder);
		// Only the calling thread's list is cleared; without this call, the pairs from this
		// thread's previous request would be sent again.
		threadParams.get().clear();
	}

	@Override
	public Request append(String key, Object value) {
		// Same value rules as DrabeTroGet.append.
		if (JsonHelper.isArray(value.getClass()) || JsonHelper.isCollection(value.getClass())) {
			threadParams.get().add(new BasicNameValuePair(key, JsonHelper.toJSON(value)));
		} else if (JsonHelper.isNumber(value.getClass())) {
			// A number is sent as its text, so 3 becomes "3".
			threadParams.get().add(new BasicNameValuePair(key, "" + value));
		} else {
			// This cast throws ClassCastException for any other type, such as Boolean; a null
			// value has already thrown NullPointerException at getClass().
			threadParams.get().add(new BasicNameValuePair(key, (String) value));
		}
		return this;
	}

	@Override
	protected HttpRequestBase executeObject() {
		// A non-empty url takes precedence; otherwise the thread's Uri.Builder from setUri, or
		// else the instance builder, supplies the address.
		String requestUrl = this.url != null && !this.url.equals("") ? this.url : uri().build().toString();
		HttpPost httpRequest = new HttpPost(requestUrl);
		try {
			// The list is not cleared after sending, so a later run on this thread resends these
			// pairs unless setUri runs first. Java requires UTF-8 support, so the catch is not
			// expected to fire.
			httpRequest.setEntity(new UrlEncodedFormEntity(threadParams.get(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpRequest;
	}
}
