package com.drabetro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The picture group's pager of zoomable pictures. It keeps the screens around it (the sliding
 * menu) from taking its swipes, and ignores the pointer errors that a pinch zoom on a page can
 * raise in ViewPager.
 */
public class PictureChildViewPager extends ViewPager {

	public PictureChildViewPager(Context context) {
		super(context);
	}

	public PictureChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
