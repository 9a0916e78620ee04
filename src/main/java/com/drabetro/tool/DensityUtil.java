/*
 * Converts dp to pixels and reads the screen size from the context's display metrics.
 */
package com.drabetro.tool;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算。
 */
public class DensityUtil {

	/** dp 转像素，四舍五入。 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds positive values: 5 dp at density 2.75 is 13.75, plus
		// 0.5 gives 14.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 屏幕宽度（像素）。 */
	public static float getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素）。 */
	public static float getHeightInPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕宽度（dp）。 */
	public static int getWidthInDp(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Truncates: 1080 px at density 2.75 gives 392 dp.
		return (int) (dm.widthPixels / dm.density);
	}
}
