/*
 * Shows a half-transparent floating mini player over the app, added through the WindowManager,
 * that spins a disc image and opens the current item's detail screen when tapped. createView must
 * run first: it inflates the view, stores the WindowManager and starts the handler loop, and until
 * then show, dismiss and removeView return without doing anything. The handler re-posts message 0
 * every 100 ms to advance the disc drawable's level, and removeView is the only place that stops
 * that loop and detaches the view. All this state lives on the one instance returned by
 * getInstance.
 */
package com.drabetro.view.audio;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drabetro.android.DrabeTroLivesDetail;
import com.drabetro.btgdt.R;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;

public class WindowManagerUtil{
	
	/**
	 * Built when the class loads; the floating view fields below live on it, so only one floating
	 * view is tracked at a time.
	 */
	private static final WindowManagerUtil instance = new WindowManagerUtil();
	
	public static WindowManagerUtil getInstance() {
		return instance;
	}
	
	/** 定义浮动窗口布局 */
	private View floatView;
	/**
	 * Set by createView; show, dismiss and removeView return early while it is still null.
	 */
	private WindowManager windowManager = null;
	
	/** 浮动窗口按键 */
	private ImageView imgController;
	private ImageView imgCD;
	private WindowManager.LayoutParams windowManagerParams = null;
	private DisplayMetrics displayMetrics = null;
	
	/**
	 * Filled on each tap and read only inside the click handler.
	 */
	private DrabeTroItemBase drabeTroItemBase;
	
	public void show() {
		if (windowManager == null) {
			return;
		}
		if (floatView == null) {
			return;
		}
		floatView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * GONE hides the view but leaves it attached, so show can bring it back without adding it
	 * again.
	 */
	public void dismiss() {
		if (windowManager == null) {
			return;
		}
		
		if (floatView == null) {
			return;
		}
		
		floatView.setVisibility(View.GONE);
	}

	public void removeView() {
		if (windowManager == null) {
			return;
		}
		
		if (floatView == null) {
			return;
		}
		
		// Detaches first, then stops the rotation loop and drops the reference, so the next
		// createView inflates a fresh view instead of returning early.
		windowManager.removeView(floatView);
		handler.removeMessages(0);
		floatView = null;
	}
	
	/**
	 * Made with the no-argument constructor, so it binds to the looper of the thread that first
	 * loads this class; message 0 drives the disc rotation.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick schedules the next one 100 ms later, so the rotation keeps ticking until
			// removeView.
			handler.sendEmptyMessageDelayed(0, 100);
			refreshProgress();
		};
	};
	
	/**
	 * Advances the disc drawable's level by 200 each tick and wraps past 10000, the top of the
	 * Drawable level range: 9900 becomes 10100, then 100. At 100 ms per tick, a full turn takes 50
	 * ticks, about five seconds.
	 */
	private void refreshProgress() {
		int progress = imgCD.getDrawable().getLevel();
		
		progress += 200;
		
		if (progress > 10000) {
			progress = progress - 10000;
		}
		
		imgCD.getDrawable().setLevel(progress);
	}
	
	/**
	 * Builds, without starting, a 300 ms animator that sweeps the controller image's drawable
	 * level once from 0 to 10000; the caller starts it.
	 */
	private ValueAnimator startAnimator(){
		
		ValueAnimator animator = ValueAnimator.ofInt(0, 10000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int level = (Integer)animation.getAnimatedValue();
				imgController.getDrawable().setLevel(level);
			}
		});
		animator.setDuration(300);
		return animator;
	}
	
	public void createView(final Activity context) {
		// The floating view that shows already stays: there is one.
		if (floatView != null && floatView.isAttachedToWindow()) {
			return;
		}
		 // Inflated with no parent, since the WindowManager, not a view tree, hosts it.
		 floatView = LayoutInflater.from(context).inflate(R.layout.layout_float, null);
		 imgController = (ImageView) floatView.findViewById(R.id.mini_handle);
		 imgCD = (ImageView) floatView.findViewById(R.id.mini_cd);
		 startAnimator().start();
		 // Clears any pending tick before sending a new one, so calling createView again does not
		 // run two rotation loops side by side.
		 handler.removeMessages(0);
		 handler.sendEmptyMessage(0);
		 floatView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item is looked up on every tap, so the tap opens whatever Tool returns
					// at that moment; a null result makes the tap do nothing.
					drabeTroItemBase = Tool.fetchDrabeTroItemBase(context.getApplicationContext(), "");
					if (drabeTroItemBase == null) {
						return;
					}
					Intent it = new Intent();
					it.putExtra("contentid", drabeTroItemBase.getContentid());
					it.putExtra("mDrabeTroItemBase", drabeTroItemBase);
					if (Tool.isInternet(context)) {
						// play_type 1 goes through ActivityTool's modelid-based routing; every
						// other value opens DrabeTroLivesDetail directly, with the modelid as an
						// extra.
						if (drabeTroItemBase.getPlay_type() == 1) {
							ActivityTool.JumpActivity(context, it,drabeTroItemBase.getModelid());
							ActivityTool.setAcitiityAnimation(context, 0);
						}else {
							it.putExtra("modelid",drabeTroItemBase.getModelid());
							it.setClass(context, DrabeTroLivesDetail.class);
							context.startActivity(it);
							ActivityTool.setAcitiityAnimation(context, 0);
						}
					}else{
						Tool.ShowToast(context, "网络不给力，请稍后重试");
					}
				}
			});
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);//获取屏幕大小
			windowManagerParams = new WindowManager.LayoutParams();//设置WindowManager LayoutParams
			windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;   
			windowManagerParams.format = PixelFormat.RGBA_8888;   
			windowManagerParams.alpha = 0.5f;
			// Not focusable, so key input keeps going to the activity window behind the floating
			// view.
			windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
			// With left/top gravity, x set to the screen width pushes the view to the right edge;
			// y is a quarter of the screen height, e.g. 480 on a 1920-pixel-tall screen.
			windowManagerParams.x = displayMetrics.widthPixels;
			windowManagerParams.y = displayMetrics.heightPixels / 4;
			windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			windowManager.addView(floatView, windowManagerParams);
	}
}
