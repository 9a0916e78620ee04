/*
 * Draws the fixed letter list in equal vertical slots and maps a touch's Y to a slot. mChoose
 * holds the slot under the finger, which is drawn in red. The callback fires only when the finger
 * enters a new slot, and lifting or cancelling clears the choice.
 */
package com.drabetro.special;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的字母索引条：按下或滑过某个字母时回调 OnItemClickListener。
 */
public class BladeView extends View {

	/** 选中字母的回调 */
	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnItemClickListener mOnItemClickListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no slot is chosen.
	 */
	private int mChoose = -1;

	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getHeight() / (float) LETTERS.length;
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Text is 80% of a slot's height, but at most 14 sp.
		mPaint.setTextSize(Math.min(itemHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.RED : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f,
					itemHeight * i + (itemHeight - mPaint.ascent() - mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 27 slots: on a 540 px view, a touch at y = 100 gives 100 / 540 × 27 = 5, the letter E.
		// Touches below the view give indices past the end and are skipped.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(0x40000000);
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				invalidate();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(LETTERS[index]);
				}
			}
			return true;
		default:
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			invalidate();
			return true;
		}
	}
}
