// Stand-in for the Baidu map (v1) SDK's engine manager. No map engine here, so there is nothing to run.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public void init(String key, Object listener) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}
}
