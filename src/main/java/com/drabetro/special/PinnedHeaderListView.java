/*
 * Keeps the current group's title drawn over the top of the list. The header view is not a list
 * row: onMeasure and onLayout size it next to the list, configureHeaderView asks the adapter for
 * the state at the first visible position, fills the header and places it again, and dispatchDraw
 * paints it after the rows so it sits on top. mHeaderVisible carries the result from configuring
 * to drawing. The adapter must implement PinnedHeaderAdapter, or the header is left untouched.
 */
package com.drabetro.special;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部钉住当前分组标题的 ListView：标题由适配器填写，下一组的第一项到顶时把它推上去。
 */
public class PinnedHeaderListView extends ListView {

	/** 适配器说明每个位置的标题怎样显示，并填写标题 */
	public interface PinnedHeaderAdapter {
		/**
		 * GONE hides the header, VISIBLE pins it at the top, and PUSHED_UP lets the next group's
		 * first row push it up. Any value other than GONE counts as visible.
		 */
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		/**
		 * The header is measured again to the list width right after this call, so the filled text
		 * may change length.
		 */
		void configurePinnedHeader(View header, int position);
	}

	private View mHeaderView;
	/**
	 * Assigned only in configureHeaderView and read by dispatchDraw. It keeps its last value when
	 * the adapter is not a PinnedHeaderAdapter.
	 */
	private boolean mHeaderVisible;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A new header needs a layout pass so onLayout can measure and place it.
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The height measured here is the one configureHeaderView keeps when it measures again
			// with EXACTLY specs.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** 按第一个可见位置摆放标题，滚动时由适配器调用 */
	public void configureHeaderView(int position) {
		ListAdapter adapter = getAdapter();
		if (mHeaderView == null || !(adapter instanceof PinnedHeaderAdapter)) {
			return;
		}
		PinnedHeaderAdapter pinned = (PinnedHeaderAdapter) adapter;
		int state = pinned.getPinnedHeaderState(position);
		mHeaderVisible = state != PinnedHeaderAdapter.PINNED_HEADER_GONE;
		if (!mHeaderVisible) {
			return;
		}
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		View first = getChildAt(0);
		// The header moves up only while the first row's bottom is above the header's height. A 40
		// px header with the first row's bottom at 25 gives y = -15, so 15 px slide off the top.
		if (state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP && first != null && first.getBottom() < height) {
			y = first.getBottom() - height;
		}
		pinned.configurePinnedHeader(mHeaderView, position);
		// 标题文字变了，按列表宽度重新量一次再摆放
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + height);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible && mHeaderView != null) {
			// Drawn after the rows so the header covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
