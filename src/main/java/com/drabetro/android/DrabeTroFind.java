/*
 * Shows a grid of app entries, filled first from a locally cached JSON listing and then from a
 * server request made on a background thread. onCreate calls initView and then requestApp(true),
 * which parses the cache into appsModelList, asks the handler for message 6 to show it, and calls
 * request(). If there is a network connection, request() starts RequestAppsTask, which swaps in
 * the server list and sends message 6 again; with no connection, message 4 shows the network-error
 * state. Every change to appsModelList happens on the main thread, and message 6 merges in the
 * local menu entries before binding a new adapter.
 */
package com.drabetro.android;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.HomeFindGridAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.model.AppMenu;
import com.drabetro.model.AppsModel;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrabeTroFind extends DrabeTroAbscractActivity implements View.OnClickListener {
	/** 九宫格listView */
	private GridView app_square_gridview;
	/** 列表listView */
	private ListView model_listview;
	/** 九宫格adpter */
	private HomeFindGridAdapter appsAdapter;

	/**
	 * Loading panel, reused for the loading, network-error and no-data states; clicking it retries
	 * the request.
	 */
	private RelativeLayout rl_loadData;
	private ProgressBar proBar_loadData;
	private TextView tv_loadData;
	private ImageView iv_loadData;
	/** 全局变量 **/
	private Activity activity;

	/**
	 * 应用数据源
	 */

	private ArrayList<AppsModel> appsModelList = new ArrayList<AppsModel>();

	private TextView title_tv;

	/**
	 * 再按一次退出程序
	 */
	private long exitTime = 0;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Order matters: initView must find the views before requestApp, because the handler's message
	 * 6 uses the grid and the loading panel.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		initView();
		requestApp(true);// 初始化
	}

	/**
	 * send_btn and cancel_btn are hidden, so the title bar shows only the title text.
	 */
	public void initView() {
		findViewById(R.id.send_btn).setVisibility(View.GONE);
		findViewById(R.id.cancel_btn).setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.activity_new_find));
		app_square_gridview = (GridView) findViewById(R.id.find_gridview);
		model_listview = (ListView) findView(R.id.model_listview);
		app_square_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		rl_loadData = (RelativeLayout) findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) findViewById(R.id.add_load_text);
	}

	/**
	 * 获取应用中心表里的数据
	 * 
	 * @return
	 */
	public ArrayList<AppsModel> getLocalAppModels() {
		// Returns an empty list rather than null when there are no menus, so callers can pass the
		// result straight to addAll.
		ArrayList<AppsModel> appModels = new ArrayList<AppsModel>();
		ArrayList<AppMenu> menus = DrabeTro.getOtherAppMenus();
		if (Tool.isObjectDataNull(menus) || menus.size() == 0)
			return appModels;
		for (AppMenu menu : menus)
			appModels.add(new AppsModel(menu));
		return appModels;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the CloseMe.add made in onCreate.
		CloseMe.remove(this);
		System.gc();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:// 取消
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		// The retry skips the cache (requestApp(false)) and goes straight to the server request.
		case R.id.re_content_with_imageView:// 网络异常，点击刷新
			if (Tool.isInternet(activity)) {
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_loading, R.string.loading);
				requestApp(false);
			} else
				Tool.SendMessage(handler, 4);
			break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 请求APP list基础数据
	 * 
	 * @param isLoadLocalAppModel
	 * @return void
	 */
	private void requestApp(boolean isLoadLocalAppModel) {
		// Any parse failure, including the ListAreEmptyException thrown for an empty "data" array,
		// is swallowed by the empty catch, so appsModelList keeps what it held before. A "state"
		// of false leaves it unchanged too.
		if (isLoadLocalAppModel) {
			String allLocalAppData = Tool.fetchAllApp(activity);
			if (!Tool.isStringDataNull(allLocalAppData)) {
				try {
					JSONObject appAllJson = new JSONObject(allLocalAppData);
					if (appAllJson.getBoolean("state")) {
						JSONArray appListInfos = appAllJson.getJSONArray("data");
						int length = appListInfos.length();
						if (length == 0)
							throw new ListAreEmptyException();
						int lenth = appListInfos.length();
						if (lenth != 0) {
							// The list is cleared only once the cache is known to hold at least
							// one entry.
							appsModelList.clear();
							for (int i = 0; i < lenth; i++) {
								AppsModel model = new AppsModel(appListInfos.getJSONObject(i));
								if ("app:weibo".equals(model.getUrl()))// 这里过滤掉微博
									continue;
								appsModelList.add(model);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		}
		// Message 6 shows the cached entries at once, before the network request below has any
		// result.
		Tool.SendMessage(handler, 6);
		request();
	}

	public void request() {
		// With no connection, the handler's message 4 shows a toast and, if the list is empty, the
		// network-down panel.
		if (Tool.isInternet(activity)) {
			BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_loading, R.string.loading);
			new RequestAppsTask().start();
		} else {
			Tool.SendMessage(handler, 4);
		}
	}

	public class RequestAppsTask extends Thread {
		public void run() {
			try {
				final ArrayList<AppsModel> datas = DrabeTro.getApi().requestAppModelArray(activity);
				// The server result replaces the list only when it is non-empty; otherwise the
				// cached entries stay. The list is changed on the main thread, where the grid reads
				// it, before message 6 below arrives.
				if (datas.size() > 0 && !Tool.isObjectDataNull(datas)) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							appsModelList.clear();
							appsModelList.addAll(datas);
							appsModelList.addAll(getLocalAppModels());
						}
					});
				}
				// Message 6 is sent even when the server list was empty, so the cached entries are
				// still merged and the loading panel is cleared. An exception skips it.
				Tool.SendMessage(handler, 6);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends the local menu models and removes later entries whose URL equals an earlier one, so
	 * the first occurrence stays. Example: URLs [a, b, a] give i=0, j=2 (matches a, removed), then
	 * j=1 (b, kept), which yields [a, b]. This also removes the local entries that RequestAppsTask
	 * has already appended.
	 */
	public ArrayList<AppsModel> CheckNeedAddDefaultModel(ArrayList<AppsModel> list) {
		ArrayList<AppsModel> defaultModels = getLocalAppModels();
		// 如果所请求回来的数据为空
		if (Tool.isObjectDataNull(list) || list.size() < 1) {
			// An empty or null input returns a new list holding only the local defaults.
			ArrayList<AppsModel> nearModels = new ArrayList<AppsModel>();
			nearModels.addAll(defaultModels);
			return nearModels;
		}

		// 再把默认的添加进去，并过滤掉url重复的数据
		list.addAll(defaultModels);
		for (int i = 0; i < list.size() - 1; i++)
			for (int j = list.size() - 1; j > i; j--)
				if (list.get(j).getUrl().equals(list.get(i).getUrl()))
					list.remove(j);
		return list;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:// 网络异常
				Tool.ShowToast(activity, getString(R.string.net_isnot_response));
				showBaseNoDataLoad(true);
				break;
			case 6://
				// The field is replaced by the merged list, which may be a new object when the old
				// one was empty.
				appsModelList = CheckNeedAddDefaultModel(appsModelList);
				app_square_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
				// When nothing is left, the previous adapter stays and showBaseNoDataLoad(false)
				// shows the no-data panel.
				if (appsModelList.size() > 0) {
					app_square_gridview.setVisibility(View.VISIBLE);
					model_listview.setVisibility(View.GONE);
					appsAdapter = new HomeFindGridAdapter(appsModelList, activity, true);
					app_square_gridview.setAdapter(appsAdapter);
				}
				showBaseNoDataLoad(false);
				break;
			case 7:
				showBaseNoDataLoad(false);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so it never falls through to the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ExitApp() {
		// A press more than 2000 ms after the last recorded one only shows a toast and records the
		// time. Example: presses at 10000 ms and 11500 ms differ by 1500, so the second press
		// finishes the activity.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_news_find;
	}

	/**
	 * 网络异常的时候支持刷新
	 * 
	 * @param isNetError
	 */
	public void showBaseNoDataLoad(boolean isNetError) {
		// The panel shows the network-down icon for network failures and the no-data icon
		// otherwise. It is hidden only when there are entries to show.
		if (Tool.isObjectDataNull(appsModelList) || (appsModelList.size() == 0)) { // 若为null
			if (isNetError)
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_net_down, R.string.net_error);
			else
				BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_data_none, R.string.collectisnull);
		} else
			rl_loadData.setVisibility(View.GONE);

	}
}
