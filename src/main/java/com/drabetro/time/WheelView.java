/*
 * A vertical picker wheel drawn directly on the canvas, with its position kept as a float counted
 * in items. Drags change the position through the gesture detector, while flings and snap-back
 * animations run on the Scroller and are applied in computeScroll. Every change goes through
 * setPosition, which clamps non-cyclic wheels and tells listeners when the rounded item changes.
 * An item is twice textSize high, so textSize must be set before measuring. Without an adapter,
 * touches are ignored and nothing is drawn.
 */
package com.drabetro.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直显示 5 项，中间一项为选中项；上下拖动或甩动滚动，停下时对齐到最近的一项。
 * 位置 mPosition 以项为单位，循环滚轮可以越过两端。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小（像素），由 WheelMain 按屏幕高度设置 */
	int textSize = 24;

	private WheelAdapter adapter;
	private boolean cyclic;
	private String label;
	private float mPosition;
	/**
	 * The item last reported to listeners. It starts at 0, so selecting item 0 first fires no
	 * change.
	 */
	private int mLastItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				// Stops a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dy is the finger's movement in pixels since the last event, positive when
				// dragging up. Dividing by the item height turns it into items.
				setPosition(mPosition + dy / getItemHeight());
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				int h = getItemHeight();
				int max = (adapter.getItemsCount() - 1) * h;
				// The fling works in pixels (position times item height). Velocity is negated so a
				// downward fling moves toward earlier items. A non-cyclic wheel stops between the
				// first and last item; a cyclic one gets a very wide range.
				mScroller.fling(0, (int) (mPosition * h), 0, (int) -vy, 0, 0,
						cyclic ? Integer.MIN_VALUE / 2 : 0, cyclic ? Integer.MAX_VALUE / 2 : max);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCurrentItem(int index) {
		mScroller.forceFinished(true);
		setPosition(index);
	}

	public int getCurrentItem() {
		// Rounds the float position, then wraps or clamps it into the adapter's range.
		return indexOf(Math.round(mPosition));
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		return textSize * 2;
	}

	private int indexOf(int item) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return 0;
		}
		// The double modulo keeps negative positions positive: item -1 in 12 items gives 11.
		return cyclic ? ((item % count) + count) % count : Math.max(0, Math.min(count - 1, item));
	}

	private void setPosition(float position) {
		if (!cyclic && adapter != null) {
			// Keeps a non-cyclic position between the first and last item. With no adapter,
			// nothing is clamped.
			position = Math.max(0, Math.min(adapter.getItemsCount() - 1, position));
		}
		mPosition = position;
		int item = getCurrentItem();
		if (item != mLastItem) {
			int old = mLastItem;
			mLastItem = item;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// Snaps only when no fling is running. A fling snaps when it ends, in computeScroll.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** 对齐到最近的一项 */
	private void justify() {
		int h = getItemHeight();
		int from = (int) (mPosition * h);
		// Animates in pixels over 200 ms from the current offset to the nearest whole item.
		// Position 3.4 with 48 px items goes from 163 to 144.
		mScroller.startScroll(0, from, 0, Math.round(mPosition) * h - from, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setPosition(mScroller.getCurrY() / (float) getItemHeight());
			// A fling that ends between items is followed by a snap. The snap ends on a multiple
			// of the item height, so the position it sets is whole.
			if (mScroller.isFinished() && mPosition != Math.round(mPosition)) {
				justify();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mPaint.setTextSize(textSize);
		int max = adapter == null ? 0 : adapter.getMaximumLength();
		// The width fits the widest number plus two digit widths. With a label it adds twice the
		// label plus a quarter of the text size, so the label fits on either side of the centred
		// number.
		int width = (int) (mPaint.measureText("0") * (max + 2)
				+ (label == null ? 0 : 2 * (mPaint.measureText(label) + textSize / 4f)));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int h = getItemHeight();
		float centerY = getHeight() / 2f;
		float cx = getWidth() / 2f;
		mPaint.setTextSize(textSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 中间选中项上下的分隔线
		mPaint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, mPaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, mPaint);
		int center = Math.round(mPosition);
		// Half of ascent plus descent is the offset that puts the text's vertical middle on y.
		float baseline = (mPaint.descent() + mPaint.ascent()) / 2;
		// Draws one extra item above and below the five visible ones so rows cut off while
		// scrolling are filled in. Center 10 draws 7 through 13.
		for (int i = center - VISIBLE_ITEMS / 2 - 1; i <= center + VISIBLE_ITEMS / 2 + 1; i++) {
			if (!cyclic && (i < 0 || i >= adapter.getItemsCount())) {
				continue;
			}
			float y = centerY + (i - mPosition) * h;
			mPaint.setColor(i == center ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(indexOf(i)), cx, y - baseline, mPaint);
		}
		if (label != null) {
			// 单位写在选中项右边
			mPaint.setColor(Color.BLACK);
			mPaint.setTextAlign(Paint.Align.LEFT);
			// The label starts half the selected text's width plus a quarter of the text size to
			// the right of centre.
			float x = cx + mPaint.measureText(adapter.getItem(getCurrentItem())) / 2 + textSize / 4f;
			canvas.drawText(label, x, centerY - baseline, mPaint);
		}
	}
}
