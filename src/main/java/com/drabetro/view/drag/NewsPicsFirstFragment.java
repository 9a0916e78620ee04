/*
 * A pager fragment that shows a pull-to-refresh list of picture-group items for one category. It
 * fills the list first from the local database and then from the adapter's network calls.
 * onActivityCreated builds the adapter over the shared news list, loads cached rows and, when
 * online, starts a pull-down refresh. A pull-down runs GetDataTask to fetch the first page and
 * replace the list, and a pull-up fetches the next page and appends it. The background task posts
 * its results to the handler, which changes news on the UI thread and shows or hides the
 * placeholder layout.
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

import com.drabetro.adapter.GroupPicsListAdapterSecond;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.GroupPic;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsPicsFirstFragment extends Fragment implements
		View.OnClickListener {

	Activity activity;

	// 数据库操作
	NewsDBHelper newsDBhelper;
	public boolean timeFlag = true;
	public int position = 0;
	public Thread timeThread = null;
	private static final String IMAGE_DATA_EXTRA = "resId";
	/**
	 * Category id used for the adapter and every database query; it is -1 when the fragment has no
	 * arguments.
	 */
	private int mCatid = 0;
	// 界面离开时的时间（秒）
	private long currentTime = 0;

	private TextView tv_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;

	private ListView mnews_listview;
	// 下拉信息列表集合
	List<DrabetroItem> news = new ArrayList<DrabetroItem>();
	List<GroupPic> localNews = new ArrayList<GroupPic>();
	// 声明Adapter
	private GroupPicsListAdapterSecond newsAdapter;
	private PullToRefreshListView mPullListView;
	// 刷新数据
	private boolean mIsStart = true;
	/**
	 * Written by GetDataTask on its background thread and read in onPostExecute to tell the list
	 * whether more pages can load.
	 */
	private boolean hasMoreItem = true;
	// 加载更多
	private boolean isLoading = false;

	private RelativeLayout rl_loadData;
	private String mcatName;

	/**
	 * Handler codes that add fetched data: UPDATE_DATA appends a page and UPDATE_DATA_ADD replaces
	 * the whole list; both differ from the plain codes 0, 4 and 8 used elsewhere.
	 */
	private final int UPDATE_DATA = 256;
	private final int UPDATE_DATA_ADD = 257;

	/**
	 * The id is stored under "resId", while onCreate looks for "catID" first and falls back to
	 * this value.
	 */
	public static NewsPicsFirstFragment newInstance(int resId) {
		NewsPicsFirstFragment fragment = new NewsPicsFirstFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(IMAGE_DATA_EXTRA, resId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Example: arguments {resId: 5} give mCatid 5, {catID: 3, resId: 5} give 3, and no
		// arguments give -1 with an empty category name.
		super.onCreate(savedInstanceState);
		// 获取数据
		mCatid = getArguments() != null ? getArguments().getInt("catID",
				getArguments().getInt(IMAGE_DATA_EXTRA)) : -1;
		mcatName = getArguments() != null ? getArguments().getString("catName", "")
				: "";

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_news_fragment, container, false);
		rl_loadData = (RelativeLayout) view
				.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) view.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) view.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) view.findViewById(R.id.add_load_text);
		// 获取布局中的组件
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_item_news);
		// 设置上提加载更多是否可用
		mPullListView.setPullLoadEnabled(false);
		// More items are loaded by scrolling to the end, not by a pull gesture.
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		// 设置列表的分界线
		mnews_listview.setDivider(null);
		mnews_listview.setSelector(R.color.transparent);
		// 设置view cache颜色
		mnews_listview.setCacheColorHint(0);
		// Both directions check connectivity first; when offline, message 8 stops both refresh
		// indicators instead of starting a task.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					mIsStart = true;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 8);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// activity is first set here, so the refresh listener and onClick depend on this method
		// having run.
		activity = getActivity();
		// The adapter is given the news list itself, so the handler's changes to news appear after
		// notifyDataSetChanged.
		newsAdapter = new GroupPicsListAdapterSecond(activity,
				news, mCatid, "", "", mcatName);
		mnews_listview.setAdapter(newsAdapter);
		// Cached rows are loaded before the network refresh so the list has content while the
		// first page is fetched.
		getNewsDataFromDB();
		if (Tool.isInternet(activity)) {
			BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
					proBar_loadData,
					R.drawable.icon_load_loading, R.string.loading);
			mPullListView.doPullRefreshing(true, 50);
		} else {
			Tool.SendMessage(handler, 4);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// 离开超过300秒后重新可见时自动刷新
			long elapsed = (System.currentTimeMillis() / 1000) - currentTime;
			if (currentTime != 0 && elapsed > 300) {
				mPullListView.doPullRefreshing(true, 50);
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
		// Refreshes when the page is shown again more than 300 seconds after it was paused.
		if (getUserVisibleHint() && currentTime != 0
				&& (System.currentTimeMillis() / 1000) - currentTime > 300) {
			mPullListView.doPullRefreshing(true, 50);
		}
	}

	


	/**
	 * Cached rows replace news only when the cache is non-empty, so an empty cache never clears
	 * items already shown; message 0 is sent only when news holds at least one item.
	 */
	public void getNewsDataFromDB() {
		localNews = DbUsingHelp.GetGroupPicsListByPage(activity, mCatid);
		if (!Tool.isObjectDataNull(localNews)) {
			if (localNews.size() > 0) {
				news.clear();
				news.addAll(localNews);
			}
		}
		if (!Tool.isObjectDataNull(news)) {
			if (news.size() > 0) {
				Tool.SendMessage(handler, 0);
			}
		}
	}

	/**
	 * Codes: 0 redraws the list and updates the placeholder, 4 reports a failed or offline load, 8
	 * does the same and also ends both refresh indicators, and the two UPDATE codes carry a page
	 * of items in obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				// 无网络或加载失败
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				break;
			case 0:
				newsAdapter.notifyDataSetChanged();
				showBaseNoDataLoad(false);
				break;
			case 8:
				// 刷新时无网络或加载失败
				showBaseNoDataLoad(true);
				Tool.ShowToast(activity, "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			case UPDATE_DATA:
				if (msg.obj != null) {
					// obj is the item list posted by GetDataTask.
					List<DrabetroItem> data = (List<DrabetroItem>) msg.obj;
					news.addAll(data);
					newsAdapter.notifyDataSetChanged();
				}
				break;
			case UPDATE_DATA_ADD:
				if (msg.obj != null) {
					List<DrabetroItem> data = (List<DrabetroItem>) msg.obj;
					// Clearing first drops the cached rows, so after a pull-down the list holds
					// only the fresh first page.
					news.clear();
					news.addAll(0, data);
					newsAdapter.notifyDataSetChanged();
					showBaseNoDataLoad(false);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_content_with_imageView:
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData,
						proBar_loadData,
						R.drawable.icon_load_loading, R.string.loading);
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		}
	}
	/**
	 * The placeholder appears only for a first-page load that leaves news empty: show=true picks
	 * the network-error image and text, and false picks the no-data pair. A pull-up always hides
	 * it, even when the list is empty.
	 */
	public void showBaseNoDataLoad(boolean show) {
		if (mIsStart) {
			if (Tool.isObjectDataNull(news) || news.size() == 0) {
				if (show) {
					BgTool.setLoadDataLayout(rl_loadData, tv_loadData,
							iv_loadData, proBar_loadData,
							R.drawable.icon_load_net_down,
							R.string.net_error);
				} else {
					BgTool.setLoadDataLayout(rl_loadData, tv_loadData,
							iv_loadData, proBar_loadData,
							R.drawable.icon_load_data_none,
							R.string.collectisnull);
				}
			} else {
				rl_loadData.setVisibility(View.GONE);
			}
		} else {
			rl_loadData.setVisibility(View.GONE);
		}
	}

	/**
	 * Stamps the pull header with the current time through TimeUtil's formatting.
	 */
	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved in seconds so that onResume and setUserVisibleHint can measure the time away.
		currentTime = System.currentTimeMillis() / 1000;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 定义 AsyncTask
	 * 定义三种泛型类型 Params，Progress和Result。
	 * 　　Params 启动任务执行的输入参数。
	 * 　　Progress 后台任务执行的百分比。
	 * 　　Result 后台执行任务最终返回的结果。
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * First-page branch: fetch the header page, post it for replacement, store it in the
		 * database, then set the adapter page to 2 so the next footer load continues after it. Any
		 * exception returns an empty array, which makes onPostExecute send message 8. Next-page
		 * branch: an empty result ends loading, and an ApiException posts message 4. Both branches
		 * otherwise return null, which leads to message 0.
		 */
		@Override
		protected String[] doInBackground(Void... params) {

			if (mIsStart) {

				try {
					List<DrabetroItem> moreItem = newsAdapter
							.refreshHeader(null);
					NewslistPublishInfo localItem = DbUsingHelp
							.selectNewslistPublishInfo(activity, 
									mCatid, ("app:picture"));
					if (!Tool.isObjectDataNull(moreItem)) {
						if (moreItem.size() > 0) {
							Tool.SendMessage(handler, UPDATE_DATA_ADD,
									moreItem);// 发送消息
							DbUsingHelp.DeleteAndInsertGroupPics(activity,
									moreItem, mCatid, mcatName);

							// The first page's has-more flag comes from the stored publish-info
							// record for this category, read before the new rows are saved.
							hasMoreItem = localItem.getFirstPageHasMore();
							newsAdapter.setPage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					return new String[0];
				}

			} else {
				List<DrabetroItem> moreItem;
				try {
					moreItem = newsAdapter.refreshFooter(null);
					if (!Tool.isObjectDataNull(moreItem) && moreItem.size() > 0) {
						Tool.SendMessage(handler, UPDATE_DATA, moreItem);
						NewslistPublishInfo localItem = DbUsingHelp
								.selectNewslistPublishInfo(activity, 
										mCatid, ("app:picture"));
						// For later pages, the record's isMoreNews flag decides whether scrolling
						// can load again.
						hasMoreItem = localItem.isMoreNews();
					}
					else {
						hasMoreItem = false;
					}
					
				} catch (ApiException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 4);
				}
				
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the UI thread and ends both refresh indicators, whichever direction started the
		 * task.
		 */
		@Override
		protected void onPostExecute(String[] result) {
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			// Message 0 (or 8 after a failed first-page load) is queued after any data message
			// sent from doInBackground, so the placeholder check sees the updated list.
			Tool.SendMessage(handler, result == null ? 0 : 8);
			super.onPostExecute(result);
		}
	}
}
