/*
 * Runs the app's launch sequence: it fetches splash settings from the server, shows a privacy
 * declaration, then shows a first-run introduction pager or a fading splash or advert image before
 * opening the main screen. Work moves through numbered messages on one Handler, each case calling
 * the next step. The steps after the introduction are: refresh the splash data, compare versions,
 * sync the menu columns into the local database, then prompt for an update or leave. The instance
 * fields splashData, isMustUpdate, isAppVersionSame and ToAd carry results between these
 * callbacks. The update path downloads an APK and installs it only if its signatures match the
 * installed app.
 */
package com.drabetro.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.drabetro.android.pic.utils.LocationUtils;
import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.api.ApiTool;
import com.drabetro.api.Config;
import com.drabetro.btgdt.R;
import com.drabetro.db.ColumnDBHelper;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.helper.DeclarationHelper;
import com.drabetro.model.Column;
import com.drabetro.model.SplashData;
import com.drabetro.net.volley.VolleyTool.HTTPListener;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.FileProviderUtils;
import com.drabetro.tool.ImageService;
import com.drabetro.tool.Tool;
import com.drabetro.view.PageIndicatorView;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.obnovia.permission.DeniedResult;
import com.obnovia.permission.EasyPermission;
import com.obnovia.permission.OnRequestCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the splash image and layout, which open the advert when one
 * is set.
 */
public class SplashActivity extends Activity implements OnClickListener {
	private Activity activity = null;
	private DrabeTro app;
	private View splash_layout;
	private DisplayMetrics dm = null;
	/**
	 * Set to false only in case 8, when the server's app version is newer than the running one by
	 * Tool.isNeedUpdate; changeMenu then shows the optional update dialog.
	 */
	private boolean isAppVersionSame = true;
	/**
	 * Set in case 8 from the server's lowest allowed version; once true, the back key and download
	 * dialogs no longer let the user through to the main screen.
	 */
	private boolean isMustUpdate=false;
	/**
	 * Set when the user taps through to the advert; jumpActivity then only finishes this activity
	 * instead of also starting the main screen.
	 */
	private boolean ToAd=false;
	/**
	 * Static, so the value is kept for the whole process after this activity finishes; case 8 sets
	 * it to false when the stored and fetched square versions differ.
	 */
	private static boolean isSquare_VersionSame =true;
	/**
	 * Holds the latest server response; it is replaced only when a response has state true, so a
	 * failed refresh keeps the earlier value.
	 */
	private SplashData splashData = null;
    /**
     * Advert link opened by onClick; when it is empty, a tap on the splash does nothing.
     */
    private String baseImageUrl="";
	private ImageView splash_image;

	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private RelativeLayout introduction_layout;
	private ImageView welcomeBtn;
	private ArrayList<View> views;
	private int[] images;
	private PageIndicatorView pageIndicatorView;
	/**
	 * file1 is the candidate path of an APK already on external storage; file is the APK that
	 * installApp will use, whether it was found there or downloaded.
	 */
	File file1;
	File file;
	/**
	 * Request code passed to the location permission request in onCreateInner.
	 */
	private static final int REQUEST_LOCATION_PERM = 1001;
	/**
	 * Created on the main thread as a field initializer, so every case runs on the UI thread. The
	 * codes passed to Tool.SendMessage are the ones this switch handles.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows the splash using the splash data read back with Tool.fetchSplashData, which is
			// what case 8 saved with Tool.storeSplashData, rather than the response fetched during
			// this launch.
			case 0:
				final SplashData newSplashData = Tool.fetchSplashData(activity);
				DrabeTro.setSplashData(newSplashData);
				baseImageUrl=newSplashData.getAdvertisementurl();

				Tool.getPageImage(newSplashData, activity);
				// Without an image the refresh starts at once. Otherwise it starts when the fade
				// ends, so the image stays on screen for the whole animation.
				if (Tool.isStringDataNull(newSplashData.getImage())) {// 没有广告图片
					goToMain(newSplashData);
					Tool.SendMessage(handler, 3);
				}else{
					Tool.showBitmap(Tool.getImageLoader(), newSplashData.getImage(), splash_image, Tool.getOptions(R.drawable.start));
					// Fades the layout in from fully transparent to opaque over 4000 ms;
					// setFillAfter keeps it opaque when the fade ends.
					AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
					aa.setFillAfter(true);
					aa.setDuration(4000);
					aa.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							goToMain(newSplashData);
							Tool.SendMessage(handler, 3);
						}
					});
					splash_layout.startAnimation(aa);
				}
				break;
			// splashData here is the value checked in case 8, which only changeMenu follows with
			// this code.
			case 1:// 有更新
				showUpdateDialog(splashData.getApp_version_des());
				break;
			case 2:// 无网络
				// No network: the dialog offers the settings screen, unless the user has already
				// tapped through to the advert, in which case this activity just finishes.
				if(!ToAd){
					setNetwork();
					break;
				}
				jumpActivity();
				break;
			// The image becomes clickable only after goToMain has started, so from then on a tap
			// can open the advert while the refresh runs.
			case 3:
				splash_image.setOnClickListener(SplashActivity.this);
				break;
			// Shown by enAsyncTask before the download starts. It cannot be cancelled, and when
			// the update is forced, both the back key and the button leave it open.
			case 5:
				// 下载应用
				AlertDialog.Builder builder1;
				if (activity.getParent() != null) {
					builder1 = new AlertDialog.Builder(activity.getParent());
				} else
					builder1 = new AlertDialog.Builder(activity);
				builder1.setCancelable(false);
				builder1.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int arg1,
							KeyEvent arg2) {
						// The listener returns true for every key, so no key reaches the dialog's
						// default handling, even when nothing is done.
						if (arg1 == KeyEvent.KEYCODE_BACK && !isMustUpdate) {
							arg0.dismiss();
							jumpActivity();
						}
						return true;
					}
				});


				builder1.setTitle(getString(R.string.WenXinTip));
				builder1.setMessage(activity
						.getString(R.string.downAndInstall));
				builder1.setPositiveButton(activity.getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if(!isMustUpdate){
									dialog.dismiss();
									jumpActivity();
								}
							}
						});
				AlertDialog d = builder1.create();
				d.show();
				break;
			// Forced update: the user can only download the new version or leave the app with the
			// back key.
			case 6:// 强制更新
				showMustUpdateDialog("你的版版本较低，需要升级才能使用");
				break;

			case 7:
				// Reached from onCreateInner after initNewView, so introduction_layout is already
				// set. On first run the pager stays up until welcomeBtn sends 0.
				boolean isFirstCome = Tool.fetchIsFirstCome(activity);
				if (isFirstCome) {
					introduction_layout.setVisibility(View.VISIBLE);
				} else {
					introduction_layout.setVisibility(View.GONE);
					Tool.SendMessage(handler, 0);
				}
				break;
			case 8:
				// Version comparisons run only when stored splash data already has an app version;
				// with nothing stored, the update flags keep their defaults and baseImageUrl is
				// not taken from the new response.
				if(!Tool.isObjectDataNull(splashData)){
					SplashData localSplashData = Tool.fetchSplashData(activity);
					if (!Tool.isStringDataNull(localSplashData.getApp_version())) {
						baseImageUrl=splashData.getAdvertisementurl();
						if (localSplashData.getSquare_version() != splashData.getSquare_version()) {
							isSquare_VersionSame = false;
						}
						// Both checks compare the running version name with a server value; the
						// lowest-version check can force the update even when the optional one
						// also applies.
						if (Tool.isNeedUpdate(Tool.getAppVersionName(activity),splashData.getApp_version())) {
							isAppVersionSame = false;
						}
						if (Tool.isNeedUpdate(Tool.getAppVersionName(activity),splashData.getLowestid())) {
							isMustUpdate = true;
						}
						// The change is only recorded with Tool.storeIsWeatherChange, to be read
						// elsewhere.
						if (localSplashData.getWeather_version() != splashData.getWeather_version()) {
							Tool.storeIsWeatherChange(activity, true);
						}
					}
					// The new data is published and stored even when the comparisons above were
					// skipped, so the next launch compares against it.
					DrabeTro.setSplashData(splashData);
					Tool.storeSplashData(activity,splashData);
				}
				// The menu is requested only after the version checks, because changeMenu reads
				// the flags they set.
				ApiTool.getMenu(activity,new HTTPListener() {
					@Override
					public <T> void onResponse(T response, int id) {
						Tool.SystemOut("加载后"+System.currentTimeMillis());
						try {
							List<Column> items = new ArrayList<Column>();
							String result = (String) response;
							JSONObject obj = new JSONObject(result);
							Boolean state = obj.getBoolean("state");
							if (state) {
								if(obj.has("data") && !Tool.isObjectDataNull(obj.getJSONObject("data"))){
									JSONObject data_obj = obj.getJSONObject("data");
									// Each key in Config.MENU is a separate group of columns,
									// stored under that key in the database.
									for (String key : Config.MENU) {
										if(data_obj.has(key) && !Tool.isStringDataNull(data_obj.getString(key))){
											String listArr = data_obj.getString(key);
											JSONArray jsonArr = new JSONArray(listArr);
											// items is reused for each key and cleared here; each
											// Column gets its index i in the server array along
											// with the key.
											items.clear();
											int len = jsonArr.length();
											for (int i = 0; i < len; i++) {
												Column item = new Column(jsonArr.getJSONObject(i), i,key);
												items.add(item);
											}
											// A key with an empty array is skipped, so its stored
											// columns are left untouched.
											if(Tool.isObjectDataNull(items) || items.size()==0){continue;}
											int old_column_size = 0;
											int new_column_size = 0;
											List<Column> old_columns = null;
											List<Column> new_columns = items;
											ColumnDBHelper DbHelper = new ColumnDBHelper(activity);
											old_columns = DbHelper.GetColumnListByPage("localsort asc", key);
											old_column_size = old_columns.size();
											new_column_size = new_columns.size();
											// No stored columns for this key: the server list is
											// written as it is.
											if (old_column_size < 1) {
												DbHelper.SynchronyData2DB(new_columns);
												DbHelper.Close();
											}else{
												// The helper is closed before the diff and reopened
												// only if rows must be rewritten.
												DbHelper.Close();
												List<Integer> old_column_ids = new ArrayList<Integer>();
												for (int i = 0; i < old_column_size; i++) {
													old_column_ids.add(old_columns.get(i).getCatid());
												}
												List<Integer> new_column_ids = new ArrayList<Integer>();
												for (int i = 0; i < new_column_size; i++) {
													new_column_ids.add(new_columns.get(i).getCatid());
												}
												// add_columns_ids collects the server ids not found
												// among the stored ones.
												List<Integer> add_columns_ids = new ArrayList<Integer>();
												List<Integer> delete_columns_ids = new ArrayList<Integer>();
												for (int i = 0, new_column_ids_size = new_column_ids.size(); i < new_column_ids_size; i++) {
													if (!old_column_ids.contains(new_column_ids.get(i))) {
														add_columns_ids.add(new_column_ids.get(i));
													}
												}
												// Despite its name, delete_columns_ids collects the
												// ids present in both lists, because the test keeps
												// ids that the server still sends.
												for (int i = 0, old_column_ids_size = old_column_ids.size(); i < old_column_ids_size; i++) {
													if (new_column_ids.contains(old_column_ids.get(i))) {
														delete_columns_ids.add(old_column_ids.get(i));
													}
												}
												// Stored columns whose ids are still present keep
												// their stored fields and local order, but take the
												// server's name and icon.
												List<Column> notices = new ArrayList<Column>();
												for (int i = 0, delete_columns_ids_size = delete_columns_ids.size(); i < delete_columns_ids_size; i++) {
													int delete_columns_tmp = delete_columns_ids.get(i);
													for (int j = 0; j < old_column_size; j++) {
														if (delete_columns_tmp == old_columns.get(j).getCatid()) {
															if (new_column_ids.contains(delete_columns_tmp)) {
																for (int k = 0; k < new_column_size; k++) {
																	if (delete_columns_tmp == new_columns.get(k).getCatid()) {
																		Column column = old_columns.get(j);
																		column.setCatname(new_columns.get(k).getCatname());
																		column.setIco(new_columns.get(k).getIco());// 更换最新的图标数据
																		notices.add(column);
																	}
																}
															} else {
																notices.add(old_columns.get(j));
															}
														}
													}
												}
												// Newly added server columns are appended after the
												// kept ones.
												for (int i = 0, add_columns_ids_size = add_columns_ids.size(); i < add_columns_ids_size; i++) {
													for (int j = 0; j < new_column_size; j++) {
														if (add_columns_ids.get(i) == new_columns.get(j).getCatid()) {
															notices.add(new_columns.get(j));
														}
													}
												}
												// Example: stored ids 1,2,3 and server ids 2,3,4
												// give notices of stored 2 and 3 (refreshed) then
												// server 4. All rows for the key are deleted and
												// these written, so column 1 disappears. If the
												// delete fails, nothing is written.
												if (notices.size() > 0) {
													DbHelper = new ColumnDBHelper(activity);
													boolean isDelete = DbHelper.Delete(key);// true 删除成功，false删除失败
													if (isDelete) {
														DbHelper.SynchronyData2DB(notices);
													}
													DbHelper.Close();
												}
											}
										}
									}
								}
							}
						} catch (JSONException | DataInvalidException e) {
						}
						// Reached after success and after a swallowed JSON or data error alike, so
						// a bad menu response still moves on to the update check or the main
						// screen.
						changeMenu();
					}
					@Override
					public void onErrorResponse(VolleyError error, int id) {
						// A failed menu request moves on the same way, leaving the stored columns
						// as they were.
						changeMenu();
					}
				});
				break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		DrabeTro.setContext(getApplicationContext());
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		app = (DrabeTro) activity.getApplicationContext();
		app.initApi();
		// First splash request, sent with the screen size. Only a success shows the privacy
		// declaration before the rest of startup; a network error goes straight to onCreateInner.
		ApiTool.getSplash(activity,new HTTPListener() {
			@Override
			public <T> void onResponse(T response, int id) {
				try {
					String result = (String) response;
					JSONObject obj = new JSONObject(result);
					Boolean state = obj.getBoolean("state");
					if (state) {
						// A parse failure is swallowed and leaves splashData null, so case 8 later
						// skips its checks unless the refresh succeeds.
						splashData = new SplashData(obj.getJSONObject("data"));
					}
				} catch (Exception e) {
				}
				DrabeTro.splashData = splashData;
				showPrivacyDialog();
			}

			@Override
			public void onErrorResponse(VolleyError error, int id) {
				onCreateInner();
			}
		},dm.widthPixels,dm.heightPixels);
	}

	/**
	 * onCreateInner runs only from the declaration's click listener, so startup waits until the
	 * user confirms.
	 */
	private void showPrivacyDialog() {
		DeclarationHelper.showDeclarationDialog(this, new OnClickListener() {
			@Override
			public void onClick(View view) {
				onCreateInner();
			}
		});
	}

	/**
	 * Second half of startup: permissions, push registration, device metrics and views, then
	 * message 7.
	 */
	protected void onCreateInner() {
		StatService.trackCustomEvent(this, "onCreate", "");
		// Location is read only after the permission is granted; a refusal does nothing and
		// startup goes on.
		EasyPermission.with(this)
				.permissions(Manifest.permission.ACCESS_FINE_LOCATION)
				.request(REQUEST_LOCATION_PERM, new OnRequestCallback() {
					@Override
					public void onAllowed() {
						LocationUtils.getInstance().location(activity);
					}

					@Override
					public void onRefused(DeniedResult result) {
					}
				});
		// Only logs the result of push registration; startup does not wait for it.
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Tool.SystemOut("+++ register push sucess. token:" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Tool.SystemOut("+++ register push fail. token:" + data
						+ ", errCode:" + errCode + ",msg:" + msg);
			}
		});
		DrabeTro.setAppMenus(ActivityTool.getDefaultAppMenus(new ArrayList<>()));
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		splash_image = (ImageView) this.findViewById(R.id.splash_image);
		splash_layout = this.findViewById(R.id.splash_layout);
		// The whole layout is clickable from here on, even before the splash image has loaded.
		splash_layout.setOnClickListener(this);
		images = new int[] { R.drawable.welcome1, R.drawable.welcome2,
				R.drawable.welcome3 };
		// initNewView must run before message 7, because case 7 reads introduction_layout.
		initNewView();
		Tool.SendMessage(handler, 7);
	}

	/**
	 * Called after the menu sync. A forced update takes priority over an optional one, and only
	 * when neither applies does the app go straight on.
	 */
	public void changeMenu()
	{
		Tool.changeFirstPageImage(splashData,activity);
		if(isMustUpdate){
			Tool.SendMessage(handler, 6);
		}else if (!isAppVersionSame) {
			Tool.SendMessage(handler, 1);
		} else {
			jumpActivity();
		}
	}
	/**
	 * The argument is not read; the refresh goes through getSplashData.
	 */
	private void goToMain(SplashData newSplashData) {
		if (Tool.isNetworkAvailable(activity)) {// 有网络
			getSplashData();
		} else {// 无网络
			Tool.SendMessage(handler, 2);
		}
	}

	@Override
	protected void onResume() {
		// Umeng 手动埋点
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 获取启动页的网络数据
	 */
	public void getSplashData() {
		Tool.SystemOut("加载前"+System.currentTimeMillis());
		// Second splash request of the launch. Its result drives case 8, and any failure opens the
		// main screen at once.
		ApiTool.getSplash(activity,new HTTPListener() {
			@Override
			public <T> void onResponse(T response, int id) {
				Tool.SystemOut("加载后"+System.currentTimeMillis());
				try {
					String result = (String) response;
					JSONObject obj = new JSONObject(result);
					Boolean state = obj.getBoolean("state");
					if (state) {
						splashData = new SplashData(obj.getJSONObject("data"));
					}
					// Sent even when state is false, so case 8 then works with the splashData from
					// the first request.
					Tool.SendMessage(handler, 8);
					Tool.SystemOut("再次加载前"+System.currentTimeMillis());
				} catch (JSONException | DataInvalidException e) {
					// Parse failures skip the version checks and the menu sync entirely.
					jumpActivity();
				}
			}
			@Override
			public void onErrorResponse(VolleyError error, int id) {
				jumpActivity();
			}
		},dm.widthPixels,dm.heightPixels);
		// Runs in parallel with the splash request. Its raw response is stored as it is, and
		// errors are ignored.
		ApiTool.getSplashBroke(activity,new HTTPListener() {
			@Override
			public <T> void onResponse(T response, int id) {
				Tool.SystemOut("爆料的表单"+System.currentTimeMillis());
				String result = (String) response;
				Tool.storeBrokeInfo(activity, result);
			}
			@Override
			public void onErrorResponse(VolleyError error, int id) {
			}
		});
	}
	/**
	 * Returns true while no square version change has been seen in this process.
	 */
	public static boolean isSquareChangeed(){
		return isSquare_VersionSame;
	}


	@Override
	public void onPause() {
		super.onPause();
		// Umeng 手动埋点
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		// Removes this activity from CloseMe before asking the runtime for a garbage collection.
		System.gc();
		super.onDestroy();
	}

	/**
	 * Forced-update prompt with no cancel button; back finishes the activity without opening the
	 * main screen.
	 */
	private void showMustUpdateDialog(String version_des) {
		AlertDialog.Builder builder1;
		if (activity.getParent() != null) {
			builder1 = new AlertDialog.Builder(activity.getParent());
		} else
			builder1 = new AlertDialog.Builder(activity);
		builder1.setCancelable(false);
		builder1.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_BACK) {
					activity.finish();
				}
				return true;
			}
		});
		builder1.setTitle(activity.getString(R.string.NewVersiong));
		builder1.setMessage(version_des);
		// The button starts the download but does not dismiss the dialog itself.
		builder1.setPositiveButton(activity.getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 下载
						new enAsyncTask().execute("");
					}
				});
		AlertDialog d = builder1.create();
		d.show();
	}

	/**
	 * Optional-update prompt: download, or go on to the main screen with cancel or the back key.
	 */
	private void showUpdateDialog(String version_des) {
		AlertDialog.Builder builder1;
		if (activity.getParent() != null) {
			builder1 = new AlertDialog.Builder(activity.getParent());
		} else
			builder1 = new AlertDialog.Builder(activity);
		builder1.setCancelable(false);
		builder1.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_BACK) {
					jumpActivity();
				}
				return true;
			}
		});
		builder1.setTitle(activity.getString(R.string.NewVersiong));
		builder1.setMessage(version_des);
		builder1.setPositiveButton(activity.getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 下载
						new enAsyncTask().execute("");
					}
				});
		builder1.setNegativeButton(activity.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						jumpActivity();
					}
				});
		AlertDialog d = builder1.create();
		d.show();
	}

	/**
	 * Installs only when FileProviderUtils reports that package installs are allowed; otherwise
	 * nothing happens here.
	 */
	private void startAppInstall(){
		boolean hasPermission = FileProviderUtils.canPackageInstall(activity);
		if(hasPermission){
			installApp();
		}
	}

	/**
	 * Installs the APK in file only if it exists and is signed like the running app.
	 */
	private void installApp() {
		if (file == null || !file.exists()) {
			return;
		}
		// An APK whose signatures do not match is deleted, so a later attempt cannot reuse it from
		// file1's path.
		if (!hasMatchingSignature(file)) {
			file.delete();
			return;
		}
		// The APK is shared through a content URI with read permission granted, and the installer
		// starts in a new task.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri fileUri = FileProviderUtils.getSupportFileUri(activity,file);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * Compares the APK's signatures and package name with the installed app's, through
	 * PackageManager.
	 */
	private boolean hasMatchingSignature(File apk) {
		try {
			PackageManager pm = activity.getPackageManager();
			String packageName = activity.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// True only when the archive parses, has at least one signature, has the same package
			// name, and its signature array equals the installed one element by element in the
			// same order.
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& packageName.equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Offers the system settings; returning from them (request code 0) retries the refresh in
	 * onActivityResult.
	 */
	public void setNetwork() {
		AlertDialog.Builder builder1;
		if (activity.getParent() != null) {
			builder1 = new AlertDialog.Builder(activity.getParent());
		} else
			builder1 = new AlertDialog.Builder(activity);
		builder1.setCancelable(false);
		builder1.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_BACK) {
					jumpActivity();
				}
				return true;
			}
		});
		builder1.setIcon(android.R.drawable.ic_dialog_alert);
		builder1.setTitle(R.string.netState);
		builder1.setMessage(R.string.setnetwork);
		builder1.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Above API level 10 the general settings screen is opened, otherwise the
						// wireless settings screen.
						if (Build.VERSION.SDK_INT > 10) {
							startActivityForResult(
									new Intent(Settings.ACTION_SETTINGS), 0);
						} else {
							startActivityForResult(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS), 0);
						}
					}
				});
		builder1.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						jumpActivity();
					}
				});
		builder1.create();
		builder1.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result for request code 123456 retries installApp, which checks the file and its
		// signatures again.
		if(requestCode==123456){
			installApp();
			return;
		}
		// Back from settings: the refresh runs if a network is now available, otherwise the main
		// screen opens.
		if (requestCode == 0) {
			if (Tool.isNetworkAvailable(activity)) {
				getSplashData();
			} else {
				jumpActivity();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Chooses the slide-menu or tab main screen through Tool.isSlideMenu; this activity finishes
	 * in either case.
	 */
	public void jumpActivity() {
		Intent intent = new Intent();
		if(!ToAd){
			if (Tool.isSlideMenu()) {
				intent.setClass(activity, DrabeTroActivity.class);
			} else {
				intent.setClass(activity, DrabeTroTabActivity.class);
			}
			activity.startActivity(intent);
		}
		// Runs even after the user has tapped through to the advert, so this activity does not
		// stay behind the advert screen.
		activity.finish();
	}

	/**
	 * 初始化第一次进入
	 */
	private void initNewView() {
		introduction_layout = (RelativeLayout) this.findViewById(R.id.introduction_layout);
		viewPager = (ViewPager) this.findViewById(R.id.viewpage);
		// Keeps one page on each side of the current one attached.
		viewPager.setOffscreenPageLimit(1);
		welcomeBtn = (ImageView) this.findViewById(R.id.welcomebtn);
		// Records that the introduction has been seen, so case 7 skips it on later launches, then
		// starts the splash as case 0.
		welcomeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Tool.storeIsFirstCome(activity, false);
				introduction_layout.setVisibility(View.GONE);
				Tool.SendMessage(handler, 0);
			}
		});
		pageIndicatorView = (PageIndicatorView) this.findViewById(R.id.pageIndicatorView);
		views = new ArrayList<View>();
		// One full-size background image per drawable in images, so the page count equals
		// images.length.
		for (int i = 0, length = images.length; i < length; i++) {
			ImageView view = new ImageView(activity);
			view.setBackgroundResource(images[i]);
			views.add(view);
		}
		pageIndicatorView.setTotalPage(views.size(), 50, 50, 5);
		pageIndicatorView.setCurrentPage(0);
		pagerAdapter = new BasePagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The start button appears only on the last page and is hidden again if the user
				// swipes back.
				if (position == (views.size() - 1)) {
					welcomeBtn.setVisibility(View.VISIBLE);
				} else {
					welcomeBtn.setVisibility(4);
				}
				pageIndicatorView.setCurrentPage(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	/**
	 * Serves a fixed list of prebuilt views; each page is the view itself, with no copies.
	 */
	public class BasePagerAdapter extends PagerAdapter {
		private List<View> views = new ArrayList<View>();

		public BasePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			// Returning the view itself as the page key is what lets isViewFromObject compare by
			// identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Runs the APK download in the background. onPreExecute and onPostExecute run on the UI thread
	 * around it.
	 */
	private class enAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// An APK already saved for this version under the btgdt folder of external storage
				// is reused rather than downloaded again.
				file1 = new File(Environment.getExternalStorageDirectory().getPath() + "/btgdt/" +splashData.getApp_version() + ".apk");
				if(file1.exists()){
					file=file1;
				}else {
					file = ImageService.getFile(splashData.getApp_version_url(),splashData.getApp_version());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is unused; the outcome reaches onPostExecute through the file field.
			return null;
		}
		@Override
		protected void onPreExecute() {
			// Shows the download dialog before the background work starts.
			Tool.SendMessage(handler, 5);
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			// A download that failed during a forced update offers it again, as the app cannot
			// go on without it.
			if (file == null && isMustUpdate) {
				Tool.SendMessage(handler, 6);
				return;
			}
			// When the download fails but the update is optional, startAppInstall is still called;
			// installApp then returns at once because file is null.
			startAppInstall();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.splash_image:
		case R.id.splash_layout:
			// With no advert link, the tap is ignored and ToAd stays false, so the normal flow
			// still opens the main screen.
			if(Tool.isStringDataNull(baseImageUrl)) {
				ToAd=false;
				return;
			}
			Intent intent=new Intent(activity,DrabeTroLinkHomeAd.class);
			intent.putExtra("content", baseImageUrl);
			// Set before starting the advert screen so that a later jumpActivity only finishes
			// this activity.
			ToAd=true;
			activity.startActivity(intent);
			break;
		}
	}
}
