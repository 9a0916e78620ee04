/*
 * Shows a pull-to-refresh list of video news for one channel, whose ID and name come from the
 * fragment arguments. A first-page load is requested when the fragment starts with a network
 * connection, when the reload icon is tapped, or when the fragment becomes visible more than 300
 * seconds after it was hidden or paused; GetDataTask then fetches through the adapter's
 * refreshHeader, or through refreshFooter for the next page. The background step only collects new
 * items and the has-more flag, and onPostExecute writes them into the shared vediosList on the
 * main thread. Spinner, reload icon, toasts and the end of the refresh animation are all driven by
 * integer codes posted to the handler.
 */
package com.drabetro.android.newhome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.VideoNewsListAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroVideosDetail;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshBase.OnRefreshListener;
import com.drabetro.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also handles taps on the reload icon and the two title-bar buttons through onClick.
 */
public class NewsVideoFragment extends Fragment implements OnClickListener {
	/** 数据源 新闻列表(视频新闻) **/
	List<DrabetroItem> vediosList;
	/** 适配器 */
	VideoNewsListAdapter videoNewsListAdapter;

	private Activity activity;
	/** 可以下拉刷新的listview **/
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private ProgressBar loading_progressBar;
	/** 重新获取数据 **/
	private ImageView reload_imageView;
	/** true为下拉刷新（第一页），false为上拉加载更多 **/
	private boolean mIsStart = true;
	/** catID接口里面判断是否有更多数据 **/
	private boolean hasMoreItem = true;
	/** 是不是从首页进去 */
	boolean isTab;
	/** 频道栏目的catID */
	private int mCatid;
	/** 栏目name */
	private String mcatName;
	private View view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the channel ID is 0; it keys both the adapter's classify ID and the
		// publish-info lookup.
		mCatid = getArguments() != null? getArguments().getInt("catID"): 0;		
		mcatName = getArguments() != null? getArguments().getString("catName"): "";	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		view =(View)inflater.inflate(R.layout.activity_home_videos, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getNewsDataFromDB();
		if (Tool.isInternet(activity)) {
			loading_progressBar.setVisibility(View.VISIBLE);
			// Requests a pull-down refresh from the list view; onClick and setUserVisibleHint
			// start a reload the same way.
			mPullListView.doPullRefreshing(true, 50);
		} else {
			// Code 4 shows a no-network toast and then posts 3, which leaves the reload icon
			// visible while the list is empty.
			Tool.SendMessage(handler, 4);
		}
	}

	/** 加载缓存的news数据（当前列表始终为空） */
	public void getNewsDataFromDB() {
		try {
			List<DrabetroItem> mList = new ArrayList<DrabetroItem>();
			if (mList.size() > 0) {
				vediosList.clear();
				vediosList.addAll(mList);
				// Code 5 hides both the spinner and the reload icon and redraws the adapter.
				Tool.SendMessage(handler, 5);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Seconds since the fragment was last hidden or paused. Hidden at 1000 and shown at
			// 1400 gives 400, above 300, so it refreshes; shown at 1200 gives 200, so the mark is
			// reset to 0 instead.
			long second = System.currentTimeMillis()/1000 - currentTime;
			if(currentTime!=0&&second>300){
				mPullListView.doPullRefreshing(true, 50);
			}else{
				currentTime = 0;
			}
		}else{
			currentTime = System.currentTimeMillis()/1000;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_imageView:
			if (Tool.isInternet(activity)) {
				loading_progressBar.setVisibility(View.VISIBLE);
				reload_imageView.setVisibility(View.GONE);
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;
		case R.id.cancel_btn:
			// The side menus are used only when the host was opened as a tab and Tool.isSlideMenu
			// allows it; otherwise the cancel button acts as back, matching the go-back icon set
			// in initView.
			if (isTab&&Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			} else {
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			if (isTab&&Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showSecondaryMenu();
			}
			break;
		}
	}

	private void initView(View view) {
		CloseMe.add(getActivity());
		// Stored here, in onCreateView, so it is set before onActivityCreated and the listeners
		// use it.
		activity = getActivity();
		BgTool.setTitleBg(activity);
		view.findViewById(R.id.titleBar).setVisibility(View.GONE);
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		String mTitleName = activity.getIntent().getStringExtra("titleName");
		// Falls back to the newsVideos string when the intent's titleName extra is judged empty.
		if (Tool.isStringDataNull(mTitleName)) {
			title_tv.setText(getString(R.string.newsVideos));
		} else {
			title_tv.setText(mTitleName + "");
		}
		final TextView send_btn = (TextView) view.findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) view.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		// Read from the host activity's intent, not from the fragment arguments.
		isTab = activity.getIntent().getBooleanExtra("isTab", false);
		if (isTab&&Tool.isSlideMenu()) {
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
			BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
		} else {
			MyRelativeLayout alllayout = (MyRelativeLayout) view.findViewById(R.id.all_layout);
			alllayout.setActivity(activity);
			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		}
		loading_progressBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);
		loading_progressBar.setVisibility(View.VISIBLE);
		reload_imageView = (ImageView) view.findViewById(R.id.reload_imageView);
		reload_imageView.setOnClickListener(this);

		mPullListView = (PullToRefreshListView) view.findViewById(R.id.lv_item_news);
		// Pull-up is off, so further pages come only from scroll loading at the list's end.
		mPullListView.setPullLoadEnabled(false);// 是否允许上拉刷新
		mPullListView.setScrollLoadEnabled(true);// listview节点的滚动加载是否可用
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);
		mPullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					// Set before the task starts; doInBackground reads it to choose first page or
					// next page.
					mIsStart = true;
					// 从此刻开始刷新数据（“最新”）
					new GetDataTask().execute();
				} else {
					// Code 2 shows a toast and ends both refresh animations, since no task will do
					// it.
					Tool.SendMessage(handler, 2);
				}
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					// listview继续往下加载数据
					mIsStart = false;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 2);
				}
			}
		});
		setLastUpdateTime();

		mnews_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The host activity's own intent object is reused, so its extras such as isTab and
				// titleName go to the detail screen along with contentid.
				Intent intent = activity.getIntent();
				intent.putExtra("contentid", ((VideoNews)vediosList.get(position)).getContentid());
				intent.setClass(activity, DrabeTroVideosDetail.class);
				ColorStateList csl = activity.getBaseContext().getResources().getColorStateList(R.color.text_secondtext_color);
				TextView news_list_item_title = (TextView) view.findViewById(R.id.news_list_item_title);
				// Recolors the tapped title in place to mark the item as opened.
				news_list_item_title.setTextColor(csl);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
		});
		// The adapter holds this same list object, so later changes to vediosList appear after
		// notifyDataSetChanged.
		vediosList = new ArrayList<DrabetroItem>();
		videoNewsListAdapter = new VideoNewsListAdapter(activity, vediosList);
		videoNewsListAdapter.setClassifyid(mCatid+"");
		mnews_listview.setAdapter(videoNewsListAdapter);
	}

	/**
	 * 设置最后更新时间
	 */
	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	/**
	 * Mode is taken from mIsStart; results stay in newItems and replace until onPostExecute
	 * applies them on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/** 后台获取的数据，在主线程中写入列表 */
		private List<DrabetroItem> newItems;
		/** true表示替换整个列表 */
		private boolean replace;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Next-page branch: hasMoreItem comes from the stored publish info when items arrive,
			// and becomes false when none do.
			if (!mIsStart) {
				try {
					// mList是新获取的下一页数据
					List<DrabetroItem> mList = videoNewsListAdapter.refreshFooter(null);
					if (!Tool.isObjectDataNull(mList) && mList.size() > 0) {
						newItems = mList;
						 NewslistPublishInfo info = DbUsingHelp.selectNewslistPublishInfo(	activity, mCatid, "app:video");
							hasMoreItem = info.isMoreNews();
					} else {
						hasMoreItem = false;
					}

				} catch (ApiException e) {
					e.printStackTrace();
					// After an error newItems stays null, yet onPostExecute still ends the
					// refresh.
					Tool.SendMessage(handler, 2);
				}
			} else {
				try {
					// mList3用于与新获取的第一条内容比较刷新时间，这里始终为空
					List<DrabetroItem> mList3 = new ArrayList<DrabetroItem>();
					// 获取第一页数据
					List<DrabetroItem> mList = videoNewsListAdapter.refreshHeader(null);
					 NewslistPublishInfo info = DbUsingHelp.selectNewslistPublishInfo(	activity, mCatid, "app:video");
					int size = mList.size();
					if (!Tool.isObjectDataNull(mList) && size > 0) {
						if (mList3.size() > 0) {
							VideoNews newslist_item1 = (VideoNews) mList.get(0);
							VideoNews newslist_item2 = (VideoNews) mList3.get(0);
							if (!newslist_item1.getLastRefreshTime().equals(newslist_item2.getLastRefreshTime())) {
								replace = true;
								newItems = mList;
								hasMoreItem = info.getFirstPageHasMore();
								videoNewsListAdapter.setPage(2);
							}
						} else {
							// The first page replaces the whole list, and the adapter page is set
							// to 2 so the next footer fetch continues after it.
							replace = true;
							newItems = mList;
							hasMoreItem = info.getFirstPageHasMore();
							videoNewsListAdapter.setPage(2);
						}

					} else {
						// An empty first page leaves the list as it was; code 3 then shows the
						// reload icon only if the list is empty.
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
			// newItems is null after a failed or empty fetch, so the list is left unchanged.
			if (newItems != null) {
				if (replace) {
					vediosList.clear();
				}
				vediosList.addAll(newItems);
			}
			videoNewsListAdapter.notifyDataSetChanged();
			// Always posted, so the spinner hides whatever the outcome.
			Tool.SendMessage(handler, 3);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// A false value here tells the list view there is nothing more to load on scroll.
			mPullListView.setHasMoreData(hasMoreItem);
			// 更新下拉刷新的状态
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message hides the spinner first, whatever its code.
			loading_progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			// Code 6 shows the reload icon whether or not the list has data.
			case 6:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.VISIBLE);
				break;
			case 3:
				if (vediosList.size() > 0) {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.GONE);
				} else {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			case 4:
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				Tool.SendMessage(handler, 3);
				break;
			case 5:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.GONE);
				videoNewsListAdapter.notifyDataSetChanged();
				break;
			// Code 11 starts a pull-down refresh.
			case 11:
				mPullListView.doPullRefreshing(true, 50);
				break;

			}

		};
	};
	/**
	 * Seconds since the epoch when the fragment was last hidden or paused; 0 means no such time is
	 * recorded.
	 */
	private long currentTime = 0;	
	@Override  
    public void onPause() {  
		super.onPause();
		// Recorded on pause as well as on hide, so the 300-second check in setUserVisibleHint also
		// counts time spent paused; the value is passed to Tool.saveLongToSP with the keys
		// refresh_video and time.
		currentTime = System.currentTimeMillis()/1000;
		Tool.saveLongToSP(activity, "refresh_video", "time",currentTime);
	}  
}
