/*
 * RelativeLayout that finishes its host Activity when the user swipes right across it.
 * onInterceptTouchEvent records where a gesture starts and takes the stream from children once it
 * drifts far enough sideways. onTouchEvent measures the released gesture against those start
 * coordinates and, on a match, hides the keyboard of the registered EditText and finishes the
 * Activity. setActivity must be called first; without an Activity a release does nothing.
 */
package com.drabetro.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;

public class MyRelativeLayout extends RelativeLayout {
	private Activity activity;
	private EditText editText = null;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public EditText getEditText() {
		return editText;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	long downTime;
	boolean isMoved;
	/**
	 * 按下时的触摸位置
	 */
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * 第一次触摸的位置
	 */
	float downXValue;

	/**
	 * Returns isMoved, so children lose the gesture once the finger is more than 100 px from the
	 * down point horizontally, in either direction. Example: down at x=50 and move to x=180 gives
	 * 130 > 100, so this layout intercepts.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {

		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isMoved = false;

			downXValue = lastTouchX = e.getX();

			lastTouchY = e.getY();
			break;
		case MotionEvent.ACTION_UP:
			float yDistance = Math.abs(e.getX() - lastTouchX);
			float ydistance2 = Math.abs(e.getY() - lastTouchY);
			// On release, interception holds only if it already held and the gesture ended to the
			// right, more than 150 px across and under 100 px vertically.
			if (isMoved && downXValue < e.getX() && yDistance > 150
					&& ydistance2 < 100) {

				isMoved = true;
			} else {
				isMoved = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			isMoved = false;
			float lastMovedX1 = e.getX();
			if (Math.abs(lastMovedX1 - lastTouchX) > 100) {
				isMoved = true;
			} else {
				isMoved = false;
			}
			break;

		default:
			break;
		}
		return isMoved;
	}

	boolean hasMoved1 = false;
	float downXValue1;// 第一次触摸的位置
	float lastTouchX1;
	float lastTouchY1;// 上一次触摸位

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean flag = super.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Tool.SystemOut("lastTouchX" + lastTouchX);
			lastTouchX1 = event.getX();
			lastTouchY1 = event.getY();
			downXValue1 = event.getX();
			hasMoved1 = false;
			break;
		case MotionEvent.ACTION_UP:
			// Uses the start point saved by onInterceptTouchEvent, not the fields set in this
			// method. Example: down at (50,300) and up at (300,340) give distance 250 > 200 and
			// ydistance 40 < 100 with a rightward move, so the Activity finishes.
			float distance = Math.abs(downXValue - event.getX());
			float ydistance = Math.abs(lastTouchY - event.getY());

			// 右滑手势或父类已处理该事件时关闭页面
			if ((downXValue < event.getX() && distance > 200 && ydistance < 100) || flag) {
				if (!Tool.isObjectDataNull(getActivity())) {

					if (!Tool.isObjectDataNull(getEditText())) {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getEditText().getWindowToken(), 0);
					}

					getActivity().finish();
					ActivityTool.setAcitiityAnimation(getActivity(), 1);

				}

			}
			break;
		case MotionEvent.ACTION_MOVE: {
			hasMoved1 = isMoved;
			break;
		}

		default:
			break;
		}

		return false;
	}

}
