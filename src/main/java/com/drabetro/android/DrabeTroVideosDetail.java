/*
 * Shows one video news item: init() reads the content id, an offline flag and the list item from
 * the launching intent, initView() builds the screen and the share popup, and initData() sets the
 * favorite icon and starts loading. The detail comes either from the API on a background thread or
 * from a saved offline file. The result goes to the handler as message 1, which fills the text
 * views through updateUI and loads the thumbnail. Playing opens a separate player activity with
 * the video URL. Taps toggle the top and bottom control bars, which hide again after HIDE_TIME
 * milliseconds.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.btgdt.R;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.ImageInfo;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SplashData;
import com.drabetro.model.VideoNewsDetail;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情Activity类
 */
@SuppressLint("ShowToast")
public class DrabeTroVideosDetail extends DrabeTroAbscractActivity implements OnClickListener {
	/**
	 * Same object as this, set in init(). BgTool and the popup code in initView read it, so init()
	 * must run before initView().
	 */
	private Activity activity;// 当前实例对象
	/**
	 * Read from the intent key "offlilne" (spelled that way). getData only uses it when there is
	 * no network.
	 */
	private boolean offline = false;
	/**
	 * Zero means no item was given. initData then sends message 2, and the comment and favorite
	 * buttons refuse to act.
	 */
	private int contentid = 0;
	/**
	 * Starts as an empty VideoNewsDetail from init(). It is replaced on the request thread or on
	 * the offline path, then read on the main thread once message 1 arrives.
	 */
	private VideoNewsDetail videoNewsDetail;
	private Animation hyperspaceJumpAnimation;
	private TextView video_detail_title;
	private TextView tool_favorite_imgBtn;
	private TextView video_from_title, description_tv;
	/**
	 * Filled in init() from the default display. initPouple uses its widthPixels for the popup
	 * width.
	 */
	private DisplayMetrics dm;
	private View layout;
	private PopupWindow pop;
	private LayoutInflater inflater;
	/**
	 * Set in updateUI only when the detail has a video and the device is online. That same branch
	 * is the only place the play button is made visible.
	 */
	private String videoUrl = "";

	/**
	 * 分享内容提示信息
	 */
	private Toast toast;
	private ImageView surfaceView;
	private ImageView playvideo;
	private ImageView viewzoom;
	private TextView videotitle;
	private LinearLayout linelayout;// 正在加载
	private ImageView imgdialog;
	private ScrollView dec_layout;
	private LinearLayout bottom_tool_layout;
	private LinearLayout title_layout;
	/**
	 * Set by landDeal/portDeal and by onConfigurationChanged. It decides what the zoom button and
	 * the back key do.
	 */
	private boolean isLANDSCAPE = false; // 是否横屏

	/**
	 * Replaced by the "mDrabeTroItemBase" intent extra in init(). Favdata is built from it when
	 * the item is added to favorites.
	 */
	DrabeTroItemBase mDrabeTroItemBase = new DrabeTroItemBase();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		private ImageInfo imageInfo;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取新闻详情
				// Runs on the main thread. updateUI reads videoNewsDetail, which the background
				// thread assigned before it sent this message.
				hideProgress();
				updateUI();
				String imagepath = videoNewsDetail.getThumb();

				Log.i("图片地址...", imagepath);
				ImageLoader.getInstance().displayImage(imagepath, surfaceView, Tool.getOptions(R.drawable.loadfail_default_bg));
				break;
			case 2:// 参数错误
				toast.setText(R.string.wrong_data_null);
				toast.show();
				break;
			case 0:
				loadVideoFail();
				break;
			case 4:
				showOrHide();
				break;
			}
		}

	};

	/**
	 * A listener with empty methods, so hideAnimation can subclass it and override only
	 * onAnimationEnd.
	 */
	private class AnimationImp implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation arg0) {

		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}

	}

	private SeekBar mSeekBar;
	private TextView mPlayTime;
	private TextView mDurationTime;
	private ImageView mPlay;
	private View mTopView;
	private View mBottomView;

	/**
	 * 控制栏 自动隐藏时间
	 */
	private static final int HIDE_TIME = 5000;
	private ImageView videoback;
	/**
	 * Created in initVideoData and cancelled and cleared in onDestroy. timeTask schedules on it.
	 */
	private Timer timer;
	private int playTime;
	private int seektotime;
	private int onClickProgress;

	private DisplayImageOptions options;
	/**
	 * Pointer position at the last handled move event. Move deltas are measured from here, and the
	 * value is reset to 0 on ACTION_UP.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean isLock = false;
	/**
	 * Cleared when a touch drifts past threshold and set back to true at the end of each
	 * ACTION_UP.
	 */
	private boolean isClick = true;
	/**
	 * Set false by loadVideoFail, so later taps no longer toggle the control bars.
	 */
	private boolean isLoadSuceess = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. init() sets activity, dm and the content id; initView() finds the
		// views and builds the popup; initData() then uses both to set listeners and start
		// loading.
		super.onCreate(savedInstanceState);
		init();
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Checks whether this content id is already a favorite and sets the matching icon. This
		// replaces the "favorited" icon that initView set on every screen.
		FavDBHelper db = new FavDBHelper(activity);
		if (db.Exist(contentid)) {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited, R.color.black);
		} else {
			BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_to_favorite, R.color.black);
		}
		db.Close();
		// With no content id, message 2 shows a toast instead of loading. initVideoData below
		// still runs either way, so the player listeners and the timer are always set up.
		if (contentid != 0) {
			getData();

		} else {
			Tool.SendMessage(handler, 2);
		}
		initVideoData();
		
	}

	/**
	 * Screen size in pixels. onConfigurationChanged swaps the getters in landscape.
	 */
	private float width;
	private float height;
	/**
	 * 18 dp converted to pixels by DensityUtil.dip2px. If that gives 36 px, a tap that drifts 40
	 * px is not treated as a click.
	 */
	private int threshold;

	private void initVideoData() {
		width = DensityUtil.getWidthInPx(this);
		height = DensityUtil.getHeightInPx(this);
		threshold = DensityUtil.dip2px(this, 18);

		mPlay.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		viewzoom.setOnClickListener(this);
		playvideo.setOnClickListener(this);
		timer = new Timer();
	}

	/**
	 * Must run before initVideoData, which attaches listeners to mPlay, mSeekBar, viewzoom and
	 * playvideo found here.
	 */
	private void initVideoView() {
		mPlayTime = (TextView) findViewById(R.id.play_time);
		mDurationTime = (TextView) findViewById(R.id.total_time);
		mPlay = (ImageView) findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mTopView = findViewById(R.id.upper_layout);
		mBottomView = findViewById(R.id.bottom_layout);
		viewzoom = (ImageView) findViewById(R.id.viewzoom);
		videoback = (ImageView) findViewById(R.id.videoback);
		playvideo = (ImageView) findViewById(R.id.playvideo);
		videotitle = (TextView) findViewById(R.id.videotitle);
		initDialogView();
		// The play button and back image stay hidden until updateUI decides a video can be played.
		hideLayout();
	}

	/**
	 * Touch-down point, compared on ACTION_UP to tell a tap from a drag.
	 */
	private int startX;
	private int startY;

	/**
	 * The loading overlay starts invisible. Its animation is loaded once here and reused by
	 * showProgress.
	 */
	private void initDialogView() {
		linelayout = (LinearLayout) findViewById(R.id.linelayout);
		linelayout.setVisibility(View.INVISIBLE);
		imgdialog = (ImageView) findViewById(R.id.imgdialog);
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation);
		hideLayout();
	}

	/**
	 * 获取数据，如果没有网络，就从数据库读取相应的数据
	 */
	private void getData() {
		// Marks the item as read in the news-deal table, inserting a row only if none exists yet
		// for this id.
		NewsDealInfo info = new NewsDealInfo();
		info.setContentid(contentid);
		info.setDealSuccess(0);
		info.setIsRead(1);
		NewsDealDBHelper db = new NewsDealDBHelper(this);
		if (!db.Exist(contentid)) {
			db.SynchronyData2DB(info);
		}
		db.Close();

		// A network connection takes priority: when online, the API is always used, even if the
		// offline flag is set.
		if (Tool.isInternet(activity)) {
			showProgress();
			RequestNewsContentTask task = new RequestNewsContentTask(contentid);
			task.start();
		} else if (offline) {
			// The offline path reads and parses the saved file on the calling thread. If "state"
			// is false, videoNewsDetail stays the empty object from init(), and message 1 still
			// shows empty fields. On a parse exception message 0 is sent, which hides the loading
			// indicator and shows the failure image.
			try {
				showProgress();
				OfflineDBHelper odb = new OfflineDBHelper(DrabeTroVideosDetail.this);
				OfflineDataInfo offlineDataInfo = odb.GetFavEntity(contentid);
				odb.Close();

				String result = Tool.readText(offlineDataInfo.getContentFilePath());
				JSONObject json = new JSONObject(result);
				boolean bol = json.getBoolean("state");
				if (bol) {
					videoNewsDetail = new VideoNewsDetail(json.getJSONObject("data"), offlineDataInfo.getImagePath());
				}
				Tool.SendMessage(handler, 1);
			} catch (JSONException e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 0);
			} catch (DataInvalidException e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 0);
			}
		} else {
			// Neither online nor an offline copy: message 0 shows the failure image.
			Tool.SendMessage(handler, 0);
		}

	}

	/***
	 * 新闻的详情
	 */
	public class RequestNewsContentTask extends Thread {
		int contentId;

		public RequestNewsContentTask(int contentId) {
			this.contentId = contentId;
		}

		@Override
		public void run() {

			try {
				// The assignment happens before message 1 is sent, so the handler sees the new
				// detail. On ApiException, message 0 is sent instead.
				videoNewsDetail = DrabeTro.getApi().requestVideoNewsDetail(contentid);
				Tool.SendMessage(handler, 1);
			} catch (ApiException e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 0);
			}
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_videos_detail;
	}

	/**
	 * 初始化
	 */
	private void initView() {
		surfaceView = (ImageView) findViewById(R.id.surfaceView);
		title_layout = (LinearLayout) findViewById(R.id.title_layout);
		dec_layout = (ScrollView) findViewById(R.id.dec_layout);
		bottom_tool_layout = (LinearLayout) findViewById(R.id.bottom_tool_layout);
		video_from_title = (TextView) findViewById(R.id.video_from_title);
		video_detail_title = (TextView) findViewById(R.id.video_detail_title);
		description_tv = (TextView) findViewById(R.id.description_tv);
		TextView next_imgBtn = (TextView) findViewById(R.id.tool_comment_imgBtn);
		next_imgBtn.setOnClickListener(this);
		TextView tool_back_imgBtn = (TextView) findViewById(R.id.tool_back_imgBtn);
		tool_back_imgBtn.setOnClickListener(this);

		tool_favorite_imgBtn = (TextView) findViewById(R.id.tool_favorite_imgBtn);
		tool_favorite_imgBtn.setOnClickListener(this);
		TextView freeBtn = (TextView) findViewById(R.id.tool_free_imgBtn);
		freeBtn.setOnClickListener(this);
		// Every toolbar button gets its icon glyph. The favorite glyph here is provisional;
		// initData corrects it from the database.
		BgTool.setTextBgIcon(activity, (TextView) findViewById(R.id.tool_back_imgBtn), R.string.txicon_goback_btn,
				R.color.black);
		BgTool.setTextBgIcon(activity, (TextView) findViewById(R.id.tool_comment_imgBtn),
				R.string.txicon_comment_btn, R.color.black);
		BgTool.setTextBgIcon(activity, (TextView) findViewById(R.id.tool_favorite_imgBtn),
				R.string.txicon_favorited, R.color.black);
		BgTool.setTextBgIcon(activity, (TextView) findViewById(R.id.tool_free_imgBtn), R.string.txicon_share_btn,
				R.color.black);
		initPouple();
		initVideoView();
	}

	private void initPouple() {
		// The share popup is the full screen width and 350 px tall. Its four buttons route to
		// onClick.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.share_pop_layout, null);
		pop = new PopupWindow(layout, dm.widthPixels, 350);
		layout.findViewById(R.id.share_qq_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_sms_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_email_btn).setOnClickListener(this);
		layout.findViewById(R.id.share_sina_btn).setOnClickListener(this);
	}

	/**
	 * 公用的初始化
	 */
	private void init() {
		// Registers with CloseMe; onDestroy removes it again.
		CloseMe.add(this);// 加入關閉列表
		activity = this;
		ShareSDK.initSDK(this);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The field keeps its default 0 when the extra is missing or zero.
		if (getIntent().getIntExtra("contentid", 0) != 0) {
			contentid = getIntent().getIntExtra("contentid", 0);
		}
		try {
			// A cast or read exception is caught and printed, and the field keeps its previous
			// value.
			mDrabeTroItemBase = (DrabeTroItemBase) getIntent().getSerializableExtra("mDrabeTroItemBase");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reads the same misspelled key that the sender must use.
		if (getIntent().getBooleanExtra("offlilne", false)) {
			offline = getIntent().getBooleanExtra("offlilne", false);
		}
		// An empty detail is set up front so onClick and updateUI have an object to read before
		// loading finishes.
		videoNewsDetail = new VideoNewsDetail();
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Reuses the activity's own intent, so its extras, such as contentid, travel along to the
		// comment and share screens.
		Intent intent = getIntent();
		String content = " ";
		try {

			// Joins title, share URL and description with "###": title "T", URL "U" and
			// description "D" give "T###U###D". Any exception leaves the single space.
			content = videoNewsDetail.getTitle() + "###" + videoNewsDetail.getShareurl() + "###"
					+ videoNewsDetail.getDescription();
		} catch (Exception e1) {
		}
		switch (v.getId()) {

		case R.id.playvideo:
			if (videoUrl == null) {
				toast.setText(getString(R.string.videoisnull));
				toast.show();
			} else {
				// Shows the control bars, then launches the player activity.
				showOrHide();
				startVideo();
			}
			break;
		case R.id.viewzoom:
			// The zoom button toggles between full-screen landscape and normal portrait.
			if (isLANDSCAPE) {
				portDeal();
			} else {
				landDeal();
			}

			break;
		case R.id.videoback:
			break;
		case R.id.surfaceView:
			break;
		case R.id.tool_back_imgBtn:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.tool_comment_imgBtn:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			// Comments and favorites both need a content id and a loaded detail.
			if (contentid == 0 || Tool.isObjectDataNull(videoNewsDetail)) {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
				break;
			}

			SplashData splashData = Tool.fetchSplashData(activity);
			// Commenting is refused if the detail disallows it, the splash configuration's isOpen
			// is 0, or there is no topic id.
			if (videoNewsDetail.getAllowcomment() == 0 || splashData.getIsOpen() == 0 || videoNewsDetail.getTopicid() == 0) {

				Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.CantComment));
				break;
			}
			// getSohu_changyan decides whether DrabeTroCyComment or DrabeTroComment is opened.
			// Both receive the title and topic id.
			if (Tool.isIntBoolean(splashData.getSohu_changyan())) {
				intent.setClass(activity, DrabeTroCyComment.class);

			} else {
				intent.setClass(activity, DrabeTroComment.class);
			}
			intent.putExtra("title", videoNewsDetail.getTitle());
			intent.putExtra("topicid", videoNewsDetail.getTopicid());
			activity.startActivity(intent);
			ActivityTool.setAcitiityAnimation(activity, 0);
			break;
		case R.id.tool_favorite_imgBtn:
			if (pop.isShowing()) {
				pop.dismiss();
			}
			if (contentid == 0 || Tool.isObjectDataNull(videoNewsDetail)) {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
				break;
			}
			Favdata favdata = new Favdata(mDrabeTroItemBase);
			favdata.setContentid(contentid);
			favdata.setModelid(4);
			try {
				// The current time goes in as a seconds string. Any failure leaves the time unset.
				favdata.setTime(TimeUtil.GetServiceTime((System.currentTimeMillis() / 1000) + ""));
			} catch (Exception e) {
			}
			FavDBHelper db = new FavDBHelper(activity);
			// Acts as a toggle: an existing favorite is deleted, otherwise the item is inserted.
			// The toast text and icon only change when the database call reports success;
			// otherwise the toast shows its previous text.
			if (db.Exist(contentid)) {
				if (db.Delete(contentid)) {
					toast.setText(R.string.UnFav);
					BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_to_favorite, R.color.black);
				}

			} else {
				if (db.SynchronyData2DB(favdata)) {
					toast.setText(R.string.ToFav);
					BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited, R.color.black);
				}

			}
			db.Close();
			toast.show();
			break;
		case R.id.tool_free_imgBtn:
			Tool.showShare(activity, false, null, content, videoNewsDetail.getShareurl(), videoNewsDetail.getThumb(),
					videoNewsDetail.getTitle());
			break;
		case R.id.share_qq_btn:
			intent.setClass(activity, DrabeTroShare.class);
			intent.putExtra("transmitOrComent", 0);
			intent.putExtra("shareType", "qq");
			intent.putExtra("defaultContent", content);
			activity.startActivity(intent);
			pop.dismiss();
			break;
		case R.id.share_sms_btn:
			pop.dismiss();
			try {
				// Opens an SMS composer with no recipient and the joined content as the body. If
				// no app can handle it, a toast is shown instead.
				Uri smsToUri = Uri.parse("smsto:");
				intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", content);
				activity.startActivity(intent);
			} catch (Exception e) {
				toast.setText(R.string.FuntionCantBeUsed);
				toast.show();
				break;
			}
			break;
		case R.id.share_email_btn:
			// Sends the content as plain mail text through a chooser, with a fixed recipient and
			// CC and a localized subject.
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			String[] addressees = new String[] { "feedback@share.example" };
			String[] ccs = new String[] { "feedback@share.example" };
			email.putExtra(android.content.Intent.EXTRA_EMAIL, addressees);
			email.putExtra(android.content.Intent.EXTRA_CC, ccs);
			email.putExtra(android.content.Intent.EXTRA_TEXT, content);
			email.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.ShareArticalLink));
			// 邮件 标题
			email.setType("message/rfc822"); // 设置邮件格式
			startActivity(Intent.createChooser(email, activity.getString(R.string.Send)));
			pop.dismiss();
			break;
		case R.id.share_sina_btn:
			intent.setClass(activity, DrabeTroShare.class);
			intent.putExtra("transmitOrComent", 0);
			intent.putExtra("shareType", "sina");
			intent.putExtra("defaultContent", content);
			activity.startActivity(intent);
			pop.dismiss();
			break;
		}
	}

	private void landDeal() {
		this.isLANDSCAPE = true;
		// Hides the title, description and toolbar so only the video area remains, goes full
		// screen, and forces landscape.
		dec_layout.setVisibility(View.GONE);
		bottom_tool_layout.setVisibility(View.GONE);
		title_layout.setVisibility(View.GONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	private void portDeal() {
		this.isLANDSCAPE = false;
		dec_layout.setVisibility(View.VISIBLE);
		bottom_tool_layout.setVisibility(View.VISIBLE);
		title_layout.setVisibility(View.VISIBLE);
		// The mask covers only FLAG_FULLSCREEN, so this call clears full screen. The force-not bit
		// lies outside the mask and is not set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private void updateUI() {
		// Hides the source line when published and source together are empty. published holds
		// seconds and is multiplied by 1000 for Date, so "1500000000" becomes 1500000000000 ms. A
		// parse failure is caught and leaves the text as it was.
		if (Tool.isStringDataNull(videoNewsDetail.getPublished() + videoNewsDetail.getSource())) {
			video_from_title.setVisibility(View.GONE);
		} else {
			video_from_title.setVisibility(View.VISIBLE);
			try {
				if (Tool.isStringDataNull(videoNewsDetail.getPublished())) {
					if (!Tool.isStringDataNull(videoNewsDetail.getSource())) {
						video_from_title.setText(videoNewsDetail.getSource());
					} else {
						video_from_title.setVisibility(View.GONE);
					}
				} else {
					video_from_title.setText(TimeUtil.fmtLongEnu1(new Date(Long.parseLong(videoNewsDetail
							.getPublished()) * 1000))
							+ "   " + videoNewsDetail.getSource());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (Tool.isStringDataNull(videoNewsDetail.getTitle())) {
			video_detail_title.setVisibility(View.GONE);
		} else {
			video_detail_title.setVisibility(View.VISIBLE);
			video_detail_title.setText(videoNewsDetail.getTitle());
			// The overlay title on the player is only filled here.
			videotitle.setText(videoNewsDetail.getTitle());
		}
		if (Tool.isStringDataNull(videoNewsDetail.getDescription())) {
			description_tv.setVisibility(View.GONE);
		} else {
			description_tv.setVisibility(View.VISIBLE);
			description_tv.setText(videoNewsDetail.getDescription());

		}

		// The play button appears only when the detail has a video and the device is online.
		// Otherwise the failure image is shown.
		if (!Tool.isStringDataNull(videoNewsDetail.getVideo())) {
			if (Tool.isInternet(activity)) {
				videoUrl = videoNewsDetail.getVideo();
				Log.i("VideoUrl.   ", videoUrl);
				showLayout();
			} else {
				loadVideoFail();
			}
		} else {
			loadVideoFail();
		}

	}

	/**
	 * Clears the loading overlay and play button, shows the failure drawable in videoback, and
	 * blocks later tap toggles.
	 */
	private void loadVideoFail() {
		hideProgress();
		hideLayout();
		videoback.setVisibility(View.VISIBLE);
		videoback.setBackgroundResource(R.drawable.videoloadfail);
		isLoadSuceess = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back first returns to portrait and stays on the screen. Otherwise it
		// finishes with exit animation 1.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isLANDSCAPE) {
				portDeal();
				return true;
			}
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only when the activity handles orientation changes itself; otherwise
		// the activity is recreated. The landscape branch takes width from getHeightInPx and
		// height from getWidthInPx, the reverse of the portrait branch, and also switches the zoom
		// icon.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.isLANDSCAPE = true;
			height = DensityUtil.getWidthInPx(this);
			width = DensityUtil.getHeightInPx(this);

			viewzoom.setImageResource(R.drawable.mp_zoomout_highlight);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.isLANDSCAPE = false;
			width = DensityUtil.getWidthInPx(this);
			height = DensityUtil.getHeightInPx(this);
			viewzoom.setImageResource(R.drawable.mp_zoomout);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		int oldposition = getSharedPreferences("data", Context.MODE_PRIVATE).getInt("item", -1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages and the posted hideRunnable so nothing touches views after
		// destroy, then stops the timer.
		handler.removeMessages(0);
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Clears the "item" preference, but only if it was set.
		if (getSharedPreferences("data", Context.MODE_PRIVATE).getInt("item", -1) != -1) {
			getSharedPreferences("data", Context.MODE_PRIVATE).edit().remove("item").commit();
		}
		CloseMe.remove(this);
		ShareSDK.stopSDK(activity);
		System.gc();
	}

	private void timeTask() {

		// Starts at once and repeats every 1000 ms on the timer's thread. It only sends message 3
		// to the main-thread handler.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(3);
			}

		}, 0, 1000);
	}

	private void startVideo() {
		// The player gets the video from the detail, the title, and isLive false.
		Intent intent = new Intent(this, DrabetroVideoViewAtivity.class);
		intent.putExtra("videourl", videoNewsDetail.getVideo());
		intent.putExtra("title", videoNewsDetail.getTitle());
		intent.putExtra("isLive", false);
		startActivity(intent);
	}

	private void showProgress() {
		linelayout.setVisibility(View.VISIBLE);
		imgdialog.startAnimation(hyperspaceJumpAnimation);
	}

	private void hideProgress() {
		linelayout.setVisibility(View.INVISIBLE);
		imgdialog.clearAnimation();
	}

	private void showLayout() {
		videoback.setVisibility(View.VISIBLE);
		playvideo.setVisibility(View.VISIBLE);
	}

	private void hideLayout() {
		videoback.setVisibility(View.INVISIBLE);
		playvideo.setVisibility(View.INVISIBLE);
	}

	/**
	 * Posted by showAnimation after HIDE_TIME. When it runs, the bars are visible, so showOrHide
	 * hides them.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			showOrHide();
		}
	};

	/**
	 * 触摸监听：点击时显示或隐藏控制栏
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		// A tap toggles the bars only if the touch stayed within threshold and loading succeeded.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final float x = event.getX();
			final float y = event.getY();
			boolean isVertical = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				startX = (int) x;
				startY = (int) y;
				break;
			case MotionEvent.ACTION_UP:
				// 移动超过阈值则不算点击
				if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold) {
					isClick = false;
				}
				mLastMotionX = 0;
				mLastMotionY = 0;
				startX = 0;
				if (isClick && isLoadSuceess) {
					showOrHide();
				}
				isClick = true;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaX = x - mLastMotionX;
				float deltaY = y - mLastMotionY;
				float absDeltaX = Math.abs(deltaX);
				float absDeltaY = Math.abs(deltaY);
				// Both deltas over threshold: vertical if Y is larger. Only Y over: vertical. Only
				// X over: horizontal. Otherwise return early without saving the position, so small
				// moves add up until one passes threshold. For example, dx 50 and dy 20 count as
				// horizontal.
				if (absDeltaX > threshold && absDeltaY > threshold) {
					if (absDeltaX < absDeltaY) {
						isVertical = true;
					}
				} else if (absDeltaX < threshold && absDeltaY > threshold) {
					isVertical = true;
				} else if (!(absDeltaX > threshold && absDeltaY < threshold)) {
					return true;
				}
				if (!isVertical) {
					// 水平滑动方向
					int direction = deltaX > 0 ? 1 : deltaX == 0 ? 0 : -1;
				}
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			}
			return true;
		}
	};

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		// Formats in UTC so a millisecond count reads as a duration with no zone offset: 125000
		// gives "02:05". Minutes wrap after an hour, so 3725000 also gives "02:05".
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String ftime = format.format(new Date(time));
		return ftime;
	}

	/**
	 * Slides both bars in and restarts the auto-hide countdown, so repeated taps extend the
	 * display.
	 */
	private void showAnimation() {
		mTopView.setVisibility(View.VISIBLE);
		mTopView.clearAnimation();
		Animation mTopAnimation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
		mTopView.startAnimation(mTopAnimation);
		mBottomView.setVisibility(View.VISIBLE);
		mBottomView.clearAnimation();
		Animation mBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
		mBottomView.startAnimation(mBottomAnimation);
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, HIDE_TIME);
	}

	/**
	 * 隐藏上下两部分
	 */
	private void hideAnimation() {
		// The bars are set GONE only when their slide-out ends, so they stay visible while moving.
		// A tap during the slide still sees VISIBLE and hides again.
		mTopView.clearAnimation();
		Animation mTopAnimation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
		mTopAnimation.setAnimationListener(new AnimationImp() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				mTopView.setVisibility(View.GONE);
			}
		});
		mTopView.startAnimation(mTopAnimation);
		mBottomView.clearAnimation();
		Animation mBottomAnimation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
		mBottomAnimation.setAnimationListener(new AnimationImp() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				mBottomView.setVisibility(View.GONE);
			}
		});
		mBottomView.startAnimation(mBottomAnimation);
	}

	/**
	 * 
	 * 上下两部分显示和隐藏
	 */
	private void showOrHide() {
		// Decided by the top bar alone. The bottom bar is assumed to be in the same state.
		if (mTopView.getVisibility() == View.VISIBLE) {
			hideAnimation();
		} else {
			showAnimation();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Volume and menu keys return false without reaching super, so onKeyDown never sees them.
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return false;
		case KeyEvent.KEYCODE_VOLUME_UP:
			return false;
		case KeyEvent.KEYCODE_MENU:
			return false;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 进度条 滑动改变监听器
	 */
	private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {

		// Restarts the auto-hide once dragging ends. Starting a drag cancels it, so the bars stay
		// up while the user drags.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			handler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			handler.removeCallbacks(hideRunnable);

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}
	};

	/**
	 * 播放
	 */
	@SuppressLint("ShowToast")
	private void startPlay() {

	}

}
