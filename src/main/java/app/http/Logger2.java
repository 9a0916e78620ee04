/*
 * Logs under tag HttpSender; each line is only the calling stack frame, with no message.
 */
package app.http;

import android.util.Log;

/**
 * 发送模块的日志: 每次调用写一行, 内容为调用处(类、方法与行号)。
 */
public final class Logger2 {
	private static final String TAG = "HttpSender";

	private Logger2() {
	}

	public static void info() {
		Log.i(TAG, caller());
	}

	public static void debug() {
		Log.d(TAG, caller());
	}

	public static void warn() {
		Log.w(TAG, caller());
	}

	public static void error() {
		Log.e(TAG, caller());
	}

	private static String caller() {
		// Index 2 skips caller() itself and the public log method, which leaves the frame that
		// called info, debug, warn or error.
		return String.valueOf(new Throwable().getStackTrace()[2]);
	}
}
