/*
 * Parses one weather JSON object into fixed-size arrays indexed by the number at the end of each
 * key, then exposes each slot through its own getter. Every key is read with optString or optInt,
 * so an absent key becomes "" or 0 instead of failing; only a null object is rejected.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONObject;

/**
 * 一个城市的天气（接口 weather/weather 的 "data"）：城市、公历/农历日期、PM2.5、更新时间，
 * 今天起 6 天的星期、天气、温度、风力（序号 1-6），以及每天白天/夜间的天气图标编号
 * （images1 起两两一组，第 n 天为 images(2n-1)、images(2n)；今天只用白天图标）。
 */
public class Weather_Info {

	private String city;
	private String data_now;
	private String data_y;
	private String pm25;
	private String refreshTime;
	/**
	 * Each array is one slot longer than needed and index 0 is never written, so slot n holds the
	 * key ending in n: week3 goes to week[3], and images1 to images12 go to images[1] to
	 * images[12].
	 */
	private final String[] week = new String[7];
	private final String[] weather = new String[7];
	private final String[] temp = new String[7];
	private final String[] wind = new String[7];
	private final int[] images = new int[13];

	public Weather_Info(JSONObject obj) throws DataInvalidException {
		if (obj == null)
			throw new DataInvalidException();
		city = obj.optString("city");
		data_now = obj.optString("data_now");
		data_y = obj.optString("data_y");
		pm25 = obj.optString("pm25");
		// The JSON key is the all-lower-case refreshtime, unlike the field name.
		refreshTime = obj.optString("refreshtime");
		for (int i = 1; i <= 6; i++) {
			week[i] = obj.optString("week" + i);
			weather[i] = obj.optString("weather" + i);
			temp[i] = obj.optString("temp" + i);
			wind[i] = obj.optString("wind" + i);
		}
		// optInt turns an absent or non-numeric icon key into 0, which cannot be told apart from
		// an icon numbered 0.
		for (int i = 1; i <= 12; i++)
			images[i] = obj.optInt("images" + i);
	}

	public String getCity() {
		return city;
	}

	public String getData_now() {
		return data_now;
	}

	public String getData_y() {
		return data_y;
	}

	public String getPm25() {
		return pm25;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	/**
	 * The day getters read fixed slots with no range logic: getWeek1 is today and getWeek6 is the
	 * sixth day, and the weather, temp and wind getters use the same numbering.
	 */
	public String getWeek1() {
		return week[1];
	}

	public String getWeek2() {
		return week[2];
	}

	public String getWeek3() {
		return week[3];
	}

	public String getWeek4() {
		return week[4];
	}

	public String getWeek5() {
		return week[5];
	}

	public String getWeek6() {
		return week[6];
	}

	public String getWeather1() {
		return weather[1];
	}

	public String getWeather2() {
		return weather[2];
	}

	public String getWeather3() {
		return weather[3];
	}

	public String getWeather4() {
		return weather[4];
	}

	public String getWeather5() {
		return weather[5];
	}

	public String getWeather6() {
		return weather[6];
	}

	public String getTemp1() {
		return temp[1];
	}

	public String getTemp2() {
		return temp[2];
	}

	public String getTemp3() {
		return temp[3];
	}

	public String getTemp4() {
		return temp[4];
	}

	public String getTemp5() {
		return temp[5];
	}

	public String getTemp6() {
		return temp[6];
	}

	public String getWind1() {
		return wind[1];
	}

	public String getWind2() {
		return wind[2];
	}

	public String getWind3() {
		return wind[3];
	}

	public String getWind4() {
		return wind[4];
	}

	public String getWind5() {
		return wind[5];
	}

	public String getWind6() {
		return wind[6];
	}

	/**
	 * The icon getters skip slot 2, so day 2 starts at getImages3 and getImages4, and day 6 uses
	 * getImages11 and getImages12 (2 × 6 − 1 = 11).
	 */
	public int getImages1() {
		return images[1];
	}

	public int getImages3() {
		return images[3];
	}

	public int getImages4() {
		return images[4];
	}

	public int getImages5() {
		return images[5];
	}

	public int getImages6() {
		return images[6];
	}

	public int getImages7() {
		return images[7];
	}

	public int getImages8() {
		return images[8];
	}

	public int getImages9() {
		return images[9];
	}

	public int getImages10() {
		return images[10];
	}

	public int getImages11() {
		return images[11];
	}

	public int getImages12() {
		return images[12];
	}
}
