/*
 * Turns three WheelViews from the given layout into a year, month and day picker. screenheight
 * must be set before initDateTimePicker to affect the text size, and initDateTimePicker must run
 * before getTime. Each wheel's index is an offset: year index 0 is 1900, the month index is the
 * zero-based Calendar month, and the day index is the day minus 1. One listener on the year and
 * month wheels rebuilds the day wheel when the month's day count changes, and getTime turns the
 * three indexes back into a date string.
 */
package com.drabetro.time;

import android.view.View;

import com.drabetro.btgdt.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 年、月、日三个滚轮（布局 timepicker 里的 year、month、day）组成的日期选择；日的个数随年月变化。
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private final View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/** 屏幕高度，用来定滚轮的字号 */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/**
	 * @param month 从 0 开始的月份，同 Calendar.MONTH
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// The year index is year - 1900, so 2024 becomes 124. The year wheel does not wrap.
		wv_year = initWheel(R.id.year, new NumericWheelAdapter(START_YEAR, END_YEAR), "年", year - START_YEAR, false);
		wv_month = initWheel(R.id.month, new NumericWheelAdapter(1, 12), "月", month, true);
		// The day count comes from the passed year and month, e.g. February 2024 gives 29 items.
		wv_day = initWheel(R.id.day, new NumericWheelAdapter(1, daysOf(year, month)), "日", day - 1, true);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The day count is worked out from the wheels' current values, not from the
				// arguments.
				int max = daysOf(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem());
				if (wv_day.getAdapter().getItemsCount() != max) {
					int dayIndex = wv_day.getCurrentItem();
					wv_day.setAdapter(new NumericWheelAdapter(1, max));
					// Keeps the old day where it still exists. The 31st of a month moved to
					// February 2023 (28 days) has index 30, and min with 27 selects the 28th.
					wv_day.setCurrentItem(Math.min(dayIndex, max - 1));
				}
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private WheelView initWheel(int id, WheelAdapter adapter, String label, int current, boolean cyclic) {
		WheelView wheel = (WheelView) view.findViewById(id);
		if (screenheight > 0) {
			// Divides first: a 1920 px screen gives 19 * 3 = 57 px text.
			wheel.textSize = screenheight / 100 * 3;
		}
		wheel.setAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.setLabel(label);
		wheel.setCurrentItem(current);
		return wheel;
	}

	private static int daysOf(int year, int month) {
		// month is zero-based here, as GregorianCalendar expects.
		return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 选中的日期，格式 yyyy-MM-dd */
	public String getTime() {
		return String.format(Locale.US, "%d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	/** 从 min 到 max 的数字 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private final int min;
		private final int max;

		NumericWheelAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		public int getItemsCount() {
			return max - min + 1;
		}

		public String getItem(int index) {
			return String.valueOf(min + index);
		}

		public int getMaximumLength() {
			return String.valueOf(max).length();
		}
	}
}
