/*
 * Shows a pull-to-refresh list of videos and opens a detail screen for the tapped item. onCreate
 * builds the title bar from the isTab extra and the slide-menu setting, binds vediosList to the
 * adapter, then starts a pull-down refresh when online. Each refresh or load-more runs a
 * GetDataTask: its background step fetches items through the adapter and reads paging flags from
 * DbUsingHelp, and onPostExecute applies them to vediosList on the UI thread. The handler maps
 * numeric codes to progress, reload-button and toast states, and onPause/onResume keep a leave
 * time in shared preferences to trigger a refresh after a long absence.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.VideoNewsListAdapter;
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
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表界面
 */
public class DrabeTroVideos extends DrabeTroAbscractActivity implements View.OnClickListener {
	/**这个类的对象*/
	private Activity activity;
	// true 为下拉刷新，false 为上拉加载更多
	private boolean mIsStart = true;
	/**
	 * Written by GetDataTask's background step and read in onPostExecute to tell the list whether
	 * scroll loading may continue.
	 */
	private boolean hasMoreItem = true;
	private PullToRefreshListView mPullListView;
	// 加载新闻进度条
	private ProgressBar loading_progressBar;
	// 点击重新加载
	private ImageView reload_imageView;
	// 新闻列主listview
	private ListView mnews_listview;

	/**
	 * Backing list of the adapter; it is changed only on the UI thread (onCreate and
	 * onPostExecute), followed by notifyDataSetChanged.
	 */
	List<DrabetroItem> vediosList;
	// 新闻适配器
	VideoNewsListAdapter videoNewsListAdapter;
	/**
	 * Read from the launching intent; it decides the title buttons, what the cancel button does
	 * and whether back asks for a second press.
	 */
	boolean isTab = false;// 默认不是TAB

	// Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every code, so even code 11 hides the spinner before the refresh gesture
			// shows its own indicator.
			loading_progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 2:// 服务器停止
				Tool.ShowToast(activity, activity
						.getString(R.string.net_isnot_response));
				// Both indicators are ended because the failed request may have come from either
				// pull direction.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			case 3:// 刷新结束，按数据显示重新加载按钮
				// The reload button appears only when nothing is listed, so a failed refresh over
				// existing items leaves them visible.
				if (vediosList.size() > 0) {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.GONE);
				} else {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.VISIBLE);
				}
				break;
			case 4:// 网络断开
				Tool.ShowToast(activity, activity
						.getString(R.string.net_isnot_response));
				// Chains to code 3 so an offline start with an empty list offers the reload
				// button.
				Tool.SendMessage(handler, 3);
				break;
			case 11:// 定时刷新
				mPullListView.doPullRefreshing(true, 50);
				break;
			case 5:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.GONE);
				videoNewsListAdapter.notifyDataSetChanged();
				break;
			case 6:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	// 定时刷新
	private long currentTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android accepts window features only before content is added, so this precedes the base
		// setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		// 把当前Activity放入到List中
		CloseMe.add(this);
		activity = this;
		// 背景设置
		BgTool.setTitleBg(activity);
		// 标题文字设置
		TextView title_txt = (TextView) findViewById(R.id.title_tv);
		String titleName = activity.getIntent().getStringExtra("titleName");
		if (Tool.isStringDataNull(titleName)) {
			title_txt.setText(this.getString(R.string.newsVideos));
		} else {
			// Concatenating with an empty string makes sure a String is set; empty or missing
			// titles fell back to the default above.
			title_txt.setText("" + titleName);
		}

		// 标题两边元素显示

		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		// 判断是否为TAB
		isTab = getIntent().getBooleanExtra("isTab", false);

		// 判断是否为滑动的界面
		if (isTab && Tool.isSlideMenu()) {
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
			BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
		} else if (isTab && !Tool.isSlideMenu()) {
			cancel_btn.setVisibility(View.GONE);
			send_btn.setVisibility(View.GONE);
		} else {
			MyRelativeLayout linear_title = (MyRelativeLayout) findViewById(R.id.all_layout);
			linear_title.setActivity(activity);
			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		}

		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		loading_progressBar.setVisibility(View.VISIBLE);

		reload_imageView = (ImageView) findViewById(R.id.reload_imageView);
		reload_imageView.setOnClickListener(this);

		mPullListView = (PullToRefreshListView) this
				.findViewById(R.id.lv_item_news);
		// 设置上拉
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);

		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);

		// 下拉刷新数据
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					// The direction flag is set before execute because the task reads it from the
					// field in the background.
					mIsStart = true;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 2);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (Tool.isInternet(activity)) {
					mIsStart = false;
					new GetDataTask().execute();
				} else {
					Tool.SendMessage(handler, 2);
				}
			}
		});
		setLastUpdateTime();
		mnews_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Reuses this activity's own intent, so its extras such as titleName and
						// isTab travel to the detail screen along with contentid.
						Intent intent = activity.getIntent();						

						// The cast requires every listed item to be a VideoNews.
						intent.putExtra("contentid", ((VideoNews) vediosList.get(position))
								.getContentid());			
						intent.setClass(activity, DrabeTroVideosDetail.class);
						//新闻阅读标识
						TextView newsFlag = (TextView) arg1.findViewById(R.id.news_list_item_title);
						ColorStateList big = activity.getBaseContext().getResources().getColorStateList(R.color.text_secondtext_color);
						newsFlag.setTextColor(big);
						activity.startActivity(intent);
						// 跳转画柄
						ActivityTool.setAcitiityAnimation(activity, 0);
					}
				});
		vediosList = new ArrayList<DrabetroItem>();
		videoNewsListAdapter = new VideoNewsListAdapter(activity, vediosList);
		// All videos, under the key (-40000) that this screen reads its paging from.
		videoNewsListAdapter.setClassifyid("-40000");
		mnews_listview.setAdapter(videoNewsListAdapter);
		
		// 调用获取缓存数据
		try {
			// getFirstPageVideos returns an empty list, so this seeding is skipped and the list
			// starts empty until the network refresh.
			List<DrabetroItem> tempList = getFirstPageVideos();
			if (tempList.size() > 0) {
				vediosList.clear();
				vediosList.addAll(tempList);
				Tool.SendMessage(handler, 5);
			}
		} catch (Exception e) {

		}
		// 在进行判断是否处理网络
		if (Tool.isInternet(activity)) {
			loading_progressBar.setVisibility(View.VISIBLE);
			// Triggers onPullDownToRefresh after 500 ms, which starts the first GetDataTask with
			// mIsStart true.
			mPullListView.doPullRefreshing(true, 500);
		} else {
			Tool.SendMessage(handler, 4);
		}
	}

	/**
	 * 
	 * @Description: 设置最后的更新时间
	 */
	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System
				.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Outside a sliding-menu tab, cancel finishes with the same exit animation (1) as the back
		// key.
		case R.id.cancel_btn:
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}

			break;
		case R.id.send_btn:

			// 判断是否为滑动的菜单
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showSecondaryMenu();
			}
			break;
		case R.id.reload_imageView:
			if (Tool.isInternet(activity)) {
				loading_progressBar.setVisibility(View.VISIBLE);
				reload_imageView.setVisibility(View.GONE);
				// Reload goes through the pull-down gesture so the normal refresh listener and
				// completion path run.
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}
			break;

		}

	}

	// 下拉刷新内部类
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		// Items loaded in the background, applied to the list on the UI thread.
		private List<DrabetroItem> newItems;
		/**
		 * Set only when fresh first-page data should replace the list rather than extend it.
		 */
		private boolean replaceItems = false;

		// 后台处理部分
		@Override
		protected String[] doInBackground(Void... params) {
			// 上拉加载更多
			if (!mIsStart) {
				// Load-more path: a null or empty page sets hasMoreItem false; otherwise the
				// stored publish info under -40000 and "app:video" decides it. An ApiException
				// leaves hasMoreItem unchanged.
				try {
					List<DrabetroItem> newsTempList = null;
					newsTempList = videoNewsListAdapter.refreshFooter(null);
					if (!Tool.isObjectDataNull(newsTempList)) {
						int rst = newsTempList.size();
						if (rst > 0) {
							newItems = newsTempList;
							NewslistPublishInfo newslistPublishInfo = DbUsingHelp
									.selectNewslistPublishInfo(activity, -40000,
											"app:video");
							hasMoreItem = newslistPublishInfo.isMoreNews();
						} else {
							hasMoreItem = false;
						}
					} else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}

			} else {
				try {
					// Refresh path: the newest cached item's last refresh time is compared with
					// the fetched one; equal times keep the current list untouched.
					List<DrabetroItem> tempList = getFirstPageVideos();
					List<DrabetroItem> tempList1 = videoNewsListAdapter
							.refreshHeader(null);
					NewslistPublishInfo newslistPublishInfo = DbUsingHelp
							.selectNewslistPublishInfo(activity, -40000,
									"app:video");
					int rst = tempList1.size();
					if (Tool.isObjectDataNull(tempList1) || rst <= 0) {
						Tool.SendMessage(handler, 3);
					} else {
						if (tempList.size() > 0) {
							VideoNews nlt = (VideoNews) tempList1.get(0);
							VideoNews old = (VideoNews) tempList.get(0);
							String ntitle = nlt.getLastRefreshTime();
							String otitle = old.getLastRefreshTime();
							if (!ntitle.equals(otitle)) {
								replaceItems = true;
								newItems = tempList1;
								hasMoreItem = newslistPublishInfo
										.getFirstPageHasMore();
								// After a replaced first page, the next load-more asks the adapter
								// for page 2.
								videoNewsListAdapter.setPage(2);

							}
						} else {
							replaceItems = true;
							newItems = tempList1;
							hasMoreItem = newslistPublishInfo
									.getFirstPageHasMore();
							videoNewsListAdapter.setPage(2);
						}
					}
				} catch (ApiException e) {
					Tool.SendMessage(handler, 3);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// newItems stays null when nothing new arrived, so the list is left as it was but the
			// refresh UI is still closed below.
			if (newItems != null) {
				if (replaceItems) {
					vediosList.clear();
				}
				vediosList.addAll(newItems);
			}
			videoNewsListAdapter.notifyDataSetChanged();
			// Code 3 then shows or hides the reload button depending on whether the list ended up
			// empty.
			Tool.SendMessage(handler, 3);
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// Tells the pull view whether scrolling to the end may load another page.
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * 获取第一页缓存的视频，当前始终返回空列表
	 */
	public List<DrabetroItem> getFirstPageVideos(){
		// A new empty list on each call, so callers see size 0.
		return new ArrayList<DrabetroItem>();
	}
	@Override
	public void onPause() {
		super.onPause();
		// 当 activity 不可见时记录离开的时间
		this.currentTime = System.currentTimeMillis() / 1000;
		Tool.saveLongToSP(activity, "refresh_video",
				"time", this.currentTime);
	}

	@Override
	protected void onResume() {
		// 当 activity 可见时，判断是否需要刷新
		long lastTimeIndex = Tool.getLongFromSP(activity,
				"refresh_video", "time");
		// A stored -1 is ignored and the in-memory value is kept.
		if (lastTimeIndex != -1) {
			this.currentTime = lastTimeIndex;
		}
		if (this.currentTime != 0) {
			// Example: left at 1000 s and back at 1400 s gives 400 > 300, so code 11 starts a
			// pull-down refresh; the stored time is then reset to 0 so the next resume without a
			// pause does nothing.
			if ((System.currentTimeMillis() / 1000 - this.currentTime) > 300) {
				Tool.SendMessage(handler, 11);
			}
			this.currentTime = 0;
			Tool.saveLongToSP(activity, "refresh_video",
					"time", this.currentTime);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with CloseMe.add in onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	// 点击返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: tab screens go through the double-press exit, others finish
		// like the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTab) {
				ExitApp();
			} else {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 记录点击返回键的时间 **/
	private long exitTime = 0;

	// 退出应用程序
	public void ExitApp() {
		// 两次点击的时间间隔小于2000时，才真正退出
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			// Example: first press at 10000 ms with exitTime 0 shows the toast and records 10000;
			// a press at 11500 ms is within 2000 ms and finishes.
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	@Override
	protected int getLayoutId() {
		// Layout that the base activity inflates for this screen.
		return R.layout.activity_home_videos;
	}
}
