/*
 * Drives the load-status panel of a screen: the constructors look up its container, icon, progress
 * bar and text by id, and each state method passes those views with a matching icon and string to
 * BgTool.setLoadDataLayout. dismissLoad hides the container outright.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;

public class ViewLoadTool {
	private RelativeLayout rl_loadData;
	private TextView tv_loadData;
	private ImageView iv_loadData;
	private ProgressBar proBar_loadData;
	/**
	 * Leaves every view field null, so the state methods work only after one of the other
	 * constructors.
	 */
	public ViewLoadTool() {
	}
	public ViewLoadTool(Activity mActivity,View.OnClickListener listener) {
		// The container takes the click listener, so a tap anywhere on it, for example in the
		// click-to-refresh state, reaches the caller.
		rl_loadData = (RelativeLayout) mActivity.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(listener);
		iv_loadData = (ImageView) mActivity.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) mActivity.findViewById(R.id.add_load_progress);
		// The progress bar starts hidden.
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) mActivity.findViewById(R.id.add_load_text);
	}
	/**
	 * Same lookups as the Activity constructor, searching inside the given view instead.
	 */
	public ViewLoadTool(View mView,View.OnClickListener listener) {
		rl_loadData = (RelativeLayout) mView.findViewById(R.id.re_content_with_imageView);
		rl_loadData.setOnClickListener(listener);
		iv_loadData = (ImageView) mView.findViewById(R.id.add_load_image);
		proBar_loadData = (ProgressBar) mView.findViewById(R.id.add_load_progress);
		proBar_loadData.setVisibility(View.GONE);
		tv_loadData = (TextView) mView.findViewById(R.id.add_load_text);
	}
	/**
	 * 加载数据之前布局设置
	 */
	public void beforeLoading(){
		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_refresh, R.string.click_to_refresh);
	}
	/**
	 * 加载数据过程中的布局设置
	 */
	public void inLoading(){
		BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_loading, R.string.loading);
	}
	/**
	 * 加载数据结束之后的布局设置
	 */
	public void afterLoading(boolean isNetError){
		// A network error shows the net-down icon with net_error text; otherwise the empty-data
		// icon with collectisnull text.
		if(isNetError){
			BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_net_down, R.string.net_error);
		}else{
			BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData, R.drawable.icon_load_data_none, R.string.collectisnull);
		}
	}
	/**
	 * 清除加载数据的布局
	 */
	public void dismissLoad(){
		rl_loadData.setVisibility(View.GONE);
	}
}
