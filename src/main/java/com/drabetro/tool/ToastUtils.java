/*
 * Shows toasts. showToast keeps one shared Toast and only swaps its text, so quick calls replace
 * each other. The Must and Long variants build a new Toast on every call.
 */
package com.drabetro.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示。showToast 复用同一个 Toast，连续调用时只换文字、不排队；showToastMust 每次新建一个，一定显示。
 */
public class ToastUtils {

	private static Toast toast;

	public static void showToast(Context context, String text) {
		if (toast == null) {
			// The shared Toast is created lazily from the application context, so the static field
			// doesn't keep the calling Activity alive.
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToastMust(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMust(Context context, int resId) {
		showToastMust(context, context.getString(resId));
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
