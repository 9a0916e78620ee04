package com.drabetro.time;

/**
 * 
 * 滚轮适配器接口
 * 
 */
public interface WheelAdapter {
	
	/**
	 * 取得项目数量
	 * @return 项目数量
	 */
    public int getItemsCount();
    
    /**
     * 取得将显示在权轮中的字符串项目
     * @param index the item index
     * @return the corresponding item'或空的字符串，如果索引超出界限字符串
     */
    public String getItem(int index);
    
    /**
     * 取得最大的字符串图元长度
     * @return the maximum length
     */
    public int getMaximumLength();
}
