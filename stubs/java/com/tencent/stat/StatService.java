// Stand-in for the MTA statistics SDK's StatService: no statistics service here, so it records the calls.
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatService {
	/** Every call, as "event:args", in order. */
	public static final List<String> calls = new ArrayList<String>();

	public static synchronized void trackCustomEvent(Context context, String event, String... args) {
		String call = event + ":" + Arrays.toString(args);
		calls.add(call);
		Log.d("StatService", call);
	}
}
