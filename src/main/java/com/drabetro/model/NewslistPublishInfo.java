/*
 * Keeps paging state for one news list: request and refresh times, page number, category id, menu
 * name and a more-news flag. lastRequestTime also acts as a has-more marker. The boolean setter
 * writes it as "1" or "0", and getFirstPageHasMore reads it back.
 */
package com.drabetro.model;

import com.drabetro.tool.Tool;

public class NewslistPublishInfo {
	private String lastRequestTime;
	private String lastRefreshTime;
	private boolean moreNews;
	private int currentPage;
	private int catid;
	private String menuName;

	public NewslistPublishInfo() {

	}

	public NewslistPublishInfo(String lastRequestTime, String lastRefreshTime,
			String menuName, int catid, int currentPage) {
	}

	/**
	 * An empty value is normalised to "0" and stored, so later reads also see "0".
	 */
	public String getLastRequestTime() {
		if (Tool.isStringDataNull(lastRequestTime)) {
			lastRequestTime = "0";
		}
		return lastRequestTime;
	}

	public void setLastRequestTime(String lastRequestTime) {
		this.lastRequestTime = lastRequestTime;
	}

	/**
	 * Encodes hasMore as "1" or "0", overwriting any time string stored by the String setter.
	 */
	public void setLastRequestTime(boolean hasMore) {
		if (hasMore) {
			this.lastRequestTime = "1";
		} else {
			this.lastRequestTime = "0";
		}
	}

	public String getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setLastRefreshTime(String lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public boolean isMoreNews() {
		return moreNews;
	}

	public void setMoreNews(boolean moreNews) {
		this.moreNews = moreNews;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	/**
	 * Returns false when lastRequestTime is "0". Because the getter normalises an unset or empty
	 * value to "0", those cases also return false. Any other string, such as a time, returns true.
	 */
	public boolean getFirstPageHasMore() {
		try {
			if ("0".equals(getLastRequestTime())) {
				return false;
			} else if ("0" == getLastRequestTime()) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return true;
		}

	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
}
