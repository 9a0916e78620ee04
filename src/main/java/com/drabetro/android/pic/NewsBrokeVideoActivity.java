/*
 * Plays the video named by the "path" extra in a VideoDetailView and lets the user go back, lock
 * orientation, rotate, or delete. Delete only returns the "position" extra with RESULT_OK, and any
 * exit first destroys playback via setVideoPlayState(2). isLocked and isLANDSCAPE are shared by
 * the back key, click handlers and configuration callback: onConfigurationChanged keeps
 * isLANDSCAPE current and switches the title bar and fullscreen flag. Forced rotations hand
 * control back to the sensor after one second unless a lock was set in the meantime.
 */
package com.drabetro.android.pic;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.btgdt.R;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;

import java.lang.reflect.Method;

/**
 * 视频详细播放
 */
public class NewsBrokeVideoActivity extends DrabeTroAbscractActivity implements View.OnClickListener{


	private RelativeLayout rl_title;
	private TextView tv_back;
	private TextView tv_title;
	private VideoDetailView vdv_videoPlay;
	private RelativeLayout rl_titleLayout;

	private String path;
	private int position;
	/**
	 * While true, back and the rotate button change no orientation; back unlocks instead.
	 */
	private boolean isLocked = false; 		// 锁屏标志
	/**
	 * Written only in onConfigurationChanged; back and rotate read it to choose the opposite
	 * orientation.
	 */
	private boolean isLANDSCAPE =false; 	// 判断是否横屏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rl_title = (RelativeLayout) findView(R.id.title_layout);
		BgTool.setTitleBgById(this, R.id.title_layout);

		tv_back = (TextView)findView(R.id.back_text);
		tv_back.setOnClickListener(this);
		BgTool.setTextBgIcon(this, tv_back, R.string.txicon_goback_btn);

		tv_title = (TextView)findView(R.id.title_text);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("视频详细");

		vdv_videoPlay=(VideoDetailView)findView(R.id.newsbrokevideo_videoplayview);
		vdv_videoPlay.setOnViewListenter(this);

		findView(R.id.newsbrokevideo_delete).setOnClickListener(this);

		rl_titleLayout=(RelativeLayout)findView(R.id.newsbrokevideo_title_layout);

		// position defaults to 0 and is used only when echoed back on delete; path is passed to
		// the view as read, even if absent.
		position = getIntent().getIntExtra("position", 0);
		path = getIntent().getStringExtra("path");
		vdv_videoPlay.bindVideoData(path, "");
	}

	/**
	 * Playback is destroyed before finishing so the video does not outlive the screen.
	 */
	private void finishActivity() {
		setVideoPlayState(2);
		this.finish();
		ActivityTool.setAcitiityAnimation(NewsBrokeVideoActivity.this, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed in all three cases: unlocked landscape forces portrait, unlocked
		// portrait finishes, locked just unlocks and stays.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isLocked) {
				if(isLANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					portDeal();
					setDelayChangeSensor();
				} else {
					finishActivity();
				}
			} else {
				isLocked = false;
				findView(R.id.ib_lock_button).setBackgroundResource(R.drawable.ic_lock);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				ToastUtils.showToast(getApplication(), "已解锁");
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_newsbrokevideo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:  // 返回
			finishActivity();
			break;
		case R.id.newsbrokevideo_delete:  // 删除
			// Nothing is deleted here; the caller only receives the position with RESULT_OK.
			Intent intent=new Intent();
			intent.putExtra("position",  position);
			setResult(RESULT_OK,intent);
			finishActivity();
			break;
		case R.id.ib_lock_button:		// 锁定按钮
			if (!isLocked) {
				// 上锁
				isLocked = true;
				v.setBackgroundResource(R.drawable.ic_locked);
				// API 18 and up pass a fixed value; older builds pin whatever orientation
				// getScreenOrientation reports now.
				if (android.os.Build.VERSION.SDK_INT >= 18) {
					setRequestedOrientation(14);
				} else {
					// 锁定前屏幕方向
					setRequestedOrientation(getScreenOrientation());
				}
			} else {
				// 解锁
				isLocked = false;
				v.setBackgroundResource(R.drawable.ic_lock);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			break;
		case R.id.viewzoom:	   // 屏幕旋转按钮
			if (!isLocked) {
				// Layout is switched at once rather than waiting for onConfigurationChanged, then
				// sensor control returns after the delay.
				if (isLANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					portDeal();
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					landDeal();
				}
				setDelayChangeSensor();
			}
			break;
		}
	}

	/**
	 * 横竖屏切换后，延迟重新获取传感器控制
	 * */
	private void setDelayChangeSensor() {
		// The forced orientation holds for 1000 ms; the isLocked check inside skips the restore if
		// a lock happened meanwhile.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isLocked) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
		}, 1000); 
	}

	/**
	 * 0 restarts, 1 pauses, 2 destroys; other values or a null view do nothing.
	 */
	public void setVideoPlayState(int state) {
		if (vdv_videoPlay != null) {
			if (state == 0) {
				vdv_videoPlay.videoRestartPlay();
			} else if (state == 1) {
				vdv_videoPlay.videoPausePlaying();
			} else if (state == 2) {
				vdv_videoPlay.videoDestory();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 屏幕横向
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLANDSCAPE = true;
			landDeal();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLANDSCAPE = false;
			portDeal();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 横屏事件处理
	 */
	private void landDeal() {
		if (vdv_videoPlay != null) {
			rl_titleLayout.setVisibility(View.GONE);
			vdv_videoPlay.landDeal();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 竖屏事件处理
	 */
	private void portDeal() {
		if (vdv_videoPlay != null) {
			rl_titleLayout.setVisibility(View.VISIBLE);
			vdv_videoPlay.portDeal();
			// With FLAG_FULLSCREEN as mask, only that bit changes and is cleared, since the value
			// holds FLAG_LAYOUT_NO_LIMITS, which lies outside the mask.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 获取当前屏幕方向
	 * 
	 * @return 当前屏幕方向对应的 ActivityInfo 方向值
	 */
	@TargetApi(9)
	private int getScreenOrientation() {
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int rotation = getScreenRotation();// 获取屏幕旋转角度
		// Combines rotation with current shape to find the natural orientation, e.g. a phone at
		// ROTATION_90 is wide, the 90 case inverts that to not landscape, and the portrait table
		// returns LANDSCAPE.
		boolean isWide = display.getWidth() > display.getHeight();
		// 设备的自然方向为横屏
		boolean isNatureLandscape = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
				? !isWide : isWide;
		if (isNatureLandscape) {
			switch (rotation) {
			case Surface.ROTATION_0:
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_90:
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			case Surface.ROTATION_180:
				// Reverse orientations are returned only on API 8 and up; older builds fall back
				// to the plain one.
				return Build.VERSION.SDK_INT >= 8 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_270:
				return Build.VERSION.SDK_INT < 8 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			default:
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		}

		// 设备的自然方向为竖屏
		switch (rotation) {
		case Surface.ROTATION_0:
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		case Surface.ROTATION_90:
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		case Surface.ROTATION_180:
			return Build.VERSION.SDK_INT < 8 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		case Surface.ROTATION_270:
			return Build.VERSION.SDK_INT >= 8 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		default:
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
	}

	/**
	 * 获取屏幕的显示旋转方向
	 * 
	 * @return 屏幕旋转方向（Surface.ROTATION_*），获取失败时为 0
	 */
	private int getScreenRotation() {
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= 8) {
			try {
				// Looks up getRotation by reflection; any failure yields 0, treated as an
				// unrotated display.
				Method method = display.getClass().getDeclaredMethod("getRotation");
				return (Integer) method.invoke(display);
			} catch (Exception e) {
				return 0;
			}
		} else {
			return display.getOrientation();
		}
	}
}
