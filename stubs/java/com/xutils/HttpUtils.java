// Stand-in for the xUtils upload client: sends the request for real on its own thread, the query fields in
// the URL and the body fields as multipart/form-data (files streamed), and calls the callback on the main
// thread: onStart, onLoading while sending, then onSuccess with the body or onFailure.
package com.xutils;

import android.os.Handler;
import android.os.Looper;

import com.xutils.exception.HttpException;
import com.xutils.http.RequestParams;
import com.xutils.http.ResponseInfo;
import com.xutils.http.callback.RequestCallBack;
import com.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * The method argument is ignored here: every request goes out as a multipart/form-data POST,
	 * even with text fields only, and nothing is returned to cancel it. xUtils sends with the
	 * method given and returns a handler for the request.
	 */
	public void send(HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(url, params, callBack);
			}
		}).start();
	}

	private void post(String url, RequestParams params, final RequestCallBack<String> cb) {
		main.post(new Runnable() {
			public void run() {
				cb.onStart();
			}
		});
		try {
			StringBuilder u = new StringBuilder(url);
			for (Map.Entry<String, String> e : params.query.entrySet())
				u.append(u.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
			// Parts: header bytes, then the text value or the file, then CRLF.
			List<byte[]> heads = new ArrayList<byte[]>();
			List<Object> values = new ArrayList<Object>();
			long total = 0;
			for (Map.Entry<String, Object> e : params.body.entrySet()) {
				Object v = e.getValue();
				String h = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
				if (v instanceof File)
					h += "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: application/octet-stream";
				else
					h += "\r\nContent-Type: text/plain; charset=UTF-8";
				byte[] hb = (h + "\r\n\r\n").getBytes("UTF-8");
				Object val = v instanceof File ? v : (v == null ? "" : v.toString()).getBytes("UTF-8");
				heads.add(hb);
				values.add(val);
				total += hb.length + (val instanceof File ? ((File) val).length() : ((byte[]) val).length) + 2;
			}
			byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
			total += end.length;

			HttpURLConnection c = (HttpURLConnection) new URL(u.toString()).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setConnectTimeout(15000);
			c.setReadTimeout(60000);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			c.setFixedLengthStreamingMode(total);
			OutputStream out = c.getOutputStream();
			long sent = 0;
			byte[] buf = new byte[16 * 1024];
			for (int i = 0; i < heads.size(); i++) {
				out.write(heads.get(i));
				sent += heads.get(i).length;
				Object val = values.get(i);
				if (val instanceof File) {
					InputStream in = new FileInputStream((File) val);
					try {
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							sent += n;
							if (sent * 100 / total != (sent - n) * 100 / total) // once per percent
								loading(cb, total, sent);
						}
					} finally {
						in.close();
					}
				} else {
					out.write((byte[]) val);
					sent += ((byte[]) val).length;
				}
				out.write('\r');
				out.write('\n');
				sent += 2;
			}
			out.write(end);
			out.close();
			loading(cb, total, total);

			final int code = c.getResponseCode();
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			if (in != null) {
				for (int n; (n = in.read(buf)) > 0;)
					bo.write(buf, 0, n);
				in.close();
			}
			c.disconnect();
			final String body = bo.toString("UTF-8");
			main.post(new Runnable() {
				public void run() {
					if (code >= 200 && code < 300)
						cb.onSuccess(new ResponseInfo<String>(body));
					else
						cb.onFailure(new HttpException(code, body, null), body);
				}
			});
		} catch (final Exception e) {
			main.post(new Runnable() {
				public void run() {
					cb.onFailure(new HttpException(0, e.toString(), e), e.toString());
				}
			});
		}
	}

	private void loading(final RequestCallBack<String> cb, final long total, final long current) {
		main.post(new Runnable() {
			public void run() {
				cb.onLoading(total, current, true);
			}
		});
	}
}
