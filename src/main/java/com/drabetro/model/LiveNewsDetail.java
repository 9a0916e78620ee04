/*
 * Holds the detail of a live broadcast (stream URL, source and isPlay flag), read from JSON on top
 * of the base item fields. The two constructors differ only in whether a caller-supplied
 * lastRefreshTime is stored.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveNewsDetail extends DrabeTroItemBase {
	private String source;
	private String liveUrl;
	private String lastRefreshTime;
	private boolean isPlay;

	public LiveNewsDetail() {

	}

	/**
	 * lastRefreshTime is set before any JSON read, so it is kept even when liveUrl is missing. A
	 * missing liveUrl also skips source and isPlay.
	 */
	public LiveNewsDetail(JSONObject json,String lastRefreshTime) throws DataInvalidException {
		super(json);
		try {
			this.setLastRefreshTime(lastRefreshTime);
			this.setLiveUrl(json.getString("liveUrl"));
			this.setSource(json.getString("source"));
			this.setPlay(json.getBoolean("isPlay"));
		} catch (JSONException e) {
		}
	}
	public LiveNewsDetail(JSONObject json) throws DataInvalidException {
		super(json);
		try {
			this.setLiveUrl(json.getString("liveUrl"));
			this.setSource(json.getString("source"));
			this.setPlay(json.getBoolean("isPlay"));
		} catch (JSONException e) {
		}
	}

	@Override
	public String getSource() {
		return source;
	}

	@Override
	public void setSource(String source) {
		this.source = source;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	@Override
	public String getLastRefreshTime() {
		return lastRefreshTime;
	}

	/**
	 * Overrides the base accessor so the value is kept in this class's own field.
	 */
	@Override
	public void setLastRefreshTime(String lastRequestTime) {
		this.lastRefreshTime = lastRequestTime;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
}
