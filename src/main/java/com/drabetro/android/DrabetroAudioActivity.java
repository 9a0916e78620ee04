/*
 * Shows an audio album screen: it reads a content id and item from the launching intent, loads the
 * album's track list from the network API on a worker thread or, when offline, from a saved JSON
 * file, and lists it. Picking a track fills the title, source and cover views and hands its audio
 * URL to MediaService. The service is started first, and a one-shot receiver binds to it when the
 * service broadcasts; once bound, the activity gets play, pause, stop and completion callbacks
 * that swap the play button, spin a disc animation and drive a seek bar. While audio plays, a
 * self-repeating message on mHandler refreshes the progress once a second, and a second handler
 * carries load results back to the UI thread. The toolbar offers back, comment, favorite and share
 * actions, and favorite toggles a row in a local database.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.adapter.AudioAdapter;
import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.btgdt.R;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.AudioNewsDetail;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.audio.MediaService;
import com.drabetro.view.audio.OnMediaChangeListener;
import com.drabetro.view.audio.PausableRotateAnimation;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two handlers are in play: mHandler is built with this activity as its Handler.Callback, so its
 * progress ticks reach handleMessage, while the handler field receives the track-list load
 * results.
 */
public class DrabetroAudioActivity extends DrabeTroAbscractActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnMediaChangeListener,
		Handler.Callback {
	private Toast toast;
	private Activity activity;
	private TextView audio_from_title, audio_detail_title;
	private TextView description_tv;
	private ImageView iv_rl_bg, iv_turnbg, iv_pauseorresume, iv_audiopre,
			iv_audionext;
	private TextView tool_favorite_imgBtn;
	private DisplayMetrics dm;
	private LayoutInflater inflater;
	private PopupWindow pop;
	private ProgressBar album_progress;
	/**
	 * Replaced in init by the intent's "mDrabeTroItemBase" extra; only the tool_favorite_imgBtn
	 * click reads it, to build the saved Favdata.
	 */
	private DrabeTroItemBase mDrabeTroItemBase = new DrabeTroItemBase();
	/**
	 * Set only when the intent's "offlilne" extra is true; getData reads the saved file only when
	 * this is set and there is no network.
	 */
	private boolean offline = false;
	/**
	 * Zero means no id was passed; initData then shows the wrong_data_null toast instead of
	 * loading, and the comment and favorite actions refuse to run.
	 */
	private int contentid = 0;
	private android.view.View layout;
	Handler mHandler;// 用于处理接收到的消息
	private TextView tv_audiotime, tv_audiolength;
	private TextView tv_audioloading;
	private SeekBar seekBar_audio;

	// 用于判断变化到第一个播放的音频
	boolean mIsStart = true;
	private PullToRefreshListView mPullListView;
	private ListView mnews_listview;
	private AudioAdapter audioAdapter;

	// 判断进度条是否变化
	boolean isTrackingTouch = false;
	private PausableRotateAnimation animator;
	/**
	 * Indexes match list rows: the item click and the first-row selection both read by position.
	 * The network thread replaces the whole list, while the offline path appends to it.
	 */
	private List<AudioNewsDetail> audioNewsDetails;
	/**
	 * The selected track; updateUI, onServiceConnected and the share and comment actions all read
	 * it.
	 */
	private AudioNewsDetail audioNewsDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(this);
		// init must run first: it sets activity and dm, which initAudioView and initPouple use,
		// and contentid, which initData reads.
		init();
		startMediaService();// 开启service
		initAudioView();// 初始化view
		initAnim();// 初始化动画
		// initData runs after the views exist because it resets the favorite icon and may start
		// the load that fills the list.
		initData();

	}

	/**
	 * 开启service
	 */
	private void startMediaService() {
		// The receiver is registered before startService so the service's
		// "com.drabetro.audio.ACTION" broadcast cannot arrive before anyone is listening for it.
		register();// 注册广播，用于接收service中的广播
		Intent intent = new Intent(this, MediaService.class);// 开启service并启动
		intent.setAction("com.drabetro.audio.ACTION");
		startService(intent);
	}

	private void initData() {
		FavDBHelper favDBHelper = new FavDBHelper(activity);
		// Replaces the favorited icon that initAudioView set with one that matches the database
		// row for this contentid.
		if (favDBHelper.Exist(contentid)) {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
					R.string.txicon_favorited, R.color.black);
		} else {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
					R.string.txicon_to_favorite, R.color.black);
		}
		favDBHelper.Close();
		if (contentid != 0)
			getData();
		else
			Tool.SendMessage(handler, 2);

	}

	private void init() {
		CloseMe.add(this);
		activity = this;
		ShareSDK.initSDK(this);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Only a nonzero extra replaces the default; the same pattern guards offline below.
		if (getIntent().getIntExtra("contentid", 0) != 0)
			contentid = getIntent().getIntExtra("contentid", 0);
		try {
			// If the extra has another type the cast throws, the catch prints it, and the field
			// keeps the fresh default instance.
			mDrabeTroItemBase = (DrabeTroItemBase) getIntent().getSerializableExtra(
					"mDrabeTroItemBase");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (getIntent().getBooleanExtra("offlilne", false))
			offline = getIntent().getBooleanExtra("offlilne", false);
		audioNewsDetail = new AudioNewsDetail();
		audioNewsDetails = new ArrayList<AudioNewsDetail>();
	}

	private void initAudioView() {
		audio_from_title = (TextView) findViewById(R.id.audio_from_title);
		audio_detail_title = (TextView) findViewById(R.id.audio_detail_title);
		description_tv = (TextView) findViewById(R.id.description_tv);
		iv_rl_bg = (ImageView) findView(R.id.iv_rl_bg);
		iv_turnbg = (ImageView) findView(R.id.iv_turnbg);
		album_progress = (ProgressBar) findView(R.id.album_progress);
		iv_pauseorresume = (ImageView) findView(R.id.iv_pauseorresume);
		iv_audiopre = (ImageView) findView(R.id.iv_audiopre);
		iv_audionext = (ImageView) findView(R.id.iv_audionext);
		iv_pauseorresume.setOnClickListener(this);
		tv_audiotime = (TextView) findView(R.id.tv_audiotime);
		tv_audiolength = (TextView) findView(R.id.tv_audiolength);
		tv_audioloading = (TextView) findView(R.id.tv_audioloading);
		seekBar_audio = (SeekBar) findView(R.id.seekBar_audio);
		seekBar_audio.setOnSeekBarChangeListener(this);
		TextView detail_tool_back_imgBtn = (TextView) findViewById(R.id.tool_comment_imgBtn);
		detail_tool_back_imgBtn.setOnClickListener(this);
		TextView tool_back_imgBtn = (TextView) findViewById(R.id.tool_back_imgBtn);
		tool_back_imgBtn.setOnClickListener(this);
		tool_favorite_imgBtn = (TextView) findViewById(R.id.tool_favorite_imgBtn);
		tool_favorite_imgBtn.setOnClickListener(this);
		TextView tool_btn_share = (TextView) findViewById(R.id.tool_free_imgBtn);
		tool_btn_share.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, tool_back_imgBtn,
				R.string.txicon_goback_btn, R.color.black);
		BgTool.setTextBgIcon(activity, detail_tool_back_imgBtn,
				R.string.txicon_comment_btn, R.color.black);
		BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
				R.string.txicon_favorited, R.color.black);
		BgTool.setTextBgIcon(activity, tool_btn_share,
				R.string.txicon_share_btn, R.color.black);
		// The share popup is sized from dm, so init must have filled it first.
		initPouple();
		// 初始化专辑列表
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
		// All three pull features are turned off, so the list behaves as a plain list of tracks.
		mPullListView.setPullRefreshEnabled(false);// 设置是否可下拉刷新
		mPullListView.setPullLoadEnabled(false);// 设置是否可以上拉刷新
		mPullListView.setScrollLoadEnabled(false);// 设置是否选择加载
		mnews_listview = mPullListView.getRefreshableView();
		// Single choice mode lets the load handler mark row 0 as checked with setItemChecked.
		mnews_listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mnews_listview.setDivider(getResources().getDrawable(
				R.drawable.news_list_line));
		mnews_listview.setSelector(R.color.transparent);
		mnews_listview.setCacheColorHint(0);
		mnews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				audioNewsDetail = audioNewsDetails.get(position);
				// Before the service is bound there is no track to stop; updateUI then only shows
				// the item, and onServiceConnected plays it.
				if (mMediaBinder != null)
					mMediaBinder.stop();
				updateUI();

			}
		});
		// 设置下拉刷新监听器
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (Tool.isInternet(activity)) {
							// With a network, getData starts a new request, and the thread
							// replaces audioNewsDetails when it returns.
							mIsStart = true;
							getData();
						} else
							Tool.SendMessage(handler, 8);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		setLastUpdateTime();

	}

	private void setLastUpdateTime() {
		String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	public void isAudio() {
		iv_audiopre.setVisibility(View.VISIBLE);
		iv_audionext.setVisibility(View.VISIBLE);
		iv_audiopre.setOnClickListener(this);
		iv_audionext.setOnClickListener(this);
	}

	private void initAnim() {
		// Spins from 0 to 359 degrees around the view's own centre; with infinite repeat, a 4000
		// ms duration and a linear interpolator, the disc turns about once every four seconds at
		// an even speed.
		animator = new PausableRotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f); // 设置中心未知在中间
		animator.setRepeatCount(Animation.INFINITE);// 重复无限循环
		animator.setDuration(4000);
		animator.setInterpolator(new LinearInterpolator());// 设置插入器，均匀的旋转
	}

	/**
	 * Marks the content as read in the deal database only when no row exists yet, so repeat visits
	 * add no duplicate rows. It then loads from the network, or from the offline file, or sends
	 * code 0 when neither source is usable.
	 */
	private void getData() {
		NewsDealInfo newsDealInfo = new NewsDealInfo();
		newsDealInfo.setContentid(contentid);
		newsDealInfo.setDealSuccess(0);
		newsDealInfo.setIsRead(1);
		NewsDealDBHelper dealDBHelper = new NewsDealDBHelper(DrabetroAudioActivity.this);
		if (!dealDBHelper.Exist(contentid)) {
			dealDBHelper.SynchronyData2DB(newsDealInfo);
		}
		dealDBHelper.Close();
		if (Tool.isInternet(activity)) {
			// The thread posts code 1 when the API call succeeds; an ApiException is printed and
			// nothing is posted, so the list stays as it was.
			new RequestNewsContentTask(contentid).start();
		} else {
			if (offline) {
				try {
					OfflineDBHelper mOfflineDBHelper = new OfflineDBHelper(
							DrabetroAudioActivity.this);
					OfflineDataInfo offlineDataInfo = mOfflineDBHelper
							.GetFavEntity(contentid);
					mOfflineDBHelper.Close();
					String content = "";
					// The saved file holds JSON with a boolean "state" and a "data" array, and
					// each element becomes one AudioNewsDetail. When state is false, code 1 is
					// still sent with the list unchanged. A parse or data error is printed, and no
					// message is sent.
					content = Tool.readText(offlineDataInfo
							.getContentFilePath());
					JSONObject json = new JSONObject(content);
					boolean state = json.getBoolean("state");
					if (state) {
						JSONArray jsonArray = json.getJSONArray("data");
						int jsonArrayLength = jsonArray.length();
						for (int i = 0; i < jsonArrayLength; i++) {
							audioNewsDetails
									.add(new AudioNewsDetail(jsonArray
											.getJSONObject(i)));
						}

					}
					Tool.SendMessage(handler, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DataInvalidException e) {
					e.printStackTrace();
				}
			} else {
				Tool.SendMessage(handler, 0);
			}

		}
	}

	private void updateUI() {
		// The source line is hidden when published plus source, joined, counts as empty to
		// Tool.isStringDataNull.
		if (Tool.isStringDataNull(audioNewsDetail.getPublished()
				+ audioNewsDetail.getSource()))
			audio_from_title.setVisibility(View.GONE);
		else {
			audio_from_title.setVisibility(View.VISIBLE);
			try {
				if (!Tool.isStringDataNull(audioNewsDetail.getPublished())) {
					// published is a count of seconds held as a string, so it is multiplied by
					// 1000 to get milliseconds for Date: "1000" becomes 1,000,000 ms. A
					// non-numeric value throws NumberFormatException, which the catch below
					// prints, leaving the view's earlier text.
					audio_from_title.setText(TimeUtil
							.fmtLongEnu1(new Date(Long.parseLong(audioNewsDetail.getPublished()) * 1000))
							+ "   " + audioNewsDetail.getSource());
				} else {
					if (!Tool.isStringDataNull(audioNewsDetail.getSource()))
						audio_from_title.setText(audioNewsDetail.getSource());
					else
						audio_from_title.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (Tool.isStringDataNull(audioNewsDetail.getTitle())) {
			audio_detail_title.setVisibility(View.GONE);
		} else {
			audio_detail_title.setVisibility(View.VISIBLE);
			audio_detail_title.setText(audioNewsDetail.getTitle());
		}
		if (Tool.isStringDataNull(audioNewsDetail.getDescription())) {
			description_tv.setVisibility(View.GONE);
		} else {
			description_tv.setVisibility(View.GONE);
			description_tv.setText(audioNewsDetail.getDescription());
		}

		// The cover goes through the universal image loader with options built from album_bg; with
		// no thumb, the previous cover image stays.
		if (!Tool.isStringDataNull(audioNewsDetail.getThumb())) {
			String url = audioNewsDetail.getThumb();
			ImageLoader.getInstance().displayImage(url, iv_rl_bg,
					Tool.getOptions(R.drawable.album_bg));
		}
		if (!Tool.isStringDataNull(audioNewsDetail.getAudio())) {
			// Details that come before the service is bound play once it is (onServiceConnected).
			if (Tool.isInternet(activity) && mMediaBinder != null) {
				audioNewsDetail.setPlay_type(1);
				mMediaBinder.setPath(audioNewsDetail.getAudio(), audioNewsDetail);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Read before unbinding. A playing service is left running so audio continues after the
		// screen closes; otherwise it is stopped.
		boolean isPlay = false;// 判断是否播放
		if (mMediaBinder != null)
			isPlay = mMediaBinder.isPlaying();// 获取是否播放状态，用于判断是否停止service
		// Left before the service's broadcast came, the screen never bound, and there is nothing
		// to unbind.
		if (bound)
			disconnect();
		if (!isPlay)// 停到service
			stopService(new Intent(this, MediaService.class));
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the once-a-second progress ticks that onPause removed, but only when bound and
		// playing.
		startHandlerProgress();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopHandlerProgress();
	}

	private void register() {
		IntentFilter intentFilter = new IntentFilter(
				"com.drabetro.audio.ACTION");
		registerReceiver(mServiceReciver, intentFilter);
	}

	private MediaService.MediaBinder mMediaBinder;
	/**
	 * The result of bindService, true once the bind request was accepted; onDestroy unbinds only
	 * when it is set.
	 */
	private boolean bound;

	private void unregister() {
		unregisterReceiver(mServiceReciver);
	}

	BroadcastReceiver mServiceReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters first so this one-shot receiver binds only once, even if the service
			// broadcasts again.
			unregister();
			connect();
		}
	};

	private void connect() {
		bound = bindService(new Intent(this, MediaService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	private void disconnect() {
		unbindService(mConnection);
	}

	ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("Demo", "<-----onServiceDisconnected---->");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("Demo", "onServiceConnected---->");
			// The cast expects MediaService to return a MediaService.MediaBinder from its bind
			// call; from here on, every mMediaBinder null check passes.
			mMediaBinder = (MediaService.MediaBinder) service;
			mMediaBinder.addOnMediaChangeListener(DrabetroAudioActivity.this);

			// 正在播放其他内容时停止
			if (mMediaBinder.isPlaying()) {
				// The service may still be playing another content id from an earlier screen,
				// since onDestroy leaves a playing service running; that track is stopped. The
				// same content keeps playing, and this screen just attaches to it.
				if (mMediaBinder.getDrabeTroItemBase().getContentid() != contentid) {
					mMediaBinder.stop();
				}
			}
			// Starts the selected track only when nothing is playing, so returning to the same
			// content does not restart it.
			if (!mMediaBinder.isPlaying() && !Tool.isStringDataNull(audioNewsDetail.getAudio())) {
				audioNewsDetail.setPlay_type(1);
				mMediaBinder.setPath(audioNewsDetail.getAudio(), audioNewsDetail);
			}
			// Brings the button, animation and seek bar in line with the service, then starts the
			// ticks if audio is playing.
			changeInfo();
			startHandlerProgress();
		};

	};

	private void initPouple() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.share_pop_layout, null);
		// 创建一个PopuWidow对象
		pop = new PopupWindow(layout, dm.widthPixels, 350);
		layout.findViewById(R.id.share_qq_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_sms_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_email_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_sina_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The activity's own intent is reused as the base for the share and comment screens.
		Intent mIntent = getIntent();
		String content = " ";
		// Share text joins title, share URL and description with "###"; if that throws, content
		// stays a single space.
		try {
			content = audioNewsDetail.getTitle() + "###"
					+ audioNewsDetail.getShareurl() + "###"
					+ audioNewsDetail.getDescription();
		} catch (Exception e) {
		}
		switch (v.getId()) {
		case R.id.iv_pauseorresume:
			// While the binder reports isPlayed false, the click only shows a loading toast.
			// Otherwise it toggles pause and play, and before binding it does nothing.
			if (mMediaBinder != null && !mMediaBinder.isPlayed()) {
				toast.setText("正在加载音乐...");
				toast.show();
			} else {
				if (mMediaBinder != null) {
					if (mMediaBinder.isPlaying())
						mMediaBinder.pause();
					else
						mMediaBinder.play();
				}

			}
			break;
		case R.id.share_qq_btn:

			// The activity's own intent is reused, so its original extras travel along to
			// DrabeTroShare.
			mIntent.setClass(activity, DrabeTroShare.class);
			mIntent.putExtra("transmitOrComent", 0);
			mIntent.putExtra("shareType", "qq");
			mIntent.putExtra("defaultContent", content);
			activity.startActivity(mIntent);
			pop.dismiss();
			break;
		case R.id.share_email_btn:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			String[] emailReciver = new String[] { "contact@mailbox.example" };
			String[] emailCc = new String[] { "contact@mailbox.example" };
			emailIntent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
			emailIntent.putExtra(Intent.EXTRA_CC, emailCc);
			emailIntent.putExtra(Intent.EXTRA_TEXT, content);// 正文
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ShareArticalLink));
			// The message/rfc822 type narrows the chooser to mail apps, with the recipient and CC
			// lists and the subject already filled in.
			emailIntent.setType("message/rfc822");
			startActivity(Intent.createChooser(emailIntent,
					activity.getString(R.string.Send)));
			pop.dismiss();
			break;
		case R.id.share_sms_btn:
			pop.dismiss();
			try {
				// An smsto: URI with no number leaves the recipient empty. If no app can take the
				// intent, the exception is caught and the "function can't be used" toast is shown
				// instead.
				Uri smsToUri = Uri.parse("smsto:");
				Intent mIntent1 = new Intent(Intent.ACTION_SENDTO, smsToUri);
				mIntent1.putExtra("sms_body", content);
				activity.startActivity(mIntent1);
			} catch (Exception e) {
				this.toast.setText(R.string.FuntionCantBeUsed);
				this.toast.show();
			}
			break;
		case R.id.share_sina_btn:
			mIntent.setClass(activity, DrabeTroShare.class);
			mIntent.putExtra("transmitOrComent", 0);
			mIntent.putExtra("shareType", "sina");
			mIntent.putExtra("defaultContent", content);
			activity.startActivity(mIntent);
			pop.dismiss();
			break;
		case R.id.tool_back_imgBtn:
			if (pop.isShowing())
				pop.dismiss();
			finish();
			ActivityTool.setAcitiityAnimation(this, 1);
			break;
		case R.id.tool_comment_imgBtn:
			if (pop.isShowing())
				pop.dismiss();
			// Commenting needs a content id, a detail object, and nonzero allowcomment, splash
			// isOpen and topicid. The splash sohu_changyan flag then picks DrabeTroCyComment over
			// DrabeTroComment.
			if (contentid != 0 && !Tool.isObjectDataNull(audioNewsDetail)) {
				SplashData splashData = Tool.fetchSplashData(activity);
				if (audioNewsDetail.getAllowcomment() != 0 && splashData.getIsOpen() != 0
						&& audioNewsDetail.getTopicid() != 0) {
					if (Tool.isIntBoolean(splashData.getSohu_changyan()))
						mIntent.setClass(activity, DrabeTroCyComment.class);
					else
						mIntent.setClass(activity, DrabeTroComment.class);
					mIntent.putExtra("title", audioNewsDetail.getTitle());
					mIntent.putExtra("topicid", audioNewsDetail.getTopicid());
					activity.startActivity(mIntent);
					ActivityTool.setAcitiityAnimation(activity, 0);
				} else {
					Tool.showSureDialog(activity, getString(R.string.WenXinTip),
							activity.getString(R.string.CantComment));
				}
			} else {
				this.toast.setText(R.string.FuntionCantBeUsed);
				this.toast.show();
			}
			break;
		case R.id.tool_favorite_imgBtn:
			if (pop.isShowing())
				pop.dismiss();
			if (contentid != 0 && !Tool.isObjectDataNull(audioNewsDetail)) {
				// The favorite is built from the intent's item, but the content id is overwritten
				// and the model id is fixed at 4. If the time lookup throws, the time is simply
				// left unset.
				Favdata newFavdata = new Favdata(mDrabeTroItemBase);
				newFavdata.setContentid(contentid);
				newFavdata.setModelid(4);
				try {
					newFavdata.setTime(TimeUtil.GetServiceTime(String
							.valueOf(System.currentTimeMillis() / 1000)));
				} catch (Exception e2) {
				}
				FavDBHelper favDb = new FavDBHelper(activity);
				// Toggles the favorite: an existing row is deleted, otherwise one is inserted, and
				// the icon changes only when the database call succeeds.
				if (favDb.Exist(contentid)) {
					if (favDb.Delete(contentid)) {
						toast.setText(R.string.UnFav);
						BgTool.setTextBgIcon(activity,
								tool_favorite_imgBtn,
								R.string.txicon_to_favorite, R.color.black);
					}

				} else {
					if (favDb.SynchronyData2DB(newFavdata)) {
						this.toast.setText(R.string.ToFav);
						BgTool.setTextBgIcon(activity,
								tool_favorite_imgBtn,
								R.string.txicon_favorited, R.color.black);
					}
				}
				favDb.Close();
				this.toast.show();
			} else {
				this.toast.setText(R.string.FuntionCantBeUsed);
				this.toast.show();
			}
			break;
		case R.id.tool_free_imgBtn:
			// Shares through Tool.showShare using the same joined content text, plus the share
			// URL, the cover URL and the title.
			Tool.showShare(activity, false, null, content,
					audioNewsDetail.getShareurl(),
					audioNewsDetail.getThumb(), audioNewsDetail
							.getTitle());
			break;
		default:
			break;
		}
	}

	/*********************************
	 * 进度条进透事件 ********************************
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags update the time label here; programmatic moves from changeCurrent set
		// the label themselves.
		if (fromUser) {
			tv_audiotime.setText(getStrTime(seekBar.getProgress()));
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.d("Demo", "onStartTrackingTouch--->");
		isTrackingTouch = true;
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d("Demo", "onStopTrackingTouch");
		isTrackingTouch = false;
		// Progress uses the same millisecond units as getDuration, because changeDuration sets the
		// bar's max from it. Before the service is bound there is nothing to seek.
		if (mMediaBinder != null)
			mMediaBinder.seek(seekBar.getProgress());
	}

	/*********************************
	 * 改变进度条进度 ********************************
	 */

	private void changeInfo() {
		changeButton();
		changeProgress();
	}

	/**
	 * The button image and the disc animation follow isPlaying. Before binding it returns early,
	 * leaving the views as they are.
	 */
	private void changeButton() {
		if (mMediaBinder == null) {
			return;
		}
		if (mMediaBinder.isPlaying()) {
			pauseAnim();
			iv_pauseorresume.setImageResource(R.drawable.album_palying);// 改变俺家为播放
		} else {
			startAnim();
			iv_pauseorresume.setImageResource(R.drawable.album_pause);// 改变按钮为暂停
		}
	}

	private void changeProgress() {
		if (mMediaBinder == null) {
			return;
		}
		// The duration is read again on every tick, so the seek bar's max and the length label
		// follow whatever the service reports.
		int duration = mMediaBinder.getDuration();
		changeDuration(duration);

		if (!isTrackingTouch) {
			int current = mMediaBinder.getCurrentPosition();
			changeCurrent(current);
		}
	}

	private void changeDuration(int duration) {
		tv_audiolength.setText(getStrTime(duration));
		seekBar_audio.setMax(duration);
	}

	private void changeCurrent(int current) {
		tv_audiotime.setText(getStrTime(current));
		seekBar_audio.setProgress(current);
	}

	@Override
	public void onMediaPlay() {
		changeInfo();
		startHandlerProgress();
	}

	@Override
	public void onMediaPause() {
		changeInfo();
		stopHandlerProgress();
	}

	@Override
	public void onMediaStop() {
		changeInfo();
		stopHandlerProgress();
	}

	@Override
	public void onMediaCompletion() {
		stopHandlerProgress();
		changeButton();
		changeCurrent(0);
	}

	private void startHandlerProgress() {
		if (mMediaBinder == null) {
			return;
		}
		if (mMediaBinder.isPlaying()) {
			// Sends the first tick at once, and handleMessage then re-posts it every 1000 ms.
			mHandler.sendEmptyMessage(0);
		}
	}

	private void stopHandlerProgress() {
		// Removing the queued what-0 message breaks the chain, since each tick posts the next.
		mHandler.removeMessages(0);// 移除消息队列
	}

	@Override
	public boolean handleMessage(Message msg) {
		changeProgress();// 获取当前进度，不停调用，用于改变UI
		// Each tick schedules the next one unconditionally; only stopHandlerProgress ends the
		// chain.
		mHandler.sendEmptyMessageDelayed(0, 1000);
		return true;
	}

	/** 不大于时 00:00 **/
	public String getStrTime(int time) {
		StringBuilder strTime = new StringBuilder();
		int second = time / 1000;
		int minute = 0;
		if (second >= 60) {
			minute = second / 60;
			second = second % 60;
		}
		if (minute < 10) {
			strTime.append("0").append(minute).append(":");
		} else {
			strTime.append(minute).append(":");
		}
		if (second < 10) {
			strTime.append("0").append(second);
		} else {
			strTime.append(second);
		}
		return strTime.toString();
	}

	private void pauseAnim() {
		if (animator != null) {
			animator.pause();
		}
	}

	@SuppressWarnings("unused")
	private void resumeAnim() {
		if (animator != null && animator.isPause()) {
			animator.resume();
		}
	}

	private void startAnim() {
		// setAnimation attaches the shared animation to the disc, and start runs it again from 0
		// degrees.
		iv_turnbg.setAnimation(animator);// 设置动画
		animator.start();
	}

	/**
	 * Created during construction on the main thread, so load results sent from
	 * RequestNewsContentTask are handled on the UI thread. Code 1 installs the list and code 2
	 * reports missing data; any other code is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// A new adapter is built on each load, so a refresh replaces the rows rather than
				// merging them.
				audioAdapter = new AudioAdapter(DrabetroAudioActivity.this,audioNewsDetails);
				mnews_listview.setAdapter(audioAdapter);
				// An empty list, or none when the CMS has no such audio, leaves nothing to select.
				if (audioNewsDetails == null || audioNewsDetails.isEmpty())
					break;
				// Posting runs the first-row selection after the adapter has been set, and it then
				// shows and plays track 0 through updateUI.
				mnews_listview.post(new Runnable() {

					@Override
					public void run() {
						audioNewsDetail = audioNewsDetails.get(0);
						mnews_listview.setItemChecked(0, true);
						updateUI();
					}
				});
				break;
			case 2:
				toast.setText(R.string.wrong_data_null);
				toast.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * A worker thread: the blocking API call runs off the UI thread, it assigns the activity's
	 * list, and it hands off to the handler with code 1.
	 */
	public class RequestNewsContentTask extends Thread {
		int contentId = 0;

		public RequestNewsContentTask(int contentid) {
			this.contentId = contentid;
		}

		public void run() {
			try {
				audioNewsDetails = DrabeTro.getApi().requestAudioNewsDetails(contentid);
				Tool.SendMessage(handler, 1);
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_audios_detail;
	}

}
