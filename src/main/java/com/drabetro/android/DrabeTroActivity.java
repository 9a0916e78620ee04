/*
 * Main screen that shows one tab per menu entry, with a bottom radio bar to switch tabs and left
 * and right sliding menus. onCreate loads the menu list from splash data through getMenuArray,
 * falling back to a default list. It then builds the radio buttons in initGroupAndMenus and the
 * tabs in setupIntent, both from the same AppMenus list in the same order, so button i and tab i
 * belong to the same entry and the entry's url is the tab tag. Each tab's content is an embedded
 * activity run by mLocalActivityManager. This class forwards pause, resume, stop, destroy, saved
 * state and some activity results to it.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.newhome.DrabeTroHomeAction;
import com.drabetro.android.newhome.DrabeTroHomeAudio;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.android.newhome.DrabeTroHomeVote;
import com.drabetro.btgdt.R;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.AppMenu;
import com.drabetro.model.SplashData;
import com.drabetro.slidemenu.SlidingMenu;
import com.drabetro.slidemenu.app.SlidingFragmentActivity;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;
import com.drabetro.view.NewLeftFragment;
import com.drabetro.view.drag.MenuRightFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页 
 *   
 */
public class DrabeTroActivity extends SlidingFragmentActivity  {
	/**
	 * Key for the embedded activities' saved state inside the outer bundle; written in
	 * onSaveInstanceState and read back in onCreate.
	 */
	private static final String KEY_STATE_BUNDLE = "localActivityManagerState"; 
	private int mTitleRes; 
	/**
	 * Static so other code can reach the bottom bar without an instance; it is reassigned on every
	 * onCreate and also handed to DrabeTro.setRadioGroup.
	 */
	public static RadioGroup radioGroup;
	private Display display;
	protected Fragment mFrag;
	/**
	 * Menu entries in display order; each entry's url is its tab tag and selects the screen that
	 * getMenuIntent opens.
	 */
	private ArrayList<AppMenu> AppMenus;
	private TabHost mTabHost;
	/**
	 * Owns the activities embedded as tab content; they get lifecycle events only through the
	 * dispatch calls in this class.
	 */
	private LocalActivityManager mLocalActivityManager;
	private Activity activity;
	
	
	public DrabeTroActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	public DrabeTroActivity() {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Build.VERSION.SDK is a string, so it is parsed first; the theme is applied only when the
		// API level is above 14.
		if(Integer.parseInt(Build.VERSION.SDK)>14){
		setTheme(R.style.Apptheme); 
		}
		
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		
		
		
		
		setContentView(R.layout.main);
		activity = DrabeTroActivity.this;
		AppMenus = new ArrayList<AppMenu>(); 
		// Must run before initGroupAndMenus and setupIntent, which both iterate AppMenus.
		getMenuArray();
		
		setBehindContentView(R.layout.menu_frame);
		// On a fresh start the left menu fragment is created here; after a restore the fragment
		// manager has already recreated it, so it is looked up instead of being added twice.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			mFrag = new NewLeftFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			 mFrag = (Fragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(2);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 // The content stays visible by a quarter of the screen width, e.g. 1080 px wide gives a
		 // 270 px offset.
		 sm.setBehindOffset(dm.widthPixels/4);
		 sm.setFadeDegree(0.35f);
		 sm.setTouchModeAbove(1); 
		//设置右边（二级）侧滑菜单
		sm.setSecondaryMenu(R.layout.new_menu_frame);
		sm.setSecondaryShadowDrawable(R.drawable.shadow);
		// Unlike the left menu, the right menu fragment is replaced on every create, restored or
		// not.
		Fragment mFragss = new MenuRightFragment();
		//实例化一个FragmentTransaction
		FragmentTransaction ftSe = getSupportFragmentManager().beginTransaction();
		//设置右侧滑菜单
		ftSe.replace(R.id.new_menu_frame, mFragss).commit();
		//实例化第三方的分享
		ShareSDK.initSDK(this);
		ActivityTool.inistShare(activity);
		DrabeTro.setMySlidingMenu(getSlidingMenu());
		display = ((WindowManager) getApplicationContext()
				.getSystemService(getApplicationContext().WINDOW_SERVICE))
				.getDefaultDisplay();
		mTabHost = (TabHost) findViewById(R.id.mytabhost);
		// The saved bundle is null on a fresh start, so the embedded activities start with no
		// state; dispatchCreate must run before the TabHost uses the manager.
		mLocalActivityManager = new LocalActivityManager(DrabeTroActivity.this, false);
		Bundle states = savedInstanceState != null ? savedInstanceState.getBundle(KEY_STATE_BUNDLE) : null;
		mLocalActivityManager.dispatchCreate(states);
		// TabHost needs this manager for tabs whose content is an Intent, as every tab added in
		// setupIntent is.
		mTabHost.setup(mLocalActivityManager); 
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		initGroupAndMenus(); 
		 
		setupIntent();
		// Opens the first menu entry's tab.
		mTabHost.setCurrentTab(0);
		this.getSlidingMenu().setTouchModeAbove(0);
		// Share settings are loaded on a background thread after the UI is built.
		setSdk();
	}

	/**
	 * Builds one equal-width bottom button per menu entry and stores the AppMenu as the button's
	 * tag. It then wires the buttons to the tabs and publishes the group through DrabeTro.
	 */
	private void initGroupAndMenus() {
	// Clears earlier buttons so that a repeated call does not append a second set.
	radioGroup.removeAllViews();
	radioGroup.setGravity(Gravity.CENTER);
	RadioButton mRadioButton;
	int len = AppMenus.size();
	for (int i = 0; i < len; i++) {
		mRadioButton = new RadioButton(DrabeTroActivity.this);
		mRadioButton.setText(AppMenus.get(i).getName());
		// The AppMenu is kept as the tag so the change listener can recover the entry's url.
		mRadioButton.setTag(AppMenus.get(i));
		mRadioButton.setGravity( Gravity.CENTER);
		if(i==0){
			mRadioButton.setBackgroundResource(R.drawable.bottom_news_btn);
		}else{
			mRadioButton.setBackgroundResource(R.drawable.bottom_news_btn);
		}
		mRadioButton.setButtonDrawable(android.R.color.transparent);
		mRadioButton.setTextColor(getResources().getColor(R.color.home_bottom_bg_checked));
		mRadioButton.setPadding(0, 2, 0, 0);
		mRadioButton.setSingleLine(true);
		// Width is the screen width split evenly, e.g. 1080 px and 4 entries give 270 px each; the
		// loop body only runs when the list is non-empty, so the division never sees zero.
		LinearLayout.LayoutParams params =new android.widget.LinearLayout.LayoutParams(display.getWidth()/ AppMenus.size() ,LinearLayout.LayoutParams.MATCH_PARENT,1f);
		mRadioButton.setGravity(Gravity.CENTER);
		// Inserting at index i keeps the buttons in menu order, matching the tab order.
		radioGroup.addView(mRadioButton,i,params);
	}
	
	radioGroup.setOnCheckedChangeListener(  
			new RadioGroup.OnCheckedChangeListener() {   
				@Override
				public void onCheckedChanged(RadioGroup group,int checkedId) {   
					// The group gives child buttons added without an id an id of its own, so
					// checkedId finds the pressed button.
					RadioButton button = (RadioButton) DrabeTroActivity.this.findViewById(checkedId);   
					AppMenu ap =  (AppMenu)button.getTag();
					// The tag url is the tab tag; if switching fails, the news tab is shown and a
					// toast explains.
					try{
					mTabHost.setCurrentTabByTag(((AppMenu)(button.getTag())).getUrl());   
					}catch (Exception e) {
					mTabHost.setCurrentTabByTag("app:news"); 
					Tool.ShowToast(activity, R.string.FuntionCantUse);
					}
					((RadioButton)(radioGroup.getChildAt(0))).setBackgroundResource(R.drawable.bottom_news_btn);
					getSlidingMenu().setTouchModeAbove(0);
					// For in-app page urls, the page instance that DrabeTro holds is reset with
					// setMyDefaultMode, if it has been registered; errors are only logged.
					if("app:news".equals(ap.getUrl())){
						try {
							if(!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHome())){
								DrabeTro.getMyDrabeTroHome().setMyDefaultMode();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if("app:picture".equals(ap.getUrl())){
						try {
							if(!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomePic())){
								DrabeTro.getMyDrabeTroHomePic().setMyDefaultMode();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if("app:video".equals(ap.getUrl())){
						try {
							if(!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomeVideo())){
								DrabeTro.getMyDrabeTroHomeVideo().setMyDefaultMode();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if("app:audio".equals(ap.getUrl())){
						try {
							if(!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomeAudio())){
								DrabeTro.getMyDrabeTroHomeAudio().setMyDefaultMode();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if("app:special".equals(ap.getUrl())){
						try {
							if(!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomeSpecial())){
								DrabeTro.getMyDrabeTroHomeSpecial().setMyDefaultMode();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if("app:activity".equals(ap.getUrl())){
						try {
							if(!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomeAction())){
								DrabeTro.getMyDrabeTroHomeAction().setMyDefaultMode();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if("app:vote".equals(ap.getUrl())){
						try {
							if(!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomeVote())){
								DrabeTro.getMyDrabeTroHomeVote().setMyDefaultMode();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if("app:survey".equals(ap.getUrl())){
						try {
							if(!Tool.isObjectDataNull(DrabeTro.getMyDrabeTroHomeSurvey())){
								DrabeTro.getMyDrabeTroHomeSurvey().setMyDefaultMode();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(ap.getUrl().contains("http://")){
						getSlidingMenu().setMode(2);
						getSlidingMenu().setTouchModeAbove(2);
					}else{
						getSlidingMenu().setMode(2);
						getSlidingMenu().setTouchModeAbove(1);
					}
				}   
			});
	DrabeTro.setRadioGroup(radioGroup);
	}
	
	/**
	 * Adds one tab per menu entry, tagged with its url; every tab gets the same label and icon
	 * because the radio bar replaces the tab indicators.
	 */
	private void setupIntent() {
		TabHost host = this.mTabHost;
		for (int i = 0; i < AppMenus.size();i++) {
			host.addTab(buildTabSpec(AppMenus.get(i).getUrl(), R.string.info, R.drawable.ic_menu_home,
					getMenuIntent(AppMenus.get(i).getUrl(),AppMenus.get(i).getName())));
		}
	}
 
	// 创建TabSpec  
	private TabHost.TabSpec buildTabSpec(String tag, int res,int image,
			Intent content) {
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(res),getResources() 
                        .getDrawable(image))
				.setContent(content);
	}

	/**
	 * Reads the menu JSON from splash data, skips "app:weibo" entries and publishes the list to
	 * DrabeTro. For example, three entries with one "app:weibo" give two menus. An empty result, a
	 * JSONException or a DataInvalidException while building entries all lead to setDefaultMenu,
	 * and entries added before a failure stay in the list passed there.
	 */
	private void getMenuArray(){
		SplashData data = Tool.fetchSplashData(activity);
		JSONArray array;
		try {
			array = new JSONArray(data.getMenuArray()); 
			AppMenu appMenu;
			int len = array.length();
			if(len!=0){
				for (int i = 0; i < len; i++) {
					appMenu = new AppMenu(array.getJSONObject(i));
					if(!"app:weibo".equals(appMenu.getUrl())){
						AppMenus.add(appMenu);
					}
				}
			}
			DrabeTro.setAppMenus(AppMenus);
			if(AppMenus.size()<1){
				setDefaultMenu();
			}
		} catch (JSONException e) {
			setDefaultMenu();
		} catch (DataInvalidException e) {
			setDefaultMenu();
		}
	}
	
	/**
	 * Replaces AppMenus with the list ActivityTool.getDefaultAppMenus returns for the current one,
	 * and publishes it again.
	 */
	private void setDefaultMenu(){
		AppMenus = ActivityTool.getDefaultAppMenus(AppMenus);
		DrabeTro.setAppMenus(AppMenus);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	private Intent getMenuIntent(String url,String titleName){
		Intent intent = new Intent();
		intent.putExtra("isTab",true);  
		intent.putExtra("titleName",titleName);
		if( "app:baoliao".equals(url)){  
			intent.setClass(DrabeTroActivity.this, DrabeTroBaoLiaoNew.class);  
        }else if("app:news".equals(url)){       
        	intent.setClass(DrabeTroActivity.this, com.drabetro.android.newhome.DrabeTroHome.class);	
        	intent.putExtra("type", "app:news");
        }else if("app:picture".equals(url)){       
        	intent.setClass(DrabeTroActivity.this, DrabeTroHomePic.class);  
        	intent.putExtra("type", "app:picture");
        }else if("app:special".equals(url)){       
        	intent.setClass(DrabeTroActivity.this, DrabeTroHomeSpecial.class);  
        	intent.putExtra("type", "app:special");
        }else if("app:video".equals(url)){   
        	intent.setClass(DrabeTroActivity.this, DrabeTroHomeVideo.class); 
        	intent.putExtra("type", "app:video");
        }else if("app:audio".equals(url)){       
        	intent.setClass(DrabeTroActivity.this,  DrabeTroHomeAudio.class); 
        	intent.putExtra("type", "app:audio");
        }else if("app:live".equals(url)){       
        	intent.setClass(DrabeTroActivity.this,  DrabeTroLives.class); 
        	intent.putExtra("type", "app:live");
        }else if("app:vote".equals(url)){
        	intent.setClass(DrabeTroActivity.this, DrabeTroHomeVote.class);
        	intent.putExtra("type", "app:vote");
        }else if("app:activity".equals(url)){
        	intent.setClass(DrabeTroActivity.this, DrabeTroHomeAction.class);
        	intent.putExtra("type", "app:activity");
        }else if("app:survey".equals(url)){
        	intent.setClass(DrabeTroActivity.this, DrabeTroHomeSurvey.class);
        	intent.putExtra("type", "app:survey");
        }else if("app:weibo".equals(url)){       	
        	SplashData data = Tool.fetchSplashData(activity);
        	if(data.getWeiboEnabled()==1 && !Tool.isStringDataNull(data.getWeiboPlatform())){
        		intent.setClass(DrabeTroActivity.this, DrabeTroWeibo.class);
        	}
        	
        }else if(url.contains("http://")){
        	intent.putExtra("content", url);
			intent.setClass( activity, DrabeTroLinkErWeiMa.class);      	
			
		}
		return intent;
	}

	/**
	 * Results for embedded activities come back to this host, so when the menu has an
	 * "app:baoliao" entry and the request code is one of the listed ones, the result is forwarded
	 * to the activity registered under that tab tag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean bool = false;
		int len = AppMenus.size();
		for (int i = 0; i < len; i++) {
			if("app:baoliao".equals(AppMenus.get(i).getUrl())){
				bool = true;
				break;
			}
			
		}
		
		if(bool && (0==requestCode || 1==requestCode
				|| 2==requestCode ||3==requestCode || 101==requestCode  
				|| 103==requestCode || 104==requestCode || 106==requestCode)){
			
			((DrabeTroBaoLiaoNew) this.mLocalActivityManager.getActivity(
					"app:baoliao")).handleActivityResult(requestCode, resultCode, data); 
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs ActivityTool.setShareSDKInfo off the main thread; any exception is printed and
	 * otherwise ignored.
	 */
	private void setSdk() { 
		new Thread( 
				new Runnable() {
					
					@Override
					public void run() {
						try {
							ActivityTool.setShareSDKInfo(activity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				).start();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the embedded activities' state so that onCreate can pass it to dispatchCreate
		// after recreation.
		outState.putBundle(KEY_STATE_BUNDLE, this.mLocalActivityManager.saveInstanceState());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the embedded activities are pausing for good.
		this.mLocalActivityManager.dispatchPause(isFinishing());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.mLocalActivityManager.dispatchResume();
	}

	
	@Override
	public void onStop() {
		super.onStop();
		this.mLocalActivityManager.dispatchStop();
	}

	@Override
	  public void onDestroy() {
	      super.onDestroy();
	      // Stops the share library started in onCreate, then destroys the embedded activities.
	      ShareSDK.stopSDK(this);  
	      this.mLocalActivityManager.dispatchDestroy(isFinishing());
	   }
}
