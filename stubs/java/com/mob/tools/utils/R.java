// Stand-in for the MobSDK tools' resource lookup: finds a name among the app's own resources (0 when absent).
package com.mob.tools.utils;

import android.content.Context;

public class R {
	public static int getBitmapRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
