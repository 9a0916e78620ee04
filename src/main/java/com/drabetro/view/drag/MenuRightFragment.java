/*
 * Runs the right-hand side menu panel, which shows a user header (avatar, login label, register
 * label) above a grid of app shortcuts. onStart reads the cached app list, then `request` fetches
 * a fresh list on a worker thread. Results are posted back to `handler`, which adds the default
 * shortcuts when needed, redraws the grid and starts a weather request. The fragment and
 * `GridAdapter` share one `appsModelList` object, so every change goes through the handler
 * followed by `notifyDataSetChanged`. Avatar changes go from the `ImageListener` choices to the
 * camera or gallery, then `onActivityResult`, `uploadHeadPic` on its own thread, and back to the
 * handler as message 1 or 2.
 */
package com.drabetro.view.drag;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.android.DrabeTroCenterMessage;
import com.drabetro.android.DrabeTroFavNews;
import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.android.DrabeTroLives;
import com.drabetro.android.DrabeTroLoginActivity;
import com.drabetro.android.DrabeTroMessage;
import com.drabetro.android.DrabeTroSearchNews;
import com.drabetro.android.DrabeTroWeibo;
import com.drabetro.android.newhome.DrabeTroHomeAction;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.android.newhome.DrabeTroHomeVote;
import com.drabetro.android.newhome.DrabeTroWeatherActivity;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.AppsModel;
import com.drabetro.model.CityInfo;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.model.Weather_Info;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.FileProviderUtils;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.RoundImageView;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuRightFragment extends Fragment  implements View.OnClickListener{
	/**
	 * The same list object is handed to GridAdapter in onActivityCreated, so it must be changed in
	 * place (clear/addAll) and never reassigned, or the grid would keep showing the old list.
	 */
	private ArrayList<AppsModel> appsModelList = new ArrayList<AppsModel>();
	private GridView app_square_gridview;
	private View view;
	private GridAdapter appsAdapter;
	/**
	 * Null until onActivityCreated runs; the handler, the adapter, the worker threads and every
	 * click path read it, so none of them may run before that callback.
	 */
	private Activity activity;
	private ImageView user_header_image;
	private TextView user_login_tv;
	private TextView user_register_tv;
	private boolean hasImage = false;
	private ImageListener imageListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.menu_right_fragment_layout,null);
		intiView(view);
		// Created only once per fragment instance, so if the view is inflated again the same
		// listener, and the photo path it holds, survive.
		if (imageListener == null) {
			imageListener = new ImageListener();
		}
		
		return view;
	}
	
	
	/**
	 * Returns true when the list is null or empty, or when none of its entries has one of the four
	 * local urls. For example [app:video, app:weather] returns false, while [app:video, app:live]
	 * returns true, so the four local shortcuts get appended.
	 */
	public boolean CheckNeedAddDefaultModel(ArrayList<AppsModel> models){
		if (Tool.isObjectDataNull(models)||models.size()<1) {
			return true;
		}
		for (AppsModel model : models) {
			if (Tool.isTwoStringEqual(model.getUrl(), "app:weather")
					||Tool.isTwoStringEqual(model.getUrl(), "app:favorite")
					||Tool.isTwoStringEqual(model.getUrl(), "app:search")
					||Tool.isTwoStringEqual(model.getUrl(), "app:message")) {
				return false;
			}
		}
		
		return true;
		
	}
	/**
	 * Always returns four models in a fixed order: weather, favorite, search, message. Only the
	 * weather entry depends on cached data.
	 */
	public ArrayList<AppsModel> getLocalAppModels() {
		ArrayList<AppsModel> defaultAppModels = new ArrayList<AppsModel>();
		// Placeholder label and icon; they stay in place whenever the cached weather is missing,
		// fails to parse, or has a false "state".
		AppsModel weatherModel = new AppsModel("8-12°C","app:weather", R.string.txicon_weather_duoyun);
		try {
			String weatherData = Tool.fetchWeatherInfo(activity);
			if (!Tool.isStringDataNull(weatherData)) {
				JSONObject obj = new JSONObject(weatherData);
				// getBoolean throws when "state" is absent, and that exception lands in the empty
				// catch below, so the weather entry keeps its placeholder values.
				if (obj.getBoolean("state")) {
					JSONObject weatherObj = obj.getJSONObject("data");
					Weather_Info weatherInfo = new Weather_Info(weatherObj);
					if (!Tool.isObjectDataNull(weatherInfo)) {
						weatherModel.setName(weatherInfo.getTemp1());
						weatherModel.setPicId(weatherInfo.getImages1());
					}
				}
			}
			
		} catch (Exception e) {
		}
		defaultAppModels.add(weatherModel);
		AppsModel favoriteModel = new AppsModel("收藏","app:favorite", R.string.txicon_to_favorite);
		AppsModel searchModel = new AppsModel("搜索","app:search", R.string.txicon_search);
		AppsModel messageModel = new AppsModel("消息","app:message", R.string.txicon_setting_message);
		defaultAppModels.add(favoriteModel);
		defaultAppModels.add(searchModel);
		defaultAppModels.add(messageModel);
		return defaultAppModels;
	}
	private void intiView(View view){
		app_square_gridview = (GridView) view.findViewById(R.id.app_square_gridview);
		app_square_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		user_header_image = (RoundImageView)view.findViewById(R.id.user_header_image);
		user_header_image.setOnClickListener(this);
		user_login_tv = (TextView) view.findViewById(R.id.user_login_tv);
		user_register_tv = (TextView) view.findViewById(R.id.user_register_tv);
		user_login_tv.setOnClickListener(this);
		user_register_tv.setOnClickListener(this);
	}
	/**
	 * Constructed with no Looper argument, so it is bound to the thread that creates the fragment.
	 * Worker threads report here and the list and views are changed only on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Tool.ShowToast(activity,activity.getString(R.string.UpLoadHeadImageSuccess));
				refreshUserInfo();
				break;
			case 2:
				Tool.ShowToast(activity, activity.getString(R.string.UpLoadHeadImagefaliure));
				refreshUserInfo();
				break;
			case 3://退出登录
				refreshUserInfo();
				break;
			case 6://刷新应用列表
				// Guards against appending the four local shortcuts a second time when the list
				// already holds one of them, for example after requestApp(true) has already added
				// them.
				if (CheckNeedAddDefaultModel(appsModelList)) {
					appsModelList.addAll(getLocalAppModels());
				}
				appsAdapter.notifyDataSetChanged();
				break;
			case 8://应用请求完成，刷新列表并请求天气
				// Message 8 first queues message 6 to redraw the grid with the fresh list, then
				// asks for weather for the city that Tool.fetchCity returns, but only when a
				// network is available.
				Tool.SendMessage(handler, 6);
				CityInfo.City city = Tool.fetchCity(activity);
				if (Tool.isInternet(activity)) {
					new RequestWeatherTask(city.getWeatherid(),city.getName()).start();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Reads from the list it was given and never changes it. The owning fragment mutates that same
	 * list and then calls notifyDataSetChanged.
	 */
	private class GridAdapter extends BaseAdapter {
		private ArrayList<AppsModel> appsModelList;
		private Activity activity;
		public GridAdapter(ArrayList<AppsModel> appsModelList,Activity activity) {
			this.appsModelList = appsModelList;
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return appsModelList.size();
		}

		@Override
		public AppsModel getItem(int position) {
			return appsModelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int N = appsModelList.size();
			// The position is reduced modulo the list size. Positions come from getCount, so for
			// example position 3 with N = 8 picks index 3.
			final AppsModel appsModel = appsModelList.get(position % N);
			AppItem appItem = null;
			// A new row is inflated only when no recycled view is offered. Its child views are
			// cached in an AppItem tag, so later binds skip the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.rightfrag_app_item, null);
				appItem = new AppItem();
				appItem.ivAppIcon_laytou = (RelativeLayout) convertView.findViewById(R.id.ivAppIcon_laytou);
				appItem.mAppIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
				appItem.mAppName = (TextView) convertView.findViewById(R.id.tvAppName);
				appItem.ivAppIcon_tv = (TextView) convertView.findViewById(R.id.ivAppIcon_tv);
				convertView.setTag(appItem);
		
				
			} else {
				appItem = (AppItem) convertView.getTag();
			}
			appItem.mAppName.setText(appsModel.getName());
			appItem.mAppIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			// For the weather entry, picId holds a weather icon value that BgTool maps to a
			// weather id, which then picks the icon drawn on the text view in white.
			if ("app:weather".equals(appsModel.getUrl())) {
				appItem.mAppIcon.setVisibility(View.GONE);
				appItem.ivAppIcon_tv.setVisibility(View.VISIBLE);
				int weatherId = BgTool.getWeatherIdFromWeatherIcon(appsModel.getPicId());
				BgTool.setTextBgIconColor(activity, appItem.ivAppIcon_tv, weatherId, R.color.white);
			}else{
				// A picId of 0 means the icon comes from the remote iconurl through the shared
				// image loader, with select_no as the placeholder. A non-zero picId is a local
				// resource or glyph.
				if (appsModel.getPicId() == 0) {
					Tool.showBitmap(Tool.getImageLoader(), appsModel.getIconurl(), appItem.mAppIcon,Tool.getOptions(R.drawable.select_no), false);
				}else {
					if ("app:favorite".equals(appsModel.getUrl())) {
						setAppItemBg(appItem, R.string.txicon_to_favorite);
					}
					else if ("app:search".equals(appsModel.getUrl())) {
						setAppItemBg(appItem, R.string.txicon_search);
					}
					else if ("app:message".equals(appsModel.getUrl())) {
						setAppItemBg(appItem, R.string.txicon_setting_message);
					}else {
						// Any other url with a non-zero picId uses picId directly as a drawable
						// background resource.
						appItem.mAppIcon.setVisibility(View.VISIBLE);
						appItem.ivAppIcon_tv.setVisibility(View.GONE);
						appItem.mAppIcon.setBackgroundResource(appsModel.getPicId());
					}
				
				}
			}
			// A new listener is set on every bind, so a recycled row always opens the app it
			// currently shows. Every target receives isTab=false and the item name as titleName.
			appItem.ivAppIcon_laytou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent =new Intent();
					intent.putExtra("isTab", false);
					intent.putExtra("titleName", appsModel.getName());
					
					if ("app:baoliao".equals(appsModel.getUrl())) {
						intent.setClass(activity, DrabeTroBaoLiaoNew.class);
						activity.startActivity(intent);
						ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:weather".equals(appsModel.getUrl())) {
						intent.setClass(activity, DrabeTroWeatherActivity.class);
						startActivity(intent);
						ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:favorite".equals(appsModel.getUrl())) {
							intent.setClass(activity, DrabeTroFavNews.class);
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:message".equals(appsModel.getUrl())) {
							intent.setClass(activity, DrabeTroMessage.class);
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:search".equals(appsModel.getUrl())) {
							intent.setClass(activity, DrabeTroSearchNews.class);
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:picture".equals(appsModel.getUrl())) {
							intent.setClass(activity, DrabeTroHomePic.class);
							intent.putExtra("type", "app:picture");
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:special".equals(appsModel.getUrl())) {
							intent.setClass(activity, DrabeTroHomeSpecial.class);
							intent.putExtra("type", "app:special");
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:live".equals(appsModel.getUrl())) {
							intent.setClass(activity, DrabeTroLives.class);
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:video".equals(appsModel.getUrl())) {
							intent.setClass(activity, DrabeTroHomeVideo.class);
							intent.putExtra("type", "app:video");
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:qrcode".equals(appsModel.getUrl())) {
							if (Tool.checkCameraHardware(activity)) {
								intent.setClass(activity, CaptureActivity.class);
								activity.startActivity(intent);
								ActivityTool.setAcitiityAnimation(activity,0);
							}else {
								Tool.ShowToast(activity,activity.getString(R.string.msg_check_camera));
							}
					}else if ("app:vote".equals(appsModel.getUrl())) {
							intent.setClass(activity, DrabeTroHomeVote.class);
							intent.putExtra("type", "app:vote");
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:activity".equals(appsModel.getUrl())) {
							intent.setClass(activity, DrabeTroHomeAction.class);
							intent.putExtra("type", "app:activity");
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:survey".equals(appsModel.getUrl())) {
							intent.setClass(activity, DrabeTroHomeSurvey.class);
							intent.putExtra("type", "app:survey");
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
					}else if ("app:weibo".equals(appsModel.getUrl())) {
						// Weibo opens only when the cached splash data has weiboEnabled equal to 1
						// and a non-empty platform; otherwise a tip dialog explains that it cannot
						// be used.
						SplashData data = Tool.fetchSplashData(activity);
						if (data.getWeiboEnabled()==1&&!Tool.isStringDataNull(data.getWeiboPlatform())) {
							intent.setClass(activity, DrabeTroWeibo.class);
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
						}else {
							Tool.showSureDialog(activity, activity.getString(R.string.WenXinTip), activity.getString(R.string.WeiboNotCanUse));
						}
					}else if (appsModel.getUrl().contains("http://") || appsModel.getUrl().contains("https://")) {
							intent.putExtra("content", appsModel.getUrl());
							intent.setClass(activity, DrabeTroLinkErWeiMa.class);
							activity.startActivity(intent);
							ActivityTool.setAcitiityAnimation(activity,0);
					}else {
						// Urls with an unknown scheme only show a "not available" tip dialog.
						Tool.showSureDialog(activity, activity.getString(R.string.WenXinTip), activity.getString(R.string.NotCanUse));
					}
				}
			});
			return convertView;
		}

		private void setAppItemBg(AppItem appItem, int iconResId) {
			appItem.mAppIcon.setVisibility(View.GONE);
			appItem.ivAppIcon_tv.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(activity, appItem.ivAppIcon_tv,iconResId);
		}

		class AppItem {
			ImageView mAppIcon;
			TextView mAppName;
			RelativeLayout ivAppIcon_laytou;
			TextView ivAppIcon_tv;
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// Needs `view`, which onCreateView has already set, and `activity`, which is assigned just
		// above. The adapter therefore cannot be built earlier.
		appsAdapter = new GridAdapter(appsModelList, activity);
		app_square_gridview.setAdapter(appsAdapter);
		Tool.setBgGround(activity, view);
	}

	@Override
	public void onStart() {
		super.onStart();
		// true makes requestApp load the cached list first, so the grid has content before the
		// network reply arrives.
		requestApp(true);//请求本地应用数据
	}
	
	/**
	 * Clears the avatar on screen and the stored local image path, then saves the user back. Other
	 * stored fields are left unchanged.
	 */
	private void setUserImageNull(){
		user_header_image.setImageBitmap(null);
		User user = Tool.fetchUserInfo(activity);
		user.setLocalImagePath("");
		Tool.storeUserInfo(activity, user);
	}
	
	@Override
	public void onClick(View v) {
		// The user is read from storage on every click, so a login or logout made on another
		// screen is seen right away.
		Intent intent = new Intent();
		User user = Tool.fetchUserInfo(activity);
		switch (v.getId()) {
		case R.id.cancel_btn:
			DrabeTro.getMySlidingMenu().showContent();
			break;
		case R.id.user_header_image://跳转个人信息界面
			// A user counts as logged in when the user id is non-zero. The avatar and the login label
			// send a logged-in user to the message center, the register label offers logout, and a
			// user not logged in goes to the login screen.
			if (user.getUserid()!=0&&!"".equals(user.getUserid())) {//登录
				intent.setClass(activity, DrabeTroCenterMessage.class);
				activity.startActivity(intent);
			}else {//没登录
				intent.setClass(activity, DrabeTroLoginActivity.class);
				intent.putExtra("isRegistActivity", 0);
				activity.startActivity(intent);
			}
			
			break;
		case R.id.user_login_tv://登录
			if (user.getUserid()!=0&&!"".equals(user.getUserid())) {//登录
				intent.setClass(activity, DrabeTroCenterMessage.class);
				activity.startActivity(intent);
			}else {//没登录
				intent.setClass(activity, DrabeTroLoginActivity.class);
				intent.putExtra("isRegistActivity", 0);
				activity.startActivity(intent);
			}
			break;
		case R.id.user_register_tv:
			// For a logged-in user this label reads as logout (refreshUserInfo sets its text), so
			// it opens the logout confirmation instead of the login screen.
			if (user.getUserid()!=0&&!"".equals(user.getUserid())) {// 登录
				showExit();
			}else {//没登录
				intent.setClass(activity, DrabeTroLoginActivity.class);
				intent.putExtra("isRegistActivity", 0);
				activity.startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * On confirmation, an empty User replaces the stored one, which ends the session. Message 3
	 * then sends the header back to its logged-out labels.
	 */
	private void showExit(){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.WenXinTip));
		builder.setMessage(getString(R.string.app_suretogout));
		builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Tool.storeUserInfo(activity, new User());
				Tool.SendMessage(handler, 3);//通知刷新用户信息
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// false skips the cache and only starts a network refresh. This runs on every resume,
		// including right after onStart has already started one.
		requestApp(false);
		refreshUserInfo();//刷新用户信息
	}
	/**
	 * Reads the stored user and sets the labels and avatar to match. A logged-in user with no
	 * avatar URL, or a logged-out user, gets an empty image.
	 */
	private void refreshUserInfo() {//刷新用户信息
		User user = Tool.fetchUserInfo(activity);
		if (user.getUserid()!=0&&!"".equals(user.getUserid())) {
			user_login_tv.setText(user.getUserName());
			user_register_tv.setText("注销");
			if (!Tool.isStringDataNull(user.getAvatar())) {
				Tool.showBitmap(Tool.getImageLoader(), Tool.getFinallyUrl(user.getAvatar()), user_header_image,Tool.getOptions(R.drawable.default_user_image));
			}else {
				user_header_image.setImageBitmap(null);
			}
		}else {
			user_login_tv.setText("点击登录");
			user_register_tv.setText("立即注册");
			hasImage = false;
			user_header_image.setImageBitmap(null);
		}
		
	}
	
	/**
	 * Without a network it sends message 4. The handler has no case for 4, so it falls to default
	 * and the grid keeps whatever the cache loaded.
	 */
	public void request(){
		if(Tool.isInternet(activity)) {
			new RequestAppsTask().start();
		}else {
			Tool.SendMessage(handler, 4);
		}
	}
	
	/**
	 * The cached JSON must have a true "state" and a non-empty "data" array. An empty array throws
	 * ListAreEmptyException, and the empty catch swallows it, leaving the current list untouched.
	 */
	private void requestApp(boolean isLocal){
		if (isLocal) {
			String appsonData = Tool.fetchAllApp(activity);
			if (!Tool.isStringDataNull(appsonData)) {
				try {
					JSONObject jsonObject = new JSONObject(appsonData);
					boolean isSuccess = jsonObject.getBoolean("state");
					if (isSuccess) {
						JSONArray passArray = jsonObject.getJSONArray("data");
						int len = passArray.length();
						if (len == 0) {
							throw new ListAreEmptyException();
						}
						if (len != 0) {
							appsModelList.clear();
							for (int i = 0; i < len; i++) {
								JSONObject typeJsonObj = passArray.getJSONObject(i);
								AppsModel channel = new AppsModel(typeJsonObj);
								// Weibo entries are dropped from the cached list here. The network
								// list from RequestAppsTask is used without this filter.
								if (!"app:weibo".equals(channel.getUrl())) {
									appsModelList.add(channel);
								}
							}
						}
						// The four local shortcuts are appended directly here, and message 6 then
						// finds them and skips a second copy before redrawing.
						if (appsModelList.size() >0&& !Tool.isObjectDataNull(appsModelList)) {
							appsModelList.addAll(getLocalAppModels());
							Tool.SendMessage(handler, 6);
						}
					}
				} catch (Exception e) {
				}
			}
		}
		
		// Runs whether or not the cache was read, so both onStart and onResume always try a
		// network refresh.
		request();
	}
	
	/**
	 * Runs the weather request on its own thread and does not read the call's return value. The
	 * no-argument constructor leaves both fields null.
	 */
	public class RequestWeatherTask extends Thread {
		String weatherid;
		String cityname;
		public RequestWeatherTask(){
		}
		public RequestWeatherTask(String cityId,String cityName) {
			this.weatherid = cityId;
			this.cityname = cityName;
		}
		
		@Override
		public void run() {
			try {
				if (Tool.isInternet(activity)) {
					DrabeTro.getApi().requestWeatherData(activity,weatherid,cityname);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Fetches the app list off the main thread. The shared list is touched only inside the
	 * Runnable posted to the handler, which keeps the list and the adapter on one thread.
	 */
	public class RequestAppsTask extends Thread {
		@Override
		public void run() {
			try {
				final ArrayList<AppsModel> appsModelUrl = DrabeTro.getApi().requestAppModelArray(activity);
				// Computed on the worker thread, so the posted Runnable only checks a captured
				// flag. An empty reply keeps the current list, and message 8 is still sent.
				final boolean hasData = appsModelUrl.size() >0&& !Tool.isObjectDataNull(appsModelUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (hasData) {
							appsModelList.clear();
							appsModelList.addAll(appsModelUrl);
						}
						Tool.SendMessage(handler, 8);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds a name from the literal IMG, an underscore, the date and time digits of the current
	 * moment in the local time zone, and .jpg. Two calls within the same second return the same
	 * name.
	 */
	public String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	/**
	 *
	 * 拍照或调图片
	 */
	private class ImageListener implements DialogInterface.OnClickListener{
		/**
		 * Path of the last photo target or picked file. onActivityResult reads it for request code
		 * 0, so it must be set before the camera starts.
		 */
		private String imagePath = "";

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index of the chosen dialog item: 0 takes a photo, 1 picks from the
			// gallery, 2 asks whether to clear the avatar, and any other index closes the dialog.
			switch (which) {
			case 0://拍照
				cameraImage();
				break;
			case 1://调图片
				locationImage();
				break;
			case 2://清理头像
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(getString(R.string.WenXinTip));
				builder.setMessage(activity.getString(R.string.SureToClearPhoto));
				builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hasImage = false;
						setUserImageNull();
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
				break;
			default:
				dialog.dismiss();
				break;
			}
		}
		/**
		 * Starts the camera only when storage is available. The photo is written to a file named
		 * from the current milliseconds, and the result returns under request code 0.
		 */
		private void cameraImage(){
			// 判断存储卡是否可以用，可用进行存储
			if (ImageUtil.isHasSdcard()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String filename = System.currentTimeMillis() + ".jpg";
			
				try {
					String imagePath = ImageUtil.saveFilePaht(filename);
					File temp = new File(imagePath);
					// If the target path cannot be created, the camera is not started.
					Uri fileUri=FileProviderUtils.getSupportFileUri(activity, temp);
					// The local variable shadows the field, so the path is stored through
					// imageListener, the same instance onActivityResult reads from.
					imageListener.setImagePath(imagePath);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				} catch (FileNotFoundException e) {
					return;
				}
				// Called on the fragment, so the result comes back to this fragment's
				// onActivityResult rather than only to the activity.
				startActivityForResult(intent, 0);
			} else {
				// The 1 passed as duration equals Toast.LENGTH_LONG.
				Toast.makeText(activity, getString(R.string.InsertSD), 1).show(); 
			}
		}
		
		/**
		 * Opens a chooser for any openable image, using request code 1, which onActivityResult
		 * handles through checkImage.
		 */
		private void locationImage(){
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.addCategory(Intent.CATEGORY_OPENABLE);
			getAlbum.setType("image/*");
			startActivityForResult(Intent.createChooser(getAlbum, activity.getString(R.string.ChoosePhoto)), 1);
		}
		public String getImagePath() {
			return imagePath;
		}
		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, so cancelled or failed picks fall straight through to super
		// without any dialog or upload.
		if (resultCode == -1) {
			Bitmap bitmap = null;
			switch (requestCode) {
			case 0:// 拍照
				File file = new File(imageListener.getImagePath());
				float PicSize = ImageUtil.floatTwo(imageListener.getImagePath());
				// The upload goes ahead only when the size value from ImageUtil.floatTwo is at
				// most 3. Larger files show the too-big dialog, and the avatar stays unchanged.
				if (Float.valueOf(PicSize) <= 3) {
					if (file.exists()) {
						// The upload starts before the local preview is decoded; the header shows
						// the local bitmap until a failed upload restores the stored avatar.
						uploadHeadPic(file);
						bitmap = ImageUtil.compressPicToBitmap(file);
					}else {
						Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsNotExist));
					}
					
				} else {
					Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsTooBig));
				}
				break;
			case 1:		
				bitmap = checkImage(data);
				break;
			default:
				break;
			}
			// 缩放图片后显示为头像
			if (bitmap != null) {
				// Whatever bitmap either branch produced is scaled to 80 by 80 pixels with
				// filtering before it is shown as the local preview.
				Bitmap btm = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
				user_header_image.setImageBitmap(btm);
				hasImage = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Resolves the picked content Uri to a file path, checks that the file exists and is small
	 * enough, uploads it, and returns a bitmap for the preview. Null means no preview.
	 */
	private Bitmap checkImage(Intent data){
		Bitmap bitmap = null;
		Uri originalUri = data.getData();
		// With no Uri in the result, or a path that does not resolve to an existing file, a dialog
		// is shown and nothing is uploaded.
		String real_path = "";
		if (originalUri != null) {
			real_path = Tool.getPath(originalUri, activity);
		}
		if (real_path == null || !new File(real_path).exists()) {
			Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsNotExist));
			return null;
		}
		File file = new File(real_path);
		float PicSize = ImageUtil.floatTwo(real_path);
		if (Float.valueOf(PicSize)<=3) {
			bitmap = ImageUtil.getThumb(activity,real_path);//只传路径
			if (Tool.isObjectDataNull(bitmap)) {
				 bitmap = ImageUtil.compressPicToBitmap(file);//传入File
			}
			// The picked path is recorded only when one of the two decodes gave a bitmap. The
			// upload below starts either way.
			if (bitmap!=null) {
				imageListener.setImagePath(real_path);
			}
			// The upload runs on its own thread, so its outcome arrives later as message 1 or 2,
			// after this method has already returned the preview bitmap.
			uploadHeadPic(file);
			bitmap = ImageUtil.compressPicToBitmap(file);
		}else {
			Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsTooBig));
		}
		return bitmap;
	}
	
	/**
	 * Runs off the main thread. A returned user is stored with the local file path and reported as
	 * message 1; a null result or one of the caught exceptions is reported as message 2.
	 */
	private void uploadHeadPic(final File file){
		// A new thread is started on every call, so a second pick while the first upload is still
		// running leads to two uploads. The last reply stored wins.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					User user = Tool.fetchUserInfo(activity);
					// Authenticates with the stored user's auth value. The returned user replaces
					// the stored one, and refreshUserInfo then loads the avatar from its URL.
					User fetchUser = DrabeTro.getApi().uploadPicForHead(file, user.getUserauth());
					if (!Tool.isObjectDataNull(fetchUser)) {
						fetchUser.setLocalImagePath(file.getAbsolutePath());
						Tool.storeUserInfo(activity, fetchUser);
						Tool.SendMessage(handler, 1);
					}else {
						Tool.SendMessage(handler, 2);
					}
				} catch (VerifyErrorException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 2);
				} catch (ApiException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 2);
				} catch (UpdateException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 2);
				}
			}
		}).start();
	}
	
}
