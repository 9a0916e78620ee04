/*
 * Runs a Weibo request on a new background thread with the held Weibo's access token. It then
 * reports either the response string or a WeiboException to a RequestListener, calling it from
 * that worker thread.
 */
package com.drabetro.share.sina.net;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {

	private Weibo mWeibo;

	public AsyncWeiboRunner(Weibo weibo) {
		mWeibo = weibo;
	}

	public void request(final Context context, 
			final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		// Each call starts its own thread, so listener callbacks never arrive on the caller's
		// thread.
		new Thread() {
			@Override public void run() {
				try {
					String resp = mWeibo.request(context, url, params,
							httpMethod, mWeibo.getAccessToken());
					listener.onComplete(resp);
				} 
				catch (WeiboException e) {
					listener.onError(e);
				}
			}
		}.start();
	}
	
	public interface RequestListener {
		public void onComplete(String response);
		public void onIOException(IOException e);
		public void onError(WeiboException e);
	}
}
