/*
 * Routes an activity's content and menu views into one SlidingMenu, and makes that SlidingMenu the
 * window content only once. Every setContentView and setBehindContentView overload ends in
 * mSlidingMenu.setContent or setMenu, followed by attach. onPostCreate also calls attach, so the
 * SlidingMenu is installed even if neither setter was called. The menu control methods forward to
 * the SlidingMenu.
 */
package com.drabetro.slidemenu.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.slidemenu.SlidingMenu;

/**
 * 带侧滑菜单的 FragmentActivity：setContentView 的内容放在 SlidingMenu 的上层，
 * setBehindContentView 的视图作左菜单，SlidingMenu 本身作为窗口的内容。
 * 窗口内容在第一次 setContentView / setBehindContentView 时才设置，子类可先 requestWindowFeature。
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	private boolean mAttached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so the content and menu setters work only after super.onCreate has
		// run.
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		attach();
	}

	private void attach() {
		if (!mAttached) {
			mAttached = true;
			// Calls the superclass, because this class's own setContentView would try to put the
			// SlidingMenu inside itself.
			super.setContentView(mSlidingMenu);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated against the SlidingMenu to get layout params, but not attached to it, then
		// passed on with those params.
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Falls back to full-size params when the view has none.
		setContentView(view, params != null ? params : new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mSlidingMenu.setContent(view, params);
		attach();
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setBehindContentView(View view) {
		setBehindContentView(view, null);
	}

	/** 菜单的宽度由 SlidingMenu 按 behindOffset 决定，layoutParams 不用 */
	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mSlidingMenu.setMenu(view);
		attach();
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	/** 这里滑动的是窗口的内容视图；两个宿主都去掉了标题栏，没有随之滑动的操作栏 */
	@Override
	public void setSlidingActionBarEnabled(boolean enabled) {
	}
}
