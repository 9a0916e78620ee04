// Stand-in for ShareSDK's Platform (a share / third-party sign-in service). The sign-in services are not
// here: showUser and share answer the listener as a service with no network would, with onError on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;

public class Platform {
	private static final int ACTION_USER_INFO = 8;
	private static final int ACTION_SHARE = 9;
	private final String name;
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	HashMap<String, Object> devInfo = new HashMap<String, Object>();

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** "Id" of the developer info given to ShareSDK.setPlatformDevInfo; 0 when none was given. */
	public int getId() {
		return intInfo("Id");
	}

	public int getSortId() {
		return intInfo("SortId");
	}

	private int intInfo(String key) {
		Object v = devInfo.get(key);
		return v == null ? 0 : Integer.parseInt(v.toString());
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.token != null;
	}

	public void removeAccount(boolean removeCookie) {
		db = new PlatformDb();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		fail(ACTION_USER_INFO, "无网络，无法登录");
	}

	public void share(ShareParams params) {
		fail(ACTION_SHARE, "无网络，无法分享");
	}

	private void fail(final int action, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onError(Platform.this, action, new IOException(name + ": " + message));
			}
		});
	}

	public static class ShareParams {
		public String title, titleUrl, text, url, imageUrl;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
