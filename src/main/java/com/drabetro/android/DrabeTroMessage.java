/*
 * Shows the user's stored notification messages as a list read through DbUsingHelp, nine rows per
 * page. onCreate sets up the pull-to-refresh list and loads page 1 straight into
 * notificationContentItems, the list the MessageAdapter was built with. Later pages come from
 * GetDataTask: it asks the adapter for the next page off the main thread and appends the rows in
 * onPostExecute. Tapping a row marks it read and opens its detail screen through ActivityTool. The
 * page counter, the load-more flag and the refresh direction are fields shared by the listeners
 * and the task.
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

import com.drabetro.adapter.MessageAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.NotificationContent;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**消息列表中心
 */
public class DrabeTroMessage extends DrabeTroAbscractActivity implements View.OnClickListener {

	private TextView title_tv;
	private Activity activity;
	private MessageAdapter messageAdapter;
	/**
	 * Rows per page, and also the test for whether more pages exist: a page of exactly 9 rows
	 * keeps loading enabled, and a shorter one stops it.
	 */
	public static int PAGESIZE = 9;
	private ListView mnews_listview;
	/**
	 * Page number of the last page requested, starting at 1; onCreate reads page 1 and each
	 * pull-up raises it before asking for the next page.
	 */
	private int page = 1;
	/**
	 * Holds only the first page read in onCreate; the rows on screen come from
	 * notificationContentItems.
	 */
	List<NotificationContent> notificationContentList = new ArrayList<NotificationContent>();
	/**
	 * Backing list handed to MessageAdapter; rows are only appended, so the position from an item
	 * click indexes straight into it.
	 */
	List<NotificationContent> notificationContentItems = new ArrayList<NotificationContent>();
	private PullToRefreshListView mPullListView;
	private boolean mIsStart = false;// 首页刷新还是加载更多的标志符
	/**
	 * Passed to setHasMoreData after each load; it becomes false once a page comes back empty or
	 * shorter than PAGESIZE.
	 */
	private boolean hasMoreItem = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Android rejects requestWindowFeature once content is set, so that call runs ahead of
		// this, and the findViewById calls below rely on the layout from getLayoutId being in
		// place when it returns.
		super.onCreate(savedInstanceState);
		// Registered with CloseMe here and removed again in onDestroy.
		CloseMe.add(this);
		activity = this;

		BgTool.setTitleBg(activity);//设置标题背景
		MyRelativeLayout all_layout = (MyRelativeLayout) this.findViewById(R.id.all_layout);
		all_layout.setActivity(activity);//点击多余区屏蔽侧滑功能
		View searchlayout = findViewById(R.id.search_framlayout);// 搜索按钮布局
		searchlayout.setVisibility(View.GONE);

		View send_tv=findViewById(R.id.send_btn);
		send_tv.setVisibility(View.GONE);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(this.getString(R.string.myMessage));//设置title 内容
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);//设置返回按钮
		cancel_btn.setOnClickListener(this);
		mPullListView = (PullToRefreshListView) this.findViewById(R.id.lv_item_news);// 下拉刷新控件
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setVerticalScrollBarEnabled(false);
		mnews_listview.setHorizontalScrollBarEnabled(false);
		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));// 设置新闻列表分割线
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0x00000000);
		// 设置下拉刷新监听器
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
							// Pull-down does not re-read the database: GetDataTask only clears
							// mIsStart, and its empty newRows adds nothing, so the refresh just
							// ends the spinner and updates the time label.
							mIsStart = true;
							new GetDataTask().execute();
						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
							
							// Selects the next-page branch of GetDataTask.
							mIsStart = false;
							new GetDataTask().execute();
						
					}
				});
		setLastUpdateTime();// 设置上次更新时间
		mnews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
			
				// Reuses the intent that started this screen, setting the contentid extra on it
				// before it goes to JumpActivity.
				Intent intent = activity.getIntent();
				NotificationContent notificationContent = notificationContentItems.get(position);
				intent.putExtra("contentid", notificationContent.getContentid());
				// The title is recolored at once, even when there is no network and the detail
				// screen is not opened.
				ColorStateList colorStateList=activity.getBaseContext().getResources().getColorStateList(R.color.text_secondtext_color);
				TextView news_item_title_tv=(TextView)view.findViewById(R.id.news_list_item_title);
				news_item_title_tv.setTextColor(colorStateList);
				if (Tool.isInternet(activity)) {
					// A row needs both a content id and a model id to be opened; otherwise it is
					// still marked read, by its own row id, and a toast reports the missing data.
					if (notificationContent.getContentid() != 0 && notificationContent.getModelid() != 0) {
						DbUsingHelp.setNotificationContentIsRead(activity, 1, notificationContent.getContentid());//设置已读状态
						ActivityTool.JumpActivity(activity, intent,notificationContent.getModelid());//跳转到新闻详情
						ActivityTool.setAcitiityAnimation(activity, 0);
					}else {
						Tool.ShowToast(activity, activity.getString(R.string.wrong_data_null));
						DbUsingHelp.setNotificationContentIsReadById(activity, 1, notificationContent.getId());
					}
				} else {
					Tool.ShowToast(activity, activity
							.getString(R.string.net_isnot_response));
				}
			}

		});
		
		// The adapter holds notificationContentItems itself, so later appends only need
		// notifyDataSetChanged.
		messageAdapter = new MessageAdapter(activity, activity, notificationContentItems);
		mnews_listview.setAdapter(messageAdapter);
		notificationContentList = DbUsingHelp.getNotificationContents(activity,page,PAGESIZE);
		if (notificationContentList.size()>0) {
			notificationContentItems.addAll(notificationContentList);
			messageAdapter.notifyDataSetChanged();
		}else {
			// An empty first page shows the no-message toast through handler message 2.
			Tool.SendMessage(handler, 2);
		}

	}

	// 下拉刷新辅助类GetDataTask
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Starts empty, so a pull-down run, or a page that fails or comes back empty, appends
		 * nothing in onPostExecute.
		 */
		private List<NotificationContent> newRows = new ArrayList<NotificationContent>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
				if (!mIsStart) {
					try {
							// Raised before the read, so after onCreate's page 1 the first scroll
							// asks for page 2; it is raised even when the read then fails or
							// returns nothing.
							page++;
							List<NotificationContent> newL = messageAdapter
									.refreshFooter(page);
							if (newL.size()>0) {
								// Rows are read off the main thread and appended in onPostExecute,
								// where the adapter is told.
								newRows = newL;
								// Example: with PAGESIZE 9, a page of 4 rows marks the end, while
								// a full page of 9 leaves loading enabled for the next page.
								if(newL.size() < PAGESIZE){
										hasMoreItem = false;
									}else{
									hasMoreItem = true;
									}
							}else {
							hasMoreItem = false;
							}
					} catch (Exception e) {
						 e.printStackTrace();
					}
				} else {
					// Pull-down only resets the flag here; nothing is read.
					mIsStart = false;
				}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			notificationContentItems.addAll(newRows);
			messageAdapter.notifyDataSetChanged();
			Tool.SendMessage(handler,0);
			// Both completion calls are made because the task does not track which gesture started
			// it.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}

	/**
	 * Created on the main thread, so its messages run there and may touch views: 0 refreshes the
	 * adapter, 1 does nothing, and 2 shows the no-message toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				messageAdapter.notifyDataSetChanged();
				break;
			case 1:
				break;
			case 2:
				Tool.ShowToast(activity,activity.getString(R.string.nomessage));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置下拉刷新上次更新时间
	 */
	private void setLastUpdateTime() {
		// Uses the current time, so the label shows when the last load finished, not when the data
		// last changed.
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			activity.finish();
			// Finishes with animation argument 1, the same value the back key uses.
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

 	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int k = keyCode;
		switch (k) {
		// Back is consumed here so its exit matches the cancel button; every other key goes to the
		// default handling.
		case KeyEvent.KEYCODE_BACK:
				this.finish();
			    ActivityTool.setAcitiityAnimation(activity, 1);
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}
	@Override
	protected int getLayoutId() {
		// Shares the search screen's layout; onCreate hides the search box and send button it
		// contains.
		return R.layout.activity_news_search;
	}

}
