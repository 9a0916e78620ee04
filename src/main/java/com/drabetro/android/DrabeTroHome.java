/*
 * Builds the home news screen: a horizontally scrolling strip of column tabs above a ViewPager
 * with one fragment page per column, plus an editor panel where columns move between a used and an
 * unused drag grid. The column lists come from the local database through getColumnData, with a
 * headline column placed first in the used list. A tab click, a page swipe and the editor's close
 * button all update the shared currentItem and mcatName fields, then either post to the handler or
 * apply them directly to the title and pager. The used list and the pager are also published
 * through static fields for other classes to read.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.DrabeTroListAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;
import com.drabetro.model.SplashData;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.drag.Configure;
import com.drabetro.view.drag.DragGridView;
import com.drabetro.view.drag.GridViewAdapter;
import com.drabetro.view.drag.NewsFirstFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻首页
 **/
public class DrabeTroHome extends FragmentActivity implements OnClickListener {

	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;

	public static final int MODE_PULL_UP_TO_REFRESH = 2;

	public static final int NUM_COLUMNS = 5; // GridView的列数

	/**
	 * Static, so it outlives this activity; onDestroy clears it only when it still holds this
	 * instance's pager.
	 */
	public static ViewPager drabeTroHomeViewPager;

	Activity activity;

	private int mWidthPixels;
	private RelativeLayout column_listview_layout;
	private RelativeLayout column_change_layout;
	private RelativeLayout head_layout;
	private TextView title_tv;
	private HorizontalScrollView mScrollView;
	private GridView small_iamgesGridView;
	private ViewPager newViewPager;
	private final int MY_NEWSTOP_CAT = 0;
	private imageGalleryAdapter mGalleryAdapter;
	private DisplayMetrics dm;
	List<Column> columns = new ArrayList<Column>();
	List<Column> unColumns = new ArrayList<Column>();

	private int currentItem = 0;
	private int mCatid = 0;
	private String defaultCatName = "";;
	private String mcatName;

	private DragGridView gridview_use;
	private DragGridView gridview_unuse;
	private GridViewAdapter useAdapter;
	private GridViewAdapter unUseAdapter;
	private long exitTime = 0;
	private int currentPage = 1;
	/**
	 * Set to the same list object as columns in onCreate, so later edits to columns show up here
	 * too.
	 */
	public static List<Column> myColumns;
	private SplashData splashData;
	public String ColummClassFy = "news";

	public static List<Column> getMyColumns() {
		return myColumns;
	}

	public static void setMyColumns(List<Column> myColumns) {
		DrabeTroHome.myColumns = myColumns;
	}

	public static ViewPager getDrabeTroHomeViewPager() {
		return drabeTroHomeViewPager;
	}

	public void setDrabeTroHomeViewPager(ViewPager drabeTroHomeViewPager) {
		DrabeTroHome.drabeTroHomeViewPager = drabeTroHomeViewPager;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.centerview_layout_new);

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		DrabeTro.setmDeviceHeight(dm.heightPixels);
		DrabeTro.setmDeviceWidth(dm.widthPixels);
		mWidthPixels = dm.widthPixels;

		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		Configure.init(this);

		title_tv = (TextView) findViewById(R.id.title_tv);
		TextView right_btn = (TextView) findViewById(R.id.send_btn);
		TextView head_cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, head_cancel_btn,
				R.string.txicon_leftmenu_btn);
		BgTool.setTextBgIcon(activity, right_btn,
				R.string.txicon_rightmenu_btn);
		head_cancel_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		splashData = Tool.fetchSplashData(activity);
		String headLine = splashData.getHeadline().getText();
		if (!Tool.isStringDataNull(headLine)) {
			mcatName = headLine + "";
		} else {
			mcatName = getString(R.string.myFirstPage);
		}
		title_tv.setText(mcatName);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		DrabeTro.getMySlidingMenu().addIgnoredView(head_layout);

		// 首页栏目的布局
		column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
		column_change_layout = (RelativeLayout) findViewById(R.id.column_change_layout);

		findViewById(R.id.change_column_down).setOnClickListener(this);
		findViewById(R.id.change_column_up).setOnClickListener(this);
		gridview_use = (DragGridView) findViewById(R.id.gridview_use);
		gridview_use.setNumColumns(NUM_COLUMNS);
		gridview_unuse = (DragGridView) findViewById(R.id.gridview_unuse);
		gridview_unuse.setNumColumns(NUM_COLUMNS);

		/**
		 * 初始化栏目数据显示
		 **/
		initView();
		// Used columns (flag 1) get the headline column prepended; unused columns (flag 0) are
		// returned as loaded.
		columns = getColumnData(1);
		unColumns = getColumnData(0);
		useAdapter = new GridViewAdapter(activity, columns, 1);
		gridview_use.setAdapter(useAdapter);
		unUseAdapter = new GridViewAdapter(activity, unColumns, 0);
		gridview_unuse.setAdapter(unUseAdapter);

		// Each grid is linked to the other grid's adapter.
		gridview_use.setReferGridViewAdapter(unUseAdapter);
		gridview_unuse.setReferGridViewAdapter(useAdapter);

		// Initialize the use Grid.
		gridview_use.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap moves the column from the used grid to the unused grid; both adapters are
				// refreshed so the two grids stay consistent.
				Column clickMatchsDTO = useAdapter.removeColumn(position);
				unUseAdapter.AddColumn(clickMatchsDTO);
				unUseAdapter.notifyDataSetChanged();
				useAdapter.notifyDataSetChanged();
			}
		});

		// Initialize the mygridview_unuse Grid.
		gridview_unuse.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The reverse move, from the unused grid to the used grid.
				Column clickMatchsDTO = unUseAdapter
						.removeColumn(position);
				useAdapter.AddColumn(clickMatchsDTO);
				unUseAdapter.notifyDataSetChanged();
				useAdapter.notifyDataSetChanged();
			}
		});
		setMyColumns(columns);
		mScrollView = (HorizontalScrollView) findViewById(R.id.app_grid);
		small_iamgesGridView = (GridView) findViewById(R.id.column_listview);
		newViewPager = (ViewPager) findViewById(R.id.newViewPager);
		setDrabeTroHomeViewPager(newViewPager);
		newViewPager.setOffscreenPageLimit(0);
		initHeadGridAdapter();

		DrabeTro.getMySlidingMenu().setTouchModeAbove(1);
		DrabeTro.getMySlidingMenu().setMode(0);

		newViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				currentItem = arg0;
				mGalleryAdapter.setSelectItem(currentItem);
				mGalleryAdapter.notifyDataSetChanged();
				// Uses the page index as the child index of the one-row tab grid to find the tab
				// view to centre.
				View currentItem = small_iamgesGridView.getChildAt(DrabeTroHome.this.currentItem);
				// Centres the tab on screen: for example, with left 700, width 70 and screen width
				// 720, the scroll x is 700 + 35 - 360 = 375.
				mScrollView.smoothScrollTo((int) (currentItem.getLeft()
								+ currentItem.getWidth() / 2.0 - mWidthPixels / 2.0), 0);
				mcatName = columns.get(arg0).getCatname();
				// The handler then sets the title and calls setCurrentItem on the page that is
				// already showing.
				Tool.SendMessage(handler, MY_NEWSTOP_CAT);
				// With one column or on the first page, the sliding menu gets the same mode and
				// touch mode as in onCreate; on any later page, only the touch mode changes to 2.
				if(columns.size()<=1){
					DrabeTro.getMySlidingMenu().setTouchModeAbove(1);
					DrabeTro.getMySlidingMenu().setMode(0);
				}else if (arg0 == 0) {
					DrabeTro.getMySlidingMenu().setMode(0);
					DrabeTro.getMySlidingMenu().setTouchModeAbove(1);
				} else {
					DrabeTro.getMySlidingMenu().setTouchModeAbove(2);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				Tool.SystemTwoOut("arg0+arg0", arg0 + "");
			}
		});

		// Checks connectivity off the UI thread and reports the result to the handler as message 5
		// (connected) or 4 (not connected).
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Tool.isInternet(activity)) {// 有网络
					Tool.SendMessage(handler, 5);
				} else {
					Tool.SendMessage(handler, 4);
				}
			}
		}).start();
	}

	/**
	 * 初始化顶部栏目列表和页面
	 **/
	private void initHeadGridAdapter() {
		// Rebuilds the tab strip and the pager from columns and selects item 0; it runs at
		// start-up and again after the column editor changes the lists.
		small_iamgesGridView.setStretchMode(GridView.NO_STRETCH);
		// Widths are raw pixels: each tab is 70 wide plus 4 spare, so 6 columns give a 424-pixel
		// grid with 6 columns in a single row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(columns.size() * 70) + 4, LinearLayout.LayoutParams.MATCH_PARENT);
		small_iamgesGridView.setLayoutParams(lp);
		small_iamgesGridView.setGravity(Gravity.CENTER_VERTICAL);
		small_iamgesGridView.setColumnWidth(70);
		small_iamgesGridView.setHorizontalSpacing(0);
		small_iamgesGridView.setNumColumns(columns.size());
		mGalleryAdapter = new imageGalleryAdapter(columns);
		small_iamgesGridView.setAdapter(mGalleryAdapter);
		currentItem = 0;
		mGalleryAdapter.setSelectItem(currentItem);
		// A new adapter makes the pager rebuild its pages for the current list of columns.
		newViewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
		newViewPager.setCurrentItem(currentItem);
	}

	private void initView() {
		// Fetches splash data again and falls back to the myFirstPage string when the headline
		// text counts as empty.
		String headLine = Tool.fetchSplashData(activity).getHeadline().getText();
		if (!Tool.isStringDataNull(headLine)) {
			mcatName = headLine;
		} else {
			mcatName = getString(R.string.myFirstPage);
		}
	}

	/**
	 * Page count follows columns.size() each time it is asked, so the count tracks the current
	 * list.
	 */
	public class ImagePagerAdapter extends FragmentStatePagerAdapter {
		int mySize = 0;

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
			mySize = columns.size();
		}

		@Override
		public int getCount() {
			return columns.size();
		}

		@Override
		public Fragment getItem(int position) {
			return position==0?NewsFirstFragment.newInstance(position):NewsFirstFragment.newInstance(position);
		}

		/**
		 * Returning null means the fragment states are not added to the pager's saved state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	/**
	 * Its columns field is the same list that initHeadGridAdapter passes in, so positions match
	 * the pager's pages.
	 */
	public class imageGalleryAdapter extends DrabeTroListAdapter {

		private List<Column> columns;
		private int selectItem = 0;

		public imageGalleryAdapter(List<Column> columns) {
			this.columns = columns;
			Resources resource = activity.getBaseContext()
					.getResources();
			red = resource.getColorStateList(R.color.home_text_red);
			black = resource
					.getColorStateList(R.color.black);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class Holder {
			TextView column_button;
		}

		private ColorStateList red;
		private ColorStateList black;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Column column = columns.get(position);
			final Holder holder;
			final View vi;
			// Standard holder reuse: a new row is inflated with a fixed 60-pixel height only when
			// there is no view to recycle.
			if (convertView == null) {
				holder = new Holder();
				vi = LayoutInflater.from(activity).inflate(
						R.layout.activity_home_column_listitem, null);
				vi.setLayoutParams(new GridView.LayoutParams(
						GridView.LayoutParams.MATCH_PARENT, 60));
				holder.column_button = (TextView) vi
						.findViewById(R.id.column_button);
				convertView = vi;
				vi.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
				vi = convertView;
			}
			holder.column_button.setText("" + column.getCatname());
			// Only the tab at selectItem is drawn red; all others are drawn black.
			if (position == selectItem) {
				holder.column_button.setTextColor(red);
			} else {
				holder.column_button.setTextColor(black);
			}
			vi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tab click centres that tab, stores its name and position, and posts
					// MY_NEWSTOP_CAT so the handler switches the pager to it.
					mScrollView.smoothScrollTo((int) (vi.getLeft()
							+ (vi.getWidth() / 2.0) - mWidthPixels / 2.0), 0);
					mcatName = columns.get(position).getCatname();
					currentItem = position;
					Tool.SendMessage(handler, MY_NEWSTOP_CAT);
					mGalleryAdapter.setSelectItem(position);
					mGalleryAdapter.notifyDataSetChanged();
				}
			});
			return vi;
		}

		@Override
		public int getCount() {
			return columns.size();
		}

		@Override
		public Column getItem(int position) {
			return columns.get(position);
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Applies whatever mcatName and currentItem the tab click or page change stored just
			// before sending this message.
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
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		// Compared by reference so that a newer instance's pager stored in the static field is not
		// cleared.
		if (drabeTroHomeViewPager == newViewPager) {
			drabeTroHomeViewPager = null;
		}
		System.gc();
		super.onDestroy();
	}

	public void setDefaultTitle(String value) {
		mcatName = value;
		title_tv.setText(value);
	}

	public int getmCatid() {
		return mCatid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn: // 开启菜单
			DrabeTro.getMySlidingMenu().showMenu();
			break;
		case R.id.change_column_down:
			// Opens the column editor by hiding the tab strip and showing the editing panel.
			mGalleryAdapter.notifyDataSetChanged();
			column_listview_layout.setVisibility(View.GONE);
			column_change_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.change_column_up:
			// Rebuilds only if either adapter reports a change; initHeadGridAdapter resets
			// currentItem to 0, so the title and mCatid come from the first column.
			if (useAdapter.isChangeD || unUseAdapter.isChangeD) {
				/** 有变化重新设置标题头部 **/
				initHeadGridAdapter();
				mcatName = columns.get(currentItem).getCatname();
				mCatid = columns.get(currentItem).getCatid();
				setDefaultTitle(mcatName);
				mScrollView.smoothScrollTo(0, 0);
			} else {
				Tool.SystemOut("没有变化");
			}
			column_listview_layout.setVisibility(View.VISIBLE);
			column_change_layout.setVisibility(View.GONE);
			break;
		}
	}

	// 捕捉返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so that leaving the screen takes two presses.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出程序
	 **/
	public void ExitApp() {
		// Two back presses within 2000 ms exit: a press at 10000 ms shows a toast and records
		// 10000; a second press at 11500 ms is only 1500 ms later, so it calls finish().
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	public List<Column> getColumnData(int isUse) {
		List<Column> columns = DbUsingHelp.getLocalColumn(activity, isUse,
				ColummClassFy);

		// The list returned from the database is changed in place for used columns.
		if (isUse == 0) {
			return columns;
		} else {
			String headLine = splashData.getHeadline().getText();
			if (!Tool.isStringDataNull(headLine)) {
				/** 设置头条显示的列表数据 **/
				defaultCatName = headLine;
				// The headline column has category id 0 and the headline icon and image path;
				// without a headline text, a column named after myFirstPage with empty image
				// fields is used instead.
				columns.add(0, new Column(0, 0, headLine,
						splashData.getHeadline().getIconurl(), splashData
								.getHeadline().getLocalImagePath(), 0,0,0,1,ColummClassFy));
			} else {
				defaultCatName = getString(R.string.myFirstPage);
				columns.add(0, new Column(0, 0,
						getString(R.string.myFirstPage), "", "",0,0,0,1,ColummClassFy));
			}
		}
		return columns;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so the analytics library tracks this screen's
		// sessions.
		MobclickAgent.onPause(this);
	}

}
