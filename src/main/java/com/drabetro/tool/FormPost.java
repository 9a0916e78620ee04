/*
 * Builds a multipart/form-data body by hand and sends it over HttpURLConnection. Text fields are
 * written first, each as its own part, then the optional file in 8 KB chunks, then the closing
 * boundary. After sending, the response code is checked and the body is read as UTF-8. The
 * connection is disconnected on a non-200 code, after the body is read, and when sending fails; a
 * failed send also closes the file stream.
 */
package com.drabetro.tool;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 上传：文本字段和一个文件 POST 到 url，返回服务器的应答正文。
 * 应答码不是 200 时抛出 IOException。
 */
public class FormPost {

	private static final String BOUNDARY = "----DrabeTroFormBoundary7MA4YWxkTrZu0gW";

	public static String post(String url, FormFile file) throws IOException {
		return post(url, null, file);
	}

	public static String post(String url, Map<String, String> params, FormFile file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(60 * 1000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		// The boundary in this header must match the one in each part marker below.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = null;
		boolean sent = false;
		try {
			out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each field is a boundary line, a disposition header, a blank line, the value
					// and CRLF. A null value is sent as an empty string.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes("UTF-8"));
				}
			}
			if (file != null) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
						+ "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getContentType()
						+ "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = file.getInStream();
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1)
						out.write(buffer, 0, len);
				} finally {
					in.close();
				}
				// CRLF ends the file's bytes before the next boundary.
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The trailing -- marks the last part.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			// Once the whole body is flushed, the finally block skips the failure cleanup.
			sent = true;
		} finally {
			try {
				if (out != null)
					out.close();
			} finally {
				// On a failed send, closes the file stream in case the copy loop never reached it
				// and disconnects, then the exception propagates.
				if (!sent) {
					if (file != null && file.getInStream() != null) {
						try {
							file.getInStream().close();
						} catch (IOException ignored) {
						}
					}
					conn.disconnect();
				}
			}
		}
		// Reading the code completes the request and waits for the reply.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("upload failed: HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
				body.write(buffer, 0, len);
			return body.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
