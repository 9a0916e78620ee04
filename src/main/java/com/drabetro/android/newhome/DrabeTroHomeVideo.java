/*
 * Hosts a video home screen: a tabbed ViewPager of video columns read from the local database,
 * plus a pull-down panel where columns are moved between an in-use grid and an unused grid.
 * onCreate runs init, initView (top bar, then drag panel, then pager) and initViewData in that
 * order, because initDragView uses views found by initTopView, and initHeadGridAdapter builds the
 * pager from the column list initDragView loads. The columns list, currentItem and mcatName are
 * shared by page changes, the handler and the panel's closing animation. When opened as a tab
 * under a sliding menu, the selected page also decides which side menus can be swiped open.
 */
package com.drabetro.android.newhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.DragAdapter;
import com.drabetro.adapter.OtherAdapter;
import com.drabetro.adapter.PagerViewVideoAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;
import com.drabetro.model.SplashData;
import com.drabetro.slidemenu.SlidingMenu;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.DragGrid;
import com.drabetro.view.OtherGridView;
import com.drabetro.view.audio.WindowManagerUtil;
import com.drabetro.view.drag.Configure;

import java.util.ArrayList;
import java.util.List;

public class DrabeTroHomeVideo extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private DisplayMetrics dm;
	Activity activity;

	// 栏目上下拉动
	private RelativeLayout head_layout;// head
	private DragGrid gridview_use;// 有用的
	private OtherGridView gridview_unuse;// 没有用的
	private DragAdapter useAdapter;// 有用的适配器
	private OtherAdapter unUseAdapter;// 没有用的适配器
	private TextView change_column_down;// 下拉拉手
	private RelativeLayout column_listview_layout;// 下拉
	private SplashData splashData;

	private SlidingMenu mSlidingMenu;
	private TextView cancel_btn, title_tv, send_btn;
	private final int MY_NEWSTOP_CAT = 0;
	List<Column> columns = new ArrayList<Column>();// 有用的
	List<Column> unColumns = new ArrayList<Column>();// 没有用的
	private TabPageIndicator indicator;
	private ViewPager newViewPager;
	private PagerViewVideoAdapter newVideoAdapter;
	private int currentItem = 0;
	/**
	 * Changed only when the column panel closes after edits; read through getmCatid and starts at
	 * 0.
	 */
	private int mCatid = 0;
	private long exitTime = 0;
	/**
	 * Classification key passed to DbUsingHelp.getLocalColumn and stored on the placeholder
	 * column.
	 */
	public String ColummClassFy = "video";

	/**
	 * Sliding-menu mode and touch mode for the current page, kept so setMyDefaultMode can restore
	 * them after a side menu is toggled.
	 */
	private int defaultMode = 2;
	private int defaultTouchMode = 1;

	private View view_above;

	/**
	 * Read from the "isTab" extra in initHeadGridAdapter; chooses the top-bar buttons and the
	 * back-key behaviour.
	 */
	boolean isTab = false;
	/**
	 * When null, no columns are loaded and no pager adapter is set.
	 */
	private String type = null;
	private String mcatName;

	/**
	 * Message 0 applies mcatName to the title and moves the pager to currentItem; onPageSelected
	 * posts it instead of updating the title directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				setDefaultTitle(mcatName);
				newViewPager.setCurrentItem(currentItem);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.centerview_layout_pic_tabindicator);
		init();
		initView();// 加载hone视图
		initViewData();
		Tool.DealPush(activity, getIntent());
	}

	/**
	 * 初始化基本参数或窗口
	 */
	private void init() {
		// getExtras() returns null when the starting intent carries no extras, so this line relies
		// on the launcher supplying a bundle.
		type = this.getIntent().getExtras().getString("type");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		CloseMe.add(this);
		activity = this;
		DrabeTro.setMyDrabeTroHomeVideo(this);
		// 包含初始化操作
		Configure.init(this);
		splashData = Tool.fetchSplashData(activity);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		initTopView();
		initDragView();
		initPagerView();
	}

	/***************************************** 初始化ViewPager相关操作 *********************************************/

	/**
	 * 初始化ViewPager视图
	 */
	private void initPagerView() {
		indicator = (TabPageIndicator) this.findViewById(R.id.indicator);
		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		// ViewPager raises limits below 1 to 1, so neighbouring pages are still kept alive.
		newViewPager.setOffscreenPageLimit(0);
		newViewPager.setOnTouchListener(this);
		// Must run after indicator and newViewPager are found, since it binds the adapter and
		// indicator to them; the page listener is attached afterwards.
		initHeadGridAdapter();
		newViewPager.setOnPageChangeListener(new PageListener());
	}

	/***************************************** 初始化栏目拖动 *********************************************/

	/**
	 * 加载拖动栏视图
	 */
	private void initDragView() {
		if (type != null) {
			columns = getColumnData(1);// 由SQList获取有用的栏目数据
			unColumns = getColumnData(0);// 由SQList获取没有用的栏目数据
			// The ViewStub is inflated only here, once, and only when at least one enabled column
			// exists.
			if (columns != null && columns.size() != 0) {
				view_above = ((ViewStub) findViewById(R.id.view_newscontainer_above)).inflate();
				view_above.findViewById(R.id.page_above_balnk).setOnClickListener(this);// 拖动页面背景
				view_above.findViewById(R.id.above_back).setOnClickListener(this);
				TextView change_column_up = (TextView) view_above.findViewById(R.id.change_column_up);// 此为向上箭头；
				change_column_up.setOnClickListener(this);
				BgTool.setTextBgIcon(activity, change_column_up, R.string.txicon_app_up_jian, R.color.black);
				gridview_use = (DragGrid) view_above.findViewById(R.id.gridview_use);// 拖动栏目
				gridview_unuse = (OtherGridView) view_above.findViewById(R.id.gridview_unuse);// 栏目管理

				useAdapter = new DragAdapter(this, columns);
				gridview_use.setAdapter(useAdapter);
				unUseAdapter = new OtherAdapter(this, unColumns);
				gridview_unuse.setAdapter(unUseAdapter);

				gridview_use.setOnItemClickListener(this);
				gridview_unuse.setOnItemClickListener(this);

				head_layout.setVisibility(View.VISIBLE);
				// The panel starts hidden and slides in from the top when the down handle is
				// tapped.
				view_above.setVisibility(View.GONE);// 初始隐藏
			} else {
				change_column_down.setVisibility(View.GONE);
				// With no enabled columns a single placeholder column is inserted, so the pager
				// has one page and columns.get(0) below succeeds.
				columns.add(0, new Column(0, 0, this.getString(R.string.newsVideos), "", "", 0, 0, 0, 1, ColummClassFy));

				head_layout.setVisibility(View.GONE);
			}
			// The handle stays visible only when the panel was inflated, so its click handler
			// always has a view_above to animate.
			change_column_down.setVisibility(view_above != null ? View.VISIBLE : View.GONE);
			mcatName = columns.get(0).getCatname();
			setDefaultTitle(mcatName);
		}
	}

	/**
	 * 初始化HeadView
	 */
	private void initTopView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		send_btn = (TextView) findViewById(R.id.send_btn);
		send_btn.setVisibility(View.GONE);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);

		// Default title shown until initDragView replaces it with the first column's name.
		mcatName = getString(R.string.newsVideos);
		title_tv.setText(mcatName);

		head_layout = (RelativeLayout) findViewById(R.id.head_layout);

		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
		change_column_down = (TextView) findViewById(R.id.change_column_down);
		change_column_down.setOnClickListener(this);
	}

	/**
	 * 初始化视图数据
	 */
	private void initViewData() {
		BgTool.setTitleBg(activity);
	}

	/**
	 * 初始化拖动栏适配器
	 */
	private void initHeadGridAdapter() {
		RelativeLayout.LayoutParams column_listview_layout_params = (RelativeLayout.LayoutParams) column_listview_layout
				.getLayoutParams();
		// The column strip is 32dp tall by default and 44dp in tab mode without a sliding menu.
		column_listview_layout_params.height = DensityUtil.dip2px(this, 32);

		BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian, R.color.color_262626);

		change_column_down.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		// Three layouts: tab with sliding menu gets menu buttons on both sides and excludes the
		// header and title bar from menu swipes; tab without it moves the title-bar background
		// onto the column strip; otherwise a back button. Any exception falls back to the back
		// button.
		try {
			isTab = getIntent().getBooleanExtra("isTab", false);
			if (isTab && Tool.isSlideMenu()) {
				View nav_title = findViewById(R.id.titleBar);
				mSlidingMenu = DrabeTro.getMySlidingMenu();
				mSlidingMenu.addIgnoredView(head_layout);// 加入滑动栏不能拖动控件

				mSlidingMenu.addIgnoredView(nav_title);
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
				send_btn.setVisibility(View.VISIBLE);
				BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
			} else if (isTab && !Tool.isSlideMenu()) {
				// The title bar is hidden only when the database holds enabled columns, queried
				// again here.
				if (getColumnData(1).size() > 0) {
					BgTool.setTitleBgGone(activity);
				}
				column_listview_layout_params.height = DensityUtil.dip2px(this, 44);
				BgTool.setViewBg(activity, column_listview_layout);
				BgTool.setViewBg(activity, change_column_down);
				indicator.setTop(true);
				BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian, R.color.white);
			} else {
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
			}
		} catch (Exception e) {
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		}
		column_listview_layout.setLayoutParams(column_listview_layout_params);
		// Also called after column edits, so every rebuild returns to the first page with an
		// adapter made from the current columns list.
		currentItem = 0;
		if (columns != null) {
			if (type != null) {
				newVideoAdapter = new PagerViewVideoAdapter(this.getSupportFragmentManager(), activity, columns);
				newViewPager.setAdapter(newVideoAdapter);
			}
			// Starting mode: one page gives mode 2, more pages give mode 0, matching the
			// first-page case in onPageSelected; e.g. 3 columns give mode 0 with touch mode 1.
			if (isTab && Tool.isSlideMenu()) {
				if (columns.size() <= 1) {
					defaultMode = 2;
					defaultTouchMode = 1;
				} else {
					defaultMode = 0;
					defaultTouchMode = 1;
				}
				mSlidingMenu.setMode(defaultMode);
				mSlidingMenu.setTouchModeAbove(defaultTouchMode);
			}
			indicator.setViewPager(newViewPager);
			indicator.setCurrentItem(currentItem);
			indicator.notifyDataSetChanged();
			newViewPager.setCurrentItem(currentItem);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Undoes the CloseMe.add made in init.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	public void setDefaultTitle(String catName) {
		mcatName = catName;
		title_tv.setText(catName);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			try {
				if (currentItem != arg0) {
					if (type != null) {
						newVideoAdapter.getItem(currentItem).setUserVisibleHint(false);
						currentItem = arg0;
						newVideoAdapter.getItem(currentItem).setUserVisibleHint(true);
					}
					indicator.setCurrentItem(currentItem);
					if (columns != null) {
						mcatName = columns.get(arg0).getCatname();
						Tool.SendMessage(handler, 0);
						if (isTab && Tool.isSlideMenu()) {

							int size = columns.size();
							if (arg0 == 0) {
								defaultMode = 0;
								defaultTouchMode = 1;
							} else if (arg0 == size - 1) {
								defaultMode = 1;
								defaultTouchMode = 1;
							} else {
								defaultMode = 2;
								defaultTouchMode = 2;
							}
							Tool.SystemOut("defaultTouchMode" + defaultTouchMode);
							mSlidingMenu.setTouchModeAbove(defaultTouchMode);
							mSlidingMenu.setMode(defaultMode);
						}
					}
				}
			} catch (Exception e) {
				// Any failure resets the indicator and pager to the first page.
				currentItem = 0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			Tool.SystemTwoOut("arg0+arg0", "" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	public int getmCatid() {
		return mCatid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// In sliding-menu tab mode this toggles the left menu: if it is shown the page's saved
			// modes come back, otherwise both modes are set to 2 before showMenu; outside that
			// mode it finishes with animation type 1.
			if (isTab && Tool.isSlideMenu()) {
				if (mSlidingMenu.getMenu().isShown())
					setMyDefaultMode();
				else
					setNoneMode();
				mSlidingMenu.showMenu();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			if (isTab && Tool.isSlideMenu()) {
				if (mSlidingMenu.getSecondaryMenu().isShown())
					setMyDefaultMode();
				else
					setNoneMode();
				mSlidingMenu.showSecondaryMenu();
			}
			break;
		// Both the blank background and the up arrow hide the panel; animationListener applies any
		// edits when the slide-out ends.
		case R.id.page_above_balnk:// 栏目拖拉--回收
		case R.id.change_column_up:// 栏目拖拉--回收
			ActivityTool.leaveFromTop(activity, view_above, animationListener);// 隐藏动画--调用
			break;
		case R.id.change_column_down:// 栏目拖拉--触发
			ActivityTool.entryFromTop(activity, view_above, animal);// 显示动画--调用
			break;
		default:
			break;
		}
	}

	public void setMyDefaultMode() {
		mSlidingMenu.setTouchModeAbove(defaultTouchMode);
		mSlidingMenu.setMode(defaultMode);
	}

	/**
	 * Fixed mode and touch mode 2 while a side menu is being toggled open.
	 */
	public void setNoneMode() {
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setMode(2);
	}

	// -------------------------------------------------------点击返回键返回桌面事件--------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In tab mode the back key needs a second press to exit; otherwise it removes the
			// floating window view and finishes with animation type 1.
			if (isTab) {
				ExitApp();
			} else {
				WindowManagerUtil.getInstance().removeView();
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ExitApp() {
		// exitTime starts at 0, so the first press always shows the toast. Example: press at t
		// sets exitTime to t; a press at t+1500 exits since 1500 is not above 2000, while one at
		// t+2500 shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			WindowManagerUtil.getInstance().removeView();
			finish();
		}
	}

	/**
	 * enable 1 loads in-use columns and 0 loads unused ones, both filtered by ColummClassFy.
	 */
	public List<Column> getColumnData(int enable) {
		return DbUsingHelp.getLocalColumn(activity, enable, ColummClassFy);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only when the drag grid reports changes are both adapters committed and the pager
			// rebuilt; because the rebuild resets currentItem to 0, the title and mCatid come from
			// the first column.
			if (useAdapter.getIsChange()) {
				useAdapter.changeColumn();
				unUseAdapter.changeColumn();
				initHeadGridAdapter();

				mcatName = columns.get(currentItem).getCatname();
				mCatid = columns.get(currentItem).getCatid();
				setDefaultTitle(mcatName);

			}
			// 重置为false
			useAdapter.setIsChange(false);
		}
	};

	private Animation.AnimationListener animal = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Refreshes both grids once the panel has fully slid in.
			unUseAdapter.notifyDataSetChanged();// 刷新数据
			useAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (parent.getId()) {
		case R.id.gridview_use:// 拖动栏
			// Position 0 of the in-use grid is never moved, so the first column always stays;
			// other taps move the column to the unused grid.
			if (position != 0) {
				Column item = ((DragAdapter) parent.getAdapter()).getItem(position);// 点击拖动栏上面的数据
				unUseAdapter.addItem(item);// 加入另一个栏目
				useAdapter.setRemove(position);
				useAdapter.remove();
			}
			break;
		case R.id.gridview_unuse:// 栏目编辑栏
			// Unused-grid taps move the column into the in-use grid with no position restriction.
			Column item = ((OtherAdapter) parent.getAdapter()).getItem(position);// 点击栏目编辑栏的；加入拖动栏中
			useAdapter.addItem(item);
			unUseAdapter.setRemove(position);
			unUseAdapter.remove();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch for the pager's own paging.
		return false;
	}
}
