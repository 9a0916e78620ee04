package com.drabetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The other-columns grid of the home screens' column editor: a plain grid measured to its full
 * height so that it sits in a scrolling page below the drag grid.
 */
public class OtherGridView extends GridView {

	public OtherGridView(Context context) {
		super(context);
	}

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
