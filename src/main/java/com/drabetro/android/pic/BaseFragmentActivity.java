package com.drabetro.android.pic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

/**
 * Base of the picture and video pickers: sets the layout of getLayoutId, then runs initData,
 * initView and afterViewInit in that order. Clicks of the views come to onClick.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		initData(savedInstanceState);
		initView();
		afterViewInit();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	protected abstract int getLayoutId();

	/** Reads the intent; the views don't exist yet. */
	protected abstract void initData(Bundle savedInstanceState);

	protected abstract void initView();

	protected abstract void afterViewInit();
}
