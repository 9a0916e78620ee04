/*
 * Shows a pull-to-refresh list of activity items, first filled from a locally cached first page
 * and then refreshed from the network. Pull-down and scroll loading both start a GetDataTask. The
 * task uses mIsStart to choose between the adapter's refreshHeader (replace the first page) and
 * refreshFooter (append the next page). It hands its result to onPostExecute, which is the only
 * place besides onCreate that changes newsList. Status updates go through Tool.SendMessage to the
 * handler, whose message codes set the spinner and reload icon. onPause stores a timestamp, and
 * onResume starts a refresh when more than 300 seconds have passed since then.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.ActionNewsListAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ActionContentNew;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class DrabeTroActions extends DrabeTroAbscractActivity implements  OnClickListener {

	/**
	 * True means a pull-down reload of the first page and false means appending. Each listener
	 * sets it just before starting a task, and doInBackground reads it later, so a task started
	 * while another runs changes what the earlier task sees.
	 */
	private boolean mIsStart = true;//下拉、上拉
	/**
	 * Written in doInBackground and passed to setHasMoreData in onPostExecute, so a false value
	 * stops further scroll loading.
	 */
	private boolean hasMoreItem = true;
	ActionNewsListAdapter actionNewsListAdapter;
	List<DrabetroItem>  newsList;
	/**
	 * Read from the "isTab" extra and combined with Tool.isSlideMenu to choose the header buttons,
	 * the cancel action and the back-key behaviour.
	 */
	boolean isTab = false;//判断地步菜单
	private Activity activity;
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private ProgressBar loading_progressBar;
	private ImageView reload_imageView;
	
	/**
	 * Message codes: 2 ends the refresh indicators when there is no network, 3 settles the spinner
	 * and reload icon, 4 shows the no-network toast and then sends 3, 5 shows the cached list, and
	 * 11 starts a pull-down refresh.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			case 3:
				// The reload icon appears only when the list is empty, which gives the user a
				// retry through onClick.
				if (newsList.size()>0) {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.GONE);
				}else {
					loading_progressBar.setVisibility(View.GONE);
					reload_imageView.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				Tool.SendMessage(handler, 3);
				break;
			case 5:
				loading_progressBar.setVisibility(View.GONE);
				reload_imageView.setVisibility(View.GONE);
				actionNewsListAdapter.notifyDataSetChanged();
				break;
			case 11:
                // Sent by onResume after a long pause, so the list reloads as if the user had
                // pulled down.
                mPullListView.doPullRefreshing(true,50);
				break;
			}
		};
	};
	
	/**
	 * loadedList and replaceList are set off the UI thread but only applied to newsList in
	 * onPostExecute, so the adapter's list changes only on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private List<DrabetroItem> loadedList;
		private boolean replaceList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// On an ApiException here loadedList stays null, so onPostExecute appends nothing but
			// still closes the refresh indicators.
			if (!mIsStart) {//上拉刷新
				try {
					List<DrabetroItem>  addList = actionNewsListAdapter.refreshFooter(null);
					if (!Tool.isObjectDataNull(addList)&&addList.size()>0) {
						loadedList = addList;
						NewslistPublishInfo info = DbUsingHelp.selectNewslistPublishInfo(activity, -1, "app:activity");
						hasMoreItem = info.isMoreNews();
					}else {
						hasMoreItem = false;
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}else{//下拉刷新
				try {
					// The cached first page is compared with the fresh one by the lastRefreshTime
					// of their first items. If both carry the same time, replaceList stays false
					// and loadedList null, so the shown list is left as it is.
					List<DrabetroItem> firstList = getFirstPageActions();
					List<DrabetroItem>  addList = actionNewsListAdapter.refreshHeader(null);
					NewslistPublishInfo info = DbUsingHelp.selectNewslistPublishInfo(activity,-1,"app:activity");
					if (!Tool.isObjectDataNull(addList)&&addList.size()>0) {
						if (firstList.size()>0) {
							ActionContentNew ct = (ActionContentNew) addList.get(0);
							ActionContentNew ctfirst = (ActionContentNew) firstList.get(0);
							if (!ct.getLastRefreshTime().equals(ctfirst.getLastRefreshTime())) {
								replaceList = true;
								loadedList = addList;
								hasMoreItem = info.getFirstPageHasMore();
								// After a new first page, the next footer load continues from page
								// 2.
								actionNewsListAdapter.setPage(2);
							}
						}else {
							replaceList = true;
							loadedList = addList;
							hasMoreItem = info.getFirstPageHasMore();
							actionNewsListAdapter.setPage(2);
						}
					}else{
						// An empty fetch only settles the spinner here; onPostExecute still runs
						// and sends 3 again.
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
			// Clearing first makes a new first page replace the old rows instead of being appended
			// after them.
			if (replaceList) {
				newsList.clear();
			}
			if (loadedList != null) {
				newsList.addAll(loadedList);
			}
			actionNewsListAdapter.notifyDataSetChanged();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			Tool.SendMessage(handler, 3);
			super.onPostExecute(result);
		}
	}
	
	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this comes
		// before the default setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		Intent in = activity.getIntent();
		String titleName = in.getStringExtra("titleName");
		// An empty or missing title extra falls back to the default string.
		if (Tool.isStringDataNull(titleName)) 
			title_tv.setText(getString(R.string.ActionApp));
		else
			title_tv.setText(titleName+"");
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		//判断是否从主程序点击菜单进来
		 Intent intent = getIntent();
		 isTab = intent.getBooleanExtra("isTab", false);
		 // In slide-menu tab mode both buttons open side menus. In bottom-menu tab mode both are
		 // hidden. Otherwise cancel becomes a back button and the layout gets gesture handling.
		 if (isTab&&Tool.isSlideMenu()) {
			 send_btn.setVisibility(View.VISIBLE);
			 BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
		     BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
		 }else if (isTab&&!Tool.isSlideMenu()) {//如果是地步菜单
			 cancel_btn.setVisibility(View.GONE);//隐藏菜单按钮和发布按钮
			 send_btn.setVisibility(View.GONE);
		  	}else{
		  	 ((MyRelativeLayout) findViewById(R.id.all_layout)).setActivity(activity);//加入手势监听
		  	 send_btn.setVisibility(View.GONE);
			 BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		     }
		 
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		loading_progressBar.setVisibility(View.VISIBLE);
		reload_imageView = (ImageView) findViewById(R.id.reload_imageView);
		reload_imageView.setOnClickListener(this);
		
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		// Pull-up is switched off while scroll loading is on; appending still arrives through
		// onPullUpToRefresh below.
		mPullListView.setPullLoadEnabled(false);//上拉刷新特征关闭
		mPullListView.setScrollLoadEnabled(true);//滚动加载数据打开

		mnews_listview = mPullListView.getRefreshableView();
		mnews_listview.setDivider(null);
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(Color.TRANSPARENT);
		mPullListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Without a network no task starts, and message 2 closes the refresh
						// indicators instead.
						if (Tool.isInternet(activity)) {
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
		mnews_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				 // This reuses the activity's own intent, so its extras such as titleName and
				 // isTab travel to the detail screen along with contentid.
				 Intent intent = activity.getIntent();
			     intent.putExtra("contentid",((ActionContentNew)newsList.get(position)).getContentid() );
		         intent.setClass(activity, DrabeTroActionDetail.class);
			     activity.startActivity(intent);
                 ActivityTool.setAcitiityAnimation(activity, 0);
			}
		});
		// The adapter holds this same list object, so later changes to newsList show up after
		// notifyDataSetChanged.
		newsList = new ArrayList<DrabetroItem>();
		actionNewsListAdapter = new ActionNewsListAdapter(activity,newsList);
		mnews_listview.setAdapter(actionNewsListAdapter);
		List<DrabetroItem> firstList = new ArrayList<DrabetroItem>();
        try {
        	// The cached page is shown at once through message 5. Any exception is swallowed so
        	// that the network refresh below still runs.
        	firstList = getFirstPageActions();
			if (firstList.size()>0) {
				newsList.clear();
		    	newsList.addAll(firstList);
		        Tool.SendMessage(handler, 5);
			}
		} catch (Exception e) {
		}
    	if (Tool.isInternet(activity)) {
			loading_progressBar.setVisibility(View.VISIBLE);
    		// The pull-down refresh is started with a delay of 500, which runs GetDataTask through
    		// onPullDownToRefresh.
    		mPullListView.doPullRefreshing(true, 500);
		}else {
    	   Tool.SendMessage(handler, 4);
		  }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// In slide-menu tab mode this opens the left menu; otherwise it closes the screen with
			// animation 1.
			if (isTab&&Tool.isSlideMenu()) {
		         DrabeTro.getMySlidingMenu().showMenu();//显示左边栏
			  }else {
		          activity.finish();
				  ActivityTool.setAcitiityAnimation(activity,1);
			    }
			break;
		case R.id.reload_imageView:
			if (Tool.isInternet(activity)) {
				loading_progressBar.setVisibility(View.VISIBLE);
				reload_imageView.setVisibility(View.GONE);
	    		mPullListView.doPullRefreshing(true, 50);
			}else {
	    	   Tool.SendMessage(handler,4);
			}
			break;
		case R.id.send_btn:
			if (isTab&&Tool.isSlideMenu()) {
		         DrabeTro.getMySlidingMenu().showSecondaryMenu();//显示右边栏
			  }
			break;
		}
	}

	/**
	 * 读取本地缓存的首页活动列表
	 */
	public  List<DrabetroItem> getFirstPageActions(){
		// Reads the cached JSON, which holds a "time" string and a "data" array, and turns each
		// array element into an ActionContentNew stamped with that shared time. A missing cache
		// gives an empty list. A parse error returns the items read so far and sends message 3.
		List<DrabetroItem> newsList = new ArrayList<DrabetroItem>();
		try {
			String results = Tool.fetchVideoAndGroupInfo(activity, "first_page_action_info");
			if (!Tool.isStringDataNull(results)) {
				JSONObject obj = new JSONObject(results);
				String lastRefreshTime = obj.getString("time");
				JSONArray objs = obj.getJSONArray("data");
				int len = objs.length();
				for (int i = 0; i < len; i++) {
					newsList.add(new ActionContentNew(objs.getJSONObject(i),lastRefreshTime,0,"app:activity"));
				}
			}
		} catch (Exception e) {
			 Tool.SendMessage(handler,3);
		}
		return newsList;
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_actions;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Seconds since the epoch are stored under "refresh_actions"/"time" for onResume to
		// compare against.
		currentTime = System.currentTimeMillis()/1000;
		Tool.saveLongToSP(activity, "refresh_actions", "time", currentTime);
	}
	
	
	private long currentTime = 0;
	@Override
	protected void onResume() {
		long time = Tool.getLongFromSP(activity,"refresh_actions", "time");
		// A stored value of -1 is ignored and the field keeps its own value.
		if (time!=-1) {
			currentTime = time;
		}
		if (currentTime!=0) {
			long currentTimes = System.currentTimeMillis()/1000;
			// For example, paused at 1000 s and resumed at 1400 s gives 400, which is over 300, so
			// message 11 reloads the list.
			if ((currentTimes - currentTime)>300) {
				Tool.SendMessage(handler,11);
			}
			// Resetting to 0, both in memory and in storage, keeps a later resume without a pause
			// from refreshing again.
			currentTime = 0;
			Tool.saveLongToSP(activity, "refresh_actions", "time", currentTime);
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	  public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key is always consumed. In tab mode it needs a double press to exit;
			// otherwise the screen finishes with animation 1.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isTab) {
					ExitApp();// 双击推出程序
				} else {
					activity.finish();
					ActivityTool.setAcitiityAnimation(activity, 1);
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	  
	 private long  exitTime = 0;
	  public void ExitApp() {
			// exitTime starts at 0, so the first press always shows the toast. A second press
			// within 2000 ms finishes the screen, for example at t and then t+1500. A press at
			// t+2500 only shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Tool.ShowToast(activity, activity.getString(R.string.AgainToExit));
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
}
