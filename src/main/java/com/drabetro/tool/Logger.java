/*
 * Thin wrappers over android.util.Log that use one fixed tag. String.valueOf turns a null message
 * into "null".
 */
package com.drabetro.tool;

import android.util.Log;

/**
 * 调试日志，统一用 "DrabeTro" 作标签。
 */
public class Logger {

	private static final String TAG = "DrabeTro";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
