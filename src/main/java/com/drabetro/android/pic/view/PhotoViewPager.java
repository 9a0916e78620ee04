package com.drabetro.android.pic.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The picture preview's pager of zoomable photos. A swipe past either end is reported to the
 * listener: 0 for a swipe right on the first page, 1 for a swipe left on the last. Pointer errors
 * that a pinch zoom can raise in ViewPager are ignored.
 */
public class PhotoViewPager extends ViewPager {
	private MyDirectListener myDirectListener;
	private float downX;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyDirectListener(MyDirectListener myDirectListener) {
		this.myDirectListener = myDirectListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && myDirectListener != null && getAdapter() != null) {
			// A swipe of at least a quarter of the width counts.
			float dx = ev.getX() - downX;
			if (dx > getWidth() / 4f && getCurrentItem() == 0) {
				myDirectListener.getsliderLister(0);
			} else if (-dx > getWidth() / 4f && getCurrentItem() == getAdapter().getCount() - 1) {
				myDirectListener.getsliderLister(1);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public interface MyDirectListener {
		void getsliderLister(int index);
	}
}
