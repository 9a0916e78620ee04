/*
 * Shows one live news item, read from the local database and the API by the "contentid" extra, as
 * either an audio player or a video thumbnail that opens a video screen. onCreate marks the item
 * read, starts MediaService and registers a receiver; the receiver then binds to the service, and
 * onServiceConnected hands over the audio URL and starts the progress loop. A worker thread
 * fetches the detail and posts message 1 to `handler`, whose URL suffix check picks the audio or
 * video layout. A second handler, `mHandler`, redraws playback progress once a second while audio
 * plays, and a swipe to the right or the back key closes the screen.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.btgdt.R;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ImageInfo;
import com.drabetro.model.LiveNewsDetail;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.drabetro.view.AlignTextView;
import com.drabetro.view.audio.MediaService;
import com.drabetro.view.audio.OnMediaChangeListener;
import com.drabetro.view.audio.PausableRotateAnimation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * The activity is its own click, touch, seek bar, media-change and handler-callback listener, so
 * each callback below is wired to a view or to the service binder in onCreate and
 * onServiceConnected.
 */
public class DrabeTroLivesDetail extends DrabeTroAbscractActivity implements
		View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
		OnMediaChangeListener, Handler.Callback {

	/**
	 * Zero means no item: onCreate then skips the database and network work and posts message 2,
	 * which shows a "data null" toast.
	 */
	private int contentid = 0;
	private int modelid = 0;

	private ImageView surfaceView;
	
	private Activity activity;
	private PausableRotateAnimation animator;

	Toast toast;

	private ImageView iv_turnbg, iv_rl_bg;

	private ProgressBar album_progress;

	private ImageView iv_pauseorresume, iv_audiopre, iv_audionext;

	private TextView tv_audiotime, tv_audiolength, tv_audioloading;

	private SeekBar seekBar_audio;

	/**
	 * Stays null until onServiceConnected, so every method that may run earlier checks it first.
	 */
	private MediaService.MediaBinder mMediaBinder;
	/**
	 * Holds the result of bindService; onDestroy unbinds only when it is true.
	 */
	private boolean bound;
	private TextView video_from_title, video_detail_title;
	private AlignTextView description_tv;

	private Button send_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		mHandler = new Handler(this);
		BgTool.setTitleBg(activity);

		// An extra that is missing or 0 leaves the default of 0 in place.
		if (getIntent().getIntExtra("contentid", 0) != 0) {
			contentid = getIntent().getIntExtra("contentid", 0);
		}
		if (getIntent().getIntExtra("modelid", 0) != 0) {
			modelid = getIntent().getIntExtra("modelid", 0);
		}

		// Registers the receiver before the service is started, so a broadcast on the shared
		// action is caught and triggers binding.
		startMediaService();
		initAudioView();
		initAnim();

		surface_layout = (RelativeLayout) findViewById(R.id.surface_layout);
		audio_layout = (RelativeLayout) findViewById(R.id.audio_layout);

		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setBackgroundResource(R.drawable.btn_blue_status);
		send_btn.setVisibility(View.GONE);
		send_btn.setOnClickListener(this);
		send_btn.setText(getString(R.string.newsLivesOpen));

		TextView backtxet = (TextView) findViewById(R.id.cancel_btn);
		backtxet.setOnClickListener(this);
		RelativeLayout all_layout = (RelativeLayout) findViewById(R.id.all_layout);
		BgTool.setTextBgIcon(activity, backtxet, R.string.txicon_goback_btn);
		((TextView) findViewById(R.id.title_tv))
				.setText(getString(R.string.liveDetail));
		all_layout.setOnTouchListener(this);// 触摸左右
		findViewById(R.id.dec_layout).setOnTouchListener(this);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		ImageButton vedio_play_btn = (ImageButton) findViewById(R.id.vedio_play_btn);

		vedio_play_btn.setOnClickListener(this);

		surfaceView = (ImageView) findViewById(R.id.surfaceView);
		surfaceView.setOnClickListener(this);
		video_from_title = (TextView) findViewById(R.id.video_from_title);
		video_detail_title = (TextView) findViewById(R.id.video_detail_title);
		description_tv = (AlignTextView) findViewById(R.id.description_tv);

		// An empty placeholder, so onServiceConnected and playLive can read it before the worker
		// thread replaces it; it stays in use if the fetch fails or there is no network.
		liveNewsDetail = new LiveNewsDetail();

		if (contentid != 0) {
			NewsDealInfo newsDealInfo = new NewsDealInfo();
			newsDealInfo.setContentid(contentid);
			newsDealInfo.setDealSuccess(0);
			newsDealInfo.setIsRead(1);
			NewsDealDBHelper newsDealDBHelper = new NewsDealDBHelper(this);
			// Inserts the row only for a first visit, so reopening the same item adds no
			// duplicate.
			if (!newsDealDBHelper.Exist(contentid)) {
				newsDealDBHelper.SynchronyData2DB(newsDealInfo);// 同步直播数据
			}

			newsDealDBHelper.Close();
			// Without a network the detail is never fetched, and no message tells the user.
			if (Tool.isInternet(activity)) {

				RequestNewsContentTask task = new RequestNewsContentTask(
						contentid);
				task.start();
			}
		} else {
			Tool.SendMessage(handler, 2);
		}
	}

	/**
	 * 开启服务
	 */
	private void startMediaService() {
		// 注册广播
		register();
		Intent service = new Intent(DrabeTroLivesDetail.this, MediaService.class);
		service.setAction("com.drabetro.audio.ACTION");
		// Started rather than only bound, so the service can outlive this screen; onDestroy stops
		// it unless audio is still playing.
		startService(service);
	}

	/**
	 * 获取到view并设置监听
	 */
	private void initAudioView() {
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
		// The seek bar stays hidden and disabled, though changeProgress keeps its max and progress
		// up to date.
		seekBar_audio.setEnabled(false);
		seekBar_audio.setVisibility(View.GONE);
		tv_audiolength.setVisibility(View.GONE);
		tv_audiotime.setVisibility(View.GONE);
	}

	/**
	 * Shows the previous and next buttons and routes their clicks to onClick.
	 */
	public void isAudio() {
		iv_audiopre.setVisibility(View.VISIBLE);
		iv_audionext.setVisibility(View.VISIBLE);
		iv_audiopre.setOnClickListener(this);
		iv_audionext.setOnClickListener(this);
	}

	/**
	 * One full turn about the view's centre every 4000 ms at constant speed; a repeat count of -1
	 * makes it loop without end.
	 */
	private void initAnim() {
		// 初始化旋转动画
		animator = new PausableRotateAnimation(0.0f, 359.0f,
				PausableRotateAnimation.RELATIVE_TO_SELF, 0.5f,
				PausableRotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animator.setRepeatCount(-1);
		animator.setDuration(4000);
		animator.setInterpolator(new LinearInterpolator());
	}

	private void register() {
		IntentFilter filter = new IntentFilter("com.drabetro.audio.ACTION");
		registerReceiver(mServiceReciver, filter);
	}

	private void unregister() {
		unregisterReceiver(mServiceReciver);
	}

	/**
	 * Unregisters itself before binding, so a later broadcast on the same action cannot bind a
	 * second time.
	 */
	BroadcastReceiver mServiceReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到广播时，先注销广播，再绑定服务
			unregister();
			connect();
		}
	};

	private void connect() {
		Intent intent = new Intent(DrabeTroLivesDetail.this, MediaService.class);
		// 绑定服务
		bound = bindService(intent, mConnection, BIND_AUTO_CREATE);
	}

	ServiceConnection mConnection = new ServiceConnection() {
		// 服务断开时
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("Demo", "<-----onServiceDisconnected---->");
		}

		// 服务连接时
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("Demo", "onServiceConnected---->");
			// 取得MediaBinder对象，获取服务
			mMediaBinder = (MediaService.MediaBinder) service;
			mMediaBinder.addOnMediaChangeListener(DrabeTroLivesDetail.this);
			if (mMediaBinder.isPlaying()) {
				// 播放别的对象的音乐先停止当前播放音乐
				if (mMediaBinder.getDrabeTroItemBase().getContentid() != contentid) {
					mMediaBinder.stop();
				}
			}
			// Sets the path here only when the detail (play_type 2, set by handler case 1) arrived
			// before the binding; otherwise handler case 1 sets it once the detail arrives.
			if (!mMediaBinder.isPlaying() && liveNewsDetail.getPlay_type() == 2)
				mMediaBinder.setPath(liveNewsDetail.getLiveUrl(), liveNewsDetail);

			// Brings the button, animation and progress in line with whatever the service is doing
			// at the moment of binding.
			changeInfo();
			startHandlerProgress();
		}
	};

	private void disconnect() {
		unbindService(mConnection);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.cancel_btn:
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.iv_pauseorresume:
			// Toggles pause and play once the track is prepared (isPlayed()). Otherwise it shows a
			// loading toast. With no binder yet, nothing happens.
			if (mMediaBinder == null || mMediaBinder.isPlayed()) {
				if (mMediaBinder != null) {
					if (mMediaBinder.isPlaying()) {
						mMediaBinder.pause();
					} else {
						mMediaBinder.play();
					}
				}
			} else {
				toast.setText("正在加载音乐...");
				toast.show();
			}

			break;
		// The play button, the open button and the thumbnail all start playback the same way.
		case R.id.vedio_play_btn:
		case R.id.send_btn:
			playLive();
			break;
		case R.id.surfaceView:
			playLive();
			break;

		}
	}

	/**
	 * Checks run in order: network, the detail's play flag, then a non-empty URL; the first that
	 * fails shows its message and stops.
	 */
	private void playLive() {

		if (!Tool.isInternet(activity)) {
			toast.setText(R.string.net_isnot_response);
			toast.show();
			return;
		}

		if (!liveNewsDetail.isPlay()) {
			Tool.showSureDialog(activity,
					getString(R.string.WenXinTip),
					activity.getString(R.string.can_not_play));
			return;
		}

		if (Tool.isStringDataNull(liveNewsDetail.getLiveUrl())) {
			Tool.showSureDialog(activity,
					getString(R.string.WenXinTip),
					activity.getString(R.string.wrong_data_null));

			return;
		}

		Intent intent = new Intent(this, DrabetroVideoViewAtivity.class);
		intent.putExtra("videourl", liveNewsDetail.getLiveUrl());
		intent.putExtra("title", liveNewsDetail.getTitle());
		// Tells the video screen the URL is a live stream.
		intent.putExtra("isLive", true);
		startActivity(intent);

	}

	/**
	 * True while the user drags the seek bar, so progress ticks do not pull the thumb back to the
	 * playing position.
	 */
	boolean isTrackingTouch = false;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {

			// Only the time label follows the drag; the service is asked to seek when the drag
			// ends.
			tv_audiotime.setText(getStrTime(seekBar.getProgress()));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.d("Demo", "onStartTrackingTouch--->");
		isTrackingTouch = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d("Demo", "onStopTrackingTouch");
		isTrackingTouch = false;
		// Progress is in milliseconds because changeDuration sets the bar's max to the duration.
		mMediaBinder.seek(seekBar.getProgress());
	}

	private void changeInfo() {
		changeButton();
		changeProgress();
	}

	/**
	 * Chooses the button image and the rotation state from the service's playing flag; before
	 * binding it changes nothing.
	 */
	private void changeButton() {
		if (mMediaBinder == null)
			return;
		if (mMediaBinder.isPlaying()) {
			pauseAnim();
			iv_pauseorresume.setImageResource(R.drawable.album_palying);

		} else {
			startAnim();
			iv_pauseorresume.setImageResource(R.drawable.album_pause);
		}
	}

	private void changeProgress() {
		if (mMediaBinder == null)
			return;
		// The max is reset on every tick, so a duration that is only known after loading is picked
		// up on the next tick.
		changeDuration(mMediaBinder.getDuration());
		if (!isTrackingTouch) {

			changeCurrent(mMediaBinder.getCurrentPosition());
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

	/**
	 * Stops the ticks first so a late tick cannot move the cleared seek bar away from zero.
	 */
	@Override
	public void onMediaCompletion() {
		stopHandlerProgress();
		// 播放完毕后播放按钮变为可以再次播放状态，并把滑块归0
		changeButton();
		changeCurrent(0);
		Toast.makeText(this, "播放完毕", Toast.LENGTH_LONG).show();
	}

	/**
	 * Sends the first tick at once; handleMessage then keeps the loop going.
	 */
	private void startHandlerProgress() {
		if (mMediaBinder != null && mMediaBinder.isPlaying()) {
			mHandler.sendEmptyMessage(0);
		}
	}

	private void stopHandlerProgress() {
		// Drops the pending tick, which ends the self-reposting loop.
		mHandler.removeMessages(0);
	}

	Handler mHandler;

	/**
	 * Each tick redraws the progress and posts the next one 1000 ms later, until
	 * stopHandlerProgress removes it.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		changeProgress();
		mHandler.sendEmptyMessageDelayed(0, 1000);
		return true;
	}

	/**
	 * 将毫秒转换为00:00格式时间
	 */
	public String getStrTime(int time) {
		// Integer division drops the leftover milliseconds: 125000 ms gives 125 s, then min 2 and
		// second 5, so the result is "02:05"; 6000000 ms gives "100:00", since minutes are only
		// padded below 10.
		int ms = time / 1000;
		int min = 0;
		int second = ms;
		if (second >= 60) {
			min = second / 60;
			second %= 60;
		}

		String strTime = min < 10 ? "0" + min + ":" : min + ":";
		if (second < 10)
			strTime += "0" + second;
		else
			strTime += second;

		return strTime;
	}

	private void pauseAnim() {
		// 暂停背景图动画
		if (animator != null)
			animator.pause();
	}

	private void resumeAnim() {
		// 如果动画暂停了，让它继续
		if (animator != null && animator.isPause())
			animator.resume();
	}

	private void startAnim() {
		// 播放背景图动画
		iv_turnbg.setAnimation(animator);
		// start restarts the rotation from 0 degrees instead of resuming it.
		animator.start();
	}

	private RelativeLayout audio_layout;

	private RelativeLayout surface_layout;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_live_detail;
	}

	/**
	 * 加载内容
	 */
	public class RequestNewsContentTask extends Thread {
		int contentId;

		public RequestNewsContentTask(int contentId) {
			this.contentId = contentId;
		}

		/**
		 * Replaces the shared detail from the worker thread and hands the UI work to `handler` on
		 * the main thread; on ApiException the trace is logged and no message is sent, so the
		 * placeholder stays shown.
		 */
		@Override
		public void run() {

			try {

				liveNewsDetail = DrabeTro.getApi()
						.requestLiveNewsDetail(contentid);

				Tool.SendMessage(handler, 1);
			} catch (ApiException e1) {
				e1.printStackTrace();
			}

		}

	}

	/**
	 * Runs on the main thread: 0 shows a locally stored image, 1 fills in the fetched detail, 2
	 * reports an item with no id.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:

				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 1 decodes the file at full resolution; a failed decode is
					// caught and only logged.
					options.inSampleSize = 1;
					Bitmap bm = BitmapFactory.decodeFile(imageInfo
							.getLocalPath(), options);
					surfaceView.setImageBitmap(bm);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// 展示详情
			case 1:
				// An empty source hides its label, and likewise for the title and description
				// below, so no blank line is left.
				if (Tool.isStringDataNull(liveNewsDetail.getSource())) {
					video_from_title.setVisibility(View.GONE);
				} else {
					video_from_title.setText(liveNewsDetail.getSource());
				}

				if (Tool.isStringDataNull(liveNewsDetail.getTitle())) {
					video_detail_title.setVisibility(View.GONE);
				} else {
					video_detail_title.setVisibility(View.VISIBLE);
					video_detail_title.setText(liveNewsDetail.getTitle());
				}

				if (Tool.isStringDataNull(liveNewsDetail.getDescription())) {
					description_tv.setVisibility(View.GONE);
				} else {
					description_tv.setVisibility(View.VISIBLE);
					description_tv.setText(liveNewsDetail.getDescription());
				}

				// The stream kind is taken from the URL suffix. "64k" is audio, played through the
				// bound service. "500k" is video, opened on tap. Any other suffix leaves both
				// layouts as they are, as does a live without a URL (playLive reports that on tap).
				if (Tool.isStringDataNull(liveNewsDetail.getLiveUrl())) {
				} else if (liveNewsDetail.getLiveUrl().endsWith("64k")) {
					audio_layout.setVisibility(View.VISIBLE);
					surface_layout.setVisibility(View.GONE);
					liveNewsDetail.setPlay_type(2);// 2：音频
					// Details that come before the service is bound play once it is (onServiceConnected).
					if (mMediaBinder != null)
						mMediaBinder.setPath(liveNewsDetail.getLiveUrl(),
								liveNewsDetail);// 传入直播内容参数
					ImageLoader.getInstance().displayImage(
							liveNewsDetail.getThumb(), iv_rl_bg,
							Tool.getOptions(R.drawable.album_bg));
				} else if (liveNewsDetail.getLiveUrl().endsWith("500k")) {
					// For video only the thumbnail is shown; tapping it goes through playLive.
					audio_layout.setVisibility(View.GONE);
					surface_layout.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							liveNewsDetail.getThumb(), surfaceView,
							Tool.getOptions(R.drawable.vedio_loading));
				}

				break;
			case 2:
				toast.setText(R.string.wrong_data_null);
				toast.show();
				break;

			}
		}

	};
	private ImageInfo imageInfo;

	private LiveNewsDetail liveNewsDetail;

	/**
	 * Start of the current gesture, reset on each ACTION_DOWN and compared on ACTION_UP.
	 */
	private float lastTouchX;
	private float lastTouchY;
	long downTime;
	float downXValue;

	/** 监听返回键 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same transition as the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private boolean hasMoved = false;

	/**
	 * Once set, hasMoved stays true until the next ACTION_DOWN; before that, it becomes true when
	 * the finger is more than 10 px sideways from the down point.
	 */
	private boolean moved(MotionEvent ev) {

		return hasMoved || Math.abs(ev.getX() - lastTouchX) > 10;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent ev) {

		// The activity's own touch handling runs first, and its result is returned unless a swipe
		// closes the screen.
		boolean consumed = super.onTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			Tool.SystemOut("lastTouchX" + lastTouchX);
			lastTouchX = ev.getX();
			lastTouchY = ev.getY();
			downXValue = ev.getX();
			downTime = ev.getEventTime();
			hasMoved = false;

			break;

		case MotionEvent.ACTION_UP:

			float currentX = ev.getX();
			long currentT = ev.getEventTime();

			// Get absolute value.
			float xDiffAbs = Math.abs(downXValue - currentX);
			float yDiffAbs = Math.abs(lastTouchY - ev.getY());
			long tDiff = currentT - downTime;

			Tool.SystemOut("Touch Event========" + "Distance: " + xDiffAbs
					+ "px Time: " + tDiff + "ms");
			// Left to right.
			if (downXValue < currentX && xDiffAbs > 200
					&& yDiffAbs < 100) {
				finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
				consumed = true;
			}

			break;

		case MotionEvent.ACTION_MOVE:
			hasMoved = moved(ev);
			break;

		default:
			break;
		}

		return consumed;
	}

	@Override
	public void onDestroy() {
		CloseMe.remove(this);
		ShareSDK.stopSDK(activity);
		boolean isPlay = false;
		if (mMediaBinder != null) {

			// The playing flag is read before unbinding, while the binder is still connected.
			isPlay = mMediaBinder.isPlaying();
		}

		// Left before the service's broadcast came, the screen never bound, and there is nothing
		// to unbind.
		if (bound)
			disconnect();
		// Audio that is still playing keeps its service running after this screen closes;
		// otherwise the service is stopped.
		if (!isPlay) {
			stopService(new Intent(DrabeTroLivesDetail.this, MediaService.class));
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();

		// Restarts the progress ticks on return, provided the audio is playing.
		startHandlerProgress();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// No progress redraws while the screen is hidden.
		stopHandlerProgress();
	}

}
