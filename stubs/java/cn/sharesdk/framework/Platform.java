// Stand-in for ShareSDK's Platform (a share / third-party sign-in service). The networks' services are not here:
// showUser signs in the platform's own user (id and name made from its name) and share keeps what was shared in
// memory (the system's Email and ShortMessage hand it to the send intent); both answer on the main thread.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {
	private static final int ACTION_USER_INFO = 8;
	private static final int ACTION_SHARE = 9;
	private final String name;
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	/** What was shared to this platform, in order. */
	public final List<ShareParams> shared = new ArrayList<ShareParams>();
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
		db.userId = name.toLowerCase() + "-user";
		db.userName = name + "用户";
		db.userIcon = "";
		db.token = db.userId + "-token";
		answer(ACTION_USER_INFO, null);
	}

	public void share(ShareParams params) {
		shared.add(params);
		answer(ACTION_SHARE, null);
	}

	/** The system's send intent (mailto: or smsto:) with the shared text and link, as ShareSDK's system platforms. */
	protected void send(String uri, String textKey, ShareParams params) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri)).putExtra(Intent.EXTRA_SUBJECT, params.title)
				.putExtra(textKey, params.text + " " + params.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ShareSDK.context.startActivity(intent);
			answer(ACTION_SHARE, null);
		} catch (ActivityNotFoundException e) {
			answer(ACTION_SHARE, e);
		}
	}

	private void answer(final int action, final Throwable error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null && error != null)
					listener.onError(Platform.this, action, error);
				else if (listener != null)
					listener.onComplete(Platform.this, action, new HashMap<String, Object>());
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
