/*
 * Static helpers that color views from resource ids and slide views in or out with animation
 * resources. The color setters skip any null view they are given. Each entry animation makes the
 * view visible before starting, and each leave animation hides it (GONE) before starting the leave
 * animation.
 */
package com.drabetro.android.pic.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;

/**
 * 页面view修饰设置
 * 
 */
public class ViewUtil {

	/**
	 * 设置某个控件的背景颜色
	 * 
	 * @param context
	 * @param viewLinear
	 * @param color
	 */
	public static void setBack(Context context, LinearLayout viewLinear,
			RelativeLayout linearLayout, TextView title, int color) {
		// The one color resource is applied to both layout backgrounds and to the title text, so a
		// caller can tint only the parts it passes and leave the rest null.
		if (viewLinear != null) {
			viewLinear.setBackgroundColor(context.getResources().getColor(
					color));
		}
		if (linearLayout != null) {
			linearLayout.setBackgroundColor(context.getResources().getColor(
					color));
		}
		if (title != null) {
			title.setTextColor(context.getResources().getColor(color));
		}
	}

	/**
	 * 设置button 背景色
	 * 
	 * @param context
	 * @param button
	 * @param tvcolor
	 * @param color
	 */
	public static void setButtonBack(Context context, Button button,
			int tvcolor, int color) {
		// The two ids differ in kind: color goes to setBackgroundResource, so it may name a
		// drawable or a color resource, while tvcolor is resolved with getColor and must name a
		// color resource.
		if (button != null) {
			button.setBackgroundResource(color);
			button.setTextColor(context.getResources().getColor(tvcolor));
		}
	}

	/**
	 * 设置textView 背景色
	 * 
	 * @param context
	 * @param textView
	 * @param tvcolor
	 * @param color
	 */
	public static void setTextViewBack(Context context, TextView textView,
			int tvcolor, int color) {
		if (textView != null) {
			// Here color is resolved through getDrawable, so it must be a resource id, not a raw
			// ARGB value.
			textView.setBackgroundDrawable(context.getResources().getDrawable(
					color));
			textView.setTextColor(context.getResources().getColor(tvcolor));
		}
	}

	/**
	 * 从下面移动上来的动画
	 * 
	 * @param context
	 * @param view
	 */
	public static void EntryFromButtom(Context context, View view) {
		// The view must not be null, since there is no check here. Clearing any running animation
		// first stops an earlier enter or leave animation from still acting on the view.
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.option_entry_from_bottom));
		return;

	}

	/**
	 * 从下面移动下去的动画
	 * 
	 * @param context
	 * @param view
	 */
	public static void LeaveFromButtom(Context context, View view) {
		// The view is hidden at once, before the leave animation is started on it.
		view.clearAnimation();
		view.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.option_leave_from_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		view.startAnimation(animation);
		return;
	}

	/**
	 * 从上往下移动的动画
	 * 
	 * @param context
	 * @param view
	 */

	public static void EntryFromTop(Context context, View view) {
		// Same steps as EntryFromButtom, using the top entry animation resource.
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		view.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.option_entry_from_top));

		return;
	}

	/**
	 * 向上消失的动画
	 * 
	 * @param context
	 * @param view
	 */
	public static void LeaveFromTop(Context context, View view) {
		// Same steps as LeaveFromButtom, using the top leave animation resource.
		view.clearAnimation();
		view.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.option_leave_from_top);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		view.startAnimation(animation);
	}
}
