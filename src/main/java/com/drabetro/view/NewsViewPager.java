/*
 * ViewPager that claims every touch stream at its first event, so views inside its pages never
 * receive touches and the pager handles all swiping.
 */
package com.drabetro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NewsViewPager extends ViewPager {

	public NewsViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsViewPager(final Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		//实现防止左右滑动的冲突。
		return true;
	}

}
