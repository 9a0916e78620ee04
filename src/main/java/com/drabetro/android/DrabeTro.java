/*
 * Application subclass that keeps process-wide static state for the app. That state includes the
 * API client, screen size, splash data, the current activity, an activity list, column menus,
 * share platforms and references to the home screen parts. attachBaseContext installs MultiDex
 * first; onCreate then records the instance and starts location, Volley and ImageLoader. Other
 * classes read and write the static fields directly or through the getters and setters. None of
 * the accessors copies its value, so callers share the same objects.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.widget.RadioGroup;

import cn.sharesdk.framework.Platform;

import com.drabetro.android.newhome.DrabeTroHomeAction;
import com.drabetro.android.newhome.DrabeTroHomeAudio;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.android.newhome.DrabeTroHomeVote;
import com.drabetro.android.pic.utils.LocationUtils;
import com.drabetro.api.Api;
import com.drabetro.model.AppMenu;
import com.drabetro.model.SplashData;
import com.drabetro.net.volley.DrabeTroVolley;
import com.drabetro.slidemenu.SlidingMenu;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class DrabeTro extends  Application{

	/**
	 * Created lazily by getApi() with Api.getInstance(), or overwritten by initApi() with the
	 * context-based factory; whichever ran last wins.
	 */
	private static Api api;
	/**
	 * Assigned in onCreate, so getInstance() returns null until the application has been created.
	 */
	private static DrabeTro instance;
	public  static Platform[] platformList ;
	public static String   commentBack ;
	public static String getCommentBack() {
		return commentBack;
	}


	public static void setCommentBack(String commentBack) {
		DrabeTro.commentBack = commentBack;
	}


	private static Activity activity; //当前保存的activity
	private static Context context; //上下文
	public static SplashData splashData;  //splash启动时的图片等信息
	
	//屏幕大小
	public   static int    mDeviceHeight;
	public   static int    mDeviceWidth;
	
	public static  int getmDeviceHeight() {
		return mDeviceHeight;
	}

	public static  void setmDeviceHeight(int mDeviceHeight) {
		DrabeTro.mDeviceHeight = mDeviceHeight;
	}

	public static int getmDeviceWidth() {
		return mDeviceWidth;
	}

	public static void setmDeviceWidth(int mDeviceWidth) {
		DrabeTro.mDeviceWidth = mDeviceWidth;
	}

	public static  Context getContext() {
		return context;
	}

	public static  void setContext(Context context) {
		DrabeTro.context = context;
	}

	public static SplashData getSplashData() {
		return splashData;
	}

	public static void setSplashData(SplashData splashData) {
		DrabeTro.splashData = splashData;
	}

	/**
	 * WeakHashMap entries disappear once their key strings are no longer strongly reachable, so a
	 * lookup can miss an image that was stored earlier.
	 */
	private static WeakHashMap<String, Bitmap> imageCache;
	
	

	/**
	 * Every construction replaces the static map, dropping whatever another caller put in it
	 * before.
	 */
	public  DrabeTro() {
		imageCache = new WeakHashMap<String, Bitmap>();
	}

	/**
	 * 跳转页面时
	 * 
	 * @param activity
	 * @param cls
	 * @param bundle
	 */
	public void startActivity(Activity activity,
			Class<? extends Activity> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		if (bundle != null) {
			if (intent.getExtras() != null)
				intent.replaceExtras(bundle);
			else
				intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
	
	/**
	 * 跳转页面时
	 * 
	 * @param activity
	 * @param cls
	 * @param bundle
	 */
	public void startActivityForResult(Activity activity,
			Class<? extends Activity> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		if (bundle != null) {
			if (intent.getExtras() != null)
				intent.replaceExtras(bundle);
			else
				intent.putExtras(bundle);
		}
		// 3456 is the request code that the calling activity's onActivityResult receives to
		// recognise this launch.
		activity.startActivityForResult(intent, 3456);
	}	
	
	
	
	
	/**
	 * 判断网络是否连接 是为true 否为false
	 */
	public boolean isNetWorkOn() {

		ConnectivityManager con = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi = false;
		if(con.getActiveNetworkInfo()!=null){
			wifi = con.getActiveNetworkInfo().isAvailable();
		}else{
			return false;
		}
		return wifi;
	}
	
	/**
	 * Public static list searched by getActivityByName; the methods here only read it.
	 */
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	
	
	/** 
	 * 通过名称返回活动 
	 * @param name 
	 * @return 
	 */ 
	public static Activity getActivityByName(String name) { 
	    Activity activity = null; 
	    for (Activity e:allActivity) {
	        if(e.getClass().getName().indexOf(name)>=0) { 
	            activity = e; 
	        } 
	    }
	    return activity; 
	}

	public static RadioGroup radioGroup;
	public static RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public static void setRadioGroup(RadioGroup radioGroup) {
		DrabeTro.radioGroup = radioGroup;
	}

	/**
	 * Instance accessors over a static field, so every instance sees and replaces the same saved
	 * activity.
	 */
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		DrabeTro.activity = activity;
	}

	/**
	 * Falls back to the no-argument factory when initApi() has not run yet.
	 */
	public static Api getApi() {
		if(api == null){
			api = Api.getInstance();
		}
		return api;
	}

	public void initApi(){
		api = Api.getInstance(getApplicationContext(), false, null);
	}
	
	public static WeakHashMap<String,Bitmap> getImageCache() {
		return imageCache;
	}

	public static void setImageCache(WeakHashMap<String,Bitmap> imageCache) {
		DrabeTro.imageCache = imageCache;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is stored before the initialisers below run, so code they call can already
		// reach getInstance().
		instance = this;
		//启动定位
		LocationUtils.getInstance().location(this);
		
		super.onCreate();
		//启动volley

		DrabeTroVolley.init(this);  
		//启动ImageLoader 
		initImageLoader(getApplicationContext());
	}

	/**
	 * Lowers loader threads to priority 3 (NORM_PRIORITY 5 minus 2) and keeps one size per image
	 * in memory. Disc cache files are named by MD5, and the LIFO order loads the most recently
	 * requested images first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	
	
	
	public static com.drabetro.android.newhome.DrabeTroHome getMyDrabeTroHome() {
		return myDrabeTroHome;
	}


	public static void setMyDrabeTroHome(com.drabetro.android.newhome.DrabeTroHome myDrabeTroHome) {
		DrabeTro.myDrabeTroHome = myDrabeTroHome;
	}

 
	public static DrabeTroHomeSpecial getMyDrabeTroHomeSpecial() {
		return myDrabeTroHomeSpecial;
	}


	public static void setMyDrabeTroHomeSpecial(
			DrabeTroHomeSpecial myDrabeTroHomeSpecial) {
		DrabeTro.myDrabeTroHomeSpecial = myDrabeTroHomeSpecial;
	}


	public static SlidingMenu getMySlidingMenu() {
		return mySlidingMenu;
	}


	public static void setMySlidingMenu(SlidingMenu mySlidingMenu) {
		DrabeTro.mySlidingMenu = mySlidingMenu;
	}


	public static DrabeTroHomePic getMyDrabeTroHomePic() {
		return myDrabeTroHomePic;
	}


	public static void setMyDrabeTroHomePic(DrabeTroHomePic myDrabeTroHomePic) {
		DrabeTro.myDrabeTroHomePic = myDrabeTroHomePic;
	}


	public static DrabeTroHomeVideo getMyDrabeTroHomeVideo() {
		return myDrabeTroHomeVideo;
	}


	public static void setMyDrabeTroHomeVideo(DrabeTroHomeVideo myDrabeTroHomeVideo) {
		DrabeTro.myDrabeTroHomeVideo = myDrabeTroHomeVideo;
	}


	public static DrabeTroHomeAudio getMyDrabeTroHomeAudio() {
		return myDrabeTroHomeAudio;
	}


	public static void setMyDrabeTroHomeAudio(DrabeTroHomeAudio myDrabeTroHomeAudio) {
		DrabeTro.myDrabeTroHomeAudio = myDrabeTroHomeAudio;
	}


	public static DrabeTroHomeAction getMyDrabeTroHomeAction() {
		return myDrabeTroHomeAction;
	}


	public static void setMyDrabeTroHomeAction(DrabeTroHomeAction myDrabeTroHomeAction) {
		DrabeTro.myDrabeTroHomeAction = myDrabeTroHomeAction;
	}


	public static DrabeTroHomeSurvey getMyDrabeTroHomeSurvey() {
		return myDrabeTroHomeSurvey;
	}


	public static void setMyDrabeTroHomeSurvey(DrabeTroHomeSurvey myDrabeTroHomeSurvey) {
		DrabeTro.myDrabeTroHomeSurvey = myDrabeTroHomeSurvey;
	}


	public static DrabeTroHomeVote getMyDrabeTroHomeVote() {
		return myDrabeTroHomeVote;
	}


	public static void setMyDrabeTroHomeVote(DrabeTroHomeVote myDrabeTroHomeVote) {
		DrabeTro.myDrabeTroHomeVote = myDrabeTroHomeVote;
	}


	/**
	 * Static references to the home screen parts, set through the setters above; they stay
	 * reachable for the life of the process until replaced or set to null.
	 */
	private static com.drabetro.android.newhome.DrabeTroHome  myDrabeTroHome;
	private static DrabeTroHomeSpecial  myDrabeTroHomeSpecial;
	private static SlidingMenu        mySlidingMenu;
	private static DrabeTroHomePic   myDrabeTroHomePic;
	private static DrabeTroHomeVideo myDrabeTroHomeVideo;
	private static DrabeTroHomeAudio myDrabeTroHomeAudio;
	private static DrabeTroHomeAction myDrabeTroHomeAction;
	private static DrabeTroHomeSurvey myDrabeTroHomeSurvey;
	private static DrabeTroHomeVote  myDrabeTroHomeVote;

	
	/**
	 * Only the read of the field is synchronized.
	 */
	synchronized public static DrabeTro getInstance() {
		return instance;
	}
	
	

	public static Platform[] getPlatformList() {
		return platformList;
	}


	public static void setPlatformList(Platform[] platformList) {
		DrabeTro.platformList = platformList;
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install has to run in attachBaseContext, before classes from secondary dex
		// files are loaded.
		MultiDex.install(this);
	}

	
	//栏目菜单
	public static ArrayList<AppMenu> AppMenus;
	
	//我的频道
	public static ArrayList<AppMenu> otherAppMenus;
	
	
	public static ArrayList<AppMenu> getAppMenus() {
		return AppMenus;
	}


	public static void setAppMenus(ArrayList<AppMenu> appMenus) {
		AppMenus = appMenus;
	}


	public static ArrayList<AppMenu> getOtherAppMenus() {
		return otherAppMenus;
	}


	public static void setOtherAppMenus(ArrayList<AppMenu> otherAppMenus) {
		DrabeTro.otherAppMenus = otherAppMenus;
	}


	public static int lastActivityId;

}
