/*
 * Creates a notification channel before notifications are posted on Android 8.0 and later. Older
 * versions and a null manager return without doing anything.
 */
package com.drabetro.tool;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.drabetro.android.DrabeTro;
import com.drabetro.btgdt.R;

/**
 * 通知渠道：Android 8.0 起通知必须属于一个渠道，发通知前先建好（已存在时系统忽略重复创建）。
 */
public class NotificationUtils {

	public static void createNotificationChannel(NotificationManager manager, String channelId) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || manager == null)
			return;
		// When the application instance isn't available, the channel id is used as the visible
		// channel name.
		CharSequence name = DrabeTro.getInstance() != null
				? DrabeTro.getInstance().getString(R.string.app_name) : channelId;
		manager.createNotificationChannel(
				new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
	}
}
