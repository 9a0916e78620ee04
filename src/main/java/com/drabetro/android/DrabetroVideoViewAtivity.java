/*
 * Builds a black full-screen frame in code, with a centred VideoView and a spinner that hides once
 * the media is prepared. A playback error or a missing url shows a can-not-play toast and closes
 * the screen. onPause saves the position and pauses. onResume plays again from that position,
 * seeking back only for non-live videos.
 */
package com.drabetro.android;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.drabetro.btgdt.R;
import com.drabetro.tool.ToastUtils;

/**
 * Plays the "videourl" extra full screen in a VideoView. A video ("isLive" false) gets the player
 * controls and closes at its end; a live stream just plays.
 */
public class DrabetroVideoViewAtivity extends Activity {
	private VideoView videoView;
	private ProgressBar progressBar;
	private int position;
	private boolean isLive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the screen on while this screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isLive = getIntent().getBooleanExtra("isLive", false);
		setTitle(getIntent().getStringExtra("title"));

		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		layout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		progressBar = new ProgressBar(this);
		layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);

		// Live streams get no MediaController, so they show no seek or pause controls.
		if (!isLive)
			videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ToastUtils.showToastMust(DrabetroVideoViewAtivity.this, R.string.can_not_play);
				finish();
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and does not call the completion listener.
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (!isLive)
					finish();
			}
		});
		String url = getIntent().getStringExtra("videourl");
		// All listeners are set before this check. Without a url, the screen finishes at once
		// without starting the player.
		if (url == null) {
			ToastUtils.showToastMust(this, R.string.can_not_play);
			finish();
			return;
		}
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	@Override
	protected void onPause() {
		// A saved position of 0 makes onResume skip the restart. So the first onResume after
		// onCreate, which already called start, does nothing.
		position = videoView.getCurrentPosition();
		videoView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (position > 0) {
			if (!isLive)
				videoView.seekTo(position);
			videoView.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops playback and releases the player when the screen goes.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
