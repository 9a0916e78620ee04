// Stand-in for the XG push SDK's XGPushManager: with no push service here, registration answers as the
// service does for a registered device. The token is a random UUID kept in the "tpush" preferences; the
// callback gets it on the main thread, and the app's XGPushBaseReceiver gets onRegisterResult by broadcast.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(final Context context, final XGIOperateCallback callback) {
		SharedPreferences sp = context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).apply();
		}
		final String t = token;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onSuccess(t, 0);
				context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName())
						.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER)
						.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, t));
			}
		});
	}

	/** Called when a screen opened by a notification starts; there is no notification state to read here. */
	public static void onActivityStarted(Activity activity) {
	}
}
