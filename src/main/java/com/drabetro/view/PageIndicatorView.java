package com.drabetro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.btgdt.R;

/**
 * A row of dots, one per page, with the current page's dot in the highlight colour (guide pages and
 * slide banners).
 */
public class PageIndicatorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF dot = new RectF();
	private int totalPage;
	private int currentPage;
	private int dotWidth;
	private int dotHeight;
	private int space;

	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Dots of 6 dp with 6 dp between them. */
	public void setTotalPage(int totalPage) {
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		setTotalPage(totalPage, size, size, size);
	}

	/** Sizes are in pixels: each dot's width and height, and the space between two dots. */
	public void setTotalPage(int totalPage, int dotWidth, int dotHeight, int space) {
		this.totalPage = totalPage;
		this.dotWidth = dotWidth;
		this.dotHeight = dotHeight;
		this.space = space;
		if (currentPage >= totalPage) {
			currentPage = 0;
		}
		requestLayout();
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight() + totalPage * dotWidth + Math.max(0, totalPage - 1) * space;
		int height = getPaddingTop() + getPaddingBottom() + dotHeight;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The row is centred in the view.
		float left = (getWidth() - (totalPage * dotWidth + Math.max(0, totalPage - 1) * space)) / 2f;
		float top = (getHeight() - dotHeight) / 2f;
		for (int i = 0; i < totalPage; i++) {
			paint.setColor(getResources().getColor(i == currentPage ? R.color.home_text_red : R.color.color_cccccc));
			dot.set(left, top, left + dotWidth, top + dotHeight);
			canvas.drawOval(dot, paint);
			left += dotWidth + space;
		}
	}
}
