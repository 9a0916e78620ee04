package com.drabetro.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为日期
 */
public class JudgeDate {

	/**
	 * @param date 字符串
	 * @param format 日期格式，如 yyyy-MM-dd
	 * @return 能按格式严格解析时为 true
	 */
	public static boolean isDate(String date, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		dateFormat.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		return dateFormat.parse(date, pos) != null && pos.getIndex() == date.length();
	}
}
