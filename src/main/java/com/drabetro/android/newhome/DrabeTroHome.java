/*
 * An Android activity that shows one swipeable page per news column, with a tab indicator and
 * title bar bound to the same column list, plus an optional grid editor for choosing and ordering
 * columns. onCreate runs init, which reads the "type" extra, records screen size, fetches the
 * sliding menu and splash data. It then builds the top bar and the editor, which loads the columns
 * from the local database. Next it builds the pager, and finally sets icons and the title. The
 * "type" extra picks one of four pager adapters, and the page listener repeats the same choice.
 * Page changes and closing the editor update currentItem, the title and the sliding-menu modes.
 */
package com.drabetro.android.newhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.DragAdapter;
import com.drabetro.adapter.OtherAdapter;
import com.drabetro.adapter.PagerViewAdapter;
import com.drabetro.adapter.PagerViewAudioAdapter;
import com.drabetro.adapter.PagerViewPicAdapter;
import com.drabetro.adapter.PagerViewVideoAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroSearchNews;
import com.drabetro.android.tab.WeatherPop;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;
import com.drabetro.model.News;
import com.drabetro.model.SplashData;
import com.drabetro.slidemenu.SlidingMenu;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.DragGrid;
import com.drabetro.view.OtherGridView;
import com.drabetro.view.audio.WindowManagerUtil;
import com.drabetro.view.drag.Configure;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Serves as click listener for the title buttons and editor controls, touch listener for the
 * pager, and item-click listener for both editor grids.
 */
public class DrabeTroHome extends FragmentActivity implements OnClickListener, OnTouchListener, OnItemClickListener {

	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_PULL_UP_TO_REFRESH = 2;

	Activity activity;
	private PagerViewVideoAdapter newVideoAdapter;
	private PagerViewAudioAdapter newAudioAdapter;
	private PagerViewPicAdapter newPicAdapter;
	private PagerViewAdapter newViewPagerAdapter;
	private ViewPager newViewPager;
	private TabPageIndicator indicator;
	private WeatherPop ppw_weather;

	/**
	 * Supplies the headline text and images used for the synthetic first column built in
	 * getColumnData.
	 */
	private SplashData splashData;

	/**
	 * Index of the page in view; it is reset to 0 whenever a pager adapter is rebuilt.
	 */
	private int currentItem = 0;
	/**
	 * Stays 0 until the editor closes with changes, when it takes the catid of the column at
	 * currentItem.
	 */
	private int mCatid = 0;
	private SlidingMenu mSlidingMenu;
	private DisplayMetrics dm;
	/**
	 * Time of the last back press that showed the exit toast; read by ExitApp.
	 */
	private long exitTime = 0;
	private String defaultCatName = "";
	/**
	 * Mode pair re-applied to the sliding menu by setMyDefaultMode; recomputed when the adapter is
	 * rebuilt and on every page change.
	 */
	private int defaultMode = 2;
	private int defaultTouchMode = 1;
	/**
	 * Column category passed to the database query and stored in the synthetic first column.
	 */
	public String ColummClassFy = "news";
	/**
	 * Value of the "type" intent extra; null skips building both the editor and any pager adapter.
	 */
	private String type = null;

	private TextView title_tv;
	private TextView send_btn;
	private TextView cancel_btn;
	private RelativeLayout head_layout;
	private TextView change_column_down;
	private View view;
	private RelativeLayout column_listview_layout;
	private DragGrid gridview_use;

	private OtherGridView gridview_unuse;
	private List<Column> myColumns;
	/**
	 * In-use columns, with the headline column at index 0; the same list backs the drag grid, the
	 * pager adapter and the title lookups.
	 */
	List<Column> columns = new ArrayList<Column>();
	List<Column> unColumns = new ArrayList<Column>();
	private final int MY_NEWSTOP_CAT = 0;
	private DragAdapter useAdapter;
	private OtherAdapter unUseAdapter;

	private View view_above;

	/**
	 * Static handle that lets other classes reach the pager; onDestroy clears it only while it
	 * still points at this instance's pager.
	 */
	public static ViewPager drabeTroHomeViewPager;

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity;
	 * MY_NEWSTOP_CAT re-applies the title from mcatName and the page from currentItem, both of
	 * which are set before the message is sent.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MY_NEWSTOP_CAT:
				setDefaultTitle(mcatName);
				newViewPager.setCurrentItem(currentItem);
				break;
			default:
				break;
			}
		};
	};

	public DrabeTroHome() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.centerview_layout_pic_tabindicator);
		// init must run first: it assigns activity, mSlidingMenu, type and splashData, and every
		// later step reads these.
		init();
		initView();
		initViewData();
		Tool.DealPush(activity, getIntent());
	}

	private void init() {
		// The launch intent must carry extras; if "type" is absent, type is left null.
		type = getIntent().getExtras().getString("type");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		CloseMe.add(this);
		activity = this;
		DrabeTro.setMyDrabeTroHome(this);
		Configure.init(this);
		// mSlidingMenu is assigned only here, and every later use checks Tool.isSlideMenu() in the
		// same way.
		if (Tool.isSlideMenu()) {
			mSlidingMenu = DrabeTro.getMySlidingMenu();
		}
		splashData = Tool.fetchSplashData(activity);
	}

	/**
	 * Order matters: initDragView uses head_layout and title_tv from initTopView, and it fills
	 * columns before initPagerView builds the adapters from that list.
	 */
	private void initView() {
		initTopView();
		initDragView();
		initPagerView();
	}

	/**
	 * 初始化PagerView
	 */
	private void initPagerView() {
		// 初始化ViewPager控件
		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		setDrabeTroHomeViewPager(newViewPager);
		// The support ViewPager raises any limit below 1 to 1, so one neighbour on each side is
		// still kept alive.
		newViewPager.setOffscreenPageLimit(0);
		// Every touch on the pager restores the default sliding-menu modes through onTouch.
		newViewPager.setOnTouchListener(this);
		initHeadGridAdapter();
		newViewPager.setOnPageChangeListener(new PageListener());
	}

	/**
	 * Spins send_btn about its centre for 500 ms. It runs 0 to 135 when the weather popup opens
	 * and 0 to -135 when it is dismissed.
	 */
	private void topLeftMenuStartAnim(float fromDegrees, float toDegrees) {
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);// 设置持续时间
		// 不停顿,旋转后的位置即为其需要到达的位置
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		// 设置动画监听
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			@SuppressWarnings("deprecation") public void onAnimationEnd(Animation animation) {
				// A popup that is still showing means this was the opening spin, so the cancel
				// icon is shown. Otherwise the popup reference is dropped so the next click builds
				// a fresh one, and the add icon returns.
				if (ppw_weather.isShowing()) {
					BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_comment_cancel);
				} else {
					ppw_weather = null;
					BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_app_add);
				}
				// 清理动画
				send_btn.clearAnimation();
			}
		});
		send_btn.startAnimation(animation);
	}

	/**
	 * 初始化拖拽GridView
	 */
	private void initDragView() {
		// The editor exists only when a type was given; columns gets the in-use list, with the
		// headline column prepended, and unColumns gets the unused list.
		if (type != null) {
			columns = getColumnData(1);
			unColumns = getColumnData(0);

			head_layout.setVisibility(View.VISIBLE);
			ViewStub view_newscontainer_above = (ViewStub) findViewById(R.id.view_newscontainer_above);
			// A ViewStub can be inflated only once; this method runs once, from onCreate.
			view_above = view_newscontainer_above.inflate();
			view_above.findViewById(R.id.page_above_balnk).setOnClickListener(this);
			View above_back = view_above.findViewById(R.id.above_back);
			above_back.setOnClickListener(this);
			TextView change_column_up = (TextView) view_above.findViewById(R.id.change_column_up);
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
			// The editor starts hidden and slides in when change_column_down is clicked.
			view_above.setVisibility(View.GONE);
			// The initial title is the first column: the splash headline or the default first-page
			// name.
			mcatName = columns.get(0).getCatname();
			setDefaultTitle(mcatName);
		}
	}

	private void initTopView() {
		view = findViewById(R.id.titleBar);
		title_tv = (TextView) findViewById(R.id.title_tv);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		send_btn = (TextView) findViewById(R.id.send_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);

		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		if (Tool.isSlideMenu()) {
			mSlidingMenu.addIgnoredView(head_layout);
		}
		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
		change_column_down = (TextView) findViewById(R.id.change_column_down);
		BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian, R.color.color_262626);
		change_column_down.setBackgroundColor(getResources().getColor(R.color.white));
		change_column_down.setOnClickListener(this);
		change_column_down.setVisibility(View.VISIBLE);
	}

	/**
	 * Slide-menu builds put menu icons on both buttons; otherwise the right button opens the
	 * weather popup and the left opens search. It reads columns.get(0), which initDragView filled.
	 */
	@SuppressWarnings("deprecation") private void initViewData() {
		if (Tool.isSlideMenu()) {
			BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
			mSlidingMenu.addIgnoredView(view);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
		} else {
			BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_app_add);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_search);
		}
		BgTool.setTitleBg(activity);
		// Sets the text directly without updating mcatName, which initDragView has already set to
		// the same name.
		title_tv.setText(columns.get(0).getCatname());

	}

	/**
	 * 初始化ViewPager适配器
	 */
	private void initHeadGridAdapter() {
		// A new adapter starts at page 0, so the saved index must match it; this method also runs
		// again after the columns are edited.
		currentItem = 0;
		if (columns != null) {
			if (type != null) {
				if ("app:news".equals(type)) {
					newViewPagerAdapter = new PagerViewAdapter(getSupportFragmentManager(), activity, columns);
					newViewPager.setAdapter(newViewPagerAdapter);
				} else if ("app:picture".equals(type)) {
					newPicAdapter = new PagerViewPicAdapter(getSupportFragmentManager(), activity, columns);
					newViewPager.setAdapter(newPicAdapter);
				} else if ("app:video".equals(type)) {
					newVideoAdapter = new PagerViewVideoAdapter(getSupportFragmentManager(), activity, columns);
					newViewPager.setAdapter(newVideoAdapter);
				} else if ("app:audio".equals(type)) {
					newAudioAdapter = new PagerViewAudioAdapter(getSupportFragmentManager(), activity, columns);
					newViewPager.setAdapter(newAudioAdapter);
				}
			}
			if (Tool.isSlideMenu()) {
				// Example: with three columns, mode 0 and touch mode 1 are applied; with one
				// column, mode 2 and touch mode 1 are applied.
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
			// The indicator is rebound and refreshed on every call, so its tabs follow an edited
			// column list.
			indicator = (TabPageIndicator) findViewById(R.id.indicator);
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
		// The identity check keeps a pager registered later by another instance from being
		// cleared.
		if (drabeTroHomeViewPager == newViewPager) {
			drabeTroHomeViewPager = null;
		}
		System.gc();
		super.onDestroy();
	}

	private String mcatName;

	/**
	 * When modelid is nonzero, marks the notification content as read, adds contentid and modelid
	 * to the intent, stores a push marker, and opens the screen for that model.
	 * FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity; run
	 * executes on the Timer's own thread.
	 */
	class MyTask extends TimerTask {

		private Intent intent;
		private Context context;
		private int contentid;
		private int modelid;

		public MyTask(Intent intent, Context context, int modelid, int contentid) {
			this.context = context;
			this.intent = intent;
			this.modelid = modelid;
			this.contentid = contentid;

		}

		public void run() {
			if (modelid != 0) {
				DbUsingHelp.setNotificationContentIsRead(context, 1, contentid);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("contentid", contentid);
				intent.putExtra("modelid", modelid);
				Tool.storeIsFromPush(context, new News(0, 0, false));
				ActivityTool.JumpActivity(context, intent, modelid);
			}
		}
	}

	/**
	 * Keeps mcatName equal to the shown title, since the handler and the editor close path read
	 * mcatName.
	 */
	public void setDefaultTitle(String catname) {
		this.mcatName = catname;
		title_tv.setText(catname);
	}

	public int getmCatid() {
		return mCatid;
	}

	@SuppressWarnings("deprecation") public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// If the menu is already showing, the default modes are restored; otherwise
			// setNoneMode is applied before the menu opens.
			if (Tool.isSlideMenu()) {
				if (mSlidingMenu.getMenu().isShown()) {
					setMyDefaultMode();
				} else {
					setNoneMode();
				}
				mSlidingMenu.showMenu();
			} else {
				Intent myintent = new Intent(activity, DrabeTroSearchNews.class);
				activity.startActivity(myintent);
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			if (Tool.isSlideMenu()) {
				if (mSlidingMenu.getSecondaryMenu().isShown()) {
					setMyDefaultMode();
				} else {
					setNoneMode();
				}
				mSlidingMenu.showSecondaryMenu();
			} else {
				// The popup is created lazily, and its dismiss listener spins the button back by
				// -135 degrees.
				if (ppw_weather == null) {
					ppw_weather = new WeatherPop(activity);
					ppw_weather.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
							topLeftMenuStartAnim(0, -135);
						}
					});
				}
				// Clicks are ignored while the popup is already showing.
				if (!ppw_weather.isShowing()) {
					topLeftMenuStartAnim(0, 135);
					ppw_weather.show(send_btn);
				}
			}

			break;
		case R.id.change_column_down:
			// 下滑 进入 拖拽列表

			ActivityTool.entryFromTop(activity, view_above, animal);

			break;
		// Tapping the blank area and tapping the up arrow both close the editor; animationListener
		// applies any edits after it slides out.
		case R.id.page_above_balnk:
		case R.id.change_column_up:
			// 上滑 离开 拖拽列表
			ActivityTool.leaveFromTop(activity, view_above, animationListener);
			break;
		default:
			break;
		}
	}

	// 拖拽列表移出后，栏目有变化时刷新ViewPager
	private AnimationListener animationListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Edits are applied only if the drag adapter reports a change. Both adapters commit
			// their lists, and the pager is rebuilt, which resets currentItem to 0, so the title
			// and mCatid come from columns.get(0).
			if (useAdapter.getIsChange() == true) {
				useAdapter.changeColumn();
				unUseAdapter.changeColumn();
				initHeadGridAdapter();
				mcatName = columns.get(currentItem).getCatname();
				mCatid = columns.get(currentItem).getCatid();
				setDefaultTitle(mcatName);
			}

			// Cleared in every case, so closing the editor again without edits skips the rebuild.
			useAdapter.setIsChange(false);
		}
	};
	// 拖拽列表移入时使用的Listener
	private AnimationListener animal = new AnimationListener() {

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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to the two-press exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Example: presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms show the toast
	 * twice. Because exitTime starts at 0, the first press always shows the toast. The exit path
	 * removes the view held by WindowManagerUtil, stores "0" under "refresh"/"key", and finishes.
	 */
	public void ExitApp() {
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			WindowManagerUtil.getInstance().removeView();
			Tool.saveDataToSP(activity, "refresh", "key", "0");
			finish();
		}
	}

	/**
	 * isuse 0 returns the database list as it is. Any other value prepends a Column with catid 0,
	 * named from the splash headline when Tool.isStringDataNull rejects it, else from myFirstPage.
	 * It needs splashData from init, and its local list hides the field of the same name.
	 */
	public List<Column> getColumnData(int isuse) {
		List<Column> columns = DbUsingHelp.getLocalColumn(activity, isuse, ColummClassFy);
		if (isuse == 0) {
			return columns;
		} else {
			String myHeadLineName = splashData.getHeadline().getText();
			if (!Tool.isStringDataNull(myHeadLineName)) {
				defaultCatName = myHeadLineName;
				columns.add(0, new Column(0, 0, myHeadLineName, splashData.getHeadline().getIconurl(),
						splashData.getHeadline().getLocalImagePath(), 0, 0, 0, 1, ColummClassFy));
			} else {
				defaultCatName = getString(R.string.myFirstPage);
				columns.add(0, new Column(0, 0, getString(R.string.myFirstPage), "", "", 0, 0, 0, 1, ColummClassFy));
			}
			return columns;
		}
	}

	public void onPause() {
		super.onPause();
	}

	public static ViewPager getDrabeTroHomeViewPager() {
		return drabeTroHomeViewPager;
	}

	public void setDrabeTroHomeViewPager(ViewPager drabeTroHomeViewPager) {
		DrabeTroHome.drabeTroHomeViewPager = drabeTroHomeViewPager;
	}

	/**
	 * On a real page change, marks the old fragment not visible and the new one visible, moves the
	 * indicator, and posts the new title through the handler.
	 */
	private class PageListener implements OnPageChangeListener {
		public void onPageSelected(int position) {
			try {
				if (currentItem != position) {
					if (type != null) {
						if ("app:news".equals(type)) {
							newViewPagerAdapter.getItem(currentItem).setUserVisibleHint(false);
						} else if ("app:picture".equals(type)) {
							newPicAdapter.getItem(currentItem).setUserVisibleHint(false);
						} else if ("app:video".equals(type)) {
							newVideoAdapter.getItem(currentItem).setUserVisibleHint(false);
						} else if ("app:audio".equals(type)) {
							newAudioAdapter.getItem(currentItem).setUserVisibleHint(false);
						}
					}
					currentItem = position;
					if (type != null) {
						if ("app:news".equals(type)) {
							newViewPagerAdapter.getItem(currentItem).setUserVisibleHint(true);
						} else if ("app:picture".equals(type)) {
							newPicAdapter.getItem(currentItem).setUserVisibleHint(true);
						} else if ("app:video".equals(type)) {
							newVideoAdapter.getItem(currentItem).setUserVisibleHint(true);
						} else if ("app:audio".equals(type)) {
							newAudioAdapter.getItem(currentItem).setUserVisibleHint(true);
						}
					}
					indicator.setCurrentItem(currentItem);
					if (columns != null) {
						mcatName = columns.get(position).getCatname();
						Tool.SendMessage(handler, MY_NEWSTOP_CAT);
						if (Tool.isSlideMenu()) {
							int size = columns.size();
							// Example with four columns: position 0 gives mode 0 and touch mode 1,
							// position 3 gives mode 1 and touch mode 1, and positions 1 and 2 give
							// mode 2 and touch mode 2. Position 0 is tested first, so a single
							// column takes mode 0.
							if (position == 0) {
								defaultMode = 0;
								defaultTouchMode = 1;
							} else {
								if (position == size - 1) {
									defaultMode = 1;
									defaultTouchMode = 1;
								} else {
									defaultMode = 2;
									defaultTouchMode = 2;
								}
							}
							Tool.SystemOut("defaultTouchMode" + defaultTouchMode);
							mSlidingMenu.setTouchModeAbove(defaultTouchMode);
							mSlidingMenu.setMode(defaultMode);
						}
					}
				}
			} catch (Exception e) {
				// Any failure above resets the pager and indicator to page 0. The resulting
				// onPageSelected(0) then finds currentItem already 0 and does nothing.
				currentItem = 0;
				indicator.setCurrentItem(currentItem);
				indicator.notifyDataSetChanged();
				newViewPager.setCurrentItem(currentItem);
			}
		}

		public void onPageScrollStateChanged(int arg0) {
			Tool.SystemTwoOut("arg0+arg0", arg0 + "");
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Undoes setNoneMode once the user touches the pager; returning false lets the pager still
		// handle the swipe.
		setMyDefaultMode();
		return false;
	}

	public void setMyDefaultMode() {
		if (Tool.isSlideMenu()) {
			mSlidingMenu.setTouchModeAbove(defaultTouchMode);
			mSlidingMenu.setMode(defaultMode);
		}
	}

	/**
	 * Fixed pair applied while a menu is opened from the title buttons; onTouch or a second click
	 * restores the defaults.
	 */
	public void setNoneMode() {
		if (Tool.isSlideMenu()) {
			mSlidingMenu.setTouchModeAbove(2);
			mSlidingMenu.setMode(2);
		}
	}

	/**
	 * 点击增加和删除变化GridView
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Moves the tapped column to the other grid: it is added there first, then marked and
		// removed here. In-use position 0 is the prepended headline column and cannot be moved.
		// The pager sees the changes only when the editor closes.
		switch (parent.getId()) {
		case R.id.gridview_use:
			if (position != 0) {
				Column use_channel = ((DragAdapter) parent.getAdapter()).getItem(position);
				unUseAdapter.addItem(use_channel);
				useAdapter.setRemove(position);
				useAdapter.remove();
			}
			break;
		case R.id.gridview_unuse:
			Column unUse_channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
			useAdapter.addItem(unUse_channel);
			unUseAdapter.setRemove(position);
			unUseAdapter.remove();
			break;
		}
	}
}
