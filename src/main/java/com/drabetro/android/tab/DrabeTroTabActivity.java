/*
 * Hosts the bottom-tab screen of the app. It reads menu entries from splash data and builds, for
 * each entry, one radio button, one TabItemGroup item and one TabHost tab. Each tab runs an
 * embedded activity chosen by the entry's url, which also serves as the tab tag. In onCreate,
 * getMenuArray must fill AppMenus before the buttons and tabs are built from it. Picking a
 * TabItemGroup item checks the matching radio button, and the radio listener then switches the
 * tab. Lifecycle calls are forwarded to the LocalActivityManager, and a receiver shows or removes
 * a floating window.
 */
package com.drabetro.android.tab;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.android.DrabeTroFind;
import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.android.DrabeTroLives;
import com.drabetro.android.DrabeTroMe;
import com.drabetro.android.DrabeTroWeibo;
import com.drabetro.android.newhome.DrabeTroHome;
import com.drabetro.android.newhome.DrabeTroHomeAction;
import com.drabetro.android.newhome.DrabeTroHomeAudio;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.android.newhome.DrabeTroHomeSurvey;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.android.newhome.DrabeTroHomeVote;
import com.drabetro.android.tab.view.TabItemGroup;
import com.drabetro.btgdt.R;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.AppMenu;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;
import com.drabetro.view.audio.WindowManagerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DrabeTroTabActivity extends Activity implements TabItemGroup.OnItemChangeListener
{

	/**
	 * Key under which the embedded activities' state is nested in this activity's bundle; it is
	 * written in onSaveInstanceState and read back in onCreate.
	 */
	private static final String KEY_STATE_BUNDLE = "localActivityManagerState";
	private TabHost mTabHost;
	private Display display;
	/**
	 * Static, and also handed to DrabeTro.setRadioGroup; onItemChange reaches the group through
	 * DrabeTro rather than through this field.
	 */
	public static RadioGroup radioGroup;
	private LocalActivityManager mLocalActivityManager;
	/**
	 * Entries in tab order: index i is radio button i, TabItemGroup item i and tab i.
	 * setDefaultMenu may replace this reference.
	 */
	private ArrayList<AppMenu> AppMenus = new ArrayList<AppMenu>();
	private ArrayList<AppMenu> OtherAppMenus = new ArrayList<AppMenu>();
	private Activity activity;

	IntentFilter intentFilter;

	/**
	 * Listens for "com.drabetro.float.ACTION". An isFloat extra of true creates the floating view
	 * on this activity, while false or a missing extra removes it.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getBooleanExtra("isFloat", false))
			{
				WindowManagerUtil.getInstance().createView(
						DrabeTroTabActivity.this);
			}
			else
			{
				WindowManagerUtil.getInstance().removeView();
			}

		}
	};

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		activity = this;
		AppMenus = new ArrayList<AppMenu>();
		// Must run before initGroupAndMenus and setupIntent, because both size their loops from
		// AppMenus.
		getMenuArray();

		DisplayMetrics dm;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// ShareSDK is started here and stopped again in onDestroy.
		ShareSDK.initSDK(this);
		ActivityTool.inistShare(this);

		display = ((WindowManager) getApplicationContext().getSystemService(
				getApplicationContext().WINDOW_SERVICE)).getDefaultDisplay();
		mTabHost = (TabHost) findViewById(R.id.mytabhost);
		// singleMode false lets several embedded activities live at once, one per tab.
		mLocalActivityManager = new LocalActivityManager(this, false);
		// Restores the nested state saved under KEY_STATE_BUNDLE, or passes null on a first
		// launch.
		mLocalActivityManager.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle(KEY_STATE_BUNDLE) : null);

		// setup with the manager is needed before intent-based tabs can be added in setupIntent.
		mTabHost.setup(mLocalActivityManager);
		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		initGroupAndMenus();
		setupIntent();
		mTabHost.setCurrentTab(0);
		setSdk();

		// Registered here and unregistered in onDestroy.
		intentFilter = new IntentFilter("com.drabetro.float.ACTION");
		registerReceiver(mReceiver, intentFilter);

	}

	/**
	 * 初始话btn
	 */
	private void initGroupAndMenus()
	{
		// Removes earlier buttons so that a rebuild does not add them twice.
		radioGroup.removeAllViews();

		radioGroup.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		int size = AppMenus.size();
		for (int i = 0; i < size; i++)
		{
			RadioButton buttom = new RadioButton(this);

			buttom.setText(AppMenus.get(i).getName());
			// The tag carries the AppMenu, so the check listener can recover its url.
			buttom.setTag(AppMenus.get(i));
			buttom.setGravity(Gravity.CENTER);

			if (i == 0)
			{
				buttom.setBackgroundResource(R.drawable.bottom_news_btn);
			}
			else
			{
				buttom.setBackgroundResource(R.drawable.bottom_news_btn);// 切换背景
			}
			buttom.setButtonDrawable(android.R.color.transparent);
			buttom.setTextColor(getResources().getColor(
					R.color.home_bottom_bg_checked));
			buttom.setPadding(0, 2, 0, 0);
			buttom.setSingleLine(true);
			// Each button is the screen width divided by the entry count wide; for example, 720 px
			// and 4 entries give 180 px each. Weight 1.0 shares any spare space equally.
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					display.getWidth() / AppMenus.size(),
					RadioGroup.LayoutParams.FILL_PARENT, 1.0f);
			buttom.setGravity(Gravity.CENTER);
			radioGroup.addView(buttom, i, layoutParams);
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id)
			{
				// The checked id is turned back into its button, and the button's tag url matches
				// the tab tag set in setupIntent.
				AppMenu tag = (AppMenu) ((RadioButton) findViewById(id))
						.getTag();
				try
				{
					mTabHost.setCurrentTabByTag(tag.getUrl());
				} catch (Exception e)
				{
					// If switching by url throws, the news tab is shown instead and a toast says
					// the function is unavailable.
					mTabHost.setCurrentTabByTag("app:news");
					Tool.ShowToast(activity, R.string.FuntionCantUse);
				}
			}
		});
		DrabeTro.setRadioGroup(radioGroup);

		TabItemGroup itemGroup = (TabItemGroup) findViewById(R.id.hometab_itemgroup);
		itemGroup.setOnItemChangeListener(this);
		itemGroup.removeAllViews();
		if (AppMenus != null)
		{
			for (int i = 0; i < AppMenus.size(); i++)
			{
				itemGroup.addItem(AppMenus.get(i));
			}
		}
		// Index 0 here matches the tab selected in onCreate.
		itemGroup.selectItem(0);

	}

	/**
	 * 为每个栏目添加标签页
	 */
	private void setupIntent()
	{
		TabHost localTabHost = this.mTabHost;
		int size = AppMenus.size();
		for (int i = 0; i < size; i++)
		{
			// Every tab gets the same label and icon. Its tag is the menu url, the same string the
			// radio listener and onActivityResult look up.
			localTabHost.addTab(buildTabSpec(AppMenus.get(i).getUrl(),
					R.string.info, R.drawable.ic_menu_home,
					getMenuIntent(AppMenus.get(i).getUrl(),
							AppMenus.get(i).getName())));
		}
	}

	/**
	 * 创建标签页
	 * 
	 * @param tag
	 * @param resLabel
	 * @param drawable
	 * @param intent
	 * @return
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel,
			int drawable, Intent intent)
	{
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(this.getString(resLabel),
						getResources().getDrawable(drawable)).setContent(intent);
	}

	/**
	 * 得到app所有栏目
	 */
	private void getMenuArray()
	{
		AppMenus.clear();
		// The splash data holds the menu as a JSON array string. Each element is parsed into an
		// AppMenu, which can throw DataInvalidException.
		SplashData weatherData = Tool.fetchSplashData(this);
		try
		{
			JSONArray menuJSONArray = new JSONArray(
					weatherData.getMenuArray());
			int size = menuJSONArray.length();
			if (size != 0)
			{
				for (int i = 0; i < size; i++)
				{
					AppMenu menu = new AppMenu(
							menuJSONArray.getJSONObject(i));

					if (i < size)
					{
						// Entries whose url is "app:weibo" are left out of the tabs.
						if (!"app:weibo".equals(menu.getUrl()))
						{
							AppMenus.add(menu);
						}
					}
					else
					{
						if (!"app:weibo".equals(menu.getUrl()))
						{
							OtherAppMenus.add(menu);
						}
					}

				}
			}
			DrabeTro.setOtherAppMenus(OtherAppMenus);
			// If no entry is usable, the default menu is used. Otherwise two fixed tabs are
			// appended; for example, [news, picture] becomes [news, picture, 发现 (app:find), 我的
			// (app:me)].
			if (AppMenus.size() < 1)
			{
				setDefaultMenu();
			}
			else
			{
				AppMenu menu = new AppMenu("发现", "app:find");
				AppMenus.add(menu);
				AppMenus.add(new AppMenu("我的", "app:me"));
				DrabeTro.setAppMenus(AppMenus);
			}
		} catch (JSONException e)
		{
			// A JSON parse error also falls back to the default menu, with whatever was added
			// before the error passed along.
			setDefaultMenu();
		} catch (DataInvalidException e)
		{
			setDefaultMenu();
		}

	}

	/**
	 * 设置app默认栏目
	 */
	private void setDefaultMenu()
	{
		// Replaces the list reference, so DrabeTro is given the new list.
		AppMenus = ActivityTool.getDefaultTabAppMenus(AppMenus);
		DrabeTro.setAppMenus(AppMenus);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	/**
	 * 根据app所有栏目设置所有activity
	 * 
	 * @param tap
	 * @param title
	 * @return
	 */
	private Intent getMenuIntent(String tap, String title)
	{
		// Every intent carries isTab true and the entry name as titleName. Known url ids pick the
		// target class and most also echo the id as "type".
		Intent mIntent = new Intent();
		mIntent.putExtra("isTab", true);
		mIntent.putExtra("titleName", title);
		if ("app:baoliao".equals(tap))
		{
			mIntent.setClass(this, DrabeTroBaoLiaoNew.class);
		}
		else if ("app:news".equals(tap))
		{
			mIntent.setClass(this, DrabeTroHome.class);
			mIntent.putExtra("type", "app:news");
		}
		else if ("app:picture".equals(tap))
		{
			mIntent.setClass(this, DrabeTroHomePic.class);
			mIntent.putExtra("type", "app:picture");
		}
		else if ("app:special".equals(tap))
		{
			mIntent.setClass(this, DrabeTroHomeSpecial.class);
			mIntent.putExtra("type", "app:special");
		}
		else if ("app:find".equals(tap))
		{
			mIntent.setClass(this, DrabeTroFind.class);
			mIntent.putExtra("type", "app:find");
		}
		else if ("app:me".equals(tap))
		{
			mIntent.setClass(this, DrabeTroMe.class);
			mIntent.putExtra("type", "app:me");
		}
		else if ("app:video".equals(tap))
		{
			mIntent.setClass(this, DrabeTroHomeVideo.class);
			mIntent.putExtra("type", "app:video");
		}
		else if ("app:audio".equals(tap))
		{
			mIntent.setClass(this, DrabeTroHomeAudio.class);
			mIntent.putExtra("type", "app:audio");
		}
		else if ("app:live".equals(tap))
		{
			mIntent.setClass(this, DrabeTroLives.class);
			mIntent.putExtra("type", "app:live");
		}
		else if ("app:vote".equals(tap))
		{
			mIntent.setClass(this, DrabeTroHomeVote.class);
			mIntent.putExtra("type", "app:vote");
		}
		else if ("app:activity".equals(tap))
		{
			mIntent.setClass(this, DrabeTroHomeAction.class);
			mIntent.putExtra("type", "app:activity");
		}
		else if ("app:survey".equals(tap))
		{
			mIntent.setClass(this, DrabeTroHomeSurvey.class);
			mIntent.putExtra("type", "app:survey");
		}
		else if ("app:weibo".equals(tap))
		{
			SplashData weatherData = Tool.fetchSplashData(this);
			// The weibo screen is set only when weibo is enabled (flag 1) and a platform is given;
			// otherwise the intent has no target class.
			if ((weatherData.getWeiboEnabled() == 1)
					&& (!Tool.isStringDataNull(weatherData.getWeiboPlatform())))
			{
				mIntent.setClass(this, DrabeTroWeibo.class);
			}
		}
		else if (tap.contains("http://"))
		{
			mIntent.putExtra("content", tap);
			mIntent.setClass(activity, DrabeTroLinkErWeiMa.class);
		}
		return mIntent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are passed to the embedded baoliao activity only when a baoliao tab exists and
		// the request code is one of those listed. Its manager id is "app:baoliao" because tab
		// tags are the menu urls.
		boolean isBaoLiao = false;
		for (int i = 0, size = AppMenus.size(); i < size; i++)
		{
			if ("app:baoliao".equals(AppMenus.get(i).getUrl()))
			{
				isBaoLiao = true;
				break;
			}
		}
		if ((isBaoLiao)
				&& ((requestCode == 0) || (requestCode == 1)
						|| (requestCode == 2) || (requestCode == 3)
						|| (requestCode == 101) || (requestCode == 103)
						|| (requestCode == 104) || (requestCode == 106)))
		{
			DrabeTroBaoLiaoNew mActivity = (DrabeTroBaoLiaoNew) mLocalActivityManager
					.getActivity("app:baoliao");
			mActivity.handleActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setSdk()
	{
		// The ShareSDK info is set on a background thread so onCreate does not wait for it;
		// failures are only printed.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					ActivityTool.setShareSDKInfo(activity);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBundle(KEY_STATE_BUNDLE, mLocalActivityManager.saveInstanceState());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// isFinishing tells the embedded activities whether this pause ends the host.
		mLocalActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mLocalActivityManager.dispatchResume();
		// Asked on every return, so the floating player shows once a screen left above plays on.
		sendBroadcast(new Intent("com.drabetro.playing.ACTION"));
	}

	@Override
	public void onStop()
	{
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		ShareSDK.stopSDK(this);
		unregisterReceiver(mReceiver);
		mLocalActivityManager.dispatchDestroy(isFinishing());
	}

	@Override
	public void onItemChange(LinearLayout optionGroup, int position,
			AppMenu menu)
	{
		try
		{
			// The modulo keeps the index in range; for example, position 5 with 4 entries checks
			// button 1. Checking a button fires the radio listener, which switches the tab, and
			// any failure is only printed.
			RadioButton btn = (RadioButton) DrabeTro.getRadioGroup().getChildAt(
					position % AppMenus.size());// 得到Raiodbutton
			btn.setChecked(true);// 设置选中
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

}
