/*
 * Shows the locally stored columns of the "vote" class as swipeable pages under a tab indicator,
 * with a drop-down panel for moving columns between an in-use drag grid and an unused grid.
 * onCreate calls init to read the "type" extra and register the activity. It then builds the title
 * bar, then the column panel from the database, then the pager, and that order matters because
 * each step uses views or lists set by the one before. The columns list, currentItem and mcatName
 * are shared by the pager listener, the handler and the panel's animation callbacks. When opened
 * as a tab with a slide menu, the sliding menu's mode and touch mode follow the selected page.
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
import com.drabetro.adapter.PagerViewActionAdapter;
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

public class DrabeTroHomeVote extends FragmentActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	Activity activity;
	private TextView cancel_btn;
	private TextView send_btn;
	private TextView title_tv;
	private RelativeLayout head_layout;
	private RelativeLayout column_listview_layout;
	private TextView change_column_down;
	private SlidingMenu mSlidingMenu;

	private TabPageIndicator indicator;
	private ViewPager newViewPager;

	private DisplayMetrics dm;

	/**
	 * Message code sent from onPageSelected and handled by the handler below to refresh the title
	 * and pager position.
	 */
	private final int MY_NEWSTOP_CAT = 0;
	/**
	 * Columns shown both as pager pages and in the in-use grid; unColumns feed the unused grid.
	 */
	List<Column> columns = new ArrayList<Column>();
	List<Column> unColumns = new ArrayList<Column>();

	private int currentItem = 0;

	private DragAdapter useAdapter;
	private OtherAdapter unUseAdapter;

	private PagerViewActionAdapter newActionAdapter;
	private String mcatName;
	private int mCatid = 0;
	private long exitTime = 0;

	public String ColummClassFy = "vote";

	private View view_above;

	private DragGrid gridview_use;
	private OtherGridView gridview_unuse;

	/**
	 * Remembered mode pair that setMyDefaultMode restores after setNoneMode switched both to 2
	 * while a side menu was opened.
	 */
	private int defaultMode = 2;
	private int defaultTouchMode = 1;
	boolean isTab = false;

	private SplashData splashData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.centerview_layout_pic_tabindicator);
		init();
		initView();
		Tool.DealPush(activity, getIntent());
	}

	private void init() {
		// type is read first because initDragView and initHeadGridAdapter skip all column and
		// adapter setup when it is null.
		type=getIntent().getExtras().getString("type");

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size is published to DrabeTro before any views are built.
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		// Registered here and removed again in onDestroy.
		CloseMe.add(this);
		activity = DrabeTroHomeVote.this;
		DrabeTro.setMyDrabeTroHomeVote(this);
		Configure.init(this);
		splashData=Tool.fetchSplashData(activity);
	}

	private void initView() {
		initTopView();
		initDragView();
		initPagerView();
	}

	private void initPagerView() {
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		// ViewPager raises limits below 1 to 1, so one page on each side stays alive.
		newViewPager.setOffscreenPageLimit(0);
		newViewPager.setOnTouchListener(this);
		initHeadGridAdapter();
		newViewPager.setOnPageChangeListener(new PageListener());
	}

	private void initDragView() {
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		BgTool.setTitleBg(activity);
		// Needs title_tv, head_layout and change_column_down, so initTopView must already have
		// run.
		if(type!=null){
			mcatName=getString(R.string.TouPiaoApp);
			title_tv.setText(mcatName);
			// Flag 1 loads the in-use columns and flag 0 the unused ones, both for the
			// ColummClassFy class.
			columns=getColumnData(1);
			unColumns=getColumnData(0);
			// With no stored columns, a single placeholder column named after the app becomes the
			// only page. The head strip is hidden and the ViewStub is never inflated, so
			// view_above stays null.
			if (columns == null || columns.size() == 0) {
				change_column_down.setVisibility(View.GONE);
				columns.add(0, new Column(0, 0,
						mcatName, "", "", 0, 0,
						0, 1, ColummClassFy));
				head_layout.setVisibility(View.GONE);
			} else {
				// The panel is inflated only when real columns exist, and it starts hidden until
				// change_column_down slides it in.
				view_above= ((ViewStub) findViewById(R.id.view_newscontainer_above))
				.inflate();
				view_above.findViewById(R.id.page_above_balnk).setOnClickListener(this);
				view_above.findViewById(R.id.above_back).setOnClickListener(this);
				TextView change_column_up=(TextView)view_above.findViewById(R.id.change_column_up);
				change_column_up.setOnClickListener(this);
				BgTool.setTextBgIcon(activity, change_column_up, R.string.txicon_app_up_jian,R.color.black);
				gridview_use = (DragGrid) view_above.findViewById(R.id.gridview_use);
				gridview_unuse = (OtherGridView) view_above.findViewById(R.id.gridview_unuse);
				useAdapter = new DragAdapter(this, columns);
				gridview_use.setAdapter(useAdapter);
				unUseAdapter = new OtherAdapter(this, unColumns);
				gridview_unuse.setAdapter(unUseAdapter);
				gridview_use.setOnItemClickListener(this);
				gridview_unuse.setOnItemClickListener(this);
				head_layout.setVisibility(View.VISIBLE);
				view_above.setVisibility(View.GONE);
				
			}
			// Hides the drop-down arrow whenever the panel was never inflated, since its click
			// handler animates view_above.
			change_column_down.setVisibility(view_above != null ? View.VISIBLE : View.GONE);
			// The title starts at the first column's name, matching page 0, which is either the
			// placeholder or the first stored column.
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
		head_layout = (RelativeLayout)findViewById(R.id.head_layout);
		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
		change_column_down = (TextView) findViewById(R.id.change_column_down);
		change_column_down.setOnClickListener(this);
	}
	private void initHeadGridAdapter() {
		// Strip height defaults to 32dp and becomes 44dp only for a tab without a slide menu.
		RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) column_listview_layout
				.getLayoutParams();
		laParams.height = DensityUtil.dip2px(this, 32);
		BgTool.setTextBgIcon(activity, change_column_down,
				R.string.txicon_app_down_jian,R.color.color_262626);
		change_column_down.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4)); 
		// Any exception while reading the extra or configuring the slide menu falls back to the
		// plain back-button icon.
		try {
			isTab = getIntent().getBooleanExtra("isTab", false);
			if (isTab && Tool.isSlideMenu()) {
				View titleBar = findViewById(R.id.titleBar);
				mSlidingMenu = DrabeTro.getMySlidingMenu();
				mSlidingMenu.addIgnoredView(head_layout);
				mSlidingMenu.addIgnoredView(titleBar);
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
				send_btn.setVisibility(View.VISIBLE);
				BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
			} else if (isTab && !Tool.isSlideMenu()) {
				BgTool.setTitleBgGone(activity);
				laParams.height = DensityUtil.dip2px(this, 44);
				BgTool.setViewBg(activity, column_listview_layout);
				BgTool.setViewBg(activity, change_column_down);
				indicator.setTop(true);
				BgTool.setTextBgIcon(activity, change_column_down,R.string.txicon_app_down_jian,R.color.white);
			} else {
				BgTool.setTextBgIcon(activity, cancel_btn,R.string.txicon_goback_btn);
			}
		} catch (Exception e) {
			BgTool.setTextBgIcon(activity, cancel_btn,R.string.txicon_goback_btn);
		}

		column_listview_layout.setLayoutParams(laParams);

		// Also called after the column panel closes with changes, so the pager is rebuilt and
		// always returns to the first page.
		currentItem = 0;
		if (columns != null) {
			if(type!=null){
				if( "app:activity".equals(type)){
					// All three recognized types build the same adapter, passing the type through
					// to it.
					newActionAdapter = new PagerViewActionAdapter(
							getSupportFragmentManager(), activity, columns,type);
				}
				else if(  "app:vote".equals(type)){
					newActionAdapter = new PagerViewActionAdapter(
							getSupportFragmentManager(), activity, columns,type);
				}
				else  if(  "app:survey".equals(type)){
					newActionAdapter = new PagerViewActionAdapter(
							getSupportFragmentManager(), activity, columns,type);
				}
				newViewPager.setAdapter(newActionAdapter);
			}
			if (isTab && Tool.isSlideMenu()) {
				// A single page gets mode 2, and several pages get mode 0. The touch mode is 1 in
				// both cases.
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
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}
	/**
	 * Stays null when the intent's extras carry no "type" string.
	 */
	private String type=null;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(final android.os.Message msg) {
			// Runs on the main thread after onPageSelected has already updated mcatName and
			// currentItem.
			if (msg.what == MY_NEWSTOP_CAT) {
				setDefaultTitle(mcatName);
				newViewPager.setCurrentItem(currentItem);
			}
		};
	};

	/**
	 * Stores the name as well, so later handler messages reuse it.
	 */
	public void setDefaultTitle(String catName) {
		mcatName = catName;
		title_tv.setText(catName);
	}

	public int getmCatid() {
		return mCatid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// In slide-menu tab mode the button opens the left menu. If that menu is already
			// shown, the remembered modes are restored, otherwise both modes switch to 2 first.
			if (isTab && Tool.isSlideMenu()) {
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
		case R.id.change_column_down:
			// When the slide-in ends, the animal listener refreshes both grids.
			ActivityTool.entryFromTop(activity,  view_above ,animal);
			break;
		case R.id.change_column_up:
		// The up arrow and the blank area outside the grids both close the panel. Column changes
		// are applied only after the slide-out ends.
		case R.id.page_above_balnk:
			ActivityTool.leaveFromTop(activity, view_above,
					animationListener);
			break;
		default:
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
		// Back is always consumed. Tabs need a double press to exit, while other screens close
		// with the exit animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
		// Example: a press at t shows the toast and sets exitTime to t. A second press at t+1500
		// removes the floating window view and finishes, but a press at t+2500 only shows the
		// toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			WindowManagerUtil.getInstance().removeView();
			finish();
		}
	}
	/**
	 * MyColumn selects in-use (1) or unused (0) columns, as init passes them.
	 */
	public List<Column> getColumnData(int MyColumn) {
		return DbUsingHelp.getLocalColumn(activity, MyColumn,
				ColummClassFy);
	}

	public void onPause() {
		super.onPause();
	}


	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			Tool.SystemTwoOut("arg0+arg0", state + "");

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			try {
				// Reselecting the current page does nothing.
				if (currentItem != position) {
					if (type != null) {
							// The old page's fragment is marked invisible before currentItem
							// moves, then the new page's fragment is marked visible.
							newActionAdapter.getItem(currentItem)
									.setUserVisibleHint(false);
							currentItem = position;
							newActionAdapter.getItem(currentItem)
									.setUserVisibleHint(true);
					}
					indicator.setCurrentItem(currentItem);
					if (columns != null) {
						mcatName = columns.get(position).getCatname();
						Tool.SendMessage(handler, MY_NEWSTOP_CAT);
						if (isTab && Tool.isSlideMenu()) {
							int count = columns.size();
							// First page gives mode 0 and touch 1, last page gives mode 1 and
							// touch 1, and middle pages give 2 and 2. Example: with 3 pages,
							// position 2 gives mode 1. A single page matches the first branch.
							if (position == 0) {
								defaultMode = 0;
								defaultTouchMode = 1;
							} else if (position == count - 1) {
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
				currentItem = 0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);
			}

		}
	}

	private Animation.AnimationListener animal = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Refreshes both grids once the panel has finished sliding in.
			unUseAdapter.notifyDataSetChanged();
			useAdapter.notifyDataSetChanged();

		}
	};
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@SuppressLint("NewApi")
		public void onAnimationStart(Animation animation) {
		}

		@SuppressLint("NewApi")
		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Only when the in-use adapter reports a change are both adapters committed and the
			// pager rebuilt. initHeadGridAdapter resets currentItem to 0, so the title and mCatid
			// then come from the first column.
			if (useAdapter.getIsChange()) {
				useAdapter.changeColumn();
				unUseAdapter.changeColumn();
				initHeadGridAdapter();
				mcatName=columns.get(currentItem).getCatname();
				mCatid=columns.get(currentItem).getCatid();
				setDefaultTitle(mcatName);
			}
			// The flag is cleared after every close, so a later close without edits leaves the
			// pager untouched.
			useAdapter.setIsChange(false);

		}
	};

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gridview_use:
			// The first in-use column cannot be removed. Any other tapped column is fetched before
			// removal, added to the unused grid, then removed from the in-use grid.
			if (position != 0) {
				Column item = ((DragAdapter) parent.getAdapter())
						.getItem(position);
				unUseAdapter.addItem(item);
				useAdapter.setRemove(position);
				useAdapter.remove();
			}
			break;
		case R.id.gridview_unuse:
			// Unused columns move to the in-use grid on any tap, with no position excluded.
			Column items = ((OtherAdapter) parent.getAdapter())
					.getItem(position);
			useAdapter.addItem(items);
			unUseAdapter.setRemove(position);
			unUseAdapter.remove();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning false leaves touch handling to the ViewPager, so swiping still works.
		return false;
	}

}
