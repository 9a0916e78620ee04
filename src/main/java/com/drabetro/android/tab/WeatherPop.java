/*
 * Builds a full-width, focusable popup that shows the current weather for a city and a small grid
 * of app shortcuts. The constructor reads the stored city, inflates the layout, starts a weather
 * request and sets the grid adapter before the PopupWindow itself is created. The request
 * callbacks switch between a loading/failure panel (rl_loadData) and the weather panel
 * (rl_weather). The isLoadingWeather flag stops a tap on the failure panel from starting a second
 * request while one is pending. changeCity swaps the city, reloads, and reopens the popup at the
 * anchor view last passed to show.
 */
package com.drabetro.android.tab;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drabetro.adapter.HomeWeatherGridAdapter;
import com.drabetro.android.newhome.DrabeTroWeatherActivity;
import com.drabetro.api.ApiTool;
import com.drabetro.btgdt.R;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.AppsModel;
import com.drabetro.model.CityInfo;
import com.drabetro.model.Weather_Info;
import com.drabetro.net.volley.VolleyTool;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherPop implements OnClickListener {
  public static final int REQUEST_WEATHERACTI=600;
	private PopupWindow popupWindow;
	private Activity activity;
	private TextView tv_c,tv_size,tv_difference,tv_date,tv_pm,tv_state,tv_wind,tv_location,tv_ic;
	private GridView gv_ppwWeather;
	private RelativeLayout rl_weather;
	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private TextView tv_loadData;
	private ProgressBar proBar_loadData;
	/**
	 * Anchor view from the most recent show call, reused by changeCity to reopen the popup.
	 */
	private View v;
	/**
	 * True from the moment a request starts until either callback runs; onClick checks it so
	 * retries never overlap.
	 */
	private boolean isLoadingWeather;
	/**
	 * City whose weatherid and name are sent with each request; first read from storage via
	 * Tool.fetchCity, later replaced by changeCity.
	 */
	private CityInfo.City city;
	/**
	 * Forwards to the PopupWindow, which exists once the constructor has returned.
	 */
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		popupWindow.setOnDismissListener(onDismissListener);
	}

	public WeatherPop(Activity activity) {
		this.activity = activity;
		city = Tool.fetchCity(activity);
		createPop();
	}

	private void createPop() {
		View view = LayoutInflater.from(activity).inflate(R.layout.ppw_weather,
				null);
		// A tap on the root that no child consumes closes the popup; the two panels and the
		// location label have their own handlers.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		tv_c = (TextView) view.findViewById(R.id.pop_weather_c);
		BgTool.setTextViewColor(activity, tv_c);
		tv_size = (TextView) view.findViewById(R.id.pop_weather_size);
		BgTool.setTextViewColor(activity, tv_size);
		tv_difference = (TextView) view
				.findViewById(R.id.pop_weather_temperature_difference);
		tv_date = (TextView) view.findViewById(R.id.pop_weather_date);
		tv_pm = (TextView) view.findViewById(R.id.pop_weather_pm);
		tv_state = (TextView) view.findViewById(R.id.pop_weather_state);
		tv_wind = (TextView) view.findViewById(R.id.pop_weather_wind);
		tv_location=(TextView) view.findViewById(R.id.pop_weather_location);
		tv_location.setOnClickListener(this);
		tv_ic = (TextView) view.findViewById(R.id.pop_weather_icon);
		gv_ppwWeather = (GridView) view.findViewById(R.id.pop_weather_gridview);
		rl_weather = (RelativeLayout) view.findViewById(R.id.pop_view_weather);
		rl_loadData = (RelativeLayout) view
				.findViewById(R.id.news_content_BigImageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) view.findViewById(R.id.add_load_image);
		tv_loadData = (TextView) view.findViewById(R.id.add_load_text);
		proBar_loadData = (ProgressBar) view
				.findViewById(R.id.add_load_progress);
		rl_weather.setOnClickListener(this);
		// The request is issued before the PopupWindow exists; the callbacks only touch views, so
		// they work whether or not the popup has been shown yet.
		loadWeather();
		initData();
		gv_ppwWeather.setAdapter(adp_menu);
		// Width is the screen's pixel width from the current display metrics, while the height
		// matches the parent.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow = new PopupWindow(view, dm.widthPixels,
				LayoutParams.MATCH_PARENT);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	/**
	 * R.drawable.loading acts as a marker: for it a spinner replaces the image, and any other
	 * drawable id is shown as a static image with the spinner hidden.
	 */
	private void setLoadDataLayout(int rid, int str_on) {
		tv_loadData.setText(str_on);
		if (rid == R.drawable.loading) {
			proBar_loadData.setVisibility(View.VISIBLE);
			iv_loadData.setVisibility(View.GONE);
		} else {
			iv_loadData.setVisibility(View.VISIBLE);
			proBar_loadData.setVisibility(View.GONE);
			iv_loadData.setImageResource(rid);
		}
	}

	private HomeWeatherGridAdapter adp_menu;
	private ArrayList<AppsModel> appsModelList;

	/**
	 * Two fixed shortcut entries, favorite and QR code; the adapter also receives this popup as
	 * its click handler.
	 */
	private void initData() {
		appsModelList = new ArrayList<AppsModel>();
		appsModelList.add(new AppsModel("收藏", "app:favorite",
				R.string.txicon_to_favorite));
		appsModelList.add(new AppsModel("二维码", "app:qrcode",
				R.string.txicon_erweima_app));
		adp_menu = new HomeWeatherGridAdapter(appsModelList, activity,true,this);
	}

	/**
	 * Stores the anchor even when the popup is already showing, so a later changeCity can reuse
	 * it.
	 */
	public void show(View v) {
		this.v=v;
		if (popupWindow == null || popupWindow.isShowing()) {
			return;
		}
		popupWindow.update();
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	public boolean isShowing(){
		if(popupWindow!=null){
			return popupWindow.isShowing();
		}
		return false;
	}
	/**
	 * Resets the panels to the loading state first; every callback path then clears
	 * isLoadingWeather and either fills the weather panel or shows a failure image.
	 */
	private void loadWeather() {
		isLoadingWeather = true;
		rl_weather.setVisibility(View.INVISIBLE);
		rl_loadData.setVisibility(View.VISIBLE);
		setLoadDataLayout(R.drawable.loading, R.string.loading);
		ApiTool.getWeather(activity, new VolleyTool.HTTPListener() {

			@Override
			public <T> void onResponse(T response, int URL_TYPE) {
				Tool.SystemOut("加载后"+System.currentTimeMillis());
				try {
					isLoadingWeather = false;
					// A response whose state flag is true is stored raw along with the current
					// time, then its data object is parsed into Weather_Info. A false state,
					// malformed JSON or DataInvalidException all end in the same failure panel.
					String string = (String) response;
					JSONObject jb = new JSONObject(string);
					if (jb.getBoolean("state")) {
						Tool.storeWeatherInfo(activity, string);
						Tool.storeWeatherRefreshTime(activity,
								System.currentTimeMillis());
						Weather_Info weatherInfo = new Weather_Info(
								jb.getJSONObject("data"));
						setWeather(weatherInfo);
					} else {
						setLoadDataLayout(R.drawable.loading_cup, R.string.load_fail);
					}
				} catch (JSONException e) {
					setLoadDataLayout(R.drawable.loading_cup, R.string.load_fail);
				} catch (DataInvalidException e) {
					setLoadDataLayout(R.drawable.loading_cup, R.string.load_fail);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int URL_TYPE) {
				// On a network error the user also gets a toast, and the weather panel is hidden
				// so that only the failure panel remains.
				ToastUtils.showToast(activity,
						activity.getString(R.string.dataisfail));
				isLoadingWeather = false;
				rl_weather.setVisibility(View.INVISIBLE);
				setLoadDataLayout(R.drawable.loading_cup, R.string.load_fail);
			}
		},city.getWeatherid(),city.getName());
	}
	@Override
	public void onClick(View view) {
		// The status panel works as a retry button only when no request is pending. The weather
		// panel opens the full weather screen only once it is visible, which happens only after
		// setWeather receives data.
		switch (view.getId()) {
		case R.id.news_content_BigImageView:
			if (!isLoadingWeather) {
				loadWeather();
			}
			break;
		case R.id.pop_view_weather:
			if (rl_weather.getVisibility() == View.VISIBLE) {
				dismiss();
				Intent intent=new Intent(activity,DrabeTroWeatherActivity.class);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
			break;
		}
	}
	/**
	 * The label shows the new name at once, before the reload replaces it with the city name
	 * returned by the server.
	 */
	public void changeCity(CityInfo.City city) {
		tv_location.setText(city.getName());
		this.city = city;
		loadWeather();
		if(!popupWindow.isShowing()){
			show(v);
		}
	}
	/**
	 * A null info shows the no-data image. Otherwise the temperature appears twice: without the ℃
	 * sign in the large field, and in full in a field that is then hidden.
	 */
	public void setWeather(Weather_Info info) {
		if (info != null) {
			tv_location.setText(info.getCity());
			rl_weather.setVisibility(View.VISIBLE);
			rl_loadData.setVisibility(View.GONE);
			tv_date.setText(info.getData_now() + " " + info.getWeek1() + " "
					+ info.getData_y());
			tv_size.setText(info.getTemp1().replace("℃", ""));
			tv_difference.setText(info.getTemp1());
			tv_difference.setVisibility(View.INVISIBLE);
			tv_state.setText(info.getWeather1());
			tv_wind.setText(info.getWind1());
			BgTool.setTextBgIconColor(activity, tv_ic,
					BgTool.getWeatherIdFromWeatherIcon(info.getImages1()),
					R.color.color_262626);
			tv_pm.setText("PM2.5  " + info.getPm25());
		} else {
			rl_weather.setVisibility(View.INVISIBLE);
			setLoadDataLayout(R.drawable.comment_nodata, R.string.load_fail_null);
		}
	}
}
