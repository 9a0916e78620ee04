/*
 * Shows picture categories as ViewPager pages with a tab indicator, plus a drop-down panel where
 * two grids move categories between selected and unselected lists. onCreate runs init, initView
 * and initViewData in that order. Inside initView, initTopView must come first because
 * initDragView uses head_layout and change_column_down, and initDragView must fill columns before
 * initPagerView builds the pager adapter from them. Page changes update the title through the
 * handler and, when the screen is a tab with a sliding menu, the menu's mode; closing the edit
 * panel rebuilds the pager if the grids changed.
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
import com.drabetro.adapter.PagerViewPicAdapter;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the title bar and panel buttons, touches on the pager, and item clicks on both
 * category grids.
 */
public class DrabeTroHomePic extends FragmentActivity implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener{
	private PagerViewPicAdapter newPicAdapter;

	/**
	 * Message code sent from onPageSelected and handled by handler to refresh the title and pager
	 * position.
	 */
	private final int MY_NEWSTOP_CAT = 0;
	private TextView change_column_down;

	private RelativeLayout head_layout;
	private RelativeLayout column_listview_layout;// 排序

	/**
	 * Filled from getColumnData(1); these back the pager pages and the draggable grid, while
	 * unColumns comes from getColumnData(0).
	 */
	List<Column> columns = new ArrayList<Column>();// 已选择分类数据
	List<Column> unColumns = new ArrayList<Column>();// 未选择分类数据

	/**
	 * Index of the visible page; onPageSelected compares against it to skip reselection, and
	 * initHeadGridAdapter resets it to 0.
	 */
	private int currentItem = 0;
	/**
	 * Only changed after a column edit in animationListener; getmCatid exposes it.
	 */
	private int mCatid = 0;// 栏目id-首页

	private TabPageIndicator indicator;
	private TextView title_tv;
	private TextView cancel_btn;
	private TextView send_btn;

	private ViewPager newViewPager;

	/**
	 * 切换栏目页
	 */
	private View view_above;

	private DragGrid gridview_use;// 已选
	private OtherGridView gridview_unuse;// 未选

	private DragAdapter useAdapter;// 已选适配器
	private OtherAdapter unUseAdapter;// 未选适配器

	/**
	 * 获取当前屏幕的密度
	 */
	private DisplayMetrics dm;

	private ProgressBar progressBar_up;// 菊花

	private String mcatName;

	private long exitTime = 0;

	/**
	 * Passed to DbUsingHelp.getLocalColumn and stored in the fallback Column, so both lists are
	 * limited to this category class.
	 */
	public String ColummClassFy = "picture";// 栏目属性值

	Activity activity;

	// SlidingMenu
	private int defaultMode = 2;
	/**
	 * Saved sliding-menu mode and touch mode that setMyDefaultMode restores; initHeadGridAdapter
	 * and onPageSelected recompute them.
	 */
	private int defaultTouchMode = 1;
	private SlidingMenu mSlidingMenu;
	boolean isTab = false;

	/**
	 * When null, initDragView leaves the lists empty and initHeadGridAdapter sets no pager
	 * adapter.
	 */
	private String type=null;//判断是否有菜单的标记

	private SplashData splashData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.centerview_layout_pic_tabindicator);

		init();
		initView();
		initViewData();

		// Runs after all views are built so push handling sees a fully set-up screen.
		Tool.DealPush(activity, getIntent());
	}

	private void init() {
		// getExtras() returns null when the intent has no extras, so the launching intent is
		// expected to carry a bundle.
		type=getIntent().getExtras().getString("type");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size is stored globally in DrabeTro for other code to read.
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		// Registered here and removed in onDestroy.
		CloseMe.add(this);
		activity = this;
		DrabeTro.setMyDrabeTroHomePic(this);
		com.drabetro.view.drag.Configure.init(this);
        this.splashData= Tool.fetchSplashData(activity);
	}

	private void initView() {
		initTopView();
		initDragView();
		initPagerView();
	}

	/**
	 * 初始化PagerView
	 */
	private void initPagerView() {
		indicator = (TabPageIndicator) findViewById(R.id.indicator);

		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		// ViewPager treats limits below 1 as 1, so one neighbouring page on each side stays
		// loaded.
		newViewPager.setOffscreenPageLimit(0);
		// onTouch returns false, so swipes still reach the pager.
		newViewPager.setOnTouchListener(this);
		// Needs indicator and newViewPager assigned above, since it binds them.
		initHeadGridAdapter();
		newViewPager.setOnPageChangeListener(new PageListener());
	}

	/**
	 * 初始化可拖动栏目显示控件
	 */
	private void initDragView() {

		if(type!=null){
			columns = getColumnData(1);
			unColumns = getColumnData(0);
			change_column_down.setVisibility(View.VISIBLE);
			// With no selected columns, the edit button and head_layout are hidden and one default
			// column is added so the pager has a page. For example, an empty database result gives
			// columns = [newsPics], one page titled newsPics.
			if (columns == null || columns.size() == 0) {
				change_column_down.setVisibility(View.GONE);
				if (columns == null) {
					columns = new ArrayList<Column>();
				}
				columns.add(0,new Column(0, 0, getString(R.string.newsPics), "", "", 0, 0, 0, 1, ColummClassFy));
				head_layout.setVisibility(View.GONE);
			}else{
				// 看不见的view view_contain
				view_above = ((ViewStub)findViewById(R.id.view_newscontainer_above)).inflate();
				view_above.findViewById(R.id.page_above_balnk).setOnClickListener(this);
				view_above.findViewById(R.id.above_back).setOnClickListener(this);
				
				TextView change_column_up = (TextView) view_above.findViewById(R.id.change_column_up);// 编辑
				change_column_up.setOnClickListener(this);
                BgTool.setTextBgIcon(activity, change_column_up, R.string.txicon_app_up_jian, R.color.black);
				gridview_use = (DragGrid) view_above.findViewById(R.id.gridview_use);
				gridview_unuse = (OtherGridView) view_above.findViewById(R.id.gridview_unuse);
				useAdapter = new DragAdapter(this, columns);
				gridview_use.setAdapter(useAdapter);
				unUseAdapter = new OtherAdapter(this, unColumns);
				gridview_unuse.setAdapter(unUseAdapter);
				gridview_use.setOnItemClickListener(this);
				gridview_unuse.setOnItemClickListener(this);
				head_layout.setVisibility(View.VISIBLE);
				// 8 is View.GONE; the panel stays hidden until change_column_down opens it.
				view_above.setVisibility(8);
			}
			// columns always has at least one entry here, so the title becomes the first
			// category's name.
			mcatName = columns.get(0).getCatname();
			setDefaultTitle(mcatName);
		}

	}

	/**
	 * 初始化上方顶部控件
	 */
	private void initTopView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		send_btn = (TextView) findViewById(R.id.send_btn);
		send_btn.setVisibility(View.GONE);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		// Default title, replaced by initDragView when type is set.
		mcatName = getString(R.string.newsPics);
		title_tv.setText(mcatName);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
		change_column_down = (TextView) findViewById(R.id.change_column_down);
		change_column_down.setOnClickListener(this);

	}

	private void initViewData() {
        BgTool.setTitleBg(activity);
	}

	/**
	 * 初始化上方确定栏目
	 */
	private void initHeadGridAdapter() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) column_listview_layout
				.getLayoutParams();
		layoutParams.height = DensityUtil.dip2px(DrabeTroHomePic.this, 32);
        BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian, R.color.color_262626);
        change_column_down.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        // Any exception while setting up tab mode falls back to a plain back-button icon.
        try {
            isTab=getIntent().getBooleanExtra("isTab", false);
            if(isTab&&Tool.isSlideMenu()){
                View view = findViewById(R.id.titleBar);
                mSlidingMenu = DrabeTro.getMySlidingMenu();
                mSlidingMenu.addIgnoredView(head_layout);
                mSlidingMenu.addIgnoredView(view);
                BgTool.setTextBgIcon(activity,cancel_btn,R.string.txicon_leftmenu_btn);
                send_btn.setVisibility(View.VISIBLE);
                BgTool.setTextBgIcon(activity,send_btn,R.string.txicon_rightmenu_btn);
            }else if(isTab&&!Tool.isSlideMenu()){
                // The list is read again from the database; when it is not empty, the title
                // background is hidden and the tab strip takes on the title styling.
                List<Column> tempColumns = getColumnData(1);
                if (tempColumns.size()>0){
                    BgTool.setTitleBgGone(activity);
                }
                layoutParams.height = DensityUtil.dip2px(DrabeTroHomePic.this, 44);
                BgTool.setViewBg(activity,column_listview_layout);
                BgTool.setViewBg(activity,change_column_down);
                indicator.setTop(true);
                BgTool.setTextBgIcon(activity,change_column_down,R.string.txicon_app_down_jian,R.color.white);
            }else{
                BgTool.setTextBgIcon(activity,cancel_btn,R.string.txicon_goback_btn);
            }
        }catch (Exception e){
            BgTool.setTextBgIcon(activity,cancel_btn,R.string.txicon_goback_btn);
        }
		column_listview_layout.setLayoutParams(layoutParams);
		// 判断是否有默认显示页
		currentItem = 0;

		if (columns != null) {//加载所有的页面
            if(type!=null) {
                // A new adapter is created on each call, which is how the pager picks up an edited
                // column order.
                newPicAdapter = new PagerViewPicAdapter(
                        getSupportFragmentManager(), activity, columns);
                newViewPager.setAdapter(newPicAdapter);
            }
			if(isTab&&Tool.isSlideMenu()){
				// A single page gets mode 2 and multiple pages mode 0; the values go straight to
				// SlidingMenu and are restored later by setMyDefaultMode.
				if(columns.size()<=1){
					defaultMode = 2;
					defaultTouchMode = 1;
				}else{
					defaultMode = 0;
					defaultTouchMode = 1;
				}
				mSlidingMenu.setMode(defaultMode);
				mSlidingMenu.setTouchModeAbove(defaultTouchMode);
			}
			indicator.setViewPager(newViewPager);// 标题
			indicator.setCurrentItem(currentItem);
			indicator.notifyDataSetChanged();
			newViewPager.setCurrentItem(currentItem);// 描画
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Runs on the main thread after onPageSelected has set mcatName and currentItem.
		public void handleMessage(Message message) {
			switch (message.what) {
			case MY_NEWSTOP_CAT:
				setDefaultTitle(mcatName);
				newViewPager.setCurrentItem(currentItem);
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {

		CloseMe.remove(this);

		// The GC request comes before super.onDestroy.
		System.gc();
		super.onDestroy();
	}

	public void setDefaultTitle(String mcatName) {
		// Keeps the field in step with the shown title so later handler messages reuse it.
		this.mcatName = mcatName;
		title_tv.setText(mcatName);
	}

	public int getmCatid() {
		return mCatid;
	}

	/**
	 * 重写触屏事件拦截处理机制
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event for the ViewPager's own handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
            if (isTab&&Tool.isSlideMenu()){
                // If the menu is already showing, the saved modes are restored; otherwise both are
                // set to 2 before the menu opens.
                if (mSlidingMenu.getMenu().isShown()) {
                    setMyDefaultMode();
                } else {
                    setNoneMode();
                }
                mSlidingMenu.showMenu();
            }else {
                finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
            }
			break;
		case R.id.change_column_down:
			// The animal listener refreshes both grids once the panel has slid in.
			ActivityTool.entryFromTop(activity, view_above, animal);
			break;
		case R.id.change_column_up:
		case R.id.page_above_balnk:
			// animationListener applies any grid edits after the panel slides out.
			ActivityTool.leaveFromTop(activity, view_above, animationListener);
			break;
		case R.id.send_btn:
			if (isTab&&Tool.isSlideMenu()) {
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

	/**
	 * 返回键监听 call this method
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isTab){
				// As a tab, back needs a double press; otherwise the activity simply closes with
				// its exit animation.
				ExitApp();
			}else{
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
				
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ExitApp() {
		// Two presses within 2000 ms exit. For example, a press at 10000 ms shows the toast; a
		// second at 11500 gives 1500, which is not above 2000, so the floating view is removed and
		// the activity finishes. exitTime starts at 0, so the first press always shows the toast.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			WindowManagerUtil.getInstance().removeView();
			finish();
		}
	}

	/**
	 * 首页Adapter页面滑动监听
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			Tool.SystemTwoOut("arg0+arg0", arg0+"");
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {

			try {
                // Selecting the page that is already current does nothing.
                if(DrabeTroHomePic.this.currentItem!=arg0){
                    if(DrabeTroHomePic.this.type!=null) {
                        // The old page's fragment is marked invisible before currentItem moves,
                        // then the new one is marked visible.
                        newPicAdapter.getItem(DrabeTroHomePic.this.currentItem).setUserVisibleHint(false);// 修改翻页之前页面的状态为不可见状态
                        DrabeTroHomePic.this.currentItem = arg0;
                        newPicAdapter.getItem(DrabeTroHomePic.this.currentItem).setUserVisibleHint(true);// 修改翻页之后页面的状态为可见状态
                    }
                    indicator.setCurrentItem(DrabeTroHomePic.this.currentItem);

                    if (columns != null) {
                        mcatName = columns.get(arg0).getCatname();
                        // The title is updated through the handler rather than directly here.
                        Tool.SendMessage(handler, MY_NEWSTOP_CAT);
                        if(isTab&&Tool.isSlideMenu()){
                            int width = columns.size();
                            // First page gets mode 0, last page mode 1, middle pages mode 2 with
                            // touch mode 2. With 3 columns, arg0 = 2 equals width - 1, so mode 1.
                            // With a single column, arg0 = 0 matches the first branch.
                            if (arg0 == 0) {
                                defaultMode = 0;
                                defaultTouchMode = 1;
                            } else if (arg0 == (width - 1)) {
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
				// On any exception, the indicator and pager are forced back to page 0.
				arg0=0;
				currentItem = arg0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);// 描画
			}
		}
	}

	/** 切换栏目后启动监听 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

        @SuppressWarnings("static-access")
        @Override
        public void onAnimationEnd(Animation animation) {
            // Only rebuilds when the drag adapter reports an edit.
            if (useAdapter.getIsChange() == true) {
                // Both adapters apply their changes before initHeadGridAdapter rebuilds the pager
                // from the columns field.
                useAdapter.changeColumn();
                unUseAdapter.changeColumn();
                initHeadGridAdapter();// 更新新闻VIew
                // initHeadGridAdapter has reset currentItem to 0, so the title and mCatid come
                // from the first column.
                mcatName = columns.get(currentItem).getCatname();
                mCatid = columns.get(currentItem).getCatid();
                setDefaultTitle(mcatName);
            }
            // Cleared so the next close without edits skips the rebuild.
            useAdapter.setIsChange(false);
        }
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gridview_use:
			// Position 0 is fixed: it cannot be moved or removed.
			if (position != 0) {// 首条不可移动不可删除
				Column item = ((DragAdapter) parent.getAdapter()).getItem(position);
				// The item is added to the other grid before it is taken out of this one.
				unUseAdapter.addItem(item);
				useAdapter.setRemove(position);
				useAdapter.remove();
			}
			break;
		case R.id.gridview_unuse:
			// Any unselected item can move to the selected grid; there is no fixed position here.
			Column item = ((OtherAdapter) parent.getAdapter()).getItem(position);
			useAdapter.addItem(item);
			unUseAdapter.setRemove(position);
			unUseAdapter.remove();
			break;
		}
	}
	
	/**
	 * 获得数据
	 * @param Type
	 * @return
	 */
	public List<Column> getColumnData(int Type) {
		// Callers pass 1 for selected columns and 0 for unselected ones, both limited by
		// ColummClassFy.
		List<Column> column = DbUsingHelp.getLocalColumn(activity,Type,ColummClassFy);
		return column;
	}
	
	private Animation.AnimationListener animal = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Redraws both grids once the panel has finished sliding in.
			unUseAdapter.notifyDataSetChanged();
	        useAdapter.notifyDataSetChanged();
		}
	};
	@Override
	public void onPause() {
		super.onPause();
	}

}
