/*
 * Hosts a swipeable set of audio column pages with a drop-down editor for choosing which columns
 * appear. onCreate reads the launch extras, loads selected and unselected columns from the local
 * database, and builds the title bar, the editor panel and the pager in that order. Page changes,
 * editor edits and title-bar clicks all work through the shared columns list and currentItem
 * index. In tab mode with a sliding menu, they also adjust the menu's mode and touch mode.
 */
package com.drabetro.android.newhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.drabetro.adapter.DragAdapter;
import com.drabetro.adapter.OtherAdapter;
import com.drabetro.adapter.PagerViewAudioAdapter;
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

public class DrabeTroHomeAudio extends FragmentActivity implements OnClickListener, OnTouchListener,
		OnItemClickListener {

	/**
	 * Splash data fetched during init; nothing else in this class reads it.
	 */
	private SplashData splashData;

	private final int MY_NEWSTOP_CAT = 0;

	private TextView title_tv, cancel_btn, send_btn,change_column_down;
	private DragGrid gridview_use;
	private OtherGridView gridview_unuse;
	private ViewPager newViewPager;
	/* 子栏目列表 */
	List<Column> columns = new ArrayList<Column>();
	List<Column> unColumns = new ArrayList<Column>();
	
	private RelativeLayout head_layout,column_listview_layout;
	private View view_above;
	private PagerViewAudioAdapter newVideoAdapter;
	/* 当前页下标 */
	private int currentItem = 0;

	/**
	 * Category id of the current column; only the editor-close listener sets it, so it stays 0
	 * until the columns are changed.
	 */
	private int mCatid = 0;

	private String mcatName;

	private long exitTime = 0;
	/**
	 * Tab strip bound to newViewPager; it must be kept on the same index as currentItem.
	 */
	private TabPageIndicator indicator;

	public String ColummClassFy = "audio";

	private SlidingMenu mSlidingMenu;

    Activity activity;
    
    // SlidingMenu 的模式与触摸模式
    private int defaultMode = 2; 
	/**
	 * Last mode and touch mode chosen for the current page; setMyDefaultMode restores them after
	 * setNoneMode overrode both with 2.
	 */
	private int defaultTouchMode = 1;
	private OtherAdapter unUseAdapter;
	private DragAdapter useAdapter;
	private DisplayMetrics dm;
	/**
	 * Read from the "isTab" extra; it decides between slide-menu buttons and plain back
	 * navigation, and between double-press exit and an immediate finish.
	 */
	boolean isTab=false;
	/**
	 * Taken from the "type" extra; while it is null, no columns are loaded and no pager adapter is
	 * created.
	 */
	private String type = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.centerview_layout_pic_tabindicator);
		init();
		// Order matters: initTopView finds head_layout and change_column_down, which initDragView
		// uses, and initDragView fills columns before initPagerView builds pages from them.
		initView();
		initViewData();
		Tool.DealPush(activity, getIntent());
	}

	private void init() {

		type = getIntent().getExtras().getString("type");
		dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		// Registers with CloseMe here; onDestroy removes it again.
		CloseMe.add(this);
		activity=this;
		DrabeTro.setMyDrabeTroHomeAudio(this);
		Configure.init(this);
		splashData = Tool.fetchSplashData(activity);
	}

	private void initView() {
		initTopView();
		initDragView();
		initPagerView();
	}

	private void initPagerView() {
		 indicator = (TabPageIndicator) findViewById(R.id.indicator);
		 newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		 newViewPager.setOffscreenPageLimit(0);
		 newViewPager.setOnTouchListener(this);
		 initHeadGridAdapter();
		 newViewPager.setOnPageChangeListener(new PageListener());
		
	}

	private void initDragView() {
		if(type != null){
			columns = getColumnData(1);
			unColumns=getColumnData(0);
			// With no selected columns, a single placeholder column named after the audio title is
			// shown and the editor header is hidden, so the pager still has one page.
			if (columns == null || columns.size() == 0) {
				change_column_down.setVisibility(View.GONE);
				columns.add(0, new Column(0, 0, getString(R.string.newsAudios), "","", 0, 0, 0, 1, ColummClassFy));
				head_layout.setVisibility(View.GONE);
			} else {
				// The editor panel is only inflated when there are columns to edit; it starts
				// hidden and is slid in by change_column_down.
				ViewStub view_newscontainer_above=(ViewStub)findViewById(R.id.view_newscontainer_above);
				view_above=view_newscontainer_above.inflate();
				view_above.findViewById(R.id.page_above_balnk).setOnClickListener(this);
				view_above.findViewById(R.id.above_back).setOnClickListener(this);
				TextView change_column_up=(TextView)view_above.findViewById(R.id.change_column_up);
				change_column_up.setOnClickListener(this);
				
				BgTool.setTextBgIcon(activity, change_column_up,R.string.txicon_app_up_jian,R.color.black);
				
				gridview_use = (DragGrid) view_above.findViewById(R.id.gridview_use);
				gridview_unuse = (OtherGridView) view_above.findViewById(R.id.gridview_unuse);
				
				useAdapter = new DragAdapter(this, columns);
				gridview_use.setAdapter(useAdapter);
				unUseAdapter=new OtherAdapter(this, unColumns);
				gridview_unuse.setAdapter(unUseAdapter);
				gridview_use.setOnItemClickListener(this);
				gridview_unuse.setOnItemClickListener(this);
				head_layout.setVisibility(View.VISIBLE);
				view_above.setVisibility(View.GONE);
			}
			// The toggle button is only shown when the editor panel exists, which also overrides
			// the GONE set on the placeholder path.
			change_column_down.setVisibility(view_above != null ? View.VISIBLE : View.GONE);
			// Title starts as the first column's name, which is either the placeholder or the
			// first selected column.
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
		mcatName = getString(R.string.newsAudios);
		title_tv.setText(mcatName);
		head_layout=(RelativeLayout)findViewById(R.id.head_layout);
		column_listview_layout=(RelativeLayout)findViewById(R.id.column_listview_layout);
		
		change_column_down=(TextView)findViewById(R.id.change_column_down);
		change_column_down.setOnClickListener(this);
	}

	private void initViewData() {
		BgTool.setTitleBg(activity);
	}


	/**
	 * Sizes the tab strip, styles the title buttons for tab or non-tab use, and rebuilds the pager
	 * adapter from columns. It runs at startup and again after the editor changes columns, and it
	 * always resets to page 0.
	 */
	private void initHeadGridAdapter() {

		LayoutParams mLayoutParams=(LayoutParams)column_listview_layout.getLayoutParams();
		// Default strip height is 32dp; tab mode without a sliding menu raises it to 44dp below.
		mLayoutParams.height=DensityUtil.dip2px(this, 32);
		BgTool.setTextBgIcon(activity, change_column_down,R.string.txicon_app_down_jian,R.color.color_262626);
		change_column_down.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
		
		try {
			isTab=getIntent().getBooleanExtra("isTab", false);
			if(isTab){
				if(Tool.isSlideMenu()){
					View tittleLayout = this.findViewById(R.id.titleBar);
					mSlidingMenu = DrabeTro.getMySlidingMenu();
					// Touches on the tab strip and title bar are excluded from the sliding menu's
					// gestures, so swiping tabs does not open a menu.
					mSlidingMenu.addIgnoredView(head_layout);
					mSlidingMenu.addIgnoredView(tittleLayout);
					BgTool.setTextBgIcon(activity, cancel_btn,R.string.txicon_leftmenu_btn);
					send_btn.setVisibility(View.VISIBLE);
					BgTool.setTextBgIcon(activity, send_btn,R.string.txicon_rightmenu_btn);
				}else{
					BgTool.setTitleBgGone(activity);
					mLayoutParams.height=DensityUtil.dip2px(this, 44);
					BgTool.setViewBg(activity, column_listview_layout);
					BgTool.setViewBg(activity, change_column_down);
					indicator.setTop(true);
					BgTool.setTextBgIcon(activity, change_column_down,R.string.txicon_app_down_jian,R.color.white);
				}
			}else{
				BgTool.setTextBgIcon(activity, cancel_btn,R.string.txicon_goback_btn);
			}
		} catch (Exception e) {
			BgTool.setTextBgIcon(activity, cancel_btn,R.string.txicon_goback_btn);
		}
		column_listview_layout.setLayoutParams(mLayoutParams);
		currentItem = 0;
		if (columns != null) {
			if(type != null){
				newVideoAdapter = new PagerViewAudioAdapter(getSupportFragmentManager(), activity, columns);
				newViewPager.setAdapter(newVideoAdapter);
			}
			
			if(isTab && Tool.isSlideMenu()){
				// With one page the mode is 2, and with more pages it starts at 0, the value
				// onPageSelected also uses for page 0.
				if(columns.size()<=1){
					defaultMode = 2;
					defaultTouchMode=1;
				}else{
					defaultMode = 0;
					defaultTouchMode=1;
				}
				
				mSlidingMenu.setMode(defaultMode);
				mSlidingMenu.setTouchModeAbove(defaultTouchMode);
				
			}
			// The indicator must be bound after the adapter is set, and it is notified so a
			// rebuilt column list redraws its tabs.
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
		/**
		 * Handles MY_NEWSTOP_CAT, posted from onPageSelected, by showing mcatName as the title and
		 * moving the pager to currentItem.
		 */
		@SuppressLint("HandlerLeak")
	    private Handler handler = new Handler()
	    {
	    	@Override
	    	public void handleMessage(Message msg) {
	    		
	    		switch (msg.what)
	    		{
	    			case MY_NEWSTOP_CAT:
	    			    setDefaultTitle(mcatName);
	    				newViewPager.setCurrentItem(currentItem);
	    			break;
	    		}
	    	
	    	}
	    };
	    
	
	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}
	/**
	 * Stores the title so later handler messages and editor changes reuse it.
	 */
	public void setDefaultTitle(String title) {
		mcatName=title;
		title_tv.setText(mcatName);
	}
	public int getmCatid() {
		return mCatid;
	}
	/*
	 * 顶部监听事件处理
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// If the left menu is already showing, the saved page modes are restored; otherwise
			// both modes are set to 2 before the menu opens.
			if(isTab && Tool.isSlideMenu()){
					if(mSlidingMenu.getMenu().isShown()){
						setMyDefaultMode();
					}else{
						setNoneMode();
					}
					mSlidingMenu.showMenu();
			}else{
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			if(isTab && Tool.isSlideMenu()){
				if(mSlidingMenu.getSecondaryMenu().isShown()){
					setMyDefaultMode();
				}else{
					setNoneMode();
				}
				mSlidingMenu.showSecondaryMenu();
			}
			break;
		case R.id.change_column_down:
			// Slides the editor panel down; on animation end, `animal` refreshes both grids.
			ActivityTool.entryFromTop(activity, view_above,animal);
			break;
		case R.id.change_column_up:
		case R.id.page_above_balnk:
			// Closing by the up arrow or the blank area both run animationListener, which applies
			// any edits.
			ActivityTool.leaveFromTop(activity, view_above,animationListener);
			break;
		default:
			break;
		}
	}

	public void setMyDefaultMode(){
		mSlidingMenu.setTouchModeAbove(defaultTouchMode);
		mSlidingMenu.setMode(defaultMode);
	}
	
	public void setNoneMode(){
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setMode(2);
	}

	/*
	 *  Android 的activity中，当onKeyDown方法中的参数为KeyEvent.KEYCODE_BACK,即返回按钮
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in both branches: tab mode needs a second press, and other launches
		// finish with the exit animation.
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

	/**
	 * Example: with exitTime 0, a press at 10000 ms shows the toast and stores 10000. A press at
	 * 11500 (gap 1500) removes the floating window and finishes. A press at 12500 instead would
	 * toast again.
	 */
	public void ExitApp() {
		// 判断2次点击事件时间
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			WindowManagerUtil.getInstance().removeView();
			finish();
		}
	}

	/**
	 * 从本地数据库读取栏目列表
	 * 
	 * @param iscolumn 1 为已选栏目，0 为未选栏目
	 * @return
	 */

	public List<Column> getColumnData(int iscolumn) {
		// Selected and unselected lists share ColummClassFy, so only audio columns are returned.
		return DbUsingHelp.getLocalColumn(activity,iscolumn,ColummClassFy);
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * GridView 的onItemClick事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 *            集合中的位置
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gridview_use:
			// Position 0 cannot be removed, so the first selected column stays fixed and at least
			// one page remains.
			if (position != 0) {
				Column channel = ((DragAdapter) parent.getAdapter()).getItem(position);
				unUseAdapter.addItem(channel);
				// The adapters mark the position with setRemove and then drop it with remove, so
				// the two calls must stay in this order.
				useAdapter.setRemove(position);
				useAdapter.remove();
			}
			break;
		case R.id.gridview_unuse:
			// Any unused column can be added; it moves from the unused grid into the selected
			// grid.
			Column channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
			useAdapter.addItem(channel);
			unUseAdapter.setRemove(position);
			unUseAdapter.remove();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the ViewPager, so swiping still works.
		return false;
	}
	private AnimationListener animal=new AnimationListener() {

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
	
	
	
	private AnimationListener animationListener = new AnimationListener() {
		public void onAnimationEnd(Animation animation) {

			// 判断是否真的改变了
			if (useAdapter.getIsChange()) {
				useAdapter.changeColumn();
				unUseAdapter.changeColumn();
			  	
			  	// Rebuilding resets currentItem to 0, so the title and mCatid below come from the
			  	// first column in the new order.
			  	initHeadGridAdapter();
			  	
				mcatName = columns.get(currentItem).getCatname();
				mCatid = columns.get(currentItem).getCatid();
				
				setDefaultTitle(mcatName);
			}
			useAdapter.setIsChange(false);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}
	};

	private class PageListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			Tool.SystemTwoOut("arg0+arg0", "" + arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			try {
				// Reselecting the same page does nothing, so the handler message and mode changes
				// only happen on a real change.
				if (currentItem != position) {
						if(type != null){
							// The old page's fragment is marked hidden before the new one is
							// marked visible, so only the selected page reports itself as visible.
							newVideoAdapter.getItem(currentItem).setUserVisibleHint(false);
							currentItem = position;
							newVideoAdapter.getItem(currentItem).setUserVisibleHint(true);
						}
					
					indicator.setCurrentItem(currentItem);
					if (columns != null) {
						mcatName = columns.get(position).getCatname();
						// Title and pager updates go through the handler instead of running
						// directly inside this callback.
						Tool.SendMessage(handler, MY_NEWSTOP_CAT);
						if(isTab && Tool.isSlideMenu()){
							// 首页只允许左侧菜单，末页只允许右侧菜单
							int count=columns.size();
							// With 4 columns, position 0 gives mode 0, position 3 gives mode 1,
							// and positions 1 and 2 give mode 2 with touch mode 2.
							if(position == 0 ){
								defaultMode = 0;
								defaultTouchMode=1;
							}else if(position == count - 1){
								defaultMode = 1;
								defaultTouchMode=1;
							}else{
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
				// Any failure here, such as a position past the end of columns, resets the
				// indicator and the pager to page 0.
				currentItem = 0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);
			}
		}
		
	}
	
}
