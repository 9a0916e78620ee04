package com.drabetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.view.drag.DragGridView;

/**
 * The chosen-columns grid of the home screens' column editor: the long-press drag grid
 * DragGridView, measured to its full height so that it sits in a scrolling page.
 */
public class DragGrid extends DragGridView {

	public DragGrid(Context context) {
		super(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// While an item is dragged the scrolling page must not take the finger's moves. The
				// next down event clears this again.
				if (position != 0 && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return listener.onItemLongClick(parent, view, position, id);
			}
		});
	}
}
