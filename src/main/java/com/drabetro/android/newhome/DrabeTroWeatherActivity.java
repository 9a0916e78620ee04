/*
 * Shows the weather for the stored city. At creation a background thread reads cached weather JSON
 * into the shared weather_Info field, then passes code 1 (render) or 3 (fetch) to the handler
 * through Tool.SendMessage. The handler runs these codes on the main thread: 1 fills today's views
 * and a list of the following days, 2 and 4 stop the refresh indicators (4 also shows a toast),
 * and 3 starts a RequestWeatherTask when a connection exists. RequestWeatherTask threads fetch
 * from the API, store the result in weather_Info and then send code 1; onResume, a city choice and
 * a tap on the refresh area also start them.
 */
package com.drabetro.android.newhome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.android.DrabeTroChooseCity;
import com.drabetro.btgdt.R;
import com.drabetro.model.CityInfo;
import com.drabetro.model.WeatherItem;
import com.drabetro.model.Weather_Info;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DrabeTroWeatherActivity extends DrabeTroAbscractActivity implements View.OnClickListener {
	private Activity activity;
	private TextView topday, topday_nongli, today_yinli, today_centigrate, today_weather_dec, last_refresh_time;
	/**
	 * 天气图标
	 */
	private TextView weather_image;
	/**
	 * 标题
	 */
	private TextView title_tv;
	private ListView other_weather_gridview;
	/**
	 * Written by the cache-loading thread and by RequestWeatherTask threads, and read on the main
	 * thread by the handler and WeatherAdapter, so it is set before code 1 is sent.
	 */
	private Weather_Info weather_Info;
	private ProgressBar progressBar_up;
	private ImageView last_refresh_imageview;
	private View bgView;
	/**
	 * Spins the refresh icon until code 1, 2 or 4 clears it.
	 */
	private Animation mRotateAnimation;
	/**
	 * Milliseconds for one 720-degree turn of the refresh icon.
	 */
	static final int ROTATION_ANIMATION_DURATION = 1200;
	static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
	/**
	 * Set only by the startup thread. When the cache says state true but Tool.isObjectDataNull
	 * reports the parsed info as empty, this keeps its previous value, initially false, so code 1
	 * is still sent.
	 */
	boolean needRequest = false;

	/**
	 * Created with no Looper argument during construction, so it binds to the main thread and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar_up.setVisibility(View.GONE);
				last_refresh_imageview.clearAnimation();
				if (weather_Info != null) {
					try {
						// Exceptions while setting the icon or background are printed and the text
						// fields are still filled.
						BgTool.setTextBgIconColor(activity, weather_image,
								BgTool.getWeatherIdFromWeatherIcon(weather_Info.getImages1()), R.color.white);
						Tool.setWeatherBgGround(activity, bgView);
					} catch (Exception e) {
						e.printStackTrace();
					}

					title_tv.setText(weather_Info.getCity());
					topday.setText(weather_Info.getWeek1());
					topday_nongli.setText(weather_Info.getData_now());
					// The line is hidden rather than shown blank when the value is empty.
					if (Tool.isStringDataNull(weather_Info.getData_y())) {
						today_yinli.setVisibility(View.GONE);
					} else {
						today_yinli.setVisibility(View.VISIBLE);
						today_yinli.setText(weather_Info.getData_y());
					}

					today_centigrate.setText(weather_Info.getTemp1());
					today_weather_dec.setText(weather_Info.getWeather1() + " " + weather_Info.getWind1());
					last_refresh_time.setText(weather_Info.getRefreshTime() + "  " + activity.getString(R.string.NewUpdataTime));
					// A new adapter is built on every render, so the list always reflects the
					// current weather_Info.
					other_weather_gridview.setAdapter(new WeatherAdapter(weather_Info));
				}
				break;
			// Request failed or returned nothing; the previous display is kept.
			case 2:
				last_refresh_imageview.clearAnimation();
				progressBar_up.setVisibility(View.GONE);
				break;
			case 3:
				progressBar_up.setVisibility(View.VISIBLE);
				// Reads the stored city here, so a city just chosen in the picker is used only if
				// something has stored it.
				CityInfo.City city = Tool.fetchCity(activity);
				if (Tool.isInternet(activity)) {
					new RequestWeatherTask(city.getWeatherid(), city.getName()).start();
				} else {
					Tool.SendMessage(handler, 4);
				}
				break;
			case 4:
				last_refresh_imageview.clearAnimation();
				progressBar_up.setVisibility(View.GONE);
				Tool.ShowToast(activity, getString(R.string.net_isnot_response));
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the worker threads and the adapter, which need a Context outside the activity's
		// own methods.
		activity = this;
		BgTool.setTitleBg(activity, R.color.transparent);
		intiBtns();
		bgView = findViewById(R.id.weather_layout_view);
		Tool.setWeatherBgGround(activity, bgView);
		// Same view as bgView, cast to the custom layout so it can hold the activity.
		MyRelativeLayout rl = (MyRelativeLayout) findViewById(R.id.weather_layout_view);
		rl.setActivity(activity);
		Tool.SystemOut(System.currentTimeMillis() + "跳转啊");

		// Load the cached weather first; fall back to a network request if it is missing or invalid
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Expected shape is an object with a boolean "state" and a "data" object; a
					// missing key throws and falls to the catch.
					String jsonString = Tool.fetchWeatherInfo(activity);
					if (!Tool.isStringDataNull(jsonString)) {
						JSONObject json = new JSONObject(jsonString);
						boolean result = json.getBoolean("state");
						if (result) {
							JSONObject object = json.getJSONObject("data");
							weather_Info = new Weather_Info(object);
							if (!Tool.isObjectDataNull(weather_Info)) {
								needRequest = false;
							}

						} else {
							needRequest = true;
						}
					} else {
						needRequest = true;
					}
					if (needRequest) {
						Tool.SendMessage(handler, 3);
					} else {
						Tool.SendMessage(handler, 1);
					}
				} catch (Exception e) {
					Tool.SendMessage(handler, 3);
				}
			}

		}).start();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Must run before the loading thread starts, because the handler writes to every view found
	 * here.
	 */
	private void intiBtns() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		// Placeholder title until code 1 sets the real city.
		title_tv.setText("北京");
		last_refresh_imageview = (ImageView) findViewById(R.id.last_refresh_imageview);
		// Rotates 0 to 720 degrees about the view's centre; with infinite RESTART repeats and a
		// linear interpolator it turns at a steady speed.
		mRotateAnimation = new RotateAnimation(0, +1 * 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setFillAfter(true);
		mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		progressBar_up = (ProgressBar) findViewById(R.id.progressBar_up);
		TextView change_city = (TextView) findViewById(R.id.send_btn);
		TextView back = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, back, R.string.txicon_goback_btn);
		BgTool.setTextBgIcon(activity, change_city, R.string.txicon_map_btn);
		back.setOnClickListener(this);
		change_city.setOnClickListener(this);
		RelativeLayout weatherInfoLayout = (RelativeLayout) findViewById(R.id.weather_info_layout);
		topday = (TextView) weatherInfoLayout.findViewById(R.id.topday);
		topday_nongli = (TextView) weatherInfoLayout.findViewById(R.id.topday_nongli);
		today_yinli = (TextView) weatherInfoLayout.findViewById(R.id.today_yinli);
		weather_image = (TextView) weatherInfoLayout.findViewById(R.id.weather_image);
		other_weather_gridview = (ListView) findViewById(R.id.other_weather_gridview);
		// Disabled so the forecast rows do not respond to touches.
		other_weather_gridview.setEnabled(false);

		today_centigrate = (TextView) weatherInfoLayout.findViewById(R.id.today_centigrate);
		today_weather_dec = (TextView) weatherInfoLayout.findViewById(R.id.today_weather_dec);
		last_refresh_time = (TextView) weatherInfoLayout.findViewById(R.id.last_refresh_time);
		findViewById(R.id.last_refresh_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.send_btn:
			Intent intent = new Intent();
			intent.setClass(activity, DrabeTroChooseCity.class);
			// Request code 1; onActivityResult acts on result code 5 and does not check this
			// value.
			activity.startActivityForResult(intent, 1);
			ActivityTool.setAcitiityAnimation(activity, 0);
			break;
		case R.id.last_refresh_layout:

			// The spin starts here and is stopped by the handler when the request ends with code
			// 1, 2 or 4.
			last_refresh_imageview.startAnimation(mRotateAnimation);
			Tool.SendMessage(handler, 3);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Also runs right after onCreate, so at startup a network task can run alongside the cache
		// load.
		CityInfo.City city = Tool.fetchCity(activity);
		long lastRequestTime = Tool.fetchWeatherRefreshTime(activity);
		// Refresh when the last update is at least 10 minutes old or never happened
		if ((System.currentTimeMillis() - lastRequestTime) / 1000 / 60 >= 10 || lastRequestTime == 0) {
			new RequestWeatherTask(city.getWeatherid(), city.getName()).start();
		}

	}

	/**
	 * 选择城市返回后，刷新天气
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The && short-circuit means data is only dereferenced when resultCode is 5. The new city
		// is passed straight to the task, and this method does not store it.
		if (resultCode == 5 && !Tool.isStringDataNull(data.getStringExtra("cityName"))
				&& !Tool.isStringDataNull(data.getStringExtra("cityWeatherid"))) {
			String cityWeatherid = data.getStringExtra("cityWeatherid");
			String cityName = data.getStringExtra("cityName");

			new RequestWeatherTask(cityWeatherid, cityName).start();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// The back key behaves like the cancel button, with the same exit animation.
		case KeyEvent.KEYCODE_BACK:

			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Replaces the shared weather_Info only with a non-null result and reports through codes 1, 2
	 * or 4. An exception is printed and reported as code 2.
	 */
	public class RequestWeatherTask extends Thread {
		String weatherid;
		String cityname;

		/**
		 * Leaves weatherid and cityname null.
		 */
		public RequestWeatherTask() {

		}

		public RequestWeatherTask(String weatherid, String cityname) {
			this.weatherid = weatherid;
			this.cityname = cityname;
		}

		@Override
		public void run() {
			try {

				// Checked again here because onResume and onActivityResult start tasks without a
				// connectivity check.
				if (Tool.isInternet(activity)) {
					// Blocking call, made on this worker thread and not on the main thread.
					Weather_Info info = DrabeTro.getApi().requestWeatherData(activity, weatherid, cityname);
					if (!Tool.isObjectDataNull(info)) {
						// Runs before code 1 is sent, so whatever it sets on the result is in
						// place when the handler renders it.
						Tool.changeWeatherImage(info, activity);
						weather_Info = info;
						Tool.SendMessage(handler, 1);
					} else {
						Tool.SendMessage(handler, 2);
					}

				} else {
					Tool.SendMessage(handler, 4);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 2);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_weather_layout;
	}

	/**
	 * Holds two to five rows: days 2 and 3 always, days 4 to 6 only when their temperature is
	 * non-empty.
	 */
	private class WeatherAdapter extends BaseAdapter {
		List<WeatherItem> weatherItems = new ArrayList<WeatherItem>();

		public WeatherAdapter(Weather_Info weather_Info) {
			// Day n uses image fields 2n-1 and 2n, so day 2 takes images3 and 4 and day 5 takes
			// images9 and 10.
			weatherItems.add(new WeatherItem(weather_Info.getWeek2(), weather_Info.getWeather2(), weather_Info.getTemp2(), weather_Info
					.getImages3(), weather_Info.getImages4(), weather_Info.getWind2()));
			weatherItems.add(new WeatherItem(weather_Info.getWeek3(), weather_Info.getWeather3(), weather_Info.getTemp3(), weather_Info
					.getImages5(), weather_Info.getImages6(), weather_Info.getWind3()));
			if (!Tool.isStringDataNull(weather_Info.getTemp4())) {
				weatherItems.add(new WeatherItem(weather_Info.getWeek4(), weather_Info.getWeather4(), weather_Info.getTemp4(),
						weather_Info.getImages7(), weather_Info.getImages8(), weather_Info.getWind4()));
			}
			if (!Tool.isStringDataNull(weather_Info.getTemp5())) {
				weatherItems.add(new WeatherItem(weather_Info.getWeek5(), weather_Info.getWeather5(), weather_Info.getTemp5(),
						weather_Info.getImages9(), weather_Info.getImages10(), weather_Info.getWind5()));
			}
			if (!Tool.isStringDataNull(weather_Info.getTemp6())) {
				weatherItems.add(new WeatherItem(weather_Info.getWeek6(), weather_Info.getWeather6(), weather_Info.getTemp6(),
						weather_Info.getImages11(), weather_Info.getImages12(), weather_Info.getWind6()));
			}
		}

		@Override
		public int getCount() {
			return weatherItems.size();
		}

		@Override
		public Object getItem(int position) {
			return weatherItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView, which stays cheap for at
			// most five rows.
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = inflater.inflate(R.layout.rightweather_item_new, null);

			TextView mweek = (TextView) view.findViewById(R.id.tvweek);
			TextView mweather = (TextView) view.findViewById(R.id.tvweather);
			TextView mtemp = (TextView) view.findViewById(R.id.tvtemp);
			TextView weather_image = (TextView) view.findViewById(R.id.weather_image);
			WeatherItem item = weatherItems.get(position);
			mweek.setText(item.getMweek());
			mweather.setText(item.getMweather() + "   " + item.getWind());
			mtemp.setText(item.getTemp());
			// Only the first image of each pair picks the icon; the second is stored in the item
			// but not drawn.
			BgTool.setTextBgIconColor(activity, weather_image,
					BgTool.getWeatherIdFromWeatherIcon(item.getImage1()), R.color.white);
			return view;
		}

	}
}
