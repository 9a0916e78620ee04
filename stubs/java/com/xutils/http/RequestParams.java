// Stand-in for the xUtils upload client's parameters: query-string fields, and body fields (text or files)
// that HttpUtils sends as multipart/form-data.
package com.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	public final Map<String, String> query = new LinkedHashMap<String, String>();
	public final Map<String, Object> body = new LinkedHashMap<String, Object>();

	public void addQueryStringParameter(String name, String value) {
		query.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		body.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		body.put(name, file);
	}

	/** The text fields (query and body), the ones a request signature is made over. */
	public Map<String, String> getSignMap() {
		Map<String, String> m = new LinkedHashMap<String, String>(query);
		for (Map.Entry<String, Object> e : body.entrySet())
			if (e.getValue() instanceof String)
				m.put(e.getKey(), (String) e.getValue());
		return m;
	}
}
