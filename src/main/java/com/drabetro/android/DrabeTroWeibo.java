/*
 * Shows an official microblog account page: a header with the account's photo, name and listener
 * counts above a pull-to-refresh list of its posts, and one button that starts as a refresh
 * control and can later become a follow button. onCreate wires the views and calls requestWeiBo,
 * whose RequestVideoListTask thread fills weiboData and weiboList and posts message 1; the handler
 * then fills the header and builds the WeiboListAdapter. Pulls run GetDataTask, which asks the
 * adapter for newer or older pages and merges them into weiboList on the UI thread. Worker threads
 * post numbered messages to the handler, which makes the view changes.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.adapter.WeiboListAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.model.CmsWeibo;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.ShareApiModel;
import com.drabetro.model.SplashData;
import com.drabetro.model.WeiboData;
import com.drabetro.model.WeiboUser;
import com.drabetro.share.AccessInfo;
import com.drabetro.share.AppConfig;
import com.drabetro.share.ShareUsingHelp;
import com.drabetro.share.SinaWeiboHelper;
import com.drabetro.share.qq.QqShare;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrabeTroWeibo extends DrabeTroAbscractActivity implements
		View.OnClickListener {

	/**
	 * Same object as this, kept so anonymous classes and helpers can pass it as the Context.
	 */
	private Activity activity;
	/**
	 * Starts labelled refresh; message 1 either hides it or relabels it as a follow button, and
	 * onClick tells the two roles apart only by its label text.
	 */
	private Button send_btn;

	private ProgressBar progressBar_up;
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	/**
	 * Stays null until message 1 first builds it; the pull-down listener uses that null to fall
	 * back to a full requestWeiBo.
	 */
	private WeiboListAdapter weiboListAdapter;

	private ImageView weibo_header_image;
	private TextView username_tv, user_audience_tv, user_listen_tv;
	private TextView title_tv;

	/**
	 * Latest page received; RequestVideoListTask and GetDataTask replace it from worker threads,
	 * and the adapter's refreshHeader and refreshFooter take it as their starting point.
	 */
	private WeiboData weiboData = null;
	/**
	 * Backing list for the adapter; RequestVideoListTask replaces the field with the server array,
	 * while GetDataTask only clears and appends it on the UI thread.
	 */
	List<CmsWeibo> weiboList;

	/**
	 * Copied from the account at message 1 and passed to the adapter's constructor.
	 */
	private int Followers = 0;
	private int Following = 0;

	/**
	 * Read once in onCreate; "qq" or "sina" choose the follow flow, and any other value makes the
	 * follow click show a wrong-data toast.
	 */
	private String shareType;
	private WeiboUser weiboUser = null;

	/**
	 * Raw JSON reply of the QQ listen call, written by a worker thread and parsed by message 3.
	 */
	private String qqWeiboBack = "";

	boolean isWeiboNull = true;

	/**
	 * Set when a QQ follow had to start authorization first; onResume finishes the follow once
	 * authorization exists and clears it.
	 */
	boolean isToListener = false;

	/**
	 * True for a pull-down (newer posts, replace the list), false for a pull-up (older posts,
	 * append); GetDataTask reads it in both phases, so it must be set before execute.
	 */
	private boolean mIsStart = true;
	private boolean hasMoreItem = true;

	/**
	 * True when opened as a tab; it changes the back control and makes the back key ask for a
	 * second press before finishing.
	 */
	boolean isTab = false;

	/**
	 * requestWindowFeature comes before the base setup because Android only accepts window
	 * features before content is added.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);

		CloseMe.add(this);
		activity = this;

		BgTool.setTitleBg(activity);

		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setBackgroundResource(R.drawable.btn_blue_status);
		send_btn.setOnClickListener(this);
		send_btn.setText(getString(R.string.refresh));

		TextView back = (TextView) findViewById(R.id.cancel_btn);
		back.setOnClickListener(this);
		// The back control has three looks: a menu button in a tab with the slide menu, hidden in
		// a tab without it, and a go-back icon otherwise; an exception while reading the intent
		// falls back to the go-back icon.
		try {
			isTab = getIntent().getBooleanExtra("isTab", false);
			if (isTab && Tool.isSlideMenu()) {
				back.setBackgroundResource(R.drawable.top_navi_btn);
			} else if (isTab && !Tool.isSlideMenu()) {
				back.setVisibility(View.GONE);
			} else {
				MyRelativeLayout all_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
				all_layout.setActivity(activity);
				BgTool.setTextBgIcon(activity, back, R.string.txicon_goback_btn);
			}
		} catch (Exception e) {
			BgTool.setTextBgIcon(activity, back, R.string.txicon_goback_btn);
		}

		title_tv = (TextView) findViewById(R.id.title_tv);

		String titleName = activity.getIntent().getStringExtra("titleName");
		// A null or empty title extra falls back to the default official-account title.
		if (Tool.isStringDataNull(titleName)) {
			title_tv.setText(getString(R.string.officWeibo));
		} else {
			title_tv.setText(titleName + "");
		}

		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		// Pull-up gesture loading is off and scroll loading is on, so older posts are requested
		// through the pull-up callback rather than a drag.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mnews_listview = mPullListView.getRefreshableView();

		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(Color.TRANSPARENT);

		// The header is added before any setAdapter call, which older ListView versions require.
		View header_view = LayoutInflater.from(this).inflate(
				R.layout.weibo_header_view, null);
		header_view.setClickable(false);
		mnews_listview.addHeaderView(header_view);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Before the first load has built the adapter there is nothing to page
						// from, so the pull indicator is closed and the full request is retried.
						if (weiboListAdapter == null) {
							mPullListView.onPullDownRefreshComplete();
							requestWeiBo();
						} else if (Tool.isInternet(activity)) {
							mIsStart = true;
							new GetDataTask().execute();
						} else {
							// Message 2 shows the no-network toast and closes both pull
							// indicators.
							Tool.SendMessage(handler, 2);
						}
					}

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

		weiboList = new ArrayList<CmsWeibo>();

		progressBar_up = (ProgressBar) findViewById(R.id.progressBar_up);
		weibo_header_image = (ImageView) findViewById(R.id.weibo_header_image);
		username_tv = (TextView) findViewById(R.id.username_tv);
		user_audience_tv = (TextView) findViewById(R.id.user_audience_tv);
		user_listen_tv = (TextView) findViewById(R.id.user_listen_tv);

		shareType = ShareUsingHelp.getShareType(activity);

		requestWeiBo();
	}

	/**
	 * The button stays unclickable while loading. Message 6, sent on a null or empty result or a
	 * failed request, re-enables it.
	 */
	private void requestWeiBo() {
		// Without a connection the button stays clickable so the user can retry; message 4 only
		// shows a toast.
		if (Tool.isInternet(this)) {
			send_btn.setClickable(false);
			progressBar_up.setVisibility(View.VISIBLE);
			new RequestVideoListTask().start();
		} else {
			send_btn.setClickable(true);
			Tool.SendMessage(handler, 4);
		}
	}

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
			if (!Tool.isInternet(this)) {
				Tool.SendMessage(handler, 4);
			} else {
				// While the label still reads refresh the click reloads; once message 1 has
				// relabelled the button, the click follows the account through QQ or Sina.
				if (getString(R.string.refresh).equals(
						send_btn.getText().toString())) {
					requestWeiBo();
				} else if ("qq".equals(shareType)) {
					// Without stored QQ authorization this starts authorization and leaves
					// isToListener set for onResume; otherwise it calls the listen API with the
					// account name off the main thread and posts message 3 to parse the reply.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								if (ShareUsingHelp.oauthQQNull(activity)) {
									isToListener = true;
									QqShare.qqWeibo(activity);
								} else {
									qqWeiboBack = QqShare.ListenQqWeibo(
											activity, weiboUser.getName());
									Tool.SendMessage(handler, 3);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				} else if ("sina".equals(shareType)) {
					if (SinaWeiboHelper.isWeiboNull()) {
						SinaWeiboHelper.initWeibo(this);
					}
					// With saved access info a cancelable spinner is shown and a worker thread
					// installs the token and checks friendship; a true result stores the Sina
					// listen status and posts message 7. Without access info authorization starts,
					// given the account id and this handler.
					final AccessInfo access = AppConfig.getAppConfig(this)
							.getAccessInfo();
					if (access != null) {
						SinaWeiboHelper.progressDialog = new ProgressDialog(
								this);
						SinaWeiboHelper.progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						SinaWeiboHelper.progressDialog
								.setMessage(getString(R.string.sharing));
						SinaWeiboHelper.progressDialog.setCancelable(true);
						SinaWeiboHelper.progressDialog.show();
						new Thread() {
							public void run() {
								SinaWeiboHelper.setAccessToken(
										access.getAccessToken(),
										access.getAccessSecret(),
										access.getExpiresIn());

								access.getUserID();
								if (SinaWeiboHelper.checkFriends(
										DrabeTroWeibo.this,
										weiboUser.getId())) {
									Tool.storeListenerStatus(DrabeTroWeibo.this,
											"sinaWeibo", true);
									Tool.SendMessage(handler, 7);
								}
							}
						}.start();
					} else {
						SinaWeiboHelper.authorize(activity, "", 10,
								weiboUser.getId(), handler);
					}
				} else {
					ToastUtils.showToastMust(activity,
							R.string.wrong_data_null);
				}
			}
			break;
		}
	}

	// 更新界面
	private final Handler handler = new Handler() {
		// Every message first hides the top progress bar. Codes: 1 loaded page, 2 and 4 no
		// network, 3 QQ reply, 6 re-enable button, 7 followed, 8 page appended, 20 Sina
		// authorization check.
		public void handleMessage(Message msg) {
			progressBar_up.setVisibility(View.GONE);
			switch (msg.what) {
			case 2:
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				setLastUpdateTime();
				break;
			case 3:
				if (Tool.isStringDataNull(qqWeiboBack)) {
					Tool.ShowToast(DrabeTroWeibo.this,
							getString(R.string.DoneFaliuer));
				} else {
					// Success needs msg equal to "ok" and data holding true under the account
					// name, as in {"msg":"ok","data":{"<name>":true}}; false, another msg, missing
					// keys or malformed JSON all show the failure toast.
					try {
						JSONObject jsonObj = new JSONObject(qqWeiboBack);

						Object msgObj = jsonObj.get("msg");
						if ("ok".equals(msgObj)) {
							JSONObject dataObj = jsonObj.getJSONObject("data");
							if (dataObj
									.getBoolean(weiboUser.getName()) == true) {
								Tool.ShowToast(DrabeTroWeibo.this,
										getString(R.string.DoneWell));
								Tool.storeListenerStatus(DrabeTroWeibo.this,
										"qqWeibo", true);
								send_btn.setText(getString(R.string.AlreadyTolisten));
								send_btn.setClickable(false);
							} else {
								Tool.ShowToast(DrabeTroWeibo.this,
										getString(R.string.DoneFaliuer));
							}
						} else {
							Tool.ShowToast(DrabeTroWeibo.this,
									getString(R.string.DoneFaliuer));
						}
					} catch (JSONException e) {
						Tool.ShowToast(DrabeTroWeibo.this,
								getString(R.string.DoneFaliuer));
					}
				}
				break;
			case 7:
				send_btn.setText(getString(R.string.AlreadyTolisten));
				send_btn.setClickable(false);
				break;
			case 6:
				send_btn.setClickable(true);
				break;
			case 1:
				// The button is hidden, then shown as a follow button only when the chosen
				// platform has both an app key and a secret in the splash data.
				SplashData splashData = Tool.fetchSplashData(activity);
				send_btn.setVisibility(View.GONE);
				if (("qq".equals(shareType) && canWeiBoUse(splashData,
						"TencentWeibo"))
						|| ("sina".equals(shareType) && canWeiBoUse(splashData,
								"SinaWeibo"))) {
					setBtnVisiable();
				}
				Tool.showBitmap(Tool.getImageLoader(), weiboData.getUser()
						.getPhoto(), weibo_header_image,
						Tool.getOptions(R.drawable.tx));
				username_tv.setText(weiboData.getUser().getName());
				user_audience_tv
						.setText(weiboData.getUser().getFollowers() + "听众");
				user_listen_tv.setText(weiboData.getUser().getFollowing()
						+ "收听");

				Followers = weiboData.getUser().getFollowers();
				Following = weiboData.getUser().getFollowing();

				weiboUser = weiboData.getUser();

				// A new adapter is built on every message 1, so a pull-down landing here rebinds
				// the list to weiboList with the current counts.
				weiboListAdapter = new WeiboListAdapter(DrabeTroWeibo.this,
						weiboList, Followers, Following);
				mnews_listview.setAdapter(weiboListAdapter);

				weiboListAdapter.notifyDataSetChanged();
				break;

			case 20:
				// Marks the Sina follow as done only when the helper reports that authorization
				// succeeded.
				if (SinaWeiboHelper.isAuthorySucccess()) {
					Tool.storeListenerStatus(activity, "sinaWeibo", true);
					Tool.SendMessage(handler, 7);
				}
				break;

			case 8:
				weiboListAdapter.notifyDataSetChanged();
				break;
			case 4:
				ToastUtils.showToastMust(activity, R.string.net_isnot_response);
				break;
			}
		}

	};

	/**
	 * doInBackground only sets loaded, replace, hasMoreItem and weiboData; onPostExecute applies
	 * them to weiboList on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		private List<CmsWeibo> loaded = null;
		private boolean replace = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			if (!mIsStart) {
				try {
					// refreshFooter starts from the current weiboData; only the first returned
					// item is used, cast to WeiboData.
					List<DrabetroItem> weiboDatas = weiboListAdapter.refreshFooter(weiboData);
					if (!Tool.isObjectDataNull(weiboDatas) && weiboDatas.size() > 0) {
						weiboData = (WeiboData) weiboDatas.get(0);

						// A missing or empty page ends paging through hasMoreItem; a non-empty
						// page is appended, since replace stays false.
						if (Tool.isObjectDataNull(weiboData)
								|| Tool.isObjectDataNull(weiboData.getWeiboArray())
								|| weiboData.getWeiboArray().size() <= 0) {
							hasMoreItem = false;
						} else {
							loaded = weiboData.getWeiboArray();
							
							if(loaded.size()>0){
								hasMoreItem = true;
							}else{
								hasMoreItem = false;
							}
						
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// This local list shadows the field, so the field is reached through
					// DrabeTroWeibo.this. An empty reply only re-enables the button and keeps the
					// current list.
					List<DrabetroItem> weiboList = weiboListAdapter.refreshHeader(weiboData);
					if (Tool.isObjectDataNull(weiboList)|| weiboList.size() <= 0) {
						Tool.SendMessage(handler, 6);
					} else {
						WeiboData wd = (WeiboData) weiboList.get(0);

						// Only a non-empty page replaces weiboData and marks the list for
						// clearing; a page with an empty array changes nothing, hasMoreItem
						// included.
						if ((!Tool.isObjectDataNull(wd))&&
								(!Tool.isObjectDataNull(wd.getWeiboArray()))
								&& (wd.getWeiboArray().size() > 0)) {
							if (DrabeTroWeibo.this.weiboList.size() > 0) {
								replace = true;
								weiboData = wd;
								loaded = weiboData.getWeiboArray();
							} else {
								replace = true;
								weiboData = wd;
								loaded = weiboData.getWeiboArray();
							}
							
							if(loaded.size()>0){
								hasMoreItem = true;
							}else{
								hasMoreItem = false;
							}
							
						}
					}
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Both indicators close whichever direction ran. Example: a pull-up returning 20 posts
			// onto 20 shown gives 40; a pull-down returning 20 clears first and shows 20.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();

			if (loaded != null) {
				if (replace) {
					weiboList.clear();
				}
				weiboList.addAll(loaded);
				weiboListAdapter.notifyDataSetChanged();
			}

			mPullListView.setHasMoreData(hasMoreItem);
			setLastUpdateTime();
			// After a pull-down, message 1 rebuilds the header and adapter from weiboData; after a
			// pull-up, message 8 only notifies the adapter.
			if (mIsStart) {
				Tool.SendMessage(handler, 1);
			} else {
				Tool.SendMessage(handler, 8);
			}

			super.onPostExecute(result);
		}
	}

	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * The stored listen status picks the label; once followed, the button stays unclickable.
	 */
	public void setBtnVisiable() {
		send_btn.setVisibility(View.VISIBLE);
		if (ShareUsingHelp.getIsListened(activity)) {
			send_btn.setText(getString(R.string.AlreadyTolisten));
			send_btn.setClickable(false);
		} else {
			send_btn.setClickable(true);
			send_btn.setText(getString(R.string.tolisten));
		}
	}

	/**
	 * Returns true only when the platform entry named by tag has both a non-empty app key and a
	 * non-empty app secret.
	 */
	public boolean canWeiBoUse(SplashData splashData, String tag) {
		String appkey = "";
		String appsecret = "";
		ShareApiModel sapm = SplashData.backShareApiModel(splashData, tag);
		appkey = sapm.getAppKey();
		appsecret = sapm.getAppsecret();
		if (Tool.isStringDataNull(appkey) || Tool.isStringDataNull(appsecret)) {
			return false;
		} else {
			return true;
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
		// A follow recorded elsewhere locks the button; otherwise, after returning from QQ
		// authorization with isToListener set, the listen call started in onClick is completed
		// here.
		if (ShareUsingHelp.getIsListened(activity)) {
			send_btn.setText(getString(R.string.AlreadyTolisten));
			send_btn.setClickable(false);
		} else if (isToListener && !ShareUsingHelp.oauthQQNull(activity)) {
			isToListener = false;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						qqWeiboBack = QqShare.ListenQqWeibo(activity,
								weiboUser.getName());
						Tool.SendMessage(handler, 3);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		// Leaves the CloseMe registry that onCreate joined.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: as a tab it goes through ExitApp, otherwise the page
		// finishes with the same animation as the back control.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTab) {
				ExitApp();
			} else {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long exitTime = 0;

	public void ExitApp() {
		// Two presses within 2000 ms finish the page. Example: a press at t shows the toast and
		// stores t; a press at t+1500 gives 1500, not above 2000, so finish runs; a press at
		// t+2500 shows the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastUtils.showToastMust(activity, R.string.AgainToExit);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}

	}

	/**
	 * Loads the first page with empty arguments on a plain thread and replaces both weiboData and
	 * the weiboList field before message 1 reads them.
	 */
	public class RequestVideoListTask extends Thread {
		@Override
		public void run() {
			try {
				weiboData = DrabeTro.getApi().requestWeiboData("", "");
				if (Tool.isObjectDataNull(weiboData)) {
					Tool.SendMessage(handler, 6);
				} else {
					weiboList = weiboData.getWeiboArray();
					if (weiboList.size() <= 0) {
						Tool.SendMessage(handler, 6);
					} else {
						Tool.SendMessage(handler, 1);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 6);
			}

		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_weibo;
	}

}
