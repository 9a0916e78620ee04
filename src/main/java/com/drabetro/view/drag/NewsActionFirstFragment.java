/*
 * Shows one category's activities in a pull-to-refresh list. Rows cached in the local database
 * appear first, then a network refresh replaces them. Pull gestures start a GetDataTask, which
 * asks the adapter for rows on a background thread and posts them to the handler. The handler
 * changes the shared news list and the loading placeholder on the thread that owns the views.
 * onActivityCreated must run before any refresh, because it assigns activity and newsAdapter. A
 * time stored when the page is paused or hidden triggers a new pull-down once more than five
 * minutes have passed.
 */
package com.drabetro.view.drag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.GroupActionListAdapterSecond;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ActionContentNew;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsActionFirstFragment extends Fragment implements
		View.OnClickListener {

	public boolean timeFlag = true;

	public int position = 0;

	public Thread timeThread = null;

	private PullToRefreshListView mPullListView;

	private ListView mnews_listview;

	private ImageView iv_loadData;

	private ProgressBar proBar_loadData;

	private TextView tv_loadData;

	private RelativeLayout rl_loadData;

	private GroupActionListAdapterSecond newsAdapter;

	/**
	 * Category id read from the "catID" argument, or -1 when there are no arguments; it is passed
	 * to the adapter and to every database query.
	 */
	private int mCatid = 0;

	/**
	 * Seconds since the epoch at the last pause or hide; 0 means no staleness check is pending.
	 */
	private long currentTime = 0;

	/**
	 * Backing list shared with the adapter; here it is changed by the handler and
	 * getNewsDataFromDB, both on the main thread.
	 */
	List<DrabetroItem> news = new ArrayList<DrabetroItem>();

	private static final String IMAGE_DATA_EXTRA = "resId";

	NewsDBHelper newsDBhelper;

	private String mcatName;
	
	/**
	 * True for a pull-down (first page) and false for a pull-up; GetDataTask reads it to pick its
	 * branch, and showBaseNoDataLoad shows the placeholder only when it is true.
	 */
	private boolean mIsStart = true;

	/**
	 * Written by the background task and read in onPostExecute to tell the list whether more rows
	 * can be loaded.
	 */
	private boolean hasMoreItem = true;

	private String appName = "app:activity";
	
	private boolean isLoading=false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0: data ready, 4: no network or a failed load, 8: no network or a failed refresh
			case 0:
				newsAdapter.notifyDataSetChanged();
				showBaseNoDataLoad(false);
				break;
			case 4:
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				break;
			// When offline no task runs, so the refresh indicators must be finished here or they
			// keep spinning.
			case 8:
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			// Appends an older page to the end of the list.
			case UPDATE_DATA:
				if (msg.obj != null) {
					List<DrabetroItem> news1 = (List<DrabetroItem>) msg.obj;
					news.addAll(news1);
					newsAdapter.notifyDataSetChanged();
				}
				break;
			// Replaces the whole list with a freshly loaded first page.
			case UPDATE_DATA_ADD:
				if (msg.obj != null) {
					List<DrabetroItem> news2 = (List<DrabetroItem>) msg.obj;
					news.clear();
					news.addAll(0,news2);
					newsAdapter.notifyDataSetChanged();
					showBaseNoDataLoad(false);
				}
				break;
			}
		}
	};

	Activity activity;

	/**
	 * Both codes are distinct from the plain codes 0, 4 and 8 handled above.
	 */
	private final int UPDATE_DATA = 0x100;

	private final int UPDATE_DATA_ADD = 0x101;

	/**
	 * Stores only "catID", so onCreate finds no "catName" or "appName" key and Bundle.getString
	 * gives null for both.
	 */
	public static NewsActionFirstFragment newInstance(int resId) {
		final NewsActionFirstFragment f = new NewsActionFirstFragment();

		final Bundle args = new Bundle();
		args.putInt("catID", resId);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCatid = getArguments() != null ? getArguments().getInt("catID") : -1;
		mcatName = getArguments() != null ? getArguments().getString("catName") : "";
		appName = getArguments() != null ? getArguments().getString("appName") : "";	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.activity_news_fragment,
				container, false);

		rl_loadData = (RelativeLayout) v
				.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) v.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) v.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) v.findViewById(R.id.add_load_text);

		mPullListView = (PullToRefreshListView) v
				.findViewById(R.id.lv_item_news);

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
						// mIsStart is set before the task starts because doInBackground reads it
						// on the worker thread.
						if (Tool.isInternet(activity)) {
							mIsStart = true;
							new GetDataTask()
									.execute();
						} else {
							Tool.SendMessage(handler,
									8);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							mIsStart = false;
							new GetDataTask()
									.execute();
						} else {
							Tool.SendMessage(handler,
									8);
						}
					}
				});
		setLastUpdateTime();
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// activity must be set before the adapter is built and the database is read, since both
		// use it.
		activity = getActivity();
		newsAdapter = new GroupActionListAdapterSecond(activity, news, mCatid,
				"",mcatName,appName);
		mnews_listview.setAdapter(newsAdapter);
		// Cached rows are shown before the network refresh starts, so the list is not blank while
		// it loads.
		getNewsDataFromDB();
		if (Tool.isInternet(activity)) {
			BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
					proBar_loadData, R.drawable.icon_load_loading,
					R.string.loading);
			mPullListView.doPullRefreshing(true, 50);
		} else {
			Tool.SendMessage(handler, 4);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			long currentTime1 = (System.currentTimeMillis() / 1000);
			long dTime = currentTime1 - currentTime;
			if (currentTime != 0 && dTime > 5 * 60) {
				mPullListView.doPullRefreshing(true, 50);
				return;
			} else {
				currentTime = 0;
			}
		} else {
			currentTime = System.currentTimeMillis() / 1000;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes when the page is shown again more than 5 minutes after it was paused.
		if (getUserVisibleHint() && currentTime != 0
				&& System.currentTimeMillis() / 1000 - currentTime > 5 * 60) {
			mPullListView.doPullRefreshing(true, 50);
		}
	}

	public void getNewsDataFromDB() {
		// news is replaced only when the database returned rows; otherwise any rows already held
		// are kept.
		List<ActionContentNew> temp = DbUsingHelp.GetActionsListByPage(activity, mCatid,appName);
		if(!Tool.isObjectDataNull(temp) && temp.size() > 0) {
			news.clear();
			news.addAll(temp);
		}
		// The handler is told to hide the placeholder only when there is something to show; an
		// empty list leaves the placeholder as it is.
		if(!Tool.isObjectDataNull(news) && news.size() > 0) {
			Tool.SendMessage(handler, 0);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_content_with_imageView:
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_loading,
						R.string.loading);
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Pull-up branch: a non-empty page is appended. An empty or null page ends paging, and
			// an ApiException reports a failed load with code 4.
			if (!mIsStart) {
				try {
					List<DrabetroItem> result = newsAdapter.refreshFooter(null);
					if(!Tool.isObjectDataNull(result) && result.size() > 0) {
						Tool.SendMessage(handler, UPDATE_DATA, result);
						// The publish info is read after refreshFooter, so it reflects the page
						// just fetched.
						NewslistPublishInfo plubishinfo=DbUsingHelp.selectNewslistPublishInfo(activity,mCatid,appName);
						hasMoreItem = plubishinfo.isMoreNews();						
					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 4);
				}
			} else {
				try {
					// Pull-down branch: the replacement list is posted first and then saved to the
					// database. setPage(2) makes the next pull-up ask for the second page. Any
					// exception returns an empty array, which onPostExecute reports with code 8.
					List<DrabetroItem> result = newsAdapter.refreshHeader(null);
					NewslistPublishInfo plubishinfo=DbUsingHelp.selectNewslistPublishInfo(activity,mCatid,appName);
					Tool.SendMessage(handler, UPDATE_DATA_ADD, result);
					DbUsingHelp.DeleteAndInsertActions(activity, result, mCatid, mcatName,appName);					
					hasMoreItem = plubishinfo.getFirstPageHasMore();
					newsAdapter.setPage(2);
				} catch (Exception e) {
					e.printStackTrace();
					return new String[0];
				}
			}
			// A null result marks success for onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Both indicators are finished whichever gesture started the task, since only one of
			// them is active.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			// Messages are queued in order, so the list change posted from doInBackground is
			// applied before this one re-checks the empty state; 8 reports a failed refresh.
			Tool.SendMessage(handler, result == null ? 0 : 8);
			super.onPostExecute(result);
		}
	}

	public void showBaseNoDataLoad(boolean showNetDown) {
		// Example: a failed pull-up with an empty list has mIsStart false, so the placeholder is
		// hidden instead of showing the network-error icon.
		if (mIsStart && (Tool.isObjectDataNull(news) || news.size() == 0)) {
			if (showNetDown) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_net_down,
						R.string.net_error);
			} else {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_data_none,
						R.string.collectisnull);
			}
		} else {
			rl_loadData.setVisibility(View.GONE);
		}

	}

	private void setLastUpdateTime() {
		// The label shows the current time in milliseconds, formatted by TimeUtil.
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The pause time in seconds is compared in onResume against the 300-second limit.
		currentTime = System.currentTimeMillis() / 1000;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
