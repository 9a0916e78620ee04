/*
 * Shows a special topic as a header picture with a description, followed by an expandable list of
 * columns and their news, plus share and back buttons. onCreate builds the views. A worker thread
 * then reads contentid and the offline flag from the intent, marks the item read, and fills
 * specialNewsDetail from a saved JSON file when offline or through RequestSpecialDetailTask
 * otherwise. Both paths post message 1 when the topic has at least one column, and 2 or 4 on bad
 * data or no connection. Message 1 copies the columns into the two list fields and posts 0, which
 * sets the adapter and expands every group.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.adapter.ExpandableAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.ImageInfo;
import com.drabetro.model.News;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SpecialColumnNews;
import com.drabetro.model.SpecialNewsDetail;
import com.drabetro.special.SectionListItem;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header view is inflated with a null parent, which is what the suppressed lint warning flags.
 */
@SuppressLint("InflateParams")
public class DrabeTroSpTopicDetail extends DrabeTroAbscractActivity implements
		View.OnClickListener {
	private Activity activity;
	private TextView title_tv, item_news_big_title;
	/**
	 * Stays 0 when the intent has no id; 0 skips the read record and blocks sharing.
	 */
	int contentid = 0;
	private ImageView extendImage;
	List<SpecialColumnNews> mdata = new ArrayList<SpecialColumnNews>();
	private SpecialNewsDetail specialNewsDetail;
	boolean offline = false;

	private ExpandableListView elv;
	private ExpandableAdapter viewAdapter;
	/**
	 * groupListData and childListData are parallel: index i of each comes from the same column.
	 */
	private ArrayList<String> groupListData = new ArrayList<String>();
	private ArrayList<ArrayList<News>> childListData = new ArrayList<ArrayList<News>>();

	DrabeTro app;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_topics_detail;
	}

	/**
	 * a StandardArrayAdapter
	 */
	public class StandardArrayAdapter extends ArrayAdapter<SectionListItem> {
		/**
		 * Keeps the list passed to the constructor so it can be reached through the adapter.
		 */
		public final List<SectionListItem> items;

		public StandardArrayAdapter(final Context context, final int textViewResourceId,
				final List<SectionListItem> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content is set, so it comes before
		// onCreateDefault.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);// 链表上添加当前activity用于后续关闭
		activity = this;
		BgTool.setTitleBg(activity);

		MyRelativeLayout all_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
		all_layout.setActivity(activity);

		title_tv = (TextView) findViewById(R.id.title_tv);

		TextView send_btn = (TextView) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_share_btn);
		send_btn.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);
		// 分享
		send_btn.setOnClickListener(this);
		elv = (ExpandableListView) findViewById(R.id.expandableListView);
		View headerView = LayoutInflater.from(activity).inflate(
				R.layout.special_single_image, null);
		extendImage = (ImageView) headerView
				.findViewById(R.id.special_detail_header_image);
		extendImage.setScaleType(ImageView.ScaleType.FIT_XY);
		extendImage.setVisibility(View.GONE);
		elv.setGroupIndicator(null);
		item_news_big_title = (TextView) headerView
				.findViewById(R.id.item_news_big_title);
		// Header image is the full device width and half as tall, e.g. a width of 1080 gives a
		// height of 540.
		LinearLayout.LayoutParams adParam = new LinearLayout.LayoutParams(DrabeTro.mDeviceWidth,
				DrabeTro.mDeviceWidth * 1 / 2);
		extendImage.setLayoutParams(adParam);
		// The header goes in here, before message 0 sets the adapter.
		elv.addHeaderView(headerView);

		new Thread(new Runnable() {

			@Override
			public void run() {

				if (getIntent().getIntExtra("contentid", 0) != 0) {
					contentid = getIntent().getIntExtra("contentid", 0);
				}

				if (contentid != 0) {
					// 记录为已读
					NewsDealInfo newsDealInfo = new NewsDealInfo();
					newsDealInfo.setContentid(contentid);
					newsDealInfo.setDealSuccess(0);
					newsDealInfo.setIsRead(1);
					NewsDealDBHelper mDBHelper = new NewsDealDBHelper(activity);
					// The Exist check writes the read record only once per contentid.
					if (!mDBHelper.Exist(contentid)) {
						mDBHelper.SynchronyData2DB(newsDealInfo);
					}
					mDBHelper.Close();
				} else {
					// Shows the error toast, but the thread still goes on to the offline or
					// network branch with contentid 0.
					Tool.SendMessage(handler, 2);
				}

				if (getIntent().getBooleanExtra("offlilne", false)) {
					offline = getIntent().getBooleanExtra("offlilne", false);
				}

				// offline stays false when the intent lacks the extra, so the network request is
				// the default path.
				if (offline) {
					OfflineDBHelper offlineDBHelper = new OfflineDBHelper(
							activity);
					OfflineDataInfo offlienentity = offlineDBHelper
							.GetFavEntity(contentid);
					offlineDBHelper.Close();
					try {
						String content = Tool.readText(offlienentity
								.getContentFilePath());
						JSONObject jsonObject = new JSONObject(content);
						// When "state" is false no message is sent, so no toast appears and the
						// list stays empty.
						if (Boolean.valueOf(jsonObject.getBoolean("state"))) {
							specialNewsDetail = new SpecialNewsDetail(
									jsonObject.getJSONObject("data"),
									offlienentity);
							if (Tool.isObjectDataNull(specialNewsDetail)) {
								Tool.SendMessage(handler, 2);
							} else {

								List<SpecialColumnNews> specialColumnNews = specialNewsDetail
										.getSpecialColumnNews();
								if (!Tool.isObjectDataNull(specialColumnNews)
										&& specialColumnNews.size() > 0) {
									Tool.SendMessage(handler, 1);
								} else {
									Tool.SendMessage(handler, 2);
								}

							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
						Tool.SendMessage(handler, 2);
					} catch (DataInvalidException e) {
						e.printStackTrace();
						Tool.SendMessage(handler, 2);
					}
				} else {
					if (Tool.isInternet(activity)) {
						// The id is handed to the task, which stores its own copy and makes the
						// request on its own thread.
						new RequestSpecialDetailTask(contentid).start();
					} else {
						Tool.SendMessage(handler, 4);
					}

				}

			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		// Joins title, share url and description with "###"; if the detail is not loaded yet, the
		// exception is swallowed and a single space remains.
		String shareString = " ";
		try {
			shareString = specialNewsDetail.getTitle() + "###"
					+ specialNewsDetail.getShareurl() + "###"
					+ specialNewsDetail.getDescription();
		} catch (Exception e) {
		}
		int id = v.getId();
		switch (id) {
		case R.id.cancel_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.send_btn:
			// Sharing works only after the detail has loaded with a non-empty share url and a real
			// contentid.
			if (contentid == 0 || Tool.isObjectDataNull(specialNewsDetail)
					|| Tool.isStringDataNull(specialNewsDetail.getShareurl())) {
				ToastUtils.showToastMust(activity, R.string.FuntionCantBeUsed);

			} else {

				Tool.showShare(activity, false, null, shareString,
						specialNewsDetail.getShareurl(),
						specialNewsDetail.getThumb(),
						specialNewsDetail.getTitle());
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟的页面跟踪API
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// 友盟的页面跟踪API
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		CloseMe.remove(this);// 从CloseMe链表移除当前activity
		System.gc();
		super.onDestroy();
	}

	/*
	 * 按键重写
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler handler = new Handler() {
		private ImageInfo imageInfo;

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 2:
				Tool.ShowToast(activity,
						activity.getString(R.string.wrong_data_null));

				break;
			case 4:
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				break;
			case 1:// 初始化界面数据

				// Runs on the UI thread after a worker has set specialNewsDetail and confirmed it
				// has at least one column.
				if (!Tool.isStringDataNull(specialNewsDetail.getTitle())) {
					title_tv.setText(specialNewsDetail.getTitle());
				}

				// Without a header image both the image and the description are hidden; the
				// description shows only alongside an image.
				if (Tool.isStringDataNull(specialNewsDetail.getImage())) {
					extendImage.setVisibility(View.GONE);
					item_news_big_title.setVisibility(View.GONE);
				} else {
					extendImage.setVisibility(View.VISIBLE);
					if (!Tool.isStringDataNull(specialNewsDetail
							.getDescription())) {
						item_news_big_title.setVisibility(View.VISIBLE);
						item_news_big_title
								.setText(specialNewsDetail.getDescription());
					} else {
						item_news_big_title.setVisibility(View.GONE);
					}
					Tool.showBitmap(Tool.getImageLoader(), specialNewsDetail
							.getImage(), extendImage,
							Tool.getOptions(R.drawable.slide_default));
				}

				List<SpecialColumnNews> specialColumnNews = specialNewsDetail
						.getSpecialColumnNews();

				int count = specialColumnNews.size();
				// E.g. columns "A" with three news and "B" with one give groups ["A","B"] and
				// children [[3 items],[1 item]].
				for (int i = 0; i < count; i++) {
					groupListData.add(specialColumnNews.get(i).getCatname());
					childListData.add(specialColumnNews.get(i).getNews());
				}
				if (groupListData.size() > 0 && childListData.size() > 0) {
					Tool.SendMessage(handler, 0);
				} else {
					Tool.SendMessage(handler, 2);
				}
				break;
			case 0:// 展开的链表

				viewAdapter = new ExpandableAdapter(activity, groupListData,
						childListData);
				elv.setAdapter(viewAdapter);
				int groupCount = groupListData.size();
				// Every group is expanded so all news is visible at once.
				if (groupCount > 0) {// 设置为展开状态
					for (int i = 0; i < groupCount; i++) {
						elv.expandGroup(i);
					}
				}
				elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning true consumes the click, so a tapped group neither collapses
						// nor expands.
						v.setEnabled(false);

						return true;
					}

				});

				viewAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Fetches the topic on its own thread. Any exception is printed and sends message 2, so the
	 * user sees the error toast.
	 */
	public class RequestSpecialDetailTask extends Thread {
		/**
		 * Shadows the activity field of the same name; the request uses this copy.
		 */
		int contentid;

		/**
		 * Leaves contentid at 0, so the request is made for id 0.
		 */
		public RequestSpecialDetailTask() {

		}

		public RequestSpecialDetailTask(int contentid) {
			this.contentid = contentid;
		}

		@Override
		public void run() {
			try {

				// Blocking network call; it runs here because this is a worker thread.
				specialNewsDetail = DrabeTro.getApi()
						.requestSpecialContentList(contentid);
				if (Tool.isObjectDataNull(specialNewsDetail)) {
					Tool.SendMessage(handler, 2);
				} else {

					List<SpecialColumnNews> specialColumnNews = specialNewsDetail
							.getSpecialColumnNews();
					if (!Tool.isObjectDataNull(specialColumnNews)
							&& specialColumnNews.size() > 0) {
						Tool.SendMessage(handler, 1);
					} else {
						Tool.SendMessage(handler, 2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 2);
			}

		}
	}
}
