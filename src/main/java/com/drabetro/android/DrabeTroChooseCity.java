/*
 * Shows a list of cities grouped under a letter index so the user can pick one. onCreate either
 * parses a cached JSON string on the UI thread or, when there is no cache or
 * Tool.fetchIsWeatherChange reports true, fetches the cities in RequestCityTask. Both paths fill
 * cityInfoList and post to handler. The handler flattens the cities into rows, groups them by the
 * first character of each row's section, and records where each group starts so the side BladeView
 * can jump there.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.CityInfo;
import com.drabetro.special.BladeView;
import com.drabetro.special.CitySectionListAdapter;
import com.drabetro.special.PinnedHeaderListView;
import com.drabetro.special.SectionListItem;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市
 */
public class DrabeTroChooseCity extends DrabeTroAbscractActivity implements View.OnClickListener {
	/**
	 * Only the first character of a section is tested against this; the class lists a–z, A–Z and
	 * also a literal comma, and anything else falls into the "#" group.
	 */
	private static final String FORMAT = "^[a-z,A-Z].*$";
	private Activity activity;
	private PinnedHeaderListView listView;
	/**
	 * Group keys in first-seen order until the handler sorts them; plain String order puts "#"
	 * before every letter and uppercase before lowercase.
	 */
	private List<String> mSections;
	/**
	 * Group key to the entries under it; only the list sizes are read when row offsets are
	 * computed.
	 */
	private Map<String,List<String>> mMap;
	private List<Integer> mPositions;
	/**
	 * Group key to the list row where that group starts, read by the BladeView listener; a key
	 * with no entry is ignored there.
	 */
	private Map<String,Integer> mIndexer;
	private BladeView mLetter;
	private ProgressBar loading_progressBar;
	
	private ArrayList<CityInfo> cityInfoList;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_choose_city;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		MyRelativeLayout allLayout = (MyRelativeLayout)findViewById(R.id.all_layout);		
		allLayout.setActivity(activity);
		
		TextView title_tv = (TextView) findViewById(R.id.title_tv);		
		title_tv.setText(getString(R.string.ChangeCity));
		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		send_btn.setVisibility(View.GONE);
		cancel_btn.setOnClickListener(this);
		
		listView = (PinnedHeaderListView)findViewById(R.id.section_list_view);
		listView.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));
		mSections = new ArrayList<String>();
		mMap = new HashMap<String, List<String>>();
		mPositions = new ArrayList<Integer>();
		mIndexer = new HashMap<String, Integer>();
		
		mLetter = (BladeView) findViewById(R.id.friends_myletterlistview);
		mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {
			public void onItemClick(String s) {
				if (mIndexer.get(s) != null) {
					listView.setSelection(((Integer) mIndexer.get(s)).intValue());
				}
			}
		});
		
		loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
		loading_progressBar.setVisibility(View.VISIBLE);
		
		// The cache is used only while it is non-empty and fetchIsWeatherChange is false;
		// otherwise the network is tried, and with no connection the list simply stays empty
		// behind a toast.
		String cityStr = Tool.fetchAllCity(activity);
		if (!Tool.isStringDataNull(cityStr) && !Tool.fetchIsWeatherChange(activity)) {
			try {
				JSONObject jasonObject = new JSONObject(cityStr);
				cityInfoList = new ArrayList<CityInfo>();
				// When "state" is false the list stays empty, but message 1 is still sent, so an
				// empty list is shown. A parse exception sends message 2, which hides the progress
				// bar and shows an error.
				if(jasonObject.getBoolean("state")){
		            JSONArray array = jasonObject.getJSONArray("data");
		            int length = array.length();
		            for (int i = 0; i < length; i++) {
		                    cityInfoList.add(new CityInfo(array.getJSONObject(i)));
		            }
		        }
				Tool.SendMessage(handler, 1);
			} catch (JSONException e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 2);
			} catch (DataInvalidException e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 2);
			}
		} else {
			if(Tool.isInternet(activity)) {
				new RequestCityTask().start();
			} else {
				loading_progressBar.setVisibility(View.GONE);
				Tool.ShowToast(activity,
						getString(R.string.net_isnot_response));
			}
		}
	}
		
	/**
	 * Fetches the cities off the UI thread. Views are built only in handler after message 1; if
	 * the request throws, message 2 is posted to hide the progress bar and show an error.
	 */
	public class RequestCityTask extends Thread {
		public void run() {
			try {

				// Replaces the whole list; handler calls size() on it as soon as message 1
				// arrives.
				cityInfoList = DrabeTro.getApi().requestCityData(activity);
				Tool.SendMessage(handler, 1);
			} catch (Exception e) {

				e.printStackTrace();
				Tool.SendMessage(handler, 2);
			}
		}
	}

	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;

		default:
			break;
		}
	}
	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread and
	 * may touch views even when RequestCityTask posted the message.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				// Each city becomes one row paired with its province name, so a province with
				// three cities yields three rows; provinces keep their order from cityInfoList.
				List<SectionListItem> items= new ArrayList<SectionListItem>();
				int psize = cityInfoList.size();
				for(int i=0;i<psize;i++){
					int csize = cityInfoList.get(i).getCityList().size();
					for(int j=0;j<csize;j++){
						items.add(new SectionListItem(cityInfoList.get(i).getCityList().get(j), cityInfoList.get(i).getProvinceName()));
					}
				}
					//分组
				for(int i=0;i<items.size();i++){
					// E.g. a section starting with "G" goes under "G", while one starting with a
					// digit or a non-Latin character goes under "#". An empty section would make
					// substring(0,1) throw.
					String val=items.get(i).section.substring(0,1);
					if(val.matches(FORMAT)){
						if(mSections.contains(val)){
							mMap.get(val).add(items.get(i).section);
						}else{
							mSections.add(val);
							List<String> templist=new ArrayList<String>();
							templist.add(items.get(i).toString());
							mMap.put(val, templist);
						}
					}else{
						if(mSections.contains("#")){
							mMap.get("#").add(items.get(i).section);
						}else{
							mSections.add("#");
							List<String> templist=new ArrayList<String>();
							templist.add(items.get(i).toString());
							mMap.put("#", templist);
						}
					}
				}
				//排序
				Collections.sort(mSections);
				// Running row total: with "#" holding 2 entries and "A" holding 3, "#" starts at 0
				// and "A" at 2. These offsets line up with the adapter's rows only when items
				// already arrive in this sorted group order.
				int position=0;
				for(int i=0;i<mSections.size();i++){
					mIndexer.put(mSections.get(i), position);
					mPositions.add(position);
					position+=mMap.get(mSections.get(i)).size();
				}
				loading_progressBar.setVisibility(View.GONE);
				//显示
				StandardArrayAdapter adapter = new StandardArrayAdapter(activity, R.id.city_item, items);
				CitySectionListAdapter sectionListAdapter = new CitySectionListAdapter(getLayoutInflater(), adapter,activity);
				listView.setAdapter(sectionListAdapter);
				listView.setOnScrollListener(sectionListAdapter);
				listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.special_list_section, listView, false));
			} else if (msg.what == 2) {
				loading_progressBar.setVisibility(View.GONE);
				Tool.ShowToast(activity,
						getString(R.string.net_isnot_response));
			}
		}
	};
	
	public class StandardArrayAdapter extends ArrayAdapter<SectionListItem> {
		/**
		 * The same list object handed to ArrayAdapter, in a public field readable from outside
		 * this class.
		 */
		public final List<SectionListItem> items;
		public StandardArrayAdapter(Context context, int viewId,List<SectionListItem> items) {
			super(context, viewId, items);
			this.items = items;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/* 内存管理 */
	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击返回
		switch (keyCode) {
		// Back consumes the key and finishes with the same exit animation as the cancel button;
		// other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
