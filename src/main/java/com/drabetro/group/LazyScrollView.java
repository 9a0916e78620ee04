/*
 * Reports scrolling to one OnScrollListener. Each scroll change first goes to onAutoScroll with
 * the raw offsets. Then exactly one of onTop, onBottom or onScroll follows, chosen by the new
 * vertical offset. The content child is looked up on first need and cached in view.
 */
package com.drabetro.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * The waterfall's scroll view. It reports every scroll, and when the scroll reaches the top or the
 * bottom of its content.
 */
public class LazyScrollView extends ScrollView {
	private View view;
	private OnScrollListener onScrollListener;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The scrolled content. */
	public View getView() {
		view = getChildAt(0);
		return view;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		onScrollListener.onAutoScroll(l, t, oldl, oldt);
		if (view == null) {
			getView();
		}
		// Top is checked first, so content shorter than the view reports onTop, never onBottom.
		if (t <= 0) {
			onScrollListener.onTop();
		} else if (view != null && t + getHeight() >= view.getMeasuredHeight()) {
			onScrollListener.onBottom();
		} else {
			onScrollListener.onScroll();
		}
	}

	public interface OnScrollListener {
		void onAutoScroll(int l, int t, int oldl, int oldt);

		void onTop();

		void onBottom();

		void onScroll();
	}
}
