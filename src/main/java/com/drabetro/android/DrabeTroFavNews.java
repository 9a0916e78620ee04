/*
 * Shows the user's saved favourites from the local database, a page at a time. onCreate loads the
 * first page, and onResume reloads the first rows through the adapter's refreshHeader; both fill
 * FavdataDrabetroItem, the list the adapter displays. A pull-up runs GetDataTask, which asks the
 * adapter for the rows after those already shown and appends them on the UI thread. An empty first
 * page shows the addFav toast through handler.
 */
package com.drabetro.android;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.adapter.NewsFavListAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Favdata;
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

/**
 * 收藏列表
 */
public class DrabeTroFavNews extends DrabeTroAbscractActivity implements View.OnClickListener {

	private Activity activity;
	private NewsFavListAdapter newsFavAdapter;	
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	/**
	 * List handed to newsFavAdapter; every change to it below is followed by notifyDataSetChanged,
	 * directly or through message 0.
	 */
	List<DrabetroItem> FavdataDrabetroItem;
	/**
	 * Latest rows from the database or refreshHeader; onResume uses its size to decide whether to
	 * clear both lists.
	 */
	List<Favdata> FavdataList;
	/**
	 * Size of the first load and threshold for hasMoreItem: a later page shorter than 9 rows ends
	 * loading.
	 */
	public static int PAGESIZE = 9;
	private TextView title_tv;
	private int page = 1;
	private String ORDER = "id asc";
	/**
	 * True for pull-down, false for pull-up; GetDataTask picks its branch from it, and the
	 * pull-down branch resets it to false.
	 */
	private boolean mIsStart = false;
	private boolean hasMoreItem = true;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_news_search;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		MyRelativeLayout allLayout = (MyRelativeLayout)findViewById(R.id.all_layout);		
		allLayout.setActivity(activity);
		findViewById(R.id.search_framlayout).setVisibility(View.GONE);
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		send_btn.setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_tv);
		send_btn.setText(getString(R.string.myFav));
		title_tv.setText(getString(R.string.myFav));
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);	
		
	
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);
		
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
				mIsStart = true;											
				new GetDataTask().execute();					
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsStart = false;							
				new GetDataTask().execute();		
			}

		});
		// 设置更新时间													
		setLastUpdateTime();

		FavdataDrabetroItem = new ArrayList<DrabetroItem>();		
		FavdataList = new ArrayList<Favdata>();
		newsFavAdapter = new NewsFavListAdapter(activity,activity,FavdataDrabetroItem);
		mnews_listview.setAdapter(newsFavAdapter);
		// Page 1 of 9 rows by ascending id; onResume runs right after onCreate and replaces these
		// rows through refreshHeader.
		FavdataList = DbUsingHelp.getFavListByPageAndOrder(activity, page, PAGESIZE,ORDER);			
		if (FavdataList.size() > 0) {
			FavdataDrabetroItem.addAll(FavdataList);			
			newsFavAdapter.notifyDataSetChanged();
		}else {
			Tool.SendMessage(handler, 2);
		}
	}
	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
		case R.id.cancel_btn:	
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		}
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Both lists are cleared first so reloaded rows are not doubled; the clear is skipped when
		// FavdataList is empty.
		if (FavdataList.size() > 0) {			
			FavdataList.clear();	
			FavdataDrabetroItem.clear();
		}
		FavdataList = newsFavAdapter.refreshHeader();
		if (FavdataList.size() > 0) {
			FavdataDrabetroItem.addAll(FavdataList);
		}			
		Tool.SendMessage(handler, 0);
	}

	@Override
	public void onPause() {
		super.onPause();		
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //点击返回
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the UI thread, so both messages are handled there: 0 redraws the list, 2 shows
	 * the addFav toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				newsFavAdapter.notifyDataSetChanged();
				break;
			case 2:
				Tool.ShowToast(activity,
						activity.getString(R.string.addFav));
				break;
			}
		}
	};	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<Favdata> more = new ArrayList<Favdata>();
		private List<DrabetroItem> snapshot;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Copied on the UI thread before the background step, so doInBackground reads a list
			// that later UI changes cannot alter.
			snapshot = new ArrayList<DrabetroItem>(FavdataDrabetroItem);
		}
		
		@Override
		protected String[] doInBackground(Void... params) {
			if(!mIsStart) { //上拉加载更多
				try {
						// The number of rows shown is the offset of the next page (row ids have gaps
						// once a favourite is removed). An empty list makes get(-1) throw, and the
						// catch leaves hasMoreItem unchanged.
						Favdata favdata = (Favdata)snapshot.get(snapshot.size()-1);	
						List<Favdata> _newsList = newsFavAdapter.refreshFooter(snapshot.size());	
						if(_newsList.size() > 0) {
							more = _newsList;
							// E.g. 9 rows back means another page may follow; 4 rows means this
							// was the last one.
							if(_newsList.size() < PAGESIZE) {
								hasMoreItem = false;
							}else {
								hasMoreItem = true;
							}
						}else {
							hasMoreItem = false;
						}
					
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else { // 下拉刷新
				// Pull-down loads nothing; more stays empty, so only the completion calls below
				// take effect.
				mIsStart = false;					
			}						
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Rows are appended only if the shown list still equals the snapshot element by
			// element; if onResume reloaded meanwhile, the fetched page is dropped because its
			// offset came from the old size.
			if (FavdataDrabetroItem.equals(snapshot)) {
				FavdataDrabetroItem.addAll(more);
			}
			newsFavAdapter.notifyDataSetChanged();
			Tool.SendMessage(handler, 0);
			// Both completion calls run whichever pull started the task, so neither indicator
			// stays active.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}	
	
}
