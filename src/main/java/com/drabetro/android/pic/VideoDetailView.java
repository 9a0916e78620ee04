/*
 * Builds a video player panel: it inflates a layout around a full-screen video view, loads a URL
 * and drives a play button, seek bar, loading spinner and auto-hiding bottom bar. bindVideoData
 * checks the URL and network and may ask the user through a dialog when not on Wi-Fi. initVideo
 * then sets the path and media listeners, whose callbacks only post messages to the handler, so
 * views are changed from the handler's thread. Once prepared, startPlay starts playback and
 * timeTask posts a progress message every second; seeking past the buffered percentage pauses and
 * sets isLock until buffering catches up. The host calls the pause, restart and destroy methods,
 * which save, restore and clear the position in SharedPreferences.
 */
package com.drabetro.android.pic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.android.pic.utils.HandlerUtil;
import com.drabetro.android.pic.utils.ViewUtil;
import com.drabetro.btgdt.R;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.DialougeTool;
import com.drabetro.tool.Logger;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.FullScreenVideoView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoDetailView extends RelativeLayout implements View.OnClickListener {
	private Context mContext;
	private FullScreenVideoView mVideo;
	private RelativeLayout rl_videoview;
	private ImageButton ib_lock_button;
	private TextView tv_playTime, tv_durationTime,tv_videoTitle;
	private ImageView iv_play, iv_viewZoom,iv_playVideo, iv_videoBack,iv_dialog;
	private LinearLayout ll_line;
	private SeekBar sekBar_player;
	private View view, view_top, view_bottom;
	/**
	 * Screen width in pixels; forward and backward divide a drag distance by it to get a fraction
	 * of the video's duration.
	 */
	private float width;
	private String videoUrl = null;
	
	/**
	 * When nonzero, startPlay seeks to this position in milliseconds right after starting.
	 */
	private int playTime;
	/**
	 * Target position in milliseconds for a locked seek; set together with onClickProgress and
	 * isLock, and reset to 0 once the seek is applied.
	 */
	private int seektotime;//seek 时间
	private int onClickProgress;//点击的进度
	
	private SharedPreferences sharedata;
	private SharedPreferences.Editor editor;

	/**
	 * Delay in milliseconds before hideRunnable toggles the bottom bar after it was shown or after
	 * a seek-bar drag ends.
	 */
	private static final int HIDE_TIME = 3000;
	private Animation hyperspaceJumpAnimation;
	private int startX, startY;
	/**
	 * 18dp in pixels; a gesture moving more than this counts as a drag rather than a tap.
	 */
	private int threshold;

	/**
	 * Posted after the bar is shown, so when it fires the bar is usually visible and showOrHide
	 * hides it.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			showOrHide();
		}
	};

	/**
	 * Message codes for the handler below; media callbacks and timers send these instead of
	 * touching views directly.
	 */
	private final int STATE_LOADVIDEOFAIL = 0x00;
	private final int STATE_HIDEPROGRESS = 0x01;
	private final int STATE_MSG = 0x02;
	private final int STATE_UPDATESEEKBAR = 0x03;
	private final int STATE_ANIMATION = 0x04;
	private final int STATE_INIT = 0x05;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_LOADVIDEOFAIL:
				loadVideoFail();
				break;
			case STATE_HIDEPROGRESS:
				hideProgress();
				break;
			case STATE_MSG:
				// The cast expects obj to be the Boolean isPlay that onPrepared passed along.
				boolean isPlay = (Boolean) msg.obj;
				hideProgress();
				if (mVideo != null) {
					// A prepared video reporting zero duration is treated as a failed load.
					if (mVideo.getDuration() != 0) {
						if (isPlay) {
							hideLayout();
							startPlay();
						} else {
							showLayout();
						}
						isLoadSuceess = true;
					} else {
						loadVideoFail();
					}
				}
				break;
			case STATE_UPDATESEEKBAR:
				// While locked, wait until the buffered percentage passes the percent the user
				// dragged to; e.g. target 60 with buffer 45 keeps waiting, buffer 61 resumes and
				// seeks.
				if (isLock) {//如果被锁上
					if(mVideo != null && onClickProgress < mVideo.getBufferPercentage()){
						hideProgress();
						mVideo.start();
						mVideo.seekTo(seektotime);
						isLock = false;
						onClickProgress = 0;
						seektotime = 0 ;
					}
				} else {
					updateProgress();
				}
				break;
			case STATE_ANIMATION:
				showOrHide();
				break;
			// Puts the controls back to their stopped state after playback completes or the user
			// declines the mobile-data dialog.
			case STATE_INIT:
				iv_play.setImageResource(R.drawable.video_btn_down);
		    	tv_playTime.setText("00:00");
		    	sekBar_player.setProgress(0);
		    	// The play button ends in its stopped state.
		    	iv_play.setImageResource(R.drawable.video_btn_down);
		    	iv_playVideo.setVisibility(View.VISIBLE);
		    	failelinear.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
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
			// The fromUser check keeps the setProgress calls from updateProgress and
			// backward/forward from triggering another seek.
			if (mVideo != null && fromUser) {
				// Percent to milliseconds, e.g. duration 200000 ms at progress 30 gives 60000 ms,
				// shown as 01:00.
				int time = mVideo.getDuration() * progress / 100;
				if (progress > mVideo.getBufferPercentage()) {// 拖到未缓冲的位置，先暂停等待缓冲
					showProgress();
					mVideo.pause();
					sekBar_player.setProgress(progress);
					tv_playTime.setText(formatTime(time));
					onClickProgress = progress;
					// Same value as time; stored so the handler can seek once buffering reaches
					// onClickProgress.
					seektotime = progress * mVideo.getDuration() / 100;
					isLock = true;
				} else {
					mVideo.seekTo(time);
				}
			}
		}
	};

	public VideoDetailView(Context context) {
		super(context);
		instance(context);
	}

	public VideoDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		instance(context);
	}

	public VideoDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		instance(context);
	}

	/**
	 * Inflating with this as root lets the finds in initView succeed, and initData must run before
	 * initView because initDialogView loads the animation through mContext.
	 */
	private void instance(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.view_video, this);
		initData(context);
		initView(view);
	}

	private void initData(Context context) {
		this.mContext = context;
		width = DensityUtil.getWidthInPx(context);
		threshold = DensityUtil.dip2px(context, 18);
		// Private preferences file "data"; the key "item" holds the saved playback position.
		sharedata = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
		editor = sharedata.edit();
	}

	private void initView(View view) {
		mVideo = (FullScreenVideoView) view.findViewById(R.id.videoview);
		mVideo.setOnTouchListener(mTouchListener);// 触摸事件
		rl_videoview = (RelativeLayout) view.findViewById(R.id.rl_videoview);
		rl_videoview.setDrawingCacheEnabled(false);
		tv_playTime = (TextView) view.findViewById(R.id.play_time);
		tv_durationTime = (TextView) view.findViewById(R.id.total_time);
		iv_play = (ImageView) view.findViewById(R.id.play_btn);
		sekBar_player = (SeekBar) view.findViewById(R.id.seekbar);
		view_top = view.findViewById(R.id.upper_layout);
		view_bottom = view.findViewById(R.id.bottom_layout);
		iv_viewZoom = (ImageView) view.findViewById(R.id.viewzoom);
		failelinear = (LinearLayout)view.findViewById(R.id.failelinear);
		iv_videoBack = (ImageView)view.findViewById(R.id.videoback);
		iv_playVideo = (ImageView)view.findViewById(R.id.playvideo);
		tv_videoTitle = (TextView)view.findViewById(R.id.videotitle);
		initDialogView(view);
		iv_play.setOnClickListener(this);
		sekBar_player.setOnSeekBarChangeListener(mSeekBarChangeListener);
		ib_lock_button = (ImageButton) view.findViewById(R.id.ib_lock_button);
		iv_playVideo.setOnClickListener(this);
		ib_lock_button.setOnClickListener(this);
	}
	
	private void initDialogView(View view) {
		ll_line = (LinearLayout) view.findViewById(R.id.linelayout);
		iv_dialog = (ImageView) view.findViewById(R.id.imgdialog);
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_video_loading);
		// Starts with the spinner, cover and play overlay hidden.
		initAfreshVideo();
	}

	@Override
	public void onClick(View v) {
		// The play button toggles pause and start with its icon; the play overlay needs a URL and
		// a network, starts at once on Wi-Fi, and otherwise asks first with type 2.
		switch (v.getId()) {
		case R.id.play_btn:// 播放暂停按钮
			if (mVideo != null) {
				if (mVideo.isPlaying()) {
					mVideo.pause();
					iv_play.setImageResource(R.drawable.video_btn_down);
				} else {
					mVideo.start();
					iv_play.setImageResource(R.drawable.video_btn_on);
				}
			}
			break;
		case R.id.playvideo://播放视频
			if (videoUrl == null) {
				ToastUtils.showToast(mContext, "没有获取资源!");
			} else {
				// With no network at all, the overlay tap does nothing.
				if(Tool.isNetworkAvailable(mContext)){
					if(Tool.isWifi(mContext)){
						showOrHide();
					    startVideo();
					}else{
						networkTypeRemain(2);
					}
				}
			}
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Switches the video view to landscape, passing the measured screen height first and width
	 * second, and shows the lock button.
	 */
	public void landDeal() {
		mVideo.setLand(true);
		int datawidth = (int) DensityUtil.getWidthInPx(mContext);
		int dataheight = (int) DensityUtil.getHeightInPx(mContext);
		iv_viewZoom.setImageResource(R.drawable.video_zoomout_highlight);
		mVideo.setDimensions(dataheight, datawidth);
		ib_lock_button.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * <li>竖屏需要调用的处理</li>
	 */
	public void portDeal() {
		mVideo.setLand(false);
		int datawidth = (int) DensityUtil.getWidthInPx(mContext);
		iv_viewZoom.setImageResource(R.drawable.video_zoomout);
		// Portrait uses the full screen width and a fixed 400px dimension for height.
		mVideo.setDimensions(datawidth, getResources().getDimensionPixelSize(R.dimen.DIMEN_400PX));
		ib_lock_button.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Asks before playing on a non-Wi-Fi network; on confirm, type 1 (from bindVideoData) loads
	 * and autoplays, any other type toggles the bar and starts the video; on cancel, the stopped
	 * state is restored.
	 */
	private void networkTypeRemain(final int type) {
		DialougeTool.showIsWifi(mContext, mContext.getString(R.string.ts),
				mContext.getString(R.string.ts_message),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type == 1) {
							initVideo(videoUrl, true);
						}else {
							showOrHide();
							startVideo();
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						HandlerUtil.sendMessages(handler, STATE_INIT, 0);
					}
				});
	}

	/**
	 * Each call resets the path and replaces all three listeners; playback itself begins only when
	 * STATE_MSG arrives with isPlay true.
	 */
	private void initVideo(final String fileUrl, final boolean isPlay) {
		showProgress();
		mVideo.setVideoPath(fileUrl);
		mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				HandlerUtil.sendMessages(handler, STATE_LOADVIDEOFAIL, 0);
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				HandlerUtil.sendMessages(handler, STATE_MSG, 0, isPlay);
			}
		});
		mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
               HandlerUtil.sendMessages(handler, STATE_INIT, 0);
			}
		});
	}
	
    
	 /**
     * 
     * 显示进度框
     */
    private void showProgress() {
    	// Shows the loading container and spins its image until hideProgress clears the animation.
    	ll_line.setVisibility(View.VISIBLE);
		iv_dialog.startAnimation(hyperspaceJumpAnimation);
    }
    
    
    /**
     * 隐藏加载进度
     */
    private void hideProgress() {
    	ll_line.setVisibility(View.INVISIBLE);
    	iv_dialog.clearAnimation();
    }
    
    
    /**
     * <ul>
     * <li>显示背影封面</li>
     * <li>显示播放按钮</li>
     * </ul>
     */
    private void showLayout() {
       // Shows the cover and the play overlay so the user can start playback by hand.
       failelinear.setVisibility(View.VISIBLE);
       iv_playVideo.setVisibility(View.VISIBLE);
    }
    
    
    /**
     * <ul>
     * <li>隐藏背影封面</li>
     * <li>隐藏播放按钮</li>
     * </ul>
     */
    private void hideLayout() {
    	failelinear.setVisibility(View.INVISIBLE);
    	iv_playVideo.setVisibility(View.INVISIBLE);
    }

	/**
	 * Chooses by the bottom bar's current visibility, so each call flips it.
	 */
	private void showOrHide() {
		if (view_bottom.getVisibility() == View.VISIBLE) {
			hideAnimation();
		} else {
			showAnimation();
		}
	}

	
	private void showAnimation() {
		ViewUtil.EntryFromButtom(mContext, view_bottom);
		// Removing first keeps a single pending hide, so the hide delay always counts from the
		// latest show.
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, HIDE_TIME);
	}

	private void hideAnimation() {
		ViewUtil.LeaveFromButtom(mContext, view_bottom);
	}
	
	/**
	 * The runnable re-posts itself every 1000 ms and keeps sending STATE_UPDATESEEKBAR until
	 * videoDestory clears the handler.
	 */
	private void timeTask(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(STATE_UPDATESEEKBAR);// 获取更新进度
				handler.postDelayed(this, 1000);// 每隔1秒,重复执行一次
			}
		});
	}
	

	 /**
		 * 
		 * <li>加载视频失败后处理</li>
		 */
		private void loadVideoFail(){
			// Shows the failure image on a black background; isLoadSuceess false stops taps on the
			// video from toggling the bar.
			hideProgress();
			hideLayout();
			failelinear.setVisibility(View.VISIBLE);
			iv_videoBack.setBackgroundResource(R.drawable.videoloadfail);
			failelinear.setBackgroundColor(mContext.getResources().getColor(android.R.color.black));
			isLoadSuceess = false;
		}

	/**
	 * 
	 * <li>开始播放</li>
	 */
	private void startPlay() {
		if (mVideo != null) {
			mVideo.requestFocus();
			mVideo.start();
			if (playTime != 0) {
				mVideo.seekTo(playTime);
			}
			handler.removeCallbacks(hideRunnable);
			handler.postDelayed(hideRunnable, 3000);
			tv_durationTime.setText(formatTime(mVideo.getDuration()));
			timeTask();
		}
	}
	
	/**
	 * 
	 * <li>播放视频</li>
	 */
	private void startVideo() {
		if (mVideo != null) {
			// A fully buffered video is simply resumed; otherwise the path is loaded again with
			// autoplay.
			if (mVideo.getBufferPercentage() != 100) {
				showProgress();
				initVideo(videoUrl, true);
			} else {
				mVideo.start();
			}
			hideLayout();
		}
	}

	/**
	 * 
	 * <li>定时更新进度</li>
	 */
	private void updateProgress() {
		if (mVideo != null) {
			// A position of 0 means nothing has played yet, so the time and bar are reset.
			if (mVideo.getCurrentPosition() > 0) {
				tv_playTime.setText(formatTime(mVideo.getCurrentPosition()));
				// Position as a percent of duration, e.g. 45000 of 180000 ms gives 25.
				int progress = mVideo.getCurrentPosition() * 100 / mVideo.getDuration();
				sekBar_player.setPressed(true);
				sekBar_player.setProgress(progress);
				sekBar_player.setSecondaryProgress(mVideo.getBufferPercentage());
				// The spinner hides once playback is back within the buffered range or the player
				// reports playing.
				if (progress <= mVideo.getBufferPercentage() || mVideo.isPlaying()) {
					hideProgress();
				}
				// Within the last 100 ms the display is reset ahead of the completion callback.
				if(mVideo.getCurrentPosition() > mVideo.getDuration()-100){
		    	  tv_playTime.setText("00:00");
		    	  sekBar_player.setProgress(0);
				}
			} else {
				tv_playTime.setText("00:00");
				sekBar_player.setProgress(0);
			}
		}
	}

	/**
	 * 
	 * <li>快退</li>
	 */
	private void backward(float nowX) {
		// Drag distance as a share of screen width times duration, e.g. 54 px on a 1080 px screen
		// over 200000 ms moves back 10000 ms.
		int progess = (int) (nowX / width * mVideo.getDuration());
		int dis = mVideo.getCurrentPosition() - progess;
		mVideo.seekTo(dis);
		sekBar_player.setProgress(dis * 100 / mVideo.getDuration());
		tv_playTime.setText(formatTime(dis));
	}

	/**
	 * 
	 * <li>快进</li>
	 */
	private void forward(float nowX) {
		// Same scaling as backward but added to the current position.
		int progess = (int) (nowX / width * mVideo.getDuration());
		int dis = mVideo.getCurrentPosition() + progess;
		mVideo.seekTo(dis);
		sekBar_player.setProgress(dis * 100 / mVideo.getDuration());
		tv_playTime.setText(formatTime(dis));
	}

	/**
	 * UTC keeps the device time zone from shifting the result; e.g. 65000 ms formats as 01:05.
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(long duration) {
		SimpleDateFormat format = new SimpleDateFormat("mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(duration));
	}

	/**
	 * Entry point for the host: an empty URL or no network shows the failure state, Wi-Fi loads
	 * and autoplays, and other networks ask first with type 1.
	 */
	public void bindVideoData(String videoUrl,String videoDesc) {
		this.videoUrl = videoUrl;
		if (Tool.isStringDataNull(videoUrl)) {
			loadVideoFail();
		} else {
			tv_videoTitle.setText(Tool.isStringDataNull(videoUrl) ? "" :videoDesc);
			if (Tool.isNetworkAvailable(mContext)) {
				if(Tool.isWifi(mContext)){
					initVideo(this.videoUrl, true);
				}else{
					networkTypeRemain(1);
				}
			} else {
				loadVideoFail();
			}
		}
	}


	
	/**
	 * Replaces this view as the lock button's click listener and adds the host's listener to the
	 * zoom button.
	 */
	public void setOnViewListenter(OnClickListener listener) {
		iv_viewZoom.setOnClickListener(listener);
		ib_lock_button.setOnClickListener(listener);
	}

	/**
	 * Down records the start point; each move is classified as vertical or horizontal against
	 * threshold, vertical only logs, and horizontal seeks by the distance since the previous move.
	 */
	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final float x = event.getX();
			final float y = event.getY();
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				startX = (int) x;
				startY = (int) y;
				break;
			case MotionEvent.ACTION_MOVE:
				final float diffX = x - mLastMotionX;
				final float diffY = y - mLastMotionY;
				float absDiffX = Math.abs(diffX);
				float absDiffY = Math.abs(diffY);
				boolean flag = false;
				// E.g. with a 54 px threshold, a move of 60 px across and 80 px down exceeds both
				// and counts as vertical because 60 < 80.
				if (absDiffX > threshold && absDiffY > threshold) {// 都大于阀值
					flag = absDiffX < absDiffY;
				} else if (absDiffX < threshold && absDiffY > threshold) {// 纵向距离大于阀值
					flag = true;
				} else if (absDiffX > threshold && absDiffY < threshold) {// 横向距离大于阀值
					flag = false;
				} else {
					// Consuming the event without updating the last point lets small moves add up
					// until one axis passes the threshold.
					return true;// 如果没超过范围 则告诉控件 不要移动
				}
				if (flag) {// 竖
					Logger.i("这里是调节声音");
				} else {// 横（暂定为快进或倒退）
					if (diffX > 0) {
						forward(absDiffX);
					} else if (diffX < 0) {
						backward(absDiffX);
					}
				}
				// Resetting the baseline makes the next move seek only by its own increment.
				mLastMotionX = x;
				mLastMotionY = y;
				break;
            case MotionEvent.ACTION_UP:
                // Any drag past threshold from the down point cancels the tap; a tap toggles the
                // bar only after a successful load, and isClick is set back to true for the next
                // gesture.
                if(Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold){
                	isClick = false;
                }
                mLastMotionX = 0F;
                mLastMotionY = 0F;
                startX = 0;
                if(isClick && isLoadSuceess){
                	showOrHide();
                }
                isClick = true;
				break;
			}
			return true;
		}
	};
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * True while a seek past the buffered range waits for buffering.
	 */
	private boolean isLock = false;//是否被锁上
	private boolean isClick = true;//是否点击
	private boolean isLoadSuceess = true;//是否加载成功
	private LinearLayout failelinear;

	/**
	 * 暂定播放
	 * <li>stopPlaying</li>
	 */
	public boolean stopPlaying() {
		if (mVideo != null && mVideo.isPlaying()) {
			mVideo.pause();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * <li>pausePlaying</li>
	 */
	public void videoPausePlaying() {
		// Saves the current position under "item" with a synchronous commit before pausing, so
		// videoRestartPlay can return to it.
		if (mVideo != null && mVideo.isPlaying() && mVideo.isPlaying()) {
			if (editor != null) {
				editor.putInt("item", mVideo.getCurrentPosition());
				editor.commit();
			}
			mVideo.pause();
			iv_play.setImageResource(R.drawable.video_btn_down);
		}
	}
	
	/**
	 * <li>restartPlay</li>
	 */
	public void videoRestartPlay() {
		// -1 means no position was saved; the spinner shown here is later hidden by
		// updateProgress.
		if (mVideo != null && sharedata != null) {
			int currentPostion = sharedata.getInt("item", -1);
			if (currentPostion != -1 && mVideo != null) {
				showProgress();
				mVideo.seekTo(currentPostion);
				if (!mVideo.isPlaying()) {
					mVideo.start();
					iv_play.setImageResource(R.drawable.video_btn_on);
				}
			}
		}
	}
	
	/**
	 * 
	 * <li>视频销毁</li>
	 * <li>destory</li>
	 */
	@SuppressLint("CommitPrefEdits")
	public void videoDestory() {
		// After this, mVideo is null, so the null checks in other methods skip all player calls.
		if (null != mVideo) {
			if (mVideo.isPlaying()) {
				mVideo.stopPlayback();
			}
			removeView(mVideo);
			mVideo = null;
		}
		if (handler != null) {
			// Removes the repeating progress timer, the pending hide and any queued messages.
			handler.removeCallbacksAndMessages(null);
		}
		if (null != editor) {
			// clear removes every key in the "data" file, not only the saved position, and commit
			// applies that removal.
			editor.clear();
			editor.commit();
			editor = null;
			sharedata = null;
		}
	}

   /**
     * 
     * 复位加载框和背景封面
     */
    public void initAfreshVideo() {
    	// Hides the spinner container and the cover with its play overlay.
    	ll_line.setVisibility(View.INVISIBLE);
    	hideLayout();
    }
	
}
