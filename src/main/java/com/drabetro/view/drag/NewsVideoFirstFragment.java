/*
 * Shows a pull-to-refresh list of video news for one category, filled first from the local
 * database and then from the network. A pull-down refresh reloads the first page and replaces both
 * the list and the stored rows, while scrolling to the bottom appends the next page. GetDataTask
 * does the fetching in the background and hands results to the handler by message code, and the
 * handler changes the shared news list that the adapter displays. The mIsStart flag, set before
 * each task starts, picks which branch the task runs, and hasMoreItem carries the paging result
 * back to onPostExecute. Hide and pause times are kept in seconds so that coming back after more
 * than 300 seconds triggers a refresh.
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

import com.drabetro.adapter.GroupVideosListAdapterSecond;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsVideoFirstFragment extends Fragment implements View.OnClickListener {
	private static final String IMAGE_DATA_EXTRA = "resId";
	/**
	 * Category id read from the "catID" argument; it becomes -1 when the fragment has no
	 * arguments.
	 */
	private int mCatid = 0;
	private String mcatName;
	Activity activity;
	NewsDBHelper newsDBhelper;
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private GroupVideosListAdapterSecond newsAdapter;
	/**
	 * Seconds since the epoch at which the page was last hidden or paused; 0 means no time check
	 * is pending.
	 */
	private long currentTime = 0;
	/**
	 * The adapter receives this same list instance in onActivityCreated, so changes made here
	 * followed by notifyDataSetChanged appear on screen.
	 */
	List<DrabetroItem> news = new ArrayList();
	/**
	 * True selects the first-page branch in GetDataTask, and it is the only case in which
	 * showBaseNoDataLoad may show the placeholder.
	 */
	private boolean mIsStart = true;
	private boolean hasMoreItem = true;
	private boolean isLoading = false;
	public boolean timeFlag = true;
	public int position = 0;
	public Thread timeThread = null;

	// 网 络 加 载 数 据 布 局
	private RelativeLayout rl_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;
	private TextView tv_loadData;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			// Codes: 4 means no network at startup or on retry, 8 means no network during a pull,
			// 0 means data is ready, UPDATE_DATA appends a page and UPDATE_DATA_ADD replaces the
			// list.
			switch (msg.what) {
			case 4:
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "网络不给力，请稍后重试");
				break;
			case 8:
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "网络不给力，请稍后重试");
				// Code 8 comes from the pull callbacks when no task was started, so the refresh
				// header and footer must be closed here instead of in onPostExecute.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();

				break;
			case 0:

				newsAdapter.notifyDataSetChanged();
				showBaseNoDataLoad(false);
				break;
			case UPDATE_DATA:
				if (msg.obj != null) {

					List<DrabetroItem> newadd = (List<DrabetroItem>) msg.obj;
					news.addAll(newadd);
					newsAdapter.notifyDataSetChanged();

				}
				break;
			case UPDATE_DATA_ADD:
				if (msg.obj != null) {

					List<DrabetroItem> newadd = (List<DrabetroItem>) msg.obj;
					// A first-page result replaces everything, so the cached rows shown earlier
					// are dropped.
					news.clear();
					news.addAll(0, newadd);
					newsAdapter.notifyDataSetChanged();
					showBaseNoDataLoad(false);
				}
				break;
			}
		}

	};
	/**
	 * These values, 256 and 257, keep clear of the plain codes 0, 4 and 8 used by the handler.
	 */
	private final int UPDATE_DATA = 0x100;
	private final int UPDATE_DATA_ADD = 0x101;

	public static NewsVideoFirstFragment newInstance(int resId) {
		final NewsVideoFirstFragment fragmentFirst = new NewsVideoFirstFragment();
		final Bundle args = new Bundle();
		args.putInt("catID", resId);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// newInstance stores only "catID", so for fragments it creates, mcatName falls back to "".
		mCatid = getArguments() != null ? getArguments().getInt(
				"catID") : -1;
		mcatName = getArguments() != null ? getArguments().getString(
				"catName", "") : "";
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.activity_news_fragment,
				container, false);

		rl_loadData = (RelativeLayout) view
				.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) view.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) view.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) view.findViewById(R.id.add_load_text);

		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_item_news);
		// 关闭上拉加载，启用滚动到底部自动加载
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));
		mnews_listview
				.setSelector(R.color.transparent);
		// A zero cache color hint is fully transparent.
		mnews_listview.setCacheColorHint(0);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				// mIsStart must be set before execute, because the task reads it on its background
				// thread.
				if (Tool.isInternet(activity)) {
					mIsStart = true;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 8);

				}

			}

			@Override
			public void onPullUpToRefresh(
					final PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					mIsStart = false;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 8);
				}
			}
		});

		setLastUpdateTime();

		return view;

	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity and the adapter are only set up here, after onCreateView has created the
		// list view; the handler, the pull listener and the database calls all rely on them.
		activity = this.getActivity();
		newsAdapter = new GroupVideosListAdapterSecond(activity, news,mCatid,
				"", mcatName);
		mnews_listview.setAdapter(newsAdapter);
		// Cached rows are shown first, then a network refresh is started if a connection exists.
		getNewsDataFromDB();
		//自动下拉刷新
		if (Tool.isInternet(activity)) {
			BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
					proBar_loadData, R.drawable.icon_load_loading,
					R.string.loading);
			mPullListView.doPullRefreshing(true, 50);
		} else {
			Tool.SendMessage(handler, 4);
		}
	}

	/**
	 * 设置用户可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Example: hidden at 1000 s and visible again at 1200 s gives differ 200, so no
			// refresh; visible at 1400 s gives 400, so it refreshes and currentTime keeps 1000.
			long differ = System.currentTimeMillis() / 1000 - currentTime;

			// A currentTime of 0 means the page was never hidden, so there is nothing to compare.
			if (currentTime == 0 || differ <= 300) {
				currentTime = 0;
			} else {
				mPullListView.doPullRefreshing(true, 50);
			}
		} else {
			currentTime = (long) (System.currentTimeMillis() / 1000);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes when the page is shown again more than 300 seconds after it was paused.
		if (getUserVisibleHint() && currentTime != 0
				&& System.currentTimeMillis() / 1000 - currentTime > 300) {
			mPullListView.doPullRefreshing(true, 50);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// onResume compares against this to decide whether a refresh is due.
		currentTime = (long) (System.currentTimeMillis() / 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void getNewsDataFromDB() {

		List<VideoNews> newsNewsList = DbUsingHelp.GetVediosListByPage(activity,
				mCatid);
		// The list is replaced only when the cache has rows, so an empty cache leaves the current
		// items in place.
		if (!Tool.isObjectDataNull(newsNewsList) && newsNewsList.size() > 0) {
			news.clear();
			news.addAll(newsNewsList);
		}

		if (!Tool.isObjectDataNull(news) && news.size() > 0) {
			// Message 0 is sent only when there is something to show.
			Tool.SendMessage(handler, 0);
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(final Void... params) {
			
				// The footer branch loads the next page and appends it.
				if (!mIsStart) {

					try {
						List<DrabetroItem> newadd = newsAdapter
								.refreshFooter(null);
						if (!Tool.isObjectDataNull(newadd) && newadd.size() > 0) {
							Tool.SendMessage(handler, UPDATE_DATA, newadd);
							// hasMoreItem comes from the stored publish info for this category and
							// the "app:video" type.
							NewslistPublishInfo lists = DbUsingHelp
									.selectNewslistPublishInfo(activity, mCatid,
											"app:video");

							// 是否还有更多
							hasMoreItem = lists.isMoreNews();
						} else {
							// An empty or null page stops further paging.
							hasMoreItem = false;
						}
					} catch (final ApiException e) {
						e.printStackTrace();
						Tool.SendMessage(handler, 4);
					}

				} else {
					try {
					
					// The new first page is posted to the handler, replaces the category's stored
					// rows, and resets the adapter's page counter to 2.
					List<DrabetroItem> newadd = newsAdapter.refreshHeader(null);
					
					NewslistPublishInfo lists = DbUsingHelp
								.selectNewslistPublishInfo(activity, mCatid,
										"app:video");
					// If newadd is null, the handler ignores the message and the list stays
					// unchanged.
					Tool.SendMessage(handler, UPDATE_DATA_ADD, newadd);
					DbUsingHelp.DeleteAndInsertVedios(activity, newadd, mCatid,mcatName);

					hasMoreItem = lists.getFirstPageHasMore();
					newsAdapter.setPage(2);

					} catch (Exception e) {
						e.printStackTrace();
						// An empty array tells onPostExecute that the first-page load failed; null
						// means it succeeded.
						return new String[0];
					}
				}
			return null;
		}

		@Override
		protected void onPostExecute(final String[] result) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullListView.onPullDownRefreshComplete();
			// Both ends are closed whichever direction started the task.
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();

			// Message 0 refreshes the adapter and hides the placeholder, or shows the "no data"
			// layout when a refresh left the list empty; 4 reports a failed first-page load.
			Tool.SendMessage(handler, result == null ? 0 : 4);
			super.onPostExecute(result);
		}
	}

	/**
	 * 加载失败的提示布局
	 * 
	 */
	public void showBaseNoDataLoad(boolean isShow) {
		// The placeholder is used only on the first-page path with an empty list. isShow true
		// shows the network-error image and false shows the empty-data image; with any items
		// present, the layout is hidden.
		if ((mIsStart && (Tool.isObjectDataNull(news) || news.size() == 0))) {

			if (isShow) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData,iv_loadData,proBar_loadData,
						R.drawable.icon_load_net_down,
						R.string.net_error);
			} else {

				BgTool.setLoadDataLayout(rl_loadData, tv_loadData,iv_loadData,proBar_loadData,
						R.drawable.icon_load_data_none,
						R.string.collectisnull);
			}
		} else {

			rl_loadData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 加载失败，重新加载
		case R.id.re_content_with_imageView:
			// Tapping the placeholder retries the first-page load when a connection exists.
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData, R.drawable.icon_load_loading,
						R.string.loading);
				// 自动下拉刷新
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}

			break;

		default:
			break;
		}

	}

	private void setLastUpdateTime() {
		// The label shows the time of this call, so it marks the moment the refresh ended rather
		// than when it started.
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

}
