/*
 * Wraps View.postOnAnimation, which runs a Runnable on the next animation frame, in a static
 * helper targeted at Jelly Bean.
 */
package com.drabetro.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}
