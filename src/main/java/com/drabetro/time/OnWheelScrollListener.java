package com.drabetro.time;

/**
 * 
 * 滚轮的滚动事件的侦听器
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始
	 * @param wheel 车轮视图
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 滚动结束
	 * @param wheel 车轮视图
	 */
	void onScrollingFinished(WheelView wheel);
}
