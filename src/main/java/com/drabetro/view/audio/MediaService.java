package com.drabetro.view.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the audio of the audio and live screens with a MediaPlayer, so that it goes on after the
 * screen is closed. Once started it broadcasts ACTION, on which the screen binds; the MediaBinder
 * then plays the path it is given and tells the screen's OnMediaChangeListener of each change.
 * While it runs it answers com.drabetro.playing.ACTION with com.drabetro.float.ACTION, whose
 * "isFloat" tells whether it plays (the tab screen shows or removes its floating player on it);
 * it sends "isFloat" false when it stops.
 */
public class MediaService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public static final String ACTION = "com.drabetro.audio.ACTION";

	private final MediaBinder binder = new MediaBinder();
	private final List<OnMediaChangeListener> listeners = new ArrayList<OnMediaChangeListener>();
	private MediaPlayer player;
	/** The player holds a prepared track, so it can play, pause and seek. */
	private boolean prepared;
	private DrabeTroItemBase item;
	private final BroadcastReceiver playing = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendFloat(binder.isPlaying());
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(playing, new IntentFilter("com.drabetro.playing.ACTION"));
	}

	private void sendFloat(boolean isFloat) {
		sendBroadcast(new Intent("com.drabetro.float.ACTION").setPackage(getPackageName()).putExtra("isFloat", isFloat));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sendBroadcast(new Intent(ACTION).setPackage(getPackageName()));
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		listeners.clear();
		return false;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(playing);
		sendFloat(false);
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		listeners.clear();
		super.onDestroy();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		for (OnMediaChangeListener l : new ArrayList<OnMediaChangeListener>(listeners))
			l.onMediaPlay();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		for (OnMediaChangeListener l : new ArrayList<OnMediaChangeListener>(listeners))
			l.onMediaCompletion();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		prepared = false;
		mp.reset();
		for (OnMediaChangeListener l : new ArrayList<OnMediaChangeListener>(listeners))
			l.onMediaStop();
		return true;
	}

	public class MediaBinder extends Binder {

		public void addOnMediaChangeListener(OnMediaChangeListener listener) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}

		/** Loads the track at path (a file or a stream URL) and plays it once it is ready. */
		public void setPath(String path, DrabeTroItemBase item) {
			MediaService.this.item = item;
			Tool.storeDrabeTroItemBase(MediaService.this, "", item);
			prepared = false;
			if (player == null) {
				player = new MediaPlayer();
				player.setAudioAttributes(new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
						.setUsage(AudioAttributes.USAGE_MEDIA).build());
				player.setOnPreparedListener(MediaService.this);
				player.setOnCompletionListener(MediaService.this);
				player.setOnErrorListener(MediaService.this);
			} else {
				player.reset();
			}
			try {
				player.setDataSource(path);
				player.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}

		public DrabeTroItemBase getDrabeTroItemBase() {
			return item;
		}

		/** Whether a track has been loaded and can be played. */
		public boolean isPlayed() {
			return prepared;
		}

		public boolean isPlaying() {
			return prepared && player.isPlaying();
		}

		public void play() {
			if (!prepared)
				return;
			player.start();
			for (OnMediaChangeListener l : new ArrayList<OnMediaChangeListener>(listeners))
				l.onMediaPlay();
		}

		public void pause() {
			if (!prepared)
				return;
			player.pause();
			for (OnMediaChangeListener l : new ArrayList<OnMediaChangeListener>(listeners))
				l.onMediaPause();
		}

		public void stop() {
			if (player != null)
				player.reset();
			prepared = false;
			for (OnMediaChangeListener l : new ArrayList<OnMediaChangeListener>(listeners))
				l.onMediaStop();
		}

		public void seek(int position) {
			if (prepared)
				player.seekTo(position);
		}

		/** Length of the track in milliseconds, 0 before it is loaded. */
		public int getDuration() {
			return prepared ? player.getDuration() : 0;
		}

		public int getCurrentPosition() {
			return prepared ? player.getCurrentPosition() : 0;
		}
	}
}
