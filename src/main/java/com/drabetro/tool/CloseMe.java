/*
 * Keeps DrabeTro.allActivity in step with open activities. add skips null and activities already
 * listed, so each activity appears only once.
 */
package com.drabetro.tool;

import android.app.Activity;

import com.drabetro.android.DrabeTro;

/**
 * 打开的页面链表：页面在 onCreate 时加入、onDestroy 时移出。链表就是 DrabeTro.allActivity，
 * 所以 DrabeTro.getActivityByName 能按名称找到仍打开的页面。
 */
public class CloseMe {

	public static void add(Activity activity) {
		if (activity != null && !DrabeTro.allActivity.contains(activity))
			DrabeTro.allActivity.add(activity);
	}

	public static void remove(Activity activity) {
		DrabeTro.allActivity.remove(activity);
	}
}
