/*
 * Turns epoch times into display strings: a relative label for the last six hours and a month-day
 * clock otherwise, plus fixed-pattern formatters, parts of today's date and weekday names. Each
 * formatter builds a new SimpleDateFormat per call, so it uses the default locale and time zone.
 */
package com.drabetro.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * Expects milliseconds, since the value is subtracted from System.currentTimeMillis before
	 * dividing by 1000.
	 */
	public static String friendlyTimelong(long time) throws Exception {
		// 描述
		String sbTime = "";

		// 差距秒数
		int distanceSecond = (int) ((System.currentTimeMillis() - time) / 1000);

		int colockSecond = 60;
		int colockSecondMeanTime = 21600;// 六小时
		// A time in the future gives a negative distance and also reads as "刚刚".
		if (distanceSecond < colockSecond) {
			sbTime = "刚刚";
		} else if (distanceSecond < 3600) {
			// The division is done in int before Math.ceil, so it truncates: 119 seconds gives 1分钟
			// and 120 gives 2分钟.
			int minute = (int) Math.ceil(distanceSecond / colockSecond);
			sbTime = minute + "分钟";
		} else if (distanceSecond <= colockSecondMeanTime) {
			int hours = (int) Math.ceil(distanceSecond / 3600);
			sbTime = hours + "小时";
		} else {
			// Anything older goes to GetServiceTime with the same value as a string.
			sbTime = GetServiceTime(String.valueOf(time));
		}
		return sbTime;
	}

	/**
	 * Expects seconds; the value is widened to long before multiplying by 1000, since seconds
	 * times 1000 does not fit an int.
	 */
	public static String friendlyTime(int time) throws Exception {
		// 描述
		String sbTime = "";

		// 差距秒数
		int distanceSecond = (int) ((System.currentTimeMillis() - ((long) time * 1000)) / 1000);

		int colockSecond = 60;
		int colockSecondMeanTime = 21600;// 六小时
		if (distanceSecond < colockSecond) {
			sbTime = "刚刚";
		} else if (distanceSecond < 3600) {
			int minute = (int) Math.ceil(distanceSecond / colockSecond);
			sbTime = minute + "分钟";
		} else if (distanceSecond <= colockSecondMeanTime) {
			int hours = (int) Math.ceil(distanceSecond / 3600);
			sbTime = hours + "小时";
		} else {
			sbTime = GetServiceTime(String.valueOf(time));
		}
		return sbTime;
	}
	
	/**
	 * Appending "000" to the digits multiplies by 1000 as text, turning seconds into milliseconds:
	 * "1500" becomes 1500000. A non-numeric string throws NumberFormatException.
	 */
	public static String GetServiceTime(String timesp) {
		Date date = new Date(Long.parseLong(timesp + "000"));
		return fmtShortEnu(date);
	}
	public static String mShortEnu(Date date) {
		String patternEnu = "MM/dd   HH:mm";
		return new SimpleDateFormat(patternEnu).format(date);
	}

	public static String fmtShortEnu(Date date) {
		String patternEnu = "MM/dd HH:mm:ss";
		return new SimpleDateFormat(patternEnu).format(date);
	}

	public static String fmtLongEnu(Date date) {
		String patternEnu = "yyyy-MM-dd HH:mm";
		return new SimpleDateFormat(patternEnu).format(date);
	}

	public static String fmtLongEnu1(Date date) {
		String patternEnu = "MM-dd HH:mm";
		return new SimpleDateFormat(patternEnu).format(date);
	}

	public static int getCurrentDay() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.DATE);
	}

	public static int getCurrentMonth() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		// Calendar.MONTH counts from 0, hence the +1: January returns 1.
		return c.get(Calendar.MONTH) + 1;
	}

	public static int getCurrentYear() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.YEAR);
	}

	/**
	 * index is a day offset from now: 0 is today, 1 tomorrow, -1 yesterday. DAY_OF_WEEK runs from
	 * 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weeks directly.
	 */
	public static String getWeek(int index) {
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		long long_time = System.currentTimeMillis() + index * 24 * 60 * 60
				* 1000;
		date.setTime(long_time);
		c.setTime(date);
		int week_index = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return weeks[week_index];
	}
	
	/**
	 * Same as getWeek but counts the offset from the given millisecond time instead of from now.
	 */
	public static String getWeekByLongData(int index,long time) {
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		long long_time = time + index * 24 * 60 * 60	* 1000;
		date.setTime(long_time);
		c.setTime(date);
		int week_index = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return weeks[week_index];
	}
	public static String formatFreshDateTime(long time){
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		// 0 stands for no time and yields an empty string instead of a formatted epoch date.
		if(0L == time){
			return "";
		}
		return format.format(new Date(time));
	}

}
