/*
 * Static helpers used across the app's screens. They route a numeric content type to its detail
 * activity, launch another installed package, finish with a slide animation, fill default menu
 * lists, check for and install a home-screen shortcut, and configure ShareSDK. Share setup is
 * split in two: inistShare reads per-platform keys from Tool.fetchSplashData and registers each
 * with ShareSDK through one of the setXxxMap builders, while setShareSDKInfo reads ShareSDK's
 * platform list back, filters and sorts it, and hands it to DrabeTro. The three animation helpers
 * each load an anim resource onto a view and start it.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.kaixin.KaiXin;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroActionDetail;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.DrabeTroArticleLinktoDetail;
import com.drabetro.android.DrabeTroGroupPicsDetail;
import com.drabetro.android.DrabeTroLinktoDetail;
import com.drabetro.android.DrabeTroSpTopicDetail;
import com.drabetro.android.DrabeTroSurveyDetail;
import com.drabetro.android.DrabeTroVideosDetail;
import com.drabetro.android.DrabeTroVoteDetail;
import com.drabetro.android.DrabetroAudioActivity;
import com.drabetro.android.SplashActivity;
import com.drabetro.btgdt.R;
import com.drabetro.model.AppMenu;
import com.drabetro.model.ComparatorPlatform;
import com.drabetro.model.ShareApiModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields and every member is static, so nothing is kept between calls.
 */
public class ActivityTool {
	/**
	 * 根据type类型跳转到不同的Activity
	 */
	public static void JumpActivity(Context context, Intent intent, int type) {
		// Types 5, 6 and any other unlisted value fall to the article detail screen; for example,
		// type 6 opens DrabeTroArticaleDetail. Only the intent's target class is replaced, while
		// its extras and flags are kept.
		switch (type) {
		case 1:// 文章
			intent.setClass(context, DrabeTroArticaleDetail.class);
			break;

		case 2:// 组图
			intent.setClass(context, DrabeTroGroupPicsDetail.class);
			break;

		case 3:// 链接
			intent.setClass(context, DrabeTroLinktoDetail.class);
			break;

		case 4:// 视频
			intent.setClass(context, DrabeTroVideosDetail.class);
			break;

		case 7:// 活动
			intent.setClass(context, DrabeTroActionDetail.class);
			break;

		case 8:// 投票
			intent.setClass(context, DrabeTroVoteDetail.class);
			break;

		case 9:// 调查
			intent.setClass(context, DrabeTroSurveyDetail.class);
			break;

		case 10:// 专题
			intent.setClass(context, DrabeTroSpTopicDetail.class);
			break;

		case 11:// 文章链接
			intent.setClass(context, DrabeTroArticleLinktoDetail.class);
			break;

		case 12:// 音频
			intent.setClass(context, DrabetroAudioActivity.class);
			break;
		default:// 默认文章
			intent.setClass(context, DrabeTroArticaleDetail.class);
			break;
		}
		// Started from the given context; when that context is not an Activity, Android requires
		// the caller to have put FLAG_ACTIVITY_NEW_TASK on the intent.
		context.startActivity(intent);
	}

	/**
	 * 用于跳转到新APP
	 */
	public static void JumpToNewApp(Context context) {
		PackageManager manager = context.getPackageManager();
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher entry, so the caller must make sure it is installed before calling.
		Intent intent = manager.getLaunchIntentForPackage("com.drabetro.btgdt");
		// setFlags replaces any flags already on the launch intent; NEW_TASK lets the start work
		// from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 关闭Activity并播放退出动画
	 * */
	public static void activityFinish(Activity context) {
		context.finish();
		// Called after finish so the pending exit transition uses pair 1, base_slide_left_in with
		// base_slide_right_out.
		setAcitiityAnimation(context, 1);
	}

	/**
	 * 填充默认导航菜单
	 * **/
	public static ArrayList<AppMenu> getDefaultAppMenus(ArrayList<AppMenu> m) {
		// Clears and refills the caller's list in place with four entries and returns that same
		// list, so argument and result are one object and its prior contents are lost.
		m.clear();
		m.add(new AppMenu("资讯", "app:news"));
		m.add(new AppMenu("图片", "app:picture"));
		m.add(new AppMenu("视频", "app:video"));
		m.add(new AppMenu("专题", "app:special"));
		return m;
	}

	/**
	 * 填充默认底部导航菜单
	 * **/
	public static ArrayList<AppMenu> getDefaultTabAppMenus(ArrayList<AppMenu> m) {
		// Same clear-and-refill as getDefaultAppMenus; the first two keys, app:news and
		// app:picture, match that list and the last two differ.
		m.clear();
		m.add(new AppMenu("新闻", "app:news"));
		m.add(new AppMenu("图片", "app:picture"));
		m.add(new AppMenu("发现", "app:find"));
		m.add(new AppMenu("我的", "app:me"));
		return m;
	}

	/**
	 * 设置进入和退出的Activity动画
	 * */
	public static void setAcitiityAnimation(Activity activity, int type) {
		// Only 0 to 3 are handled, and any other value leaves the system's default transition.
		// Pairs 0 and 1 mix sides, while 2 uses both left resources and 3 both right ones.
		switch (type) {
		case 0:
			activity.overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_left_out);
			break;
		case 1:
			activity.overridePendingTransition(R.anim.base_slide_left_in,
					R.anim.base_slide_right_out);
			break;
		case 2:
			activity.overridePendingTransition(R.anim.base_slide_left_in,
					R.anim.base_slide_left_out);
			break;
		case 3:
			activity.overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_right_out);
			break;
		}
	}

	/**
	 * 判断是否已经含有APP快捷方式
	 **/
	public static boolean hasShortcut(Activity activity) {

		String url = "content://com.android.launcher.settings/favorites?notify=true";
		// From API level 8 the launcher2 provider authority is queried instead of the older
		// launcher one.
		if (android.os.Build.VERSION.SDK_INT >= 8) {
			url = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		ContentResolver resolver = activity.getContentResolver();
		// Matches favorites rows whose title equals the trimmed app name, the same trimmed name
		// CreateShut gives the shortcut, so both methods agree on what counts as present.
		Cursor cursor = resolver.query(Uri.parse(url), new String[] { "title",
				"iconResource" }, "title=?", new String[] { activity
				.getString(com.tencent.jg.R.string.app_name).trim() }, null);
		// A null cursor, as returned when the provider cannot be resolved, counts as no shortcut.
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					return true;
				}
			} finally {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 加快捷方式
	 **/
	public static void CreateShut(Activity activity) {
		Intent shortcut = null;
		shortcut = new Intent(activity, SplashActivity.class);
		// NO_HISTORY keeps the launched splash screen out of the back stack once the user leaves
		// it.
		shortcut.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		shortcut.setAction(Intent.ACTION_MAIN);
		shortcut.addCategory(Intent.CATEGORY_LAUNCHER);

		Bundle bundle = new Bundle();
		bundle.putString("type", "default");
		shortcut.putExtras(bundle);

		Intent intent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// duplicate=false asks the launcher not to add a second shortcut with this name.
		intent.putExtra("duplicate", false);
		intent.putExtra(
				Intent.EXTRA_SHORTCUT_NAME,
				activity.getString(com.tencent.jg.R.string.app_name)
						.trim());
		// The icon is sent as a resource reference resolved against the application's package, not
		// as a bitmap.
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				activity.getApplicationContext(), R.drawable.icon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
		// Installation is only requested by broadcast and nothing is returned, so hasShortcut is
		// the way to check the outcome.
		activity.sendBroadcast(intent);
	}

	/**
	 * Drops platforms whose id is 0, sorts the rest with ComparatorPlatform and stores the result
	 * in DrabeTro.
	 */
	public static void setShareSDKInfo(Activity activity) {
		Platform[] platformList = ShareSDK.getPlatformList(activity);
		List<Platform> listPlatform = new ArrayList<Platform>();
		for (int i = 0, len = platformList.length; i < len; i++) {
			if (platformList[i].getId() != 0)
				listPlatform.add(platformList[i]);
		}
		// If every platform has id 0 the list is empty and an empty array is stored.
		Collections.sort(listPlatform, new ComparatorPlatform());
		Platform[] newPlatformList = listPlatform
				.toArray(new Platform[listPlatform.size()]);
		DrabeTro.setPlatformList(newPlatformList);
	}

	/**
	 * Builds the dev-info map for platforms keyed by AppKey, AppSecret and RedirectUrl. Id and
	 * SortId both take id, so the numbers inistShare passes (3, 4, 7, 12) serve as both.
	 * ShareByAppClient and Enable are stored as the string "true".
	 */
	public static HashMap<String, Object> setMap(int id, String appid,
			String appKey, String appsecret, String redirect_uri,
			boolean shareByAppClient, boolean enable) {
		HashMap<String, Object> shareMap = new HashMap<String, Object>();
		shareMap.put("Id", id);
		shareMap.put("SortId", id);
		shareMap.put("AppKey", appKey);
		shareMap.put("AppSecret", appsecret);
		shareMap.put("RedirectUrl", redirect_uri);
		shareMap.put("ShareByAppClient", "true");
		shareMap.put("Enable", "true");
		return shareMap;

	}

	/**
	 * QZone map holding id, sort id, AppId and AppKey, with no secret or redirect entry.
	 */
	public static HashMap<String, Object> setQQMap(int id, String appid,
			String appKey, String appsecret, String redirect_uri,
			boolean shareByAppClient, boolean enable) {
		HashMap<String, Object> shareMap = new HashMap<String, Object>();
		shareMap.put("Id", id);
		shareMap.put("SortId", id);
		shareMap.put("AppId", appKey);
		shareMap.put("AppKey", appKey);
		shareMap.put("ShareByAppClient", "true");
		shareMap.put("Enable", "true");
		return shareMap;

	}

	/**
	 * Renren map: key under ApiKey, secret under SecretKey and appid under AppId, with no redirect
	 * entry.
	 */
	public static HashMap<String, Object> setRenRenMap(int id, String appid,
			String appKey, String appsecret, String redirect_uri,
			boolean shareByAppClient, boolean enable) {
		HashMap<String, Object> shareMap = new HashMap<String, Object>();
		shareMap.put("Id", id);
		shareMap.put("SortId", id);
		shareMap.put("AppId", appid);
		shareMap.put("ApiKey", appKey);
		shareMap.put("SecretKey", appsecret);
		shareMap.put("ShareByAppClient", "true");
		shareMap.put("Enable", "true");
		return shareMap;

	}

	/**
	 * Kaixin map, like setMap except that the redirect key is spelled RedirectUri, not
	 * RedirectUrl.
	 */
	public static HashMap<String, Object> setKaixinMap(int id, String appid,
			String appKey, String appsecret, String redirect_uri,
			boolean shareByAppClient, boolean enable) {
		HashMap<String, Object> shareMap = new HashMap<String, Object>();
		shareMap.put("Id", id);
		shareMap.put("SortId", id);
		shareMap.put("AppKey", appKey);
		shareMap.put("AppSecret", appsecret);
		shareMap.put("RedirectUri", redirect_uri);
		shareMap.put("ShareByAppClient", "true");
		shareMap.put("Enable", "true");
		return shareMap;

	}

	/**
	 * Stores key and secret as ConsumerKey and ConsumerSecret, with the redirect under
	 * RedirectUri.
	 */
	public static HashMap<String, Object> setWangyiMap(int id, String appid,
			String appKey, String appsecret, String redirect_uri,
			boolean shareByAppClient, boolean enable) {
		HashMap<String, Object> shareMap = new HashMap<String, Object>();
		shareMap.put("Id", id);
		shareMap.put("SortId", id);
		shareMap.put("ConsumerKey", appKey);
		shareMap.put("ConsumerSecret", appsecret);
		shareMap.put("RedirectUri", redirect_uri);
		shareMap.put("ShareByAppClient", "true");
		shareMap.put("Enable", "true");
		return shareMap;

	}

	/**
	 * Douban map: key under ApiKey, secret under Secret, redirect under RedirectUri.
	 */
	public static HashMap<String, Object> setDouBanMap(int id, String appid,
			String appKey, String appsecret, String redirect_uri,
			boolean shareByAppClient, boolean enable) {
		HashMap<String, Object> shareMap = new HashMap<String, Object>();
		shareMap.put("Id", id);
		shareMap.put("SortId", id);
		shareMap.put("ApiKey", appKey);
		shareMap.put("Secret", appsecret);
		shareMap.put("RedirectUri", redirect_uri);
		shareMap.put("ShareByAppClient", "true");
		shareMap.put("Enable", "true");
		return shareMap;
	}

	/**
	 * 分享获取api数据
	 * 
	 * @param activity
	 **/
	public static void inistShare(Activity activity) {
		ArrayList<ShareApiModel> list = Tool.fetchSplashData(activity)
				.getShareApiModels();
		// A null or empty list returns early and registers no platform keys.
		if (Tool.isObjectDataNull(list)) {
			return;
		}
		if (list.size() == 0) {
			return;
		}
		int n = list.size();
		for (int i = 0; i < n; i++) {
			ShareApiModel m = list.get(i);
			// Aliases are compared case-sensitively with the literal as receiver, so a null alias
			// matches nothing and that entry is skipped, as is any unknown alias.
			String mAlias = m.getAlias();
			if ("SinaWeibo".equals(mAlias)) {
				// Fixed ids per alias: SinaWeibo 3, TencentWeibo 4, QZone 5, sms 7, Renren 8,
				// Douban 10, Kaixin 11, email 12. If two entries share an alias, both register and
				// the later one is applied last.
				ShareSDK.setPlatformDevInfo(SinaWeibo.NAME,
						setMap(3, m.getAppid(), m.getAppKey(),
								m.getAppsecret(), m.getRedirect_uri(), true,
								true));
			}

			else if ("TencentWeibo".equals(mAlias)) {
				ShareSDK.setPlatformDevInfo(TencentWeibo.NAME,
						setMap(4, m.getAppid(), m.getAppKey(),
								m.getAppsecret(), m.getRedirect_uri(), true,
								true));
			}

			else if ("QZone".equals(mAlias)) {
				// Each branch pairs a platform with its own builder; sms and email, like the two
				// weibos, use the generic setMap.
				ShareSDK.setPlatformDevInfo(QZone.NAME,
						setQQMap(5, m.getAppid(), m.getAppKey(),
								m.getAppsecret(), m.getRedirect_uri(), true,
								true));
			}

			else if ("sms".equals(mAlias)) {
				ShareSDK.setPlatformDevInfo(ShortMessage.NAME,
						setMap(7, m.getAppid(), m.getAppKey(),
								m.getAppsecret(), m.getRedirect_uri(), true,
								true));
			} else if ("Weixitimeline".equals(mAlias)) {

			} else if ("Weixisession".equals(mAlias)) {
			} else if ("Renren".equals(mAlias)) {
				ShareSDK.setPlatformDevInfo(Renren.NAME,
						setRenRenMap(8, m.getAppid(), m.getAppKey(),
								m.getAppsecret(), m.getRedirect_uri(), true,
								true));
			} else if ("Douban".equals(mAlias)) {
				ShareSDK.setPlatformDevInfo(Douban.NAME,
						setDouBanMap(10, m.getAppid(), m.getAppKey(),
								m.getAppsecret(), m.getRedirect_uri(), true,
								true));
			} else if ("Kaixin".equals(mAlias)) {
				ShareSDK.setPlatformDevInfo(KaiXin.NAME,
						setKaixinMap(11, m.getAppid(), m.getAppKey(),
								m.getAppsecret(), m.getRedirect_uri(), true,
								true));
			}

			else if ("email".equals(mAlias)) {
				ShareSDK.setPlatformDevInfo(Email.NAME,
						setMap(12, m.getAppid(), m.getAppKey(),
								m.getAppsecret(), m.getRedirect_uri(), true,
								true));
			}
		}
	}

	/**
	 * 进入从上到下滑行圆滑Animation
	 * */
	public static void entryFromTop(Context context, View sign,
			Animation.AnimationListener listener) {
		// A null view is ignored. The view is made visible first so the enter animation shows, and
		// clearAnimation cancels any animation still running on it.
		if (sign != null) {
			sign.setVisibility(View.VISIBLE);
			sign.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_top);
			// Without a listener, the loaded animation runs with none attached.
			if (listener != null)
				animation.setAnimationListener(listener);
			sign.startAnimation(animation);
		}

	}

	/**
	 * 进入从上到下滑行减速Animation
	 * */
	public static void entryFromTopSpeed(Context context, View sign,
			Animation.AnimationListener listener) {
		// Same steps as entryFromTop, using the option_entry_from_top_speed resource instead.
		if (sign != null) {
			sign.setVisibility(View.VISIBLE);
			sign.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_top_speed);
			if (listener != null)
				animation.setAnimationListener(listener);
			sign.startAnimation(animation);
		}

	}

	/**
	 * 退出从上到下滑行Animation
	 * */
	public static void leaveFromTop(Context context, View sign,
			Animation.AnimationListener listener) {
		if (sign != null) {
			// The order differs from the enter helpers: the running animation is cleared and the
			// view hidden before the leave animation starts, and the listener is set even when
			// null.
			sign.clearAnimation();
			sign.setVisibility(View.INVISIBLE);
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.option_leave_from_top);
			animation.setAnimationListener(listener);
			sign.startAnimation(animation);
		}
	}
}
