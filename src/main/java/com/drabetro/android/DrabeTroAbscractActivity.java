package com.drabetro.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's plain screens: each names its layout in getLayoutId, which onCreate sets as
 * the content view.
 */
public abstract class DrabeTroAbscractActivity extends Activity {

	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		onCreateDefault(savedInstanceState);
	}

	/** Sets the layout without requesting a window feature; callers request theirs first. */
	protected void onCreateDefault(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
	}

	protected View findView(int id) {
		return findViewById(id);
	}

	/** Keeps the soft keyboard hidden when the screen opens. */
	protected void closeKeyboard() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
}
