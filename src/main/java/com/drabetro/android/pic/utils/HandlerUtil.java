package com.drabetro.android.pic.utils;

import android.os.Handler;
import android.os.Message;

/** Sends a message with what (and obj) to a handler after delayMillis. */
public class HandlerUtil {

	public static void sendMessages(Handler handler, int what, long delayMillis) {
		sendMessages(handler, what, delayMillis, null);
	}

	public static void sendMessages(Handler handler, int what, long delayMillis, Object obj) {
		if (handler != null)
			handler.sendMessageDelayed(Message.obtain(handler, what, obj), delayMillis);
	}
}
