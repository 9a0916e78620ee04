package com.drabetro.time;

/**
 * 
 * 滚轮改变事件的侦听器
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 滚轮已经改变的呼叫
	 * @param wheel 车轮视图
	 * @param oldValue 旧值
	 * @param newValue 新的价值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
