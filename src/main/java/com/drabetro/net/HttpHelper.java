/*
 * Holds a process-wide static host and Context. initHttp stores the Context and resets the host to
 * a fixed default, so setHost only lasts if it is called after initHttp.
 */
package com.drabetro.net;

import android.content.Context;

public class HttpHelper {
	private static String host;
	private static Context context;
	
	public static void initHttp (Context context) {
		setContext(context);
		host = "api.newsportal.example";	
	}

	public static String getHost() {
		return host;
	}

	public static void setHost(String host) {
		HttpHelper.host = host;
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		HttpHelper.context = context;
	}
		
}
