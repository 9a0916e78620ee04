/*
 * Shows a pull-to-refresh list of live news items: a cached first page is parsed from stored JSON
 * and shown at once, then a pull-down refresh runs GetDataTask to fetch fresh items. The shared
 * flag mIsStart decides whether a task replaces the list from the adapter's refreshHeader or
 * appends from refreshFooter. Background work and callbacks report to the UI through numbered
 * handler messages, and showBaseNoDataLoad uses them to switch the loading, error and empty views.
 * A timestamp saved in onPause and read in onResume triggers an automatic refresh when the screen
 * was left for more than 300 seconds.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.adapter.LiveNewsListAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.LiveNewsDetail;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrabeTroLives extends DrabeTroAbscractActivity implements
		View.OnClickListener {
	private Activity activity;

	private PullToRefreshListView mPullListView;

	/**
	 * True for a pull-down (first page, replaces items) and false for a scroll load (next page,
	 * appends). showBaseNoDataLoad also reads it, so the empty or error view only appears on a
	 * first-page load.
	 */
	private boolean mIsStart = true;

	private ListView mnews_listview;

	/**
	 * This is the list the adapter was built on, so changes only show after notifyDataSetChanged.
	 */
	List<DrabetroItem> liveNewsList;
	LiveNewsListAdapter liveNewsListAdapter;

	private ViewLoadTool mViewLoadTool;

	/**
	 * Written on the background thread and read in onPostExecute to tell the list whether scroll
	 * loading may go on.
	 */
	private boolean hasMoreItem = true;
	boolean isTab = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_zhibos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(this.activity);
		TextView tv = (TextView) findViewById(R.id.title_tv);
		String titleName = activity.getIntent().getStringExtra("titleName");
		if (Tool.isStringDataNull(titleName)) {
			tv.setText(this.getString(R.string.newsLives));
		} else {
			tv.setText(titleName + "");
		}
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);

		// Gives three button layouts: a tab with a slide menu shows both buttons as menu icons, a
		// tab without one (bottom tabs) hides both, and otherwise only the back button shows.
		isTab = getIntent().getBooleanExtra("isTab", false);
		if (isTab && Tool.isSlideMenu()) {
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(this.activity, cancel_btn, R.string.txicon_leftmenu_btn);
			BgTool.setTextBgIcon(this.activity, send_btn, R.string.txicon_rightmenu_btn);

		} else if (isTab && !Tool.isSlideMenu()) {// 底部
			cancel_btn.setVisibility(View.GONE);
			send_btn.setVisibility(View.GONE);
		} else {
			((MyRelativeLayout) findViewById(R.id.all_layout))
					.setActivity(activity);
			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(this.activity, cancel_btn,
					R.string.txicon_goback_btn);
		}

		mViewLoadTool = new ViewLoadTool(activity, this);
		mViewLoadTool.inLoading();

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		// Pull-up is off but scroll loading is on, so reaching the list end is what calls
		// onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Without network, message 2 shows the toast and also ends the header and
						// footer refresh, so the list does not stay stuck in its refreshing state.
						if (Tool.isInternet(DrabeTroLives.this.activity)) {
							mIsStart = true;
							// 刷新数据
							new GetDataTask().execute();
						} else {
							Tool.SendMessage(handler, 2);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(DrabeTroLives.this.activity)) {
							mIsStart = false;
							// 刷新数据
							new GetDataTask().execute();
						} else {
							Tool.SendMessage(handler, 2);
						}
					}
				});

		setLastUpdateTime();
		mnews_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View contentV,
							int position, long id) {
						if (Tool.isInternet(DrabeTroLives.this.activity)) {
							// Reuses the activity's own intent, so extras it was started with
							// travel to the detail screen along with contentid and modelid. The
							// cast expects each item to be a LiveNewsDetail, as
							// getFirstPageLiveNews builds them.
							Intent intent = DrabeTroLives.this.activity
									.getIntent();
							LiveNewsDetail itemList = (LiveNewsDetail) liveNewsList
									.get(position);
							intent.putExtra("contentid",
									itemList.getContentid());
							intent.putExtra("modelid", itemList.getModelid());
							intent.setClass(DrabeTroLives.this.activity,
									DrabeTroLivesDetail.class);
							ColorStateList csl = DrabeTroLives.this.activity
									.getBaseContext()
									.getResources()
									.getColorStateList(
											R.color.text_secondtext_color);
							TextView title = (TextView) contentV
									.findViewById(R.id.news_list_item_title);
							title.setTextColor(csl);

							DrabeTroLives.this.activity.startActivity(intent);
							// 左右切换效果
							ActivityTool.setAcitiityAnimation(
									DrabeTroLives.this.activity, 0);
						} else {
							Tool.SendMessage(handler, 0);
						}
					}
				});
		// The list and adapter must exist before the cached first page is copied in below.
		liveNewsList = new ArrayList<DrabetroItem>();
		// 初始化adapter
		liveNewsListAdapter = new LiveNewsListAdapter(activity, liveNewsList);
		mnews_listview.setAdapter(liveNewsListAdapter);

		// Any exception from the cache is dropped, so a bad cache only leaves the list empty until
		// the network refresh fills it.
		try {
			List<DrabetroItem> firstPageNews = getFirstPageLiveNews();
			if (firstPageNews.size() > 0) {
				liveNewsList.clear();
				liveNewsList.addAll(firstPageNews);
				Tool.SendMessage(handler, 5);
			}
		} catch (Exception e) {
		}

		// Starting a pull-down refresh calls onPullDownToRefresh, which sets mIsStart and runs
		// GetDataTask.
		if (Tool.isInternet(DrabeTroLives.this.activity)) {
			mPullListView.doPullRefreshing(true, 500);
		} else {
			Tool.SendMessage(handler, 4);
		}
	}

	private void setLastUpdateTime() {
		
		String text = TimeUtil.formatFreshDateTime(System
				.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel_btn:// 返回
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(this.activity, 1);
			}

			break;

		case R.id.send_btn:// 设置
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showSecondaryMenu();
			}

			break;
		// Shows the loading view again and restarts the pull-down refresh. Without network,
		// message 4 shows the toast and the error view instead.
		case R.id.re_content_with_imageView:
			if (Tool.isInternet(DrabeTroLives.this.activity)) {
				// 刷新数据
				mViewLoadTool.inLoading();
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		}
	}

	/**
	 * Calls afterLoading only on a first-page load with no items, passing true for a network
	 * failure and false otherwise. In every other case it just hides the loading overlay; for
	 * example, a failed scroll load with items already shown only dismisses it.
	 */
	public void showBaseNoDataLoad(boolean isHideData) {
		if ((mIsStart) && ((Tool.isObjectDataNull(liveNewsList))
				|| (liveNewsList.size() == 0))) {
			if (isHideData) {
				mViewLoadTool.afterLoading(true);
			} else {
				mViewLoadTool.afterLoading(false);
			}
		} else {
			mViewLoadTool.dismissLoad();
		}
	}

	/**
	 * Created on the main thread, so messages sent from doInBackground are handled on the UI
	 * thread. Codes 0 and 4 give a toast and error view, 2 also ends the refresh, 3 and 6 settle
	 * the load view, 5 refreshes the adapter, and 11 starts a new pull-down refresh.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Tool.ShowToast(DrabeTroLives.this.activity,
						(DrabeTroLives.this.activity.getString(R.string.net_isnot_response)));
				showBaseNoDataLoad(true);
				break;
			case 2:
				Tool.ShowToast(DrabeTroLives.this.activity,
						(DrabeTroLives.this.activity.getString(R.string.net_isnot_response)));
				showBaseNoDataLoad(true);
				// 通知 一些刷新的数据
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// 显示什么时候更新
				setLastUpdateTime();
				break;
			case 3:
				showBaseNoDataLoad(false);
				break;
			case 4:
				Tool.ShowToast(DrabeTroLives.this.activity,
						(DrabeTroLives.this.activity.getString(R.string.net_isnot_response)));
				showBaseNoDataLoad(true);
				break;
			case 5:
				// 通知其他视图更新
				liveNewsListAdapter.notifyDataSetChanged();
				// 隐藏没有数据的view
				showBaseNoDataLoad(false);
				break;
			case 6:
				showBaseNoDataLoad(false);
				break;
			case 11:// 刷新列表
				mPullListView.doPullRefreshing(true, 50);
				break;
			}
		};
	};

	/**
	 * doInBackground only collects items and flags. onPostExecute then changes liveNewsList on the
	 * UI thread, where the adapter reads it.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<DrabetroItem> newItems;
		private boolean replaceItems = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// 1.通过刷新标识 改变adapter内部数据
			// 2.设置刷新后的数据
			if (!mIsStart) {
				try {
					List<DrabetroItem> moreNewsList = liveNewsListAdapter
							.refreshFooter(null);
					// 判断是否还有更多数据
					if (!(Tool.isObjectDataNull(moreNewsList))
							&& (moreNewsList.size() > 0)) {
						newItems = moreNewsList;
						
						NewslistPublishInfo temp = DbUsingHelp.selectNewslistPublishInfo(activity, -7, "app:live");
						hasMoreItem = temp.isMoreNews();
					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			} else {
				try {

					// Header path: the fresh first item's last refresh time is compared with the
					// cached one. If both match, newItems stays null, and the list and page count
					// stay as they are.
					List<DrabetroItem> firstPageNews = getFirstPageLiveNews();

					List<DrabetroItem> topNewsList = liveNewsListAdapter
							.refreshHeader(null);
					NewslistPublishInfo temp = DbUsingHelp
							.selectNewslistPublishInfo(activity, -7, "app:live");
					int topMessageSize = topNewsList.size();
					if (!(Tool.isObjectDataNull(topNewsList))
							&& (topMessageSize > 0)) {
						// 判断最新数据是否比首屏内容新，是则替换，否则什么都不执行。
						if (firstPageNews.size() > 0) {
							LiveNewsDetail nowFirst = (LiveNewsDetail) topNewsList
									.get(0);
							LiveNewsDetail firstOne = (LiveNewsDetail) firstPageNews
									.get(0);
							if (!nowFirst.getLastRefreshTime().equals(
									firstOne.getLastRefreshTime())) {
								newItems = topNewsList;
								replaceItems = true;

								hasMoreItem = temp.getFirstPageHasMore();
								// Resets paging so the next scroll load asks the adapter for page
								// 2.
								liveNewsListAdapter.setPage(2);
							}
						} else {
							newItems = topNewsList;
							replaceItems = true;
							hasMoreItem = temp.getFirstPageHasMore();
							liveNewsListAdapter.setPage(2);
						}
					} else {
						Tool.SendMessage(handler, 3);
					}
				} catch (ApiException e) {
					Tool.SendMessage(handler, 3);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// A header refresh clears the list before adding, while a footer load appends to it.
			if (newItems != null) {
				if (replaceItems) {
					liveNewsList.clear();
				}
				liveNewsList.addAll(newItems);
			}
			liveNewsListAdapter.notifyDataSetChanged();
			// Message 3 runs showBaseNoDataLoad(false) once the list is updated.
			Tool.SendMessage(handler, 3);
			
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}

	/**
	 * Reads the string stored under "first_page_live_info", expecting an object with a "time"
	 * string and a "data" array. Each element becomes one item carrying that shared time. An empty
	 * string gives an empty list. A parse error sends message 3 and returns the items parsed up to
	 * that point.
	 */
	public List<DrabetroItem> getFirstPageLiveNews() {
		List<DrabetroItem> list = new ArrayList<DrabetroItem>();
		try {
			String first_page_live_news = Tool.fetchVideoAndGroupInfo(
					DrabeTroLives.this.activity, "first_page_live_info");
			if (!Tool.isStringDataNull(first_page_live_news)) {
				JSONObject json = new JSONObject(first_page_live_news);
				String publishTime = json.getString("time");
				JSONArray arry = json.getJSONArray("data");
				int len = arry.length();
				for (int i = 0; i < len; i++) {
					JSONObject li = arry.getJSONObject(i);
					list.add(new LiveNewsDetail(li, publishTime));
				}
			}
		} catch (Exception e) {
			Tool.SendMessage(DrabeTroLives.this.handler, 3);
		}
		return list;
	};

	@Override
	public void onPause() {
		super.onPause();
		// Saved in seconds so onResume can measure time away.
		currentTime = System.currentTimeMillis() / 1000;
		Tool.saveLongToSP(activity, "refresh_lives", "time", currentTime);
	}

	private long currentTime = 0;
	private long exitTime = 0;

	@Override
	protected void onResume() {
		// A stored value of -1 means nothing was saved. For example, pausing at 1000 s and
		// resuming at 1400 s gives 400 > 300, so message 11 refreshes. The value is then reset to
		// 0 so a later resume without a pause does not trigger again.
		long datatime = Tool.getLongFromSP(activity, "refresh_lives", "time");
		if (datatime != -1) {
			currentTime = datatime;
		}
		if (currentTime != 0) {
			if ((System.currentTimeMillis() / 1000 - currentTime) > 300) {
				Tool.SendMessage(handler, 11);
			}
			currentTime = 0;
			Tool.saveLongToSP(activity, "refresh_lives", "time", currentTime);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key. In tab mode it goes to the double-press exit;
		// otherwise the screen closes with the back animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTab) {
				ExitApp();
			} else {
				activity.finish();
				// 左右切换效果
				ActivityTool.setAcitiityAnimation(this.activity, 1);

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ExitApp() {
		// Needs two presses within 2000 ms. Presses at 10000 and 11500 ms finish the activity,
		// while a single press only shows the toast and records the time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

}
