/*
 * Shows a tabbed ViewPager of "special" columns loaded from the local column database, with a
 * title bar and an optional overlay for reordering columns. The overlay moves columns between a
 * grid of used columns and a grid of unused ones. onCreate runs init, then initView, then
 * initViewData; each step relies on fields set by the one before. Page changes update the title
 * through the handler and, when the screen is a tab with the slide menu, retune the SlidingMenu
 * mode. Closing the overlay commits the grid edits and rebuilds the pager. The current pager is
 * also published through a static field.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.DragAdapter;
import com.drabetro.adapter.OtherAdapter;
import com.drabetro.adapter.PagerViewSpecialAdapter;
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

public class DrabeTroHomeSpecial extends FragmentActivity implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener {

	/**
	 * Static handle to the live pager, set in initPagerView; onDestroy clears it only while it
	 * still points at this instance's pager.
	 */
	public static ViewPager drabeTroHomeViewPager;
	Activity activity;
	private DragGrid gridview_use;
	private OtherGridView gridview_unuse;
	private DragAdapter useAdapter;
	private OtherAdapter unUseAdapter;
	private TextView title_tv;
	private TextView cancel_btn;
	private TextView send_btn;
	private TextView change_column_down;
	private View view;
	private View view_above;
	private final int MY_NEWSTOP_CAT = 0;
	private RelativeLayout head_layout;
	/**
	 * Columns shown as pager tabs, in tab order; initDragView fills it, and the adapters change it
	 * when overlay edits are committed.
	 */
	List<Column> columns = new ArrayList<Column>();
	List<Column> unColumns = new ArrayList<Column>();
	private SlidingMenu mSlidingMenu;
	private DisplayMetrics dm;
	private TabPageIndicator indicator;
	private ViewPager newViewPager;
	private int currentItem = 0;
	private String mcatName;
	private int mCatid = 0;
	private long exitTime = 0;
	private ProgressBar progressBar_up;
	/**
	 * Column class passed to DbUsingHelp when loading columns, and also given to the placeholder
	 * column built in initDragView.
	 */
	public String ColummClassFy = "special";
	private SplashData splashData;
	private RelativeLayout column_listview_layout;
	private String type = null;
	private PagerViewSpecialAdapter newViewPagerAdapter;
	/**
	 * SlidingMenu mode and touch mode chosen for the current page; setMyDefaultMode re-applies
	 * them after setNoneMode has overridden both with 2.
	 */
	private int defaultMode = 2;
	private int defaultTouchMode = 1;
	/**
	 * Read from the "isTab" extra; combined with Tool.isSlideMenu() it selects the title-bar
	 * layout, the menu buttons and how the back key behaves.
	 */
	boolean isTab = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.centerview_layout_pic_tabindicator);
		// Order matters: init sets type, initTopView finds the views that initDragView uses, and
		// initDragView fills columns before initPagerView builds the adapter from them.
		init();
		initView();
		initViewData();
		Tool.DealPush(activity, getIntent());
	}

	private void init() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		CloseMe.add(DrabeTroHomeSpecial.this);
		activity = this;
		Configure.init(this);
		splashData = Tool.fetchSplashData(activity);
		// When the extras carry no "type" key this stays null, and the column loading and pager
		// adapter setup are skipped.
		type = getIntent().getExtras().getString("type");
	}

	private void initView() {
		initTopView();
		initDragView();
		initPagerView();
	}

	private void initPagerView() {
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		DrabeTro.setMyDrabeTroHomeSpecial(this);
		// The column strip height defaults to 32dp and becomes 44dp only in the tab layout without
		// a slide menu; the new height is applied after the branches below.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) column_listview_layout.getLayoutParams();
		layoutParams.height = DensityUtil.dip2px(DrabeTroHomeSpecial.this, 32);
		BgTool.setTextBgIcon(activity , change_column_down, R.string.txicon_app_down_jian,R.color.color_262626);
		change_column_down.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		// If anything in the branch setup throws, the button falls back to the plain go-back icon,
		// as in the non-tab case.
		try{
			isTab = getIntent().getBooleanExtra("isTab",false);
			// In a tab with the slide menu, both title-bar buttons open menus, and the header and
			// title bar are kept from triggering menu swipes.
			if(isTab && Tool.isSlideMenu()){
				mSlidingMenu = DrabeTro.getMySlidingMenu();
				mSlidingMenu.addIgnoredView(head_layout);
				mSlidingMenu.addIgnoredView(view);
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
				send_btn.setVisibility(View.VISIBLE);
				BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
			}else if (isTab && !Tool.isSlideMenu()) {
				BgTool.setTitleBgGone(activity);
				layoutParams.height = DensityUtil.dip2px(DrabeTroHomeSpecial.this, 44);
				BgTool.setViewBg(activity, column_listview_layout);
				BgTool.setViewBg(activity, change_column_down);
				indicator.setTop(true);
				BgTool.setTextBgIcon(activity , change_column_down, R.string.txicon_app_down_jian,R.color.white);
			} else {
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
			}
		} catch(Exception e){
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		}
		column_listview_layout.setLayoutParams(layoutParams);
		mcatName = getString(R.string.newsSpTopic);
		// ViewPager treats a limit below 1 as its default of 1, so neighbouring pages are still
		// kept.
		newViewPager.setOffscreenPageLimit(0);
		newViewPager.setOnTouchListener(this);
		setDrabeTroHomeViewPager(newViewPager);
		// Needs columns already loaded by initDragView, and mSlidingMenu already set in the
		// slide-menu case above.
		initHeadGridAdapter();
		newViewPager.setOnPageChangeListener(new PageListener());
	}

	private void initDragView() {
		// With no type, columns stays the empty list from its declaration and no overlay is
		// inflated.
		if (type != null) {
			// Argument 1 loads the columns shown as tabs; argument 0 loads the pool of unused
			// columns for the second grid.
			columns = getColumnData(1);
			unColumns = getColumnData(0);
			change_column_down.setVisibility(View.VISIBLE);
			// With no stored columns, a single placeholder column named after newsSpTopic is
			// inserted, so the pager still has one page. The header and the arrow that opens the
			// overlay are hidden.
			if (columns == null || columns.size() == 0) {
				change_column_down.setVisibility(View.GONE);
				if (columns == null) {
					columns = new ArrayList<Column>();
				}
				columns.add(0, new Column(0, 0, mcatName, "", "", 0, 0, 0,
						1,ColummClassFy));
				head_layout.setVisibility(View.GONE);
			} else {
				// The ViewStub is inflated only on this path, so view_above and both grid adapters
				// exist only when stored columns were found.
				view_above = ((ViewStub) findViewById(R.id.view_newscontainer_above))
						.inflate();
				view_above.findViewById(R.id.page_above_balnk)
						.setOnClickListener(this);
				view_above.findViewById(R.id.above_back).setOnClickListener(
						this);
				TextView view = (TextView) view_above
						.findViewById(R.id.change_column_up);
				view.setOnClickListener(this);
				BgTool.setTextBgIcon(activity, view, R.string.txicon_app_up_jian, R.color.black);
				gridview_use = (DragGrid) view_above
						.findViewById(R.id.gridview_use);
				gridview_unuse = (OtherGridView) view_above
						.findViewById(R.id.gridview_unuse);
				useAdapter = new DragAdapter(DrabeTroHomeSpecial.this, columns);
				gridview_use.setAdapter(useAdapter);
				unUseAdapter = new OtherAdapter(DrabeTroHomeSpecial.this,
						unColumns);
				gridview_unuse.setAdapter(unUseAdapter);
				gridview_use.setOnItemClickListener(this);
				gridview_unuse.setOnItemClickListener(this);
				head_layout.setVisibility(View.VISIBLE);
				// The overlay starts hidden; the change_column_down arrow slides it in.
				view_above.setVisibility(View.GONE);
				
			}
			// The title follows the first tab, which matches the page shown at start.
			mcatName = columns.get(0).getCatname();
			setDefaultTitle(mcatName);
		}
	}

	private void initTopView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		send_btn = (TextView) findViewById(R.id.send_btn);
		send_btn.setVisibility(View.GONE);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		mcatName = getString(R.string.newsSpTopic);
		title_tv.setText(mcatName);
		view = findViewById(R.id.titleBar);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
		change_column_down = (TextView) findViewById(R.id.change_column_down);
		change_column_down.setOnClickListener(this);
	}

	private void initViewData() {
		BgTool.setTitleBg(activity);
	}

	private void initHeadGridAdapter() {
		// Each rebuild returns to the first page, including the rebuild after an overlay edit.
		currentItem = 0;
		if (columns != null) {
			if (type != null) {
				newViewPagerAdapter = new PagerViewSpecialAdapter(
						getSupportFragmentManager(), activity, columns);
				newViewPager.setAdapter(newViewPagerAdapter);
			}
			if(isTab && Tool.isSlideMenu()){
				// Example: with one column the menu gets mode 2, and with three columns it gets
				// mode 0; touch mode is 1 in both cases.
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
			// The indicator is bound after the adapter is set, so it reads the current page count.
			indicator.setViewPager(newViewPager);
			indicator.setCurrentItem(currentItem);
			indicator.notifyDataSetChanged();
			newViewPager.setCurrentItem(currentItem);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
			Tool.SystemTwoOut("arg0+arg0", state + "");
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			try {
				// Only a real page change acts. The visible hint is cleared on the old fragment
				// before currentItem moves, then set on the new one.
				if (currentItem != position) {
					if (type != null) {
						newViewPagerAdapter.getItem(currentItem)
								.setUserVisibleHint(false);
						currentItem = position;
						newViewPagerAdapter.getItem(currentItem)
								.setUserVisibleHint(true);
					}
					indicator.setCurrentItem(currentItem);
					if (columns != null) {
						mcatName = columns.get(position).getCatname();
						// Message 0 makes the handler set the title from mcatName and move the
						// pager to currentItem.
						Tool.SendMessage(handler, 0);
						if(isTab && Tool.isSlideMenu()){
							int size = columns.size();
							// Example with three columns: page 0 gives mode 0, page 2 (the last)
							// gives mode 1, and page 1 gives mode 2 with touch mode 2. With two
							// columns, page 1 counts as last.
							if (position == 0) {
								defaultMode = 0;
								defaultTouchMode = 1;
							} else if (position == size - 1) {
								defaultMode = 1;
								defaultTouchMode = 1;
							} else {
								defaultMode = 2;
								defaultTouchMode = 2;
							}
							Tool.SystemOut("defaultTouchMode"+defaultTouchMode);
							mSlidingMenu.setTouchModeAbove(defaultTouchMode);
							mSlidingMenu.setMode(defaultMode);
						}
					}
				}
			} catch (Exception e) {
				// Any failure while switching pages resets the indicator and the pager to the
				// first page.
				currentItem = 0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				setDefaultTitle(mcatName);
				newViewPager.setCurrentItem(currentItem);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(DrabeTroHomeSpecial.this);
		// A newer instance may already have replaced the static pager, so only this instance's own
		// pager is cleared.
		if (drabeTroHomeViewPager == newViewPager) {
			drabeTroHomeViewPager = null;
		}
		System.gc();
		super.onDestroy();
	}

	public void setDefaultTitle(String mcatName) {
		this.mcatName = mcatName;
		title_tv.setText(mcatName);
	}

	public int getmCatid() {
		return mCatid;
	}

	/**
	 * Runs when the overlay finishes sliding out. If the used grid reports an edit, both adapters
	 * commit their lists and the pager is rebuilt. Because the rebuild resets currentItem to 0,
	 * the title and mCatid then come from the first column.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (useAdapter.getIsChange() == true) {
				useAdapter.changeColumn();
				unUseAdapter.changeColumn();
				initHeadGridAdapter();
				mcatName = columns.get(currentItem).getCatname();
				mCatid = columns.get(currentItem).getCatid();
				setDefaultTitle(mcatName);
			}
			// The change flag is cleared on every close, so a later close without edits does not
			// rebuild again.
			useAdapter.setIsChange(false);
		}

	};

	/**
	 * Runs when the overlay finishes sliding in and refreshes both grids so they show the current
	 * lists.
	 */
	private Animation.AnimationListener animal = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			unUseAdapter.notifyDataSetChanged();
			useAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			if (isTab && Tool.isSlideMenu()) {
				// If the menu is already showing, the page's own modes are restored; otherwise
				// both modes are set to 2 before the menu is shown.
				if (mSlidingMenu.getMenu().isShown()) {
					setMyDefaultMode();
				} else {
					setNoneMode();
				}
				mSlidingMenu.showMenu();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		// Tapping the blank area or the up arrow closes the overlay, which triggers
		// animationListener.
		case R.id.page_above_balnk:
		case R.id.change_column_up:
			ActivityTool.leaveFromTop(activity, view_above, animationListener);
			break;
		case R.id.change_column_down:
			ActivityTool.entryFromTop(activity, view_above, animal);
			break;
		case R.id.send_btn:
			if (isTab && Tool.isSlideMenu()) {
				if (mSlidingMenu.getSecondaryMenu().isShown()) {
					setMyDefaultMode();
				} else {
					setNoneMode();
				}
				mSlidingMenu.showSecondaryMenu();
			}
			break;
		}
	}

	public void setMyDefaultMode() {
		mSlidingMenu.setTouchModeAbove(defaultTouchMode);
		mSlidingMenu.setMode(defaultMode);
	}

	public void setNoneMode() {
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setMode(2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Inside a tab, back needs a confirming second press through ExitApp; otherwise the
			// activity closes with the exit animation.
			if (isTab) {
				ExitApp();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ExitApp() {
		// Example: a first press shows a toast and stores the time. A second press 1500 ms later
		// finishes the activity, while one at 2500 ms shows the toast again and restarts the
		// window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			WindowManagerUtil.getInstance().removeView();
			finish();
		}
	}

	public List<Column> getColumnData(int which) {
		// which selects the used (1) or unused (0) set, as initDragView calls it.
		return DbUsingHelp.getLocalColumn(activity, which, ColummClassFy);
	}

	public void onPause() {
		super.onPause();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap moves a column from one grid to the other. The target adapter adds the item first,
		// then the source adapter marks the position and removes it.
		switch (parent.getId()) {
		case R.id.gridview_unuse:
			Column channel = ((OtherAdapter) parent.getAdapter())
					.getItem(position);
			useAdapter.addItem(channel);
			unUseAdapter.setRemove(position);
			unUseAdapter.remove();
			break;
		case R.id.gridview_use:
			// the first column cannot be removed
			if (position != 0) {
				Column channel_1 = ((DragAdapter) parent.getAdapter())
						.getItem(position);
				unUseAdapter.addItem(channel_1);
				useAdapter.setRemove(position);
				useAdapter.remove();
			}
			break;
		default:
			break;
		}
	}

	public static ViewPager getDrabeTroHomeViewPager() {
		return drabeTroHomeViewPager;
	}

	public void setDrabeTroHomeViewPager(ViewPager drabeTroHomeViewPager) {
		DrabeTroHomeSpecial.drabeTroHomeViewPager = drabeTroHomeViewPager;
	}

	/**
	 * Returning false lets the pager handle swipes itself.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
