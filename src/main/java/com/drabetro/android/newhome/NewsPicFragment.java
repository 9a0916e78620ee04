/*
 * Shows a category's picture groups in a pull-to-refresh list. The list is first filled from the
 * cached first page stored under the category id, and then page one is requested through a
 * background ContentTask. Pulling down calls onRefresh, which asks for page one and replaces the
 * items when the server's first refresh time differs from the cache. Pulling up calls onLoadMore,
 * which asks for the next page and appends it. Only one task runs at a time, and currentPage is
 * shared by load more, the task's result handler and refresh. A time in seconds, saved on pause
 * and when the fragment is hidden, lets a return to view after more than five minutes start a
 * refresh.
 */
package com.drabetro.android.newhome;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.drabetro.picture.pull.PullToRefreshSampleActivity;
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

public class NewsPicFragment extends Fragment implements View.OnClickListener,XListView.IXListViewListener{
	private static final String IMAGE_DATA_EXTRA = "resId";
	private Activity activity;
	private static int  mImageNum = 0;
	public static LinkedList<GroupPic> mGroupPic = null; 
	private long exitTime = 0;
	boolean isTab = false;
	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	private ImageView image_bg;
	private ProgressBar progressBar;
	/**加载更多时的页码**/
	private int currentPage=1;
	/**
	 * Starts as a task that has not been executed, so the first AddItemToContainer sees a status
	 * other than RUNNING and replaces it.
	 */
	ContentTask task = new ContentTask(getActivity(), 1);
	
	private String mCatid;
	private String mcatName;
	/**
	 * Seconds since the epoch when the fragment was last paused or hidden; 0 means there is no
	 * pending time check.
	 */
	private long currentTime = 0;

	public static LinkedList<GroupPic> getmGroupPic() {
		return mGroupPic;
	}

	public static void setmGroupPic(LinkedList<GroupPic> mGroupPic) {
		NewsPicFragment.mGroupPic = mGroupPic;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the category id defaults to "0". It is later parsed with
		// Integer.valueOf for the request and appended to the cache key.
		mCatid =(getArguments() != null ? getArguments().getString("catID") : "0");
		mcatName = (getArguments() != null ? getArguments().getString("catName") : "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.pull_act_pull_to_refresh_sample,
                container, false);
    	initView(view);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**判断时间是否过期**/
        long time1 = Tool.getLongFromSP(activity, "refresh_pic", "time");
        // A stored value of -1 is treated as no saved time, so currentTime keeps its value.
        if(time1 != -1){
        	currentTime = time1;
        }
        // When a saved time exists, the gap is measured against 300 seconds and the stored value
        // is reset to 0, so a later start does not compare against a stale time.
        if(currentTime != 0){
    		/**时间间隔大于5分钟**/
        	long time = (System.currentTimeMillis()/1000) - currentTime;
        	if(time > 60*5){
        		Tool.SystemOut("测试服务器");
        	}
        	currentTime = 0;
			Tool.saveLongToSP(activity, "refresh_pic", "time", currentTime);
        }
    }

    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){//显示时
			/**时间间隔大于5分钟全局刷新**/
        	long time = (System.currentTimeMillis()/1000) - currentTime;
			// Hidden at 1000 s and shown again at 1400 s gives 400 > 300, so the list refreshes.
			// Otherwise the time is cleared so a later show does not compare against it.
			if(currentTime != 0 && time > 60*5){
				onRefresh();
        	}else{
        		currentTime = 0;
        	}
		}else{//不显示时
			/**保存时间**/
			currentTime = System.currentTimeMillis()/1000;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			// The right button acts only in tab mode with a sliding menu, where it opens the
			// secondary menu.
			if(isTab){
				if(Tool.isSlideMenu()){
					DrabeTro.getMySlidingMenu().showSecondaryMenu();
				}
			}
			break;
		case R.id.cancel_btn:
			// The left button opens the main menu in tab mode and otherwise leaves through
			// ActivityTool.
			if(isTab && Tool.isSlideMenu()){
				DrabeTro.getMySlidingMenu().showMenu();
			}else{
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		default:
			break;
		}
	}
	
	private void initView(View view){
		initIconText(view);
		progressBar = (ProgressBar)view. findViewById(R.id.addHeadProgress);
		image_bg = (ImageView) view.findViewById(R.id.image_bg);
		progressBar.setVisibility(View.GONE);
		image_bg.setVisibility(View.GONE);
		mAdapterView = (XListView)  view.findViewById(R.id.list);
        mAdapterView.setPullLoadEnable(true);
        mAdapterView.setXListViewListener(this);
        mAdapter = new StaggeredAdapter(getActivity(), mAdapterView);
        List<GroupPic> b = getFirstPagePics();//读取本地第一段数据
        mAdapter.addItemLast(b);//添加到适配器
        mAdapterView.setAdapter(mAdapter);
        // Page one is requested at once with type 1, so the cached items are replaced if the
        // server's data is newer.
        AddItemToContainer(currentPage, 1);
	}
	
	private void initIconText(View view){
		activity = getActivity();
		TextView title_tv   = (TextView)view.findViewById(R.id.title_tv);
	 	TextView send_btn = (TextView)view.findViewById(R.id.send_btn);
	 	TextView cancel_btn = (TextView)view.findViewById(R.id.cancel_btn);
	 	cancel_btn.setOnClickListener(this);
	 	send_btn.setOnClickListener(this);
	 	BgTool.setTitleBg(activity);
	 	// isTab from the host activity's intent decides both the button icons and whether the left
	 	// button opens a menu or goes back.
	 	isTab = activity.getIntent().getBooleanExtra("isTab", false);
		String titleName = activity.getIntent().getStringExtra("titleName");
		if(Tool.isStringDataNull(titleName)){
			title_tv.setText(getString(R.string.newsPics)+"");
		}else{
			title_tv.setText(""+titleName);
		}
		if(isTab && Tool.isSlideMenu()){
			send_btn.setVisibility(View.VISIBLE);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
			BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
		}else{
			MyRelativeLayout layout = (MyRelativeLayout) view.findViewById(R.id.all_layout);
			layout.setActivity(activity);
			send_btn.setVisibility(View.GONE);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		}
	}
	
	private void AddItemToContainer(int pageindex,int type) {
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			// Each call starts a new ContentTask unless one is running, and the type decides
			// whether results replace or append.
			task = new ContentTask(getActivity(), type);
			task.execute(String.valueOf(pageindex));
		}else if(type==2){
			currentPage--;
			mAdapterView.stopLoadMore();
		}else{
			mAdapterView.stopRefresh();
		}
	}
	
	/**解析数据**/
	public List<GroupPic> parseNewsJSON(String params) throws IOException {
		List<GroupPic> list = new ArrayList<GroupPic>();
		List<GroupPic> temps1 = new ArrayList<GroupPic>();
		List<GroupPic> templsit2 = null;
		try {
			temps1 = getFirstPagePics();
			/**判断更新**/
			int pagenum = Integer.valueOf(params);
			templsit2 = DrabeTro.getApi().requestGroupPics(activity, pagenum,"",Integer.valueOf(mCatid));
			if(pagenum==1){
				if(temps1.size()>0){
					if(!Tool.isObjectDataNull(templsit2) && templsit2.size() > 0){
						String tempTime = templsit2.get(0).getLastRefreshTime();
						String zTime = temps1.get(0).getLastRefreshTime();
						if(!tempTime.equals(zTime)){
							list.addAll(templsit2);
						}
					}
				}else{
					list.addAll(templsit2);
				}
			}else{
				list.addAll(templsit2);
			}
		} catch (VerifyErrorException  e) {
			e.printStackTrace();
		} catch (ApiException e) {
			e.printStackTrace();
		} catch (UpdateException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * mType 1 is a refresh that replaces the list and 2 is a load more that appends to it; the
	 * page number is passed as the first string parameter.
	 */
	private class ContentTask extends AsyncTask<String, Integer, List<GroupPic>> {
			private Activity activity = null; 
			private int mType = 1;
		
		public ContentTask(Activity activity, int type) {
			this.activity = activity;
			mType=type;
		}

		@Override
		protected List<GroupPic> doInBackground(String... params) {
			try {
				// Calls the task's own parseNewsJSON, which shadows the fragment's method of the
				// same name and returns null on request errors.
				return parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null means the request failed. onPostExecute treats null like an empty result, and a
			// failed load more steps the page back.
			return null;
		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onPostExecute(List<GroupPic> result) {
			// The refresh time is shown whether or not data came back. Only a non-empty result
			// resets currentPage to 1 and replaces the items, so an empty refresh keeps the
			// current list.
			if(mType==1){
				mAdapterView.setRefreshTime(TimeUtil.formatFreshDateTime(System.currentTimeMillis()));
				if(!Tool.isObjectDataNull(result) && result.size() > 0){//有更新数据
					currentPage = 1;
					mAdapter.removeItemAll();
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				}
				mAdapterView.stopRefresh();
			}else if(mType==2){
				if(!Tool.isObjectDataNull(result) && result.size() > 0){//有更新数据
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				}else if(result == null){
					currentPage--;
				}
				mAdapterView.stopLoadMore();
			}
		}
		
		/**解析数据**/
		public List<GroupPic> parseNewsJSON(String params) throws IOException {
			List<GroupPic> list = new ArrayList<GroupPic>();
			List<GroupPic> temps1 = new ArrayList<GroupPic>();
			List<GroupPic> templsit2 = null;
			try {
				temps1 = getFirstPagePics();
				/****************************
				 * 判断更新
				 ****************************/
				int pagenum = Integer.valueOf(params);
				templsit2 = DrabeTro.getApi().requestGroupPics(activity, pagenum,"",Integer.valueOf(mCatid));
				// Page one is compared with the cache by the first item's last refresh time. Equal
				// times give an empty list, which onPostExecute does not apply; with no cache the
				// server's list is used as is.
				if(pagenum==1){
					if(temps1.size()>0){
						if(!Tool.isObjectDataNull(templsit2) && templsit2.size() > 0){
							String tempTime = templsit2.get(0).getLastRefreshTime();
							String zTime = temps1.get(0).getLastRefreshTime();
							if(!tempTime.equals(zTime)){
								list.addAll(templsit2);
							}
						}
					}else{
						list.addAll(templsit2);
					}
				}else{
					list.addAll(templsit2);
				}
			} catch (VerifyErrorException  e) {
				e.printStackTrace();
				return null;
			} catch (ApiException e) {
				e.printStackTrace();
				return null;
			} catch (UpdateException e) {
				e.printStackTrace();
				return null;
			}
			return list;
		}
	}
	
	public List<GroupPic> getFirstPagePics(){
		List<GroupPic> listBack = new ArrayList<GroupPic>();
		try {
			// The first page is cached per category as JSON with a "time" field and a "data"
			// array. Each element becomes a GroupPic stamped with that time, which is what the
			// refresh comparison reads.
			String data = Tool.fetchVideoAndGroupInfo(activity, "first_page_group_info"+mCatid);
			if(!Tool.isStringDataNull(data)){
				JSONObject jo = new JSONObject(data);
				String time = jo.getString("time");
				JSONArray array = jo.getJSONArray("data");
				int maxlen = array.length();
				for (int i = 0; i < maxlen; i++) {
					GroupPic pic = new GroupPic(array.getJSONObject(i), time);
					listBack.add(pic);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listBack;
	}
	
	/**下拉刷新**/
	@Override
	public void onRefresh() {
        // Without a connection no request is made, and the header spinner is stopped at once.
        if(Tool.isInternet(activity)){
        	AddItemToContainer(1, 1);
        }else{
        	Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
        	mAdapterView.stopRefresh();
        }
    }
	
	/**上拉加载**/
	@Override
	public void onLoadMore() {
		// The page number goes up before the request and steps back if the request fails or is
		// not made.
		currentPage++;
    	AddItemToContainer(currentPage, 2);
    }

	@Override
	public void onPause() {
		super.onPause();
		// Saved in seconds so onActivityCreated can read it back when the fragment is created
		// again.
		currentTime = System.currentTimeMillis()/1000;
		Tool.saveLongToSP(activity, "refresh_pic", "time", currentTime);
	}
}
