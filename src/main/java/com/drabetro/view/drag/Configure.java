package com.drabetro.view.drag;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen metrics for the column drag grids, read once from the activity that shows them.
 */
public class Configure {
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;
	}
}
