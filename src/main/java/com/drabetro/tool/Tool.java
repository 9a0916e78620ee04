/*
 * Static helpers shared across the app: handler messages, toasts and dialogs, input validation,
 * network and device queries, list-row decoration, image loading, persisted state, cache cleanup,
 * offline-package unzip, sharing and comment-SDK setup. Most persisted values live in the private
 * SharedPreferences file named by PREFS. Serializable objects go through putObject/getObject as
 * Base64 Java serialization, and list paging state is kept as Gson JSON or read through
 * DbUsingHelp. The image helpers skip loading while the loader isn't initialized, and most of them
 * check the stored Wi-Fi-only flag first. Several UI helpers read the stored splash data and
 * text-size settings, so those settings shape what they show.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Config;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.model.AppSettingConfig;
import com.drabetro.model.BrokeField;
import com.drabetro.model.CityInfo;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.News;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.NotificationContent;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.model.Weather_Info;
import com.drabetro.service.btgdt.PushDealTask;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.weibo.beans.OAuth;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用工具：消息与提示、空值和格式检查、网络状态、图片加载（Universal Image Loader）、
 * 本地保存的数据（SharedPreferences 文件 "drabetro"：用户、启动数据、设置、天气、缓存的首页数据等）、
 * 文件与缓存、分享、推送和畅言评论的初始化。
 */
public class Tool {

	private static final String TAG = "DrabeTro";
	/** Tool 自己保存数据用的 SharedPreferences 文件。 */
	private static final String PREFS = "drabetro";

	// ---------------------------------------------------------------- 消息、日志、提示

	public static void SendMessage(Handler handler, int what) {
		// A null handler is ignored, so callers can keep sending after the target has been
		// cleared.
		if (handler != null)
			handler.sendEmptyMessage(what);
	}

	public static void SendMessage(Handler handler, int what, Object obj) {
		// obtainMessage takes a pooled Message with what and obj already set.
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public static void SystemOut(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void SystemTwoOut(String name, String value) {
		Log.i(TAG, name + value);
	}

	public static void ShowToast(Context context, String text) {
		ToastUtils.showToast(context, text);
	}

	public static void ShowToast(Context context, int resId) {
		ToastUtils.showToast(context, resId);
	}

	/** 只有一个“确定”按钮的提示框。页面已在关闭时不再弹出。 */
	public static void showSureDialog(Context context, String title, String message) {
		// A dialog can't be attached to an Activity that is finishing, so this returns early.
		// Other contexts skip the check.
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// ---------------------------------------------------------------- 空值、比较与格式检查

	/** null、空串、全是空白或文字 "null" 都算空。 */
	public static boolean isStringDataNull(String value) {
		// The value is trimmed before it is compared without regard to case, so " NULL " also
		// counts as empty.
		return value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim());
	}

	public static boolean isObjectDataNull(Object value) {
		return value == null;
	}

	/** 后台用 1 表示开启。 */
	public static boolean isIntBoolean(int value) {
		// Any value other than 1, including 2 or -1, counts as off.
		return value == 1;
	}

	public static boolean isTwoStringEqual(String a, String b) {
		// Null-safe: two nulls are equal, but null and "" are not.
		return a == null ? b == null : a.equals(b);
	}

	/** 中国大陆手机号：1 开头的 11 位数字。 */
	public static boolean checkPhoneNum(String phone) {
		// The input is trimmed first, so an 11-digit number starting with 1 passes even with
		// surrounding spaces. 12 digits, or a leading 2, fail.
		return phone != null && Pattern.matches("^1\\d{10}$", phone.trim());
	}

	public static boolean checkEmail(String email) {
		return email != null
				&& Pattern.matches("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$", email.trim());
	}

	/** 密码为 6 到 16 个字符。 */
	public static boolean checkPassword(String password) {
		// Length counts UTF-16 chars with no trimming, so spaces count toward the 6–16 range.
		return password != null && password.length() >= 6 && password.length() <= 16;
	}

	/** QQ 号：不以 0 开头的 5 到 11 位数字。 */
	public static boolean isNiceqq(String qq) {
		// For example, 12345 passes, while 01234 (leading zero) and 1234 (too short) fail.
		return qq != null && Pattern.matches("^[1-9]\\d{4,10}$", qq.trim());
	}

	/** 网址（http、https 或 ftp）。 */
	public static boolean checkUrl(String url) {
		return url != null && Pattern.compile("^(https?|ftp)://\\S+$", Pattern.CASE_INSENSITIVE)
				.matcher(url.trim()).matches();
	}

	/** 正文里打开内容的链接：协议://内容id,模型id。 */
	public static boolean checkProtocol(String url) {
		return url != null && Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*://\\d+,\\d+").matcher(url).find();
	}

	/** 没有协议的地址补上 http://。 */
	public static String getFinallyUrl(String url) {
		if (isStringDataNull(url))
			return "";
		url = url.trim();
		if (url.startsWith("//"))
			return "http:" + url;
		if (!Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*:").matcher(url).find())
			return "http://" + url;
		return url;
	}

	/** JavaScript escape 的逆转换：%XX 和 %uXXXX。 */
	public static String unescape(String src) {
		if (src == null)
			return null;
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			try {
				// %uXXXX is tried before %XX so that the u isn't taken as a hex digit. Both
				// "%u0041" and "%41" give 'A'.
				if (c == '%' && i + 5 < src.length() && src.charAt(i + 1) == 'u') {
					sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				}
				// i + 2 must be inside the text so two digits exist. If parsing fails, as for
				// "%zz" or a short "%u0", the % is copied and scanning goes on at the next
				// character.
				if (c == '%' && i + 2 < src.length()) {
					sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
					i += 3;
					continue;
				}
			} catch (NumberFormatException e) {
				// 不是转义序列，原样保留
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/** 32 位小写 md5。 */
	public static String md5(String text) {
		try {
			// Hashes the UTF-8 bytes. A null text or a missing algorithm ends up as the
			// IllegalStateException below, because the catch covers every Exception.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 秒数显示为 分:秒，满一小时为 时:分:秒。 */
	public static String formatTime(int seconds) {
		if (seconds < 0)
			seconds = 0;
		// For example, 3725 gives h=1, m=2, s=5, so "1:02:05". 125 gives "02:05". A negative input
		// has already been clamped to 0 and gives "00:00".
		int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** "33.3" 得 33；不是数字时抛出 NumberFormatException。 */
	public static int getIntegerFromDouble(String value) {
		// The cast truncates toward zero, so "-2.7" gives -2. A null value throws
		// NullPointerException at trim().
		return (int) Double.parseDouble(value.trim());
	}

	/** dp 数值换算成像素。 */
	public static float getRawSizeBuild(int dp, Context context) {
		// For DIP units the dp value is multiplied by the display density, so 10dp at a density of
		// 2.0 gives 20.0f.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** 版本号按段比较，服务器的比本地的新时需要更新。 */
	public static boolean isNeedUpdate(String localVersion, String serverVersion) {
		// If either version is blank or "null", no update is reported.
		if (isStringDataNull(localVersion) || isStringDataNull(serverVersion))
			return false;
		String[] local = localVersion.trim().split("\\.");
		String[] server = serverVersion.trim().split("\\.");
		// Missing segments count as 0. So "1.2" against "1.2.0" is equal and returns false, while
		// "1.2" against "1.10" compares 2 with 10 and returns true.
		for (int i = 0; i < Math.max(local.length, server.length); i++) {
			int l = i < local.length ? versionPart(local[i]) : 0;
			int s = i < server.length ? versionPart(server[i]) : 0;
			if (s != l)
				return s > l;
		}
		return false;
	}

	private static int versionPart(String part) {
		// Only the leading digits are kept: "3beta" becomes 3, and "rc1" has no leading digits, so
		// it gives 0.
		String digits = part.replaceAll("\\D.*$", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	// ---------------------------------------------------------------- 设备与网络

	public static boolean isInternet(Context context) {
		// Any connected active network counts, whatever its type.
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Adds isAvailable on top of isConnected, so this can be stricter than isInternet.
		return info != null && info.isAvailable() && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		// A null manager or no active network gives null, which every caller treats as offline.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 设备标识：能读到 IMEI 时用 IMEI，否则用 ANDROID_ID。 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			// getDeviceId throws SecurityException without the phone-state permission. That case,
			// and a blank or "null" id, fall back to ANDROID_ID.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				id = tm.getDeviceId();
		} catch (RuntimeException e) {
			// 没有读取手机状态的权限
		}
		if (isStringDataNull(id))
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never returns null, so callers can concatenate or compare the result directly.
		return id == null ? "" : id;
	}

	public static String getAppVersionName(Context context) {
		try {
			// Returns "" when the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean checkCameraHardware(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/** 本应用的进程是否在运行。 */
	public static boolean getRunningProcess(Context context) {
		// Only a process named exactly after the package matches, so a separate process with a
		// :suffix isn't counted.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null)
			for (ActivityManager.RunningAppProcessInfo p : processes)
				if (context.getPackageName().equals(p.processName))
					return true;
		return false;
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// When nothing has focus, the decor view's window token is used, so the keyboard can still
		// be closed.
		if (imm != null)
			imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
					: activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static void showSoftInput(Context context, View view) {
		// Focus is requested first because showSoftInput acts on the view that has focus.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	// ---------------------------------------------------------------- 界面

	/** 是否为侧滑菜单的界面（启动数据 style.model 为 "slide"）；否则是底部 tab 的界面。 */
	public static boolean isSlideMenu() {
		// Uses the splash data cached on DrabeTro and falls back to the stored copy. If the model
		// isn't "slide", or no splash data can be read, the tab layout is assumed.
		SplashData data = DrabeTro.getSplashData();
		if (data == null && DrabeTro.getInstance() != null)
			data = fetchSplashData(DrabeTro.getInstance());
		return data != null && "slide".equals(data.getModel());
	}

	/** ListView 放在 ScrollView 里时，按所有行的高度撑开它。 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		// Each row is measured no wider than the list's current width and with unbounded height,
		// so it reports its natural height.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 100px with 2px dividers give 300 + 2*2 = 304.
		// max keeps the divider term at 0 for an empty adapter.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** 列表的标题和摘要按设置里的正文字号显示，摘要小两号。 */
	public static void setTextStyle(TextView title, TextView content) {
		// A stored size of 18 gives 18sp titles and 16sp summaries. With nothing stored,
		// Config.Size[1] is used.
		int size = fetchSettingConfig(title.getContext()).getTextSize();
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 2);
	}

	/** 内容模型的名称；普通文章（1）和未知模型没有名称。 */
	private static String modelName(int modelid) {
		// Models 3 and 11 share the link label. getNewsDrawableId uses the same model grouping.
		switch (modelid) {
		case 2:
			return "组图";
		case 3:
		case 11:
			return "链接";
		case 4:
			return "视频";
		case 7:
			return "活动";
		case 8:
			return "投票";
		case 9:
			return "调查";
		case 10:
			return "专题";
		case 12:
			return "音频";
		default:
			return null;
		}
	}

	private static void showMark(Context context, int modelid, TextView mark) {
		String name = modelName(modelid);
		// Articles and unknown models hide the tag with GONE, so it takes up no space in the row.
		if (name == null) {
			mark.setVisibility(View.GONE);
		} else {
			mark.setVisibility(View.VISIBLE);
			mark.setText(name);
			// The tag text is drawn in the title color that BgTool gives for this context.
			mark.setTextColor(BgTool.getTitleBgColor(context));
		}
	}

	/** 新闻列表的一行：有评论时显示跟帖数，非文章的内容标出类型。 */
	public static void showTheNewsType(Activity activity, News news, TextView gentie, TextView mark) {
		// A comment count of zero or less hides the counter.
		if (news.getComments() > 0) {
			gentie.setVisibility(View.VISIBLE);
			gentie.setText(news.getComments() + "跟帖");
		} else {
			gentie.setVisibility(View.GONE);
		}
		showMark(activity, news.getModelid(), mark);
	}

	/** 消息列表的一行：不显示跟帖数，非文章的内容标出类型。 */
	public static void showTheNotificationContentType(Activity activity, NotificationContent content,
			TextView gentie, TextView mark) {
		gentie.setVisibility(View.GONE);
		showMark(activity, content.getModelid(), mark);
	}

	/**
	 * 内容类型的角标图片：square 为文字旁的方形标签（news_tag_*），否则为图片上的圆形图标（news_icon_*）。
	 * 普通文章为 0（不显示角标）。
	 */
	public static int getNewsDrawableId(boolean square, int modelid) {
		// Returns 0 for models without a badge, following the same grouping as modelName.
		switch (modelid) {
		case 2:
			return square ? R.drawable.news_tag_pic : R.drawable.news_icon_pic;
		case 3:
		case 11:
			return square ? R.drawable.news_tag_link : R.drawable.news_icon_link;
		case 4:
			return square ? R.drawable.news_tag_video : R.drawable.news_icon_video;
		case 7:
			return square ? R.drawable.news_tag_action : R.drawable.news_icon_action;
		case 8:
			return square ? R.drawable.news_tag_vote : R.drawable.news_icon_vote;
		case 9:
			return square ? R.drawable.news_tag_survey : R.drawable.news_icon_survey;
		case 10:
			return square ? R.drawable.news_tag_special : R.drawable.news_icon_special;
		case 12:
			return square ? R.drawable.news_tag_audio : R.drawable.news_icon_audio;
		default:
			return 0;
		}
	}

	/** 侧边菜单的背景：启动数据 style.background，可以是图片地址或颜色。 */
	public static void setBgGround(Activity activity, final View view) {
		if (view == null)
			return;
		// Reads the stored splash data, not the copy cached on DrabeTro.
		String background = fetchSplashData(activity).getBackgroundDefault();
		if (isStringDataNull(background))
			return;
		// A value starting with http is loaded as an image. The background is set only when the
		// bitmap arrives, and only if the loader was already initialized.
		if (background.startsWith("http")) {
			if (getImageLoader().isInited())
				getImageLoader().loadImage(background, getOptions(0), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
						if (bitmap != null)
							view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
					}
				});
		} else {
			try {
				// A missing # is added, so "FF0000" works. A value that can't be parsed leaves the
				// current background unchanged.
				view.setBackgroundColor(Color.parseColor(background.startsWith("#") ? background : "#" + background));
			} catch (IllegalArgumentException e) {
				// 不是颜色，保留原背景
			}
		}
	}

	/** 记下当前天气的图标编号，天气页的背景随它变化。 */
	public static void changeWeatherImage(Weather_Info weatherInfo, Activity activity) {
		// Only stores the icon number. setWeatherBgGround reads it the next time it runs.
		prefs(activity).edit().putInt("weather_icon", weatherInfo.getImages1()).commit();
	}

	/** 天气页背景：晴为蓝色，多云、阴、雨、雪、雾霾沙尘各有一种颜色。 */
	public static void setWeatherBgGround(Activity activity, View view) {
		if (view == null)
			return;
		// With no stored icon the value is 1, so the page starts out as #5C84AD.
		int icon = prefs(activity).getInt("weather_icon", 1);
		String color;
		// Icons fall into ranges: 20, 18 and anything above 28 match none of them and get #857F6E.
		if (icon == 0)
			color = "#3D8BD9";
		else if (icon == 1)
			color = "#5C84AD";
		else if (icon == 2)
			color = "#6E7D8C";
		else if ((icon >= 3 && icon <= 12) || icon == 19 || (icon >= 21 && icon <= 25))
			color = "#4F5F70";
		else if ((icon >= 13 && icon <= 17) || (icon >= 26 && icon <= 28))
			color = "#7F9BB5";
		else
			color = "#857F6E";
		view.setBackgroundColor(Color.parseColor(color));
	}

	// ---------------------------------------------------------------- 图片

	/** 全局的图片加载器；应用启动时未初始化的话在这里初始化。 */
	public static ImageLoader getImageLoader() {
		// When the loader isn't initialized, DrabeTro initializes it with the application context.
		// Without an app instance the loader is returned uninitialized, which is why callers still
		// check isInited.
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited() && DrabeTro.getInstance() != null)
			DrabeTro.initImageLoader(DrabeTro.getInstance().getApplicationContext());
		return loader;
	}

	/** 加载中、地址为空和失败时都显示 defaultRes，缓存到内存和磁盘。 */
	public static DisplayImageOptions getOptions(int defaultRes) {
		return getOptions(defaultRes, 0);
	}

	/** 同上，cornerRadius 大于 0 时显示为圆角图片（像素）。 */
	public static DisplayImageOptions getOptions(int defaultRes, int cornerRadius) {
		// Images are cached in memory and on disk, follow EXIF orientation, scale EXACTLY, and
		// decode as RGB_565, which uses 2 bytes per pixel instead of 4.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(cornerRadius > 0 ? new RoundedBitmapDisplayer(cornerRadius) : new SimpleBitmapDisplayer());
		// A defaultRes of 0 means no placeholder at all for loading, an empty address or a
		// failure.
		if (defaultRes != 0)
			builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
		return builder.build();
	}

	/** 显示网络图片；设置了“仅 Wi-Fi 下加载图片”而当前不是 Wi-Fi 时只显示默认图。 */
	public static void showBitmap(ImageLoader loader, String url, ImageView imageView,
			DisplayImageOptions options) {
		showBitmap(loader, url, imageView, options, true);
	}

	/** followWifiSetting 为 false 时（如应用图标）不受“仅 Wi-Fi 下加载图片”的限制。 */
	public static void showBitmap(ImageLoader loader, String url, ImageView imageView,
			DisplayImageOptions options, boolean followWifiSetting) {
		if (imageView == null || !loader.isInited())
			return;
		// When loading isn't allowed, a null URL is passed, so the loader shows the options'
		// empty-URI image instead of downloading.
		boolean load = !followWifiSetting || imageAllowed(imageView.getContext());
		loader.displayImage(load ? url : null, imageView, options);
	}

	/** 新闻列表的图片；不允许加载图片时显示 failRes。 */
	public static void setNewsItemImage(Context context, String url, ImageView imageView,
			DisplayImageOptions options, int failRes) {
		// Unlike showBitmap, this sets failRes directly, and it also does so when the loader isn't
		// initialized.
		if (!imageAllowed(context) || !getImageLoader().isInited()) {
			imageView.setImageResource(failRes);
			return;
		}
		getImageLoader().displayImage(url, imageView, options);
	}

	private static boolean imageAllowed(Context context) {
		// Images are allowed unless the Wi-Fi-only setting is on and the active network isn't
		// Wi-Fi.
		return !fetchImageWifiEnable(context) || isWifi(context);
	}

	/** 预先把侧边菜单的背景图下载到缓存。 */
	public static void getPageImage(SplashData splashData, Activity activity) {
		preload(splashData == null ? null : splashData.getBackgroundDefault());
	}

	/** 新的启动数据到了：先把新的开机图片下载到缓存，下次启动时直接显示。 */
	public static void changeFirstPageImage(SplashData splashData, Activity activity) {
		preload(splashData == null ? null : splashData.getImage());
	}

	private static void preload(String url) {
		// Only http(s) URLs are fetched. loadImage with a null listener just fills the memory and
		// disk caches.
		if (url != null && url.startsWith("http") && getImageLoader().isInited())
			getImageLoader().loadImage(url, getOptions(0), null);
	}

	// ---------------------------------------------------------------- 本地保存的数据

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void putObject(Context context, String key, Serializable value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Java serialization into memory, then Base64 with NO_WRAP so the stored string has no
			// line breaks. commit() writes synchronously before returning.
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (IOException e) {
			Log.e(TAG, "store " + key, e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T getObject(Context context, String key) {
		// Returns null for a missing key or for data that fails to deserialize, so fetch methods
		// wrap the result in a default.
		String value = prefs(context).getString(key, null);
		if (value == null)
			return null;
		try {
			// Decodes with the same NO_WRAP flag that putObject used.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
			try {
				return (T) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// 旧版本保存的数据读不出来时当作没有
			return null;
		}
	}

	/**
	 * Unlike the rest of this class, these three helpers use a SharedPreferences file named by the
	 * caller rather than PREFS. A missing long reads as 0.
	 */
	public static void saveLongToSP(Context context, String name, String key, long value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static long getLongFromSP(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0);
	}

	public static void saveDataToSP(Context context, String name, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 登录的用户；退出登录时保存一个空的 User。 */
	public static void storeUserInfo(Context context, User user) {
		putObject(context, "user_info", user);
	}

	/** 保存的用户，没有时为空的 User（未登录）。 */
	public static User fetchUserInfo(Context context) {
		// Never returns null. An empty User stands for signed out, the same value stored on
		// logout.
		User user = getObject(context, "user_info");
		return user != null ? user : new User();
	}

	public static void storeSplashData(Context context, SplashData splashData) {
		putObject(context, "splash_data", splashData);
	}

	/** 上次保存的启动数据，没有时为空的 SplashData。 */
	public static SplashData fetchSplashData(Context context) {
		SplashData data = getObject(context, "splash_data");
		// Never null. Callers such as setBgGround read fields from the result directly.
		return data != null ? data : new SplashData();
	}

	public static void storeSettingConfig(Context context, AppSettingConfig config) {
		// The size value and its chooser index are saved together in one commit, so they stay
		// consistent.
		prefs(context).edit().putInt("text_size", config.getTextSize())
				.putInt("text_size_position", config.getTextSizePositon()).commit();
	}

	/** 正文字号设置，默认为“中”。 */
	public static AppSettingConfig fetchSettingConfig(Context context) {
		SharedPreferences sp = prefs(context);
		AppSettingConfig config = new AppSettingConfig();
		// The defaults, index 1 and Config.Size[1], point at the same entry, so an unset config is
		// still consistent.
		config.setTextSizePositon(sp.getInt("text_size_position", 1));
		config.setTextSize(sp.getInt("text_size", Config.Size[1]));
		return config;
	}

	public static void storePushEnable(Context context, boolean enable) {
		prefs(context).edit().putBoolean("push_enable", enable).commit();
	}

	/** 是否接收推送，默认接收。 */
	public static boolean fetchPushEnable(Context context) {
		// With nothing stored, pushes are on.
		return prefs(context).getBoolean("push_enable", true);
	}

	public static void storeImageWifiEnable(Context context, boolean enable) {
		prefs(context).edit().putBoolean("image_wifi_enable", enable).commit();
	}

	/** 是否仅在 Wi-Fi 下加载图片，默认否。 */
	public static boolean fetchImageWifiEnable(Context context) {
		return prefs(context).getBoolean("image_wifi_enable", false);
	}

	public static void storeIsFirstCome(Context context, boolean isFirst) {
		prefs(context).edit().putBoolean("is_first_come", isFirst).commit();
	}

	/** 是否第一次打开（显示引导页），默认是。 */
	public static boolean fetchIsFirstCome(Context context) {
		return prefs(context).getBoolean("is_first_come", true);
	}

	public static String getPrivacyVersion(Context context) {
		return prefs(context).getString("privacy_version", "");
	}

	public static void setPrivacyVersion(Context context, String version) {
		prefs(context).edit().putString("privacy_version", version).commit();
	}

	/** 天气版本变了：城市列表要重新获取，重新获取并保存后清除。 */
	public static void storeIsWeatherChange(Context context, boolean changed) {
		prefs(context).edit().putBoolean("is_weather_change", changed).commit();
	}

	public static boolean fetchIsWeatherChange(Context context) {
		return prefs(context).getBoolean("is_weather_change", false);
	}

	/** 城市列表接口的原始应答；保存后不再需要因天气版本变化而重新获取。 */
	public static void storeAllCity(Context context, String data) {
		// Saving the city list clears is_weather_change in the same commit, so the list isn't
		// fetched again until the version flag is set once more.
		prefs(context).edit().putString("all_city", data).putBoolean("is_weather_change", false).commit();
	}

	public static String fetchAllCity(Context context) {
		return prefs(context).getString("all_city", "");
	}

	/** 天气接口的原始应答。 */
	public static void storeWeatherInfo(Context context, String data) {
		prefs(context).edit().putString("weather_info", data).commit();
	}

	public static String fetchWeatherInfo(Context context) {
		return prefs(context).getString("weather_info", "");
	}

	public static void storeWeatherRefreshTime(Context context, long time) {
		prefs(context).edit().putLong("weather_refresh_time", time).commit();
	}

	public static long fetchWeatherRefreshTime(Context context) {
		return prefs(context).getLong("weather_refresh_time", 0);
	}

	/** 当前城市：最近一次天气应答里的城市（data 的 city 与 weatherid），没有时名称和编号为空。 */
	public static CityInfo.City fetchCity(Context context) {
		// City is an inner class, so creating it needs a CityInfo instance.
		CityInfo.City city = new CityInfo().new City();
		city.setName("");
		city.setWeatherid("");
		try {
			String weather = fetchWeatherInfo(context);
			if (!isStringDataNull(weather)) {
				// getJSONObject throws when data is missing, which leaves both fields empty.
				// optString gives "" for a missing city or weatherid.
				JSONObject data = new JSONObject(weather).getJSONObject("data");
				city.setName(data.optString("city"));
				city.setWeatherid(data.optString("weatherid"));
			}
		} catch (JSONException e) {
			// 保存的天气数据不完整时当作没有
		}
		return city;
	}

	/** 应用广场接口的原始应答。 */
	public static void storeAllApp(Context context, String data) {
		prefs(context).edit().putString("all_app", data).commit();
	}

	public static String fetchAllApp(Context context) {
		return prefs(context).getString("all_app", "");
	}

	/** 报料表单字段接口的原始应答。 */
	public static void storeBrokeInfo(Context context, String data) {
		prefs(context).edit().putString("broke_info", data).commit();
	}

	/** 报料要填写的字段（保存的表单应答 data 数组）；没有或不完整时为空列表。 */
	public static List<BrokeField> getBrokeList(Context context) {
		List<BrokeField> fields = new ArrayList<BrokeField>();
		String data = prefs(context).getString("broke_info", "");
		if (isStringDataNull(data))
			return fields;
		try {
			JSONObject obj = new JSONObject(data);
			// Fields are built only when state is true. Any parse failure clears the partial
			// results, so the list is either complete or empty.
			if (obj.optBoolean("state")) {
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++)
					fields.add(new BrokeField(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			fields.clear();
		}
		return fields;
	}

	/** 各列表首页的原始应答（离线或无网时先显示），按 key 区分。 */
	public static void storeVideoAndGroupInfo(Context context, String data, String key) {
		prefs(context).edit().putString(key, data).commit();
	}

	public static String fetchVideoAndGroupInfo(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	/** 列表的分页与刷新状态，按 key 保存。 */
	public static void storeLastRequestTime(Context context, NewslistPublishInfo info, String key) {
		// Saved as Gson JSON rather than Java serialization, under a caller-chosen key in PREFS.
		prefs(context).edit().putString(key, new Gson().toJson(info)).commit();
	}

	public static NewslistPublishInfo fetchLastRequestTime(Context context, String key) {
		String json = prefs(context).getString(key, null);
		NewslistPublishInfo info = null;
		try {
			// A missing key and a parse failure both end up as a fresh NewslistPublishInfo, never
			// null.
			info = json == null ? null : new Gson().fromJson(json, NewslistPublishInfo.class);
		} catch (RuntimeException e) {
			// 读不出来时当作没有
		}
		return info != null ? info : new NewslistPublishInfo();
	}

	/** 栏目列表的分页与刷新状态（数据库里按栏目 id 与菜单名保存），没有时为空的。 */
	public static NewslistPublishInfo getNewsListPublishInfo(Context context, int catid, String menuName) {
		return DbUsingHelp.selectNewslistPublishInfo(context, catid, menuName);
	}

	/** 投票（1）或调查（0）列表的分页状态。 */
	public static NewslistPublishInfo getNewslistPublishInfo(Context context, int voteOrSurvey) {
		// Any value other than 1 selects the survey list.
		return voteOrSurvey == 1 ? getNewsListPublishInfo(context, -2, "app:vote")
				: getNewsListPublishInfo(context, -3, "app:survey");
	}

	/** 某篇内容的评论列表的分页状态。 */
	public static NewslistPublishInfo getNewsListPublishInfoByContentid(Context context, int catid, String contentid) {
		return DbUsingHelp.selectNewslistPublishInfoByContentId(context, catid, contentid, "app:comment");
	}

	/** 点击推送通知冷启动时保存的推送内容；处理后换成 (0, 0, false)。 */
	public static void storeIsFromPush(Context context, News news) {
		putObject(context, "push_news", news);
	}

	/**
	 * 首页打开时处理推送：通知推送服务本页已打开；若是点推送通知冷启动的，稍后打开那条内容。
	 */
	public static void DealPush(Activity activity, Intent intent) {
		// Runs on every start, so the push SDK sees the page opening whether or not a push is
		// pending.
		XGPushManager.onActivityStarted(activity);
		News news = getObject(activity, "push_news");
		if (news != null && news.isFromPush()) {
			// 先清掉，几个首页都调用这里时只打开一次
			storeIsFromPush(activity, new News(0, 0, false));
			// A daemon Timer runs PushDealTask after 1000 ms on the timer's own thread, not on the
			// UI thread.
			new Timer(true).schedule(new PushDealTask(intent, activity, news.getModelid(), news.getContentid()), 1000);
		}
	}

	/** 悬浮播放器正在播放的音频，按 key 保存（播放服务开始播放时保存）。 */
	public static void storeDrabeTroItemBase(Context context, String key, DrabeTroItemBase item) {
		// The caller's key is appended to "audio_item", so key "1" is stored under audio_item1.
		putObject(context, "audio_item" + key, item);
	}

	/** 保存的正在播放的音频，没有时为 null。 */
	public static DrabeTroItemBase fetchDrabeTroItemBase(Context context, String key) {
		return getObject(context, "audio_item" + key);
	}

	/** 微博关注、授权等状态，按名称保存。 */
	public static void storeListenerStatus(Context context, String name, boolean status) {
		prefs(context).edit().putBoolean("listener_" + name, status).commit();
	}

	public static boolean fetchListenerStatus(Context context, String name) {
		// An unknown name reads as false.
		return prefs(context).getBoolean("listener_" + name, false);
	}

	public static void storeUserQQToken(Context context, OAuth oauth) {
		prefs(context).edit().putString("qq_token", oauth.getOauth_token())
				.putString("qq_token_secret", oauth.getOauth_token_secret()).commit();
	}

	/** 腾讯微博授权：[0] 为 token，[1] 为 secret，没有时为空串。 */
	public static String[] fetchUserQQToken(Context context) {
		SharedPreferences sp = prefs(context);
		// Both values are read from the same file, in the order they were stored.
		return new String[] { sp.getString("qq_token", ""), sp.getString("qq_token_secret", "") };
	}

	// ---------------------------------------------------------------- 文件与缓存

	/** 文本文件的内容（UTF-8）；读不到时为空串。 */
	public static String readText(String path) {
		if (path == null)
			return "";
		try {
			// Reads the whole file into memory in 8 KB chunks and decodes UTF-8 only at the end,
			// so multi-byte characters split across chunks still decode correctly.
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1)
					out.write(buffer, 0, len);
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}

	/** 选图返回的 Uri 对应的文件路径。 */
	public static String getPath(Uri uri, Activity activity) {
		if (uri == null)
			return "";
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = null;
		try {
			// Other URIs are looked up in MediaStore's DATA column. If the row or column is
			// missing, the value is null or the query throws, the URI's own path is returned.
			cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path != null)
					return path;
			}
		} catch (RuntimeException e) {
			// 不是媒体库的 Uri
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return uri.getPath();
	}

	/** 删除文件或整个目录，删干净时返回 true。 */
	public static boolean deleteFileDirector(File file) {
		// A null or missing file counts as already deleted.
		if (file == null || !file.exists())
			return true;
		// Children are removed first because File.delete fails on a non-empty directory. Failures
		// on children are not reported; only the final delete of this file decides the result.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null)
				for (File child : children)
					deleteFileDirector(child);
		}
		return file.delete();
	}

	private static void deleteChildren(File dir) {
		// Empties the directory but keeps it. A null directory, such as a missing external cache,
		// is skipped.
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null)
			for (File child : children)
				deleteFileDirector(child);
	}

	/** 清除缓存：图片缓存、网页缓存、应用的缓存目录和文件目录。 */
	public static void cleanAllCache(Context context) {
		ImageLoader loader = getImageLoader();
		// Image caches are only cleared when the loader has been initialized.
		if (loader.isInited()) {
			loader.clearMemoryCache();
			loader.clearDiskCache();
		}
		WebViewTool.clearWebViewCache(context);
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getFilesDir());
		deleteChildren(context.getExternalCacheDir());
	}

	/**
	 * 解压一个栏目的离线包到 dir，并登记到离线数据库：包里数字命名的 .json 文件（如 content/123.json）
	 * 是该内容的详情应答，list.json、slide.json 为栏目的列表和幻灯片，图片在 image/ 下。
	 */
	public static void Unzip(String zipPath, String dir, Context context, OfflineDataInfo info) throws IOException {
		File target = new File(dir);
		target.mkdirs();
		// The trailing separator makes the prefix test exact, so a sibling folder whose name
		// starts with the same text doesn't pass.
		String root = target.getCanonicalPath() + File.separator;
		List<File> contentFiles = new ArrayList<File>();
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = zip.getNextEntry()) != null) {
				File file = new File(target, entry.getName());
				// An entry whose canonical path falls outside the target, such as "../x", stops
				// the unzip with IOException. Files already written stay on disk and nothing is
				// registered.
				if (!file.getCanonicalPath().startsWith(root))
					throw new IOException("invalid zip entry: " + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created because an entry can arrive without its own directory
				// entry.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = zip.read(buffer)) != -1)
						out.write(buffer, 0, len);
				} finally {
					out.close();
				}
				// Only files named as digits plus .json are recorded; list.json and slide.json are
				// not.
				if (file.getName().matches("\\d+\\.json"))
					contentFiles.add(file);
			}
		} finally {
			zip.close();
		}
		List<OfflineDataInfo> list = new ArrayList<OfflineDataInfo>();
		for (File file : contentFiles) {
			OfflineDataInfo item = new OfflineDataInfo();
			// content/123.json gives the id "123" and contentid 123.
			String id = file.getName().substring(0, file.getName().length() - ".json".length());
			item.setCatid(info.getCatid());
			item.setCatName(info.getCatName());
			item.setContentid(Integer.parseInt(id));
			item.setContentFileId(id);
			item.setContentFilePath(file.getAbsolutePath());
			// Every record shares the same folder, list and slide paths and the same zip name.
			item.setImagePath(target.getAbsolutePath());
			item.setJsonListPath(new File(target, "list.json").getAbsolutePath());
			item.setJsonSlidePath(new File(target, "slide.json").getAbsolutePath());
			item.setZipName(new File(zipPath).getName());
			item.setZipPath(zipPath);
			list.add(item);
		}
		OfflineDBHelper helper = new OfflineDBHelper(context);
		try {
			// Old rows for the category are deleted before the inserts, so reimporting replaces
			// rather than duplicates. This only happens after the whole archive has been unpacked.
			helper.DeleteByCatid(info.getCatid());
			for (OfflineDataInfo item : list)
				helper.SynchronyData2DB(item);
		} finally {
			helper.Close();
		}
	}

	// ---------------------------------------------------------------- 分享、评论

	/**
	 * 一键分享：silent 且给了平台名时直接分享到该平台，否则弹出平台列表让用户选。
	 */
	public static void showShare(final Activity activity, boolean silent, String platform, String text,
			String url, String imageUrl, String title) {
		final Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setTitleUrl(url);
		// The share buttons pass "title###url###description": the title and url have their own params.
		String body = text == null ? null : text.replaceAll("(?s).*###", "");
		// A blank body falls back to the title, so the shared text is never empty when a title
		// exists.
		params.setText(isStringDataNull(body) ? title : body);
		params.setUrl(url);
		params.setImageUrl(imageUrl);
		// silent with a platform name skips the chooser. A null platform from the lookup is
		// ignored by share().
		if (silent && platform != null) {
			share(activity, ShareSDK.getPlatform(platform), params);
			return;
		}
		// Uses the platform list configured on DrabeTro when it isn't empty; otherwise every
		// platform ShareSDK reports.
		final Platform[] platforms = DrabeTro.platformList != null && DrabeTro.platformList.length > 0
				? DrabeTro.platformList : ShareSDK.getPlatformList(activity);
		String[] names = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++)
			names[i] = platformName(platforms[i].getName());
		new AlertDialog.Builder(activity).setTitle(R.string.txicon_share_btn)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row index. It matches platforms because names was
						// built in the same order.
						share(activity, platforms[which], params);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private static void share(final Activity activity, Platform platform, Platform.ShareParams params) {
		if (platform == null)
			return;
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				toastOnUi(activity, "分享成功");
			}

			@Override
			public void onError(Platform p, int action, Throwable t) {
				toastOnUi(activity, "分享失败");
			}

			@Override
			public void onCancel(Platform p, int action) {
				toastOnUi(activity, "已取消分享");
			}
		});
		platform.share(params);
	}

	private static void toastOnUi(final Activity activity, final String text) {
		// The result callbacks post the toast through runOnUiThread, so it is shown on the UI
		// thread whichever thread they arrive on.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ShowToast(activity, text);
			}
		});
	}

	private static String platformName(String name) {
		if ("SinaWeibo".equals(name))
			return "新浪微博";
		if ("TencentWeibo".equals(name))
			return "腾讯微博";
		if ("QZone".equals(name))
			return "QQ空间";
		if ("QQ".equals(name))
			return "QQ好友";
		if ("Wechat".equals(name))
			return "微信";
		if ("ShortMessage".equals(name))
			return "短信";
		if ("Renren".equals(name))
			return "人人网";
		if ("Douban".equals(name))
			return "豆瓣";
		if ("KaiXin".equals(name))
			return "开心网";
		if ("Email".equals(name))
			return "邮件";
		// Names not in this list are shown as the raw platform name.
		return name;
	}

	/** 用启动数据里的畅言 appid 和 appsecret 初始化畅言评论。 */
	public static void initCy(Context context, SplashData splashData) {
		// Without an appid nothing is registered. The secret is passed as is, without a check.
		if (splashData == null || isStringDataNull(splashData.getSohu_changyan_appid()))
			return;
		CyanSdk.register(context.getApplicationContext(), splashData.getSohu_changyan_appid(),
				splashData.getSohu_changyan_appsecret());
	}

	/** 后台开启了畅言评论时初始化畅言。 */
	public static void initChangYan(SplashData splashData, Context context) {
		// Registers only when the backend flag sohu_changyan is 1; any other value leaves comments
		// uninitialized.
		if (splashData != null && isIntBoolean(splashData.getSohu_changyan()))
			initCy(context, splashData);
	}
}
