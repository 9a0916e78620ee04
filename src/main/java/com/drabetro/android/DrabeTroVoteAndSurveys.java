/*
 * Shows a pull-to-refresh list of either surveys or votes, chosen by the "isVote" intent extra,
 * and opens the matching detail screen when a row is tapped. onCreate first fills the list from a
 * locally cached first page through getFirstPageNews, then starts a pull-down refresh when the
 * device is online. GetDataTask runs the network work: a pull-down reloads the first page through
 * the adapter's refreshHeader and swaps the list only when its refresh time differs from the
 * cache, while a pull-up appends the next page from refreshFooter. The mIsStart flag, set just
 * before each task starts, picks which branch runs, and the loading indicator and reload icon are
 * mostly switched through the handler's numbered messages. onPause stores a timestamp that
 * onResume compares, so returning after more than five minutes refreshes the list.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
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

import com.drabetro.adapter.VoteAndSurveyNewsListAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.model.NewslistPublishInfo;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票与调查列表页
 */
public class DrabeTroVoteAndSurveys extends DrabeTroAbscractActivity implements
		View.OnClickListener {
	private Activity activity;
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private ProgressBar loading_progressBar;
	private ImageView reload_imageView;
	/**
	 * The adapter holds this exact list object, so after the adapter is built the list is only
	 * changed in place with clear and addAll; reassigning it would leave the adapter showing the
	 * old list.
	 */
	List<DrabetroItem> newsList;

	/**
	 * True makes the next GetDataTask reload the first page, and false makes it fetch the next
	 * page. The refresh listener sets it right before execute, and doInBackground reads it.
	 */
	private boolean mIsStart = true;
	/**
	 * Updated in the background and handed to setHasMoreData in onPostExecute; it keeps its
	 * previous value when a fetch fails.
	 */
	private boolean hasMoreItem = true;

	VoteAndSurveyNewsListAdapter voteAndSurveyNewsListAdapter;
	boolean isTab = false;

	private int isVote = 0; // 0:survey,1:vote

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);
		activity = this;

		BgTool.setTitleBg(activity);

		TextView title = (TextView) findViewById(R.id.title_tv);

		// When the extra is missing, the default of 1 opens the screen in vote mode.
		isVote = getIntent().getIntExtra("isVote", 1);

		String titleName = activity.getIntent().getStringExtra("titleName");
		// With no title passed in, the title comes from the mode; any value other than 0 or 1
		// shows the vote title.
		if (Tool.isStringDataNull(titleName)) {
			switch (isVote) {
			case 0:// survey
				title.setText(getString(R.string.SurveyApp));
				break;
			case 1:// vote
				title.setText(getString(R.string.TouPiaoApp));
				break;
			default:
				title.setText(getString(R.string.TouPiaoApp));
				break;
			}
		} else {
			title.setText("" + titleName);
		}

		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);

		// There are three header layouts: a tab with a slide menu shows both menu icons, a tab
		// without one hides both buttons, and a standalone screen shows only a back button.
		isTab = activity.getIntent().getBooleanExtra("isTab", false);
		if (isTab && Tool.isSlideMenu()) {
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(activity, cancel_btn,
					R.string.txicon_leftmenu_btn);
			BgTool.setTextBgIcon(activity, send_btn,
					R.string.txicon_rightmenu_btn);
		} else if (isTab && !Tool.isSlideMenu()) {
			cancel_btn.setVisibility(View.GONE);
			send_btn.setVisibility(View.GONE);
		} else {
			MyRelativeLayout all_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
			all_layout.setActivity(activity);
			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(activity, cancel_btn,
					R.string.txicon_goback_btn);
		}

		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		loading_progressBar.setVisibility(View.VISIBLE);
		reload_imageView = (ImageView) findViewById(R.id.reload_imageView);
		reload_imageView.setVisibility(View.GONE);

		reload_imageView.setOnClickListener(this);

		// 下拉刷新模块
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		// Paging comes from scrolling to the bottom rather than from a pull-up gesture; both call
		// onPullUpToRefresh.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		// 加分隔线
		Drawable divider = getResources()
				.getDrawable(R.drawable.news_list_line);
		mnews_listview.setDivider(divider);
		// 不使用默认图，不然每次按列表时背景都会变色
		mnews_listview.setSelector(R.color.transparent);
		// 不使用默认背景色cacheColorHint
		mnews_listview.setCacheColorHint(0);
		// 下拉刷新
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							mIsStart = true;
							new GetDataTask().execute();
						} else {
							// Offline, message 2 shows a toast and ends both refresh states so the
							// list never stays stuck in a refreshing state.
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
		newsList = new ArrayList<DrabetroItem>();

		mnews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This reuses the activity's own intent, so extras such as isVote, titleName and
				// isTab are carried to the detail screen along with contentid. The cast assumes
				// every item is a News.
				Intent i = activity.getIntent();

				i.putExtra("contentid",
						((News) newsList.get(position)).getContentid());

				switch (isVote) {
				case 0:
					i.setClass(activity, DrabeTroSurveyDetail.class);
					break;
				case 1:
					i.setClass(activity, DrabeTroVoteDetail.class);
					break;
				}

				// 按过之后字体颜色变化
				ColorStateList csl = (ColorStateList) activity.getBaseContext()
						.getResources().getColorStateList(
								R.color.text_secondtext_color);
				// Recolors the tapped row's title at once, marking it as visited before the detail
				// screen opens.
				TextView title = (TextView) view
						.findViewById(R.id.news_list_item_title);

				title.setTextColor(csl);

				activity.startActivity(i);

				ActivityTool.setAcitiityAnimation(activity, 0);
			}
		});
		// 加载首页缓存信息
		newsList = new ArrayList<DrabetroItem>();

		voteAndSurveyNewsListAdapter = new VoteAndSurveyNewsListAdapter(
				activity, newsList, isVote);
		mnews_listview.setAdapter(voteAndSurveyNewsListAdapter);

		// The cached first page is shown before any network call. When no usable cache exists, the
		// list stays empty and message 5 is not sent.
		try {
			List<DrabetroItem> firstPageNewsList = getFirstPageNews();

			if (firstPageNewsList.size() > 0) {
				newsList.clear();
				newsList.addAll(firstPageNewsList);
				Tool.SendMessage(handler, 5);
			}
		} catch (Exception e) {

		}

		if (Tool.isInternet(activity)) {
			loading_progressBar.setVisibility(View.VISIBLE);
			// Online, a pull-down refresh starts after a 500 ms delay, which runs GetDataTask in
			// first-page mode.
			mPullListView.doPullRefreshing(true, 500);
		} else {
			// Message 4 shows a toast and then sends message 3, which shows the reload icon only
			// if the cache left the list empty.
			Tool.SendMessage(handler, 4);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 没有响应
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();

				setLastUpdateTime();

				break;
			// Always hides the progress bar, and shows the reload icon only when there is nothing
			// to display.
			case 3: // 更新加载状态
				if (newsList.size() > 0) {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.GONE);
				} else {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.VISIBLE);
				}

				break;
			case 4: // 无网络
				Tool.ShowToast(activity, getString(R.string.net_isnot_response));
				Tool.SendMessage(handler, 3);
				break;
			// Sent after cached items are loaded into newsList, so the adapter redraws them.
			case 5:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.GONE);
				voteAndSurveyNewsListAdapter.notifyDataSetChanged();
				break;
			// Sent by onResume after a long absence; the short 50 ms delay refreshes almost at
			// once.
			case 11: // 到了指定时间
				mPullListView.doPullRefreshing(true, 50);
				break;
			}
		}
	};

	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		// 设置刷新时间
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			if (isTab && Tool.isSlideMenu()) {

				DrabeTro.getMySlidingMenu().showMenu();

			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			if (isTab && Tool.isSlideMenu()) {

				DrabeTro.getMySlidingMenu().showSecondaryMenu();

			}
			break;
		case R.id.reload_imageView:
			if (Tool.isInternet(activity)) {
				loading_progressBar.setVisibility(View.VISIBLE);
				reload_imageView.setVisibility(View.GONE);
				mPullListView.doPullRefreshing(true, 50);
			} else {
				Tool.SendMessage(handler, 4);
			}

			break;
		}
	}

	/**
	 * Always returns null. Results travel through appendList and replaceList, which are filled in
	 * the background and applied in onPostExecute on the UI thread, so newsList is only changed on
	 * the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<DrabetroItem> appendList;
		private List<DrabetroItem> replaceList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... arg0) {
			if (!mIsStart) {
				// 获取更多新闻列表
				try {
					List<DrabetroItem> moreNewsList = voteAndSurveyNewsListAdapter
							.refreshFooter(null);
					// A null or empty next page ends paging by clearing hasMoreItem.
					if (!Tool.isObjectDataNull(moreNewsList)
							&& moreNewsList.size() > 0) {
						appendList = moreNewsList;

						NewslistPublishInfo info = Tool
								.getNewslistPublishInfo(activity, isVote);
						hasMoreItem = info.isMoreNews();

					} else {
						hasMoreItem = false;
					}

				} catch (ApiException e) {
					e.printStackTrace();

				}

			} else {
				// 刷新首页新闻列表
				try {
					List<DrabetroItem> firstPageNewsList = getFirstPageNews();

					List<DrabetroItem> moreNewsList = voteAndSurveyNewsListAdapter
							.refreshHeader(null);

					NewslistPublishInfo info = Tool
							.getNewslistPublishInfo(activity, isVote);

					int count = moreNewsList.size();
					if (!Tool.isObjectDataNull(moreNewsList) && count > 0) {
						if (firstPageNewsList.size() > 0) {
							News news = (News) moreNewsList.get(0);
							News firstNews = (News) firstPageNewsList.get(0);

							// Each News carries its page's refresh time. If the first fresh item's
							// time equals the cached first item's time, the cache is current,
							// replaceList stays null and the list is left as it is.
							if (!news.getLastRefreshTime().equals(
									firstNews.getLastRefreshTime())) {
								replaceList = moreNewsList;
								hasMoreItem = info.getFirstPageHasMore();
								// Once page one is replaced, the next footer load continues from
								// page two.
								voteAndSurveyNewsListAdapter.setPage(2);
							}
						} else {
							replaceList = moreNewsList;
							hasMoreItem = info.getFirstPageHasMore();
							voteAndSurveyNewsListAdapter.setPage(2);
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
			// Ends both refresh states whichever direction started the task.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);

			setLastUpdateTime();

			// A task sets at most one of the two lists, so a refresh replaces the list and paging
			// appends to it.
			if (replaceList != null) {
				newsList.clear();
				newsList.addAll(replaceList);
			}
			if (appendList != null) {
				newsList.addAll(appendList);
			}
			voteAndSurveyNewsListAdapter.notifyDataSetChanged();

			// 信息提示
			Tool.SendMessage(handler, 3);
			super.onPostExecute(result);

		}
	}

	/**
	 * Reads the cached JSON for the current mode. It expects an object holding a "time" string and
	 * a "data" array, and each element becomes a News stamped with that time. The result is empty
	 * when nothing is cached or isVote is neither 0 nor 1. A parse error partway through returns
	 * the items already read and sends message 3.
	 */
	public List<DrabetroItem> getFirstPageNews() {
		List<DrabetroItem> data = new ArrayList<DrabetroItem>();
		try {
			String str = "";

			switch (isVote) {
			case 0:// survey
				str = Tool
						.fetchVideoAndGroupInfo(activity,
								"first_page_survey_info");
				break;
			case 1:// vote
				str = Tool.fetchVideoAndGroupInfo(activity,
						"first_page_vote_info");
				break;
			}

			if (!Tool.isStringDataNull(str)) {
				JSONObject jsonObject = new JSONObject(str);
				String time = jsonObject.getString("time");
				JSONArray array = jsonObject.getJSONArray("data");
				int count = array.length();
				for (int i = 0; i < count; i++) {
					data.add(new News(array.getJSONObject(i), time));
				}
			}

		} catch (Exception e) {
			Tool.SendMessage(handler, 3);
		}
		return data;
	}

	private long currentTime = 0;

	@Override
	public void onPause() {
		super.onPause();

		Tool.SystemOut("保存");

		// Stored in seconds so that onResume can compare it with a threshold in seconds.
		currentTime = System.currentTimeMillis() / 1000;

		// Both survey and vote mode use the same "refresh_survey" key.
		Tool.saveLongToSP(activity, "refresh_survey", "time", currentTime);

	}

	@Override
	protected void onResume() {

		/*
		 * 
		 * 再开启应用时. 判断当前时间和保存时间的差距. 如果超过5分钟. 就进行更新操作.
		 */

		long visitTime = Tool
				.getLongFromSP(activity, "refresh_survey", "time");

		// A value of -1 means no pause time was saved.
		if (visitTime != -1) {
			currentTime = visitTime;
		}

		if (currentTime != 0) {

			long tmpTime = System.currentTimeMillis() / 1000 - currentTime;
			// The threshold is 300 seconds. For example, paused at 1000 and resumed at 1400 gives
			// 400, which is more than 300, so message 11 triggers a refresh.
			if (tmpTime > (5 * 60)) {
				Tool.SendMessage(handler, 11);
			}

			// Reset to 0 in memory and in storage so the same pause cannot trigger a second
			// refresh.
			currentTime = 0;
			Tool.saveLongToSP(activity, "refresh_survey", "time", currentTime);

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
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// As a tab, Back goes through ExitApp's double-press rule instead of closing the
			// screen at once.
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

	// 退出程序
	private long exitTime = 0;

	public void ExitApp() {
		// The first press shows a toast and records the time, and a second press within 2000 ms
		// finishes the activity. Since exitTime starts at 0, the first press always takes the
		// toast branch.
		if ((System.currentTimeMillis() - exitTime) > 2000) { // System.currentTimeMillis()无论何时调用，肯定大于2000
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();

		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_videos;
	}
}
