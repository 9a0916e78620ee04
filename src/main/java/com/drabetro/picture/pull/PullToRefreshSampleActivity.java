/*
 * Shows a pull-to-refresh picture group list: the cached first page appears at once, then a
 * ContentTask fetches pages in the background. A type 1 task replaces the list (refresh) and a
 * type 2 task appends to it (load more). AddItemToContainer starts both kinds and starts a new
 * task only when none is running. currentPage changes only when a task returns data. The pause
 * time is kept in shared preferences so that a return after more than five minutes refreshes the
 * list.
 */
package com.drabetro.picture.pull;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.StaggeredAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.GroupPic;
import com.drabetro.picture.view.XListView;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullToRefreshSampleActivity extends Activity implements XListView.IXListViewListener,View.OnClickListener {
    private XListView mAdapterView = null;
    private StaggeredAdapter mAdapter = null;
	private int currentPage=1;
	private Activity activity;

	/**
	 * This task is never executed, so its status stays PENDING and the first AddItemToContainer
	 * call replaces it with a task that really runs.
	 */
	ContentTask task = new ContentTask(this, 1);

	private ProgressBar progressBar;
	private ImageView image_bg;
	///刷新记录时间值
	private long currentTime=0;
	private long exitTime=0;
	boolean isTab=false;//true：主界面   false：子界面
	public static LinkedList<GroupPic> getmGroupPic() {
		return mGroupPic;
	}

	public static void setmGroupPic(LinkedList<GroupPic> mGroupPic) {
		PullToRefreshSampleActivity.mGroupPic = mGroupPic;
	}

	public static LinkedList<GroupPic> mGroupPic;

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_act_pull_to_refresh_sample);
		initView();
    }

	private void initView(){
		initIconText();
		progressBar=(ProgressBar)findViewById(R.id.addHeadProgress);
		image_bg=(ImageView)findViewById(R.id.image_bg);
		progressBar.setVisibility(View.GONE);
		image_bg.setVisibility(View.GONE);
		mAdapterView = (XListView) findViewById(R.id.list);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapter = new StaggeredAdapter(this, mAdapterView);
		// The cached first page is shown before any request, so the list has content while the
		// page 1 refresh is still running.
		List<GroupPic> firstPages=getFirstPagePics();
		mAdapter.addItemLast(firstPages);
		// 为XListView设置Adapter
		mAdapterView.setAdapter(mAdapter);
		// 从服务器加载第一页数据
		AddItemToContainer(currentPage, 1);
	}

	private void initIconText(){
		activity=this;
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		String titleName=activity.getIntent().getStringExtra("titleName");
		if(Tool.isStringDataNull(titleName)){
			title_tv.setText(getString(R.string.newsPics));
		}else{
			title_tv.setText(""+titleName);
		}
		TextView send_btn=(TextView)findViewById(R.id.send_btn);
		TextView cancel_btn=(TextView)findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		BgTool.setTitleBg(activity);
		isTab=getIntent().getBooleanExtra("isTab",false);
		// Three layouts: a tab with the slide menu shows both menu buttons, a tab without it hides
		// both, and a sub-screen shows a back button and passes the activity to MyRelativeLayout.
		if(isTab&&Tool.isSlideMenu()){
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(activity,cancel_btn,R.string.txicon_leftmenu_btn);
			BgTool.setTextBgIcon(activity,send_btn,R.string.txicon_rightmenu_btn);
		}else if(isTab&&!Tool.isSlideMenu()){
			cancel_btn.setVisibility(View.GONE);
			send_btn.setVisibility(View.GONE);
		}else{
			MyRelativeLayout layout=(MyRelativeLayout)findViewById(R.id.all_layout);
			layout.setActivity(activity);
			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		}
	}

	/**
	 * last is the task type. While a task is running the new request is dropped, and only the
	 * matching pull indicator is stopped so the list does not stay in its loading state.
	 */
	private void AddItemToContainer(int page, int last) {
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			task = new ContentTask(this, last);
			task.execute(String.valueOf(page));
		}else if(last==2){
			mAdapterView.stopLoadMore();
		}else{
			mAdapterView.stopRefresh();
		}
	}
	////刷新记录时间
	public void onPause() {
		super.onPause();
		currentTime=System.currentTimeMillis()/1000;
		Tool.saveLongToSP(activity, "refresh_pic", "time", currentTime);
	};


	@Override
	protected void onResume() {
		super.onResume();
		long newTime=Tool.getLongFromSP(activity, "refresh_pic", "time");
		if(newTime!=-1){
			currentTime=newTime;
		}
		if(currentTime!=0){
			// Example: paused at 1000 s and resumed at 1400 s gives 400, which is over 300, so the
			// list refreshes; a return after 200 s does not.
			long pastTime=(System.currentTimeMillis()/1000)-currentTime;
			if(pastTime>300L){//5分钟之前退出
				Tool.SystemOut("测试服务器");
				onRefresh();
			}
			// Storing 0 means a later resume skips this check until onPause saves a new time.
			currentTime=0;
			Tool.saveLongToSP(activity, "refresh_pic", "time", currentTime);
		}

	}

	@Override
	public void onRefresh() {
		AddItemToContainer(1, 1);
	}
	@Override
	public void onLoadMore() {
		// currentPage is not advanced here, so a failed or empty load asks for the same page the
		// next time.
		AddItemToContainer(currentPage + 1, 2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isTab){
				ExitApp();
			}else{
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ExitApp() {
		// Example: presses at 0 ms and 1500 ms close the screen; presses at 0 ms and 2500 ms show
		// the toast twice.
		if ((System.currentTimeMillis() - exitTime) > 2000L) {
			Tool.ShowToast(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	
	
	public List<GroupPic> getFirstPagePics(){
		//本地获取第一次的时候数据
		List<GroupPic> currentPageList=new ArrayList<GroupPic>();
		try {
			// Reads cached JSON that holds a "time" string and a "data" array, and every GroupPic
			// gets that same time. Any exception is printed and the items parsed so far are
			// returned, so a missing cache gives an empty list.
			String firstPages = Tool.fetchVideoAndGroupInfo(activity, "first_page_group_info");
			if(!Tool.isStringDataNull(firstPages)){
				JSONObject jsonObject = new JSONObject(firstPages);
				String currentTime = jsonObject.getString("time");
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					GroupPic pic= new GroupPic(jsonArray.getJSONObject(i),currentTime);
					currentPageList.add(pic);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentPageList;
	}
		
		private class ContentTask extends AsyncTask<String, Integer, List<GroupPic>> {
			private int mType = 1;
			private Activity activity;

			public ContentTask(Activity activity, int type) {
				super();
				this.activity = activity;
				mType = type;
			}

			@Override
			protected List<GroupPic> doInBackground(String... params) {
				// Stays null if the request throws IOException; onPostExecute checks for null
				// before using it.
				List<GroupPic> newsList = null;
				try {
					newsList = parseNewsJSON(params[0]);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return newsList;
			}

			@Override
			protected void onPostExecute(List<GroupPic> result) {
				if (mType == 1) {
					mAdapterView.setRefreshTime(TimeUtil.formatFreshDateTime(System.currentTimeMillis()));
					// A null or empty result leaves the shown list and currentPage unchanged, so a
					// refresh with no new data keeps what is on screen.
					if(!Tool.isObjectDataNull(result)&&result.size()>0){
						currentPage=1;
						mAdapter.removeItemAll();
						mAdapter.addItemLast(result);
						mAdapter.notifyDataSetChanged();
					}
					mAdapterView.stopRefresh();
				} else if (mType == 2) {
					// 加载更多
					if(!Tool.isObjectDataNull(result)&&result.size()>0){
						currentPage++;
						mAdapter.addItemLast(result);
						mAdapter.notifyDataSetChanged();
					}
					mAdapterView.stopLoadMore();
				}
			}

			@Override
			protected void onPreExecute() {
			}
			
			public List<GroupPic> parseNewsJSON(String param) throws IOException {  //param为请求的页数
				List<GroupPic> currentPageList=new ArrayList<GroupPic>();
				try {
					// Page 1 is kept only when the refresh time of its first item differs from
					// that of the cached first page; equal times return an empty list, so the
					// shown list stays as it is. With no cache every item is kept, and later pages
					// are added as received. API exceptions are printed and give an empty list.
					List<GroupPic> firstPages=getFirstPagePics();
					int pageNo = Integer.valueOf(param);
					List<GroupPic> requestList=DrabeTro.getApi().requestGroupPics(activity,pageNo,"",0);
					if(pageNo==1){
						if(firstPages.size()>0){
							if(!Tool.isObjectDataNull(requestList) && requestList.size()>0){
								GroupPic currentPageGroupPic=requestList.get(0);
								GroupPic firstPageGroupPic=firstPages.get(0);
								if(currentPageGroupPic.getLastRefreshTime().equals(firstPageGroupPic.getLastRefreshTime())){//两次返回的时间相同则没有数据更新
								}else{//时间不同更新数据
									currentPageList.addAll(requestList);
								}
							}
						}else{
							currentPageList.addAll(requestList);
						}
	 
					}else{
						currentPageList.addAll(requestList);
					}
				} catch (VerifyErrorException e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (UpdateException e) {
					e.printStackTrace();
				}
				return currentPageList;
			}

		}
		
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel_btn:
			if(isTab&& Tool.isSlideMenu()){
				DrabeTro.getMySlidingMenu().showMenu();
			}else{
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		case R.id.send_btn:
			DrabeTro.getMySlidingMenu().showSecondaryMenu();
			break;
		}
	}


}
