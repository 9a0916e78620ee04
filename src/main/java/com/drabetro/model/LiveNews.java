/*
 * Describes a live-broadcast list entry parsed from JSON: title, thumbnail, description, sort
 * time, content and model ids, and the isPlay flag. The thumbnail is returned as the face image,
 * and no local image path is kept. Parsing stops silently at the first missing required key.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveNews extends DrabetroItem {
	private String title;
	private String thumb;
	private String description;
	private String sorttime;
	private int contentid;
	private int modelid;
	private String lastRefreshTime;
	private boolean isPlay;
	public String getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setLastRefreshTime(String lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
	}

	public LiveNews() {
	}

	/**
	 * lastRefreshTime is stored first, so it survives any parse failure. sorttime is required
	 * here, and a missing sorttime also skips modelid and isPlay.
	 */
	public LiveNews(JSONObject json,String lastRefreshTime)
			throws DataInvalidException {
		super(json);
		try {
			this.setLastRefreshTime(lastRefreshTime);
			this.setContentid(json.getInt("contentid"));
			this.setTitle(json.getString("title"));
			this.setThumb(json.getString("thumb"));
			this.setDescription(json.getString("description"));
			this.setSorttime(json.getString("sorttime"));
			// optInt yields 0 when modelid is absent, so this line never stops parsing.
			this.setModelid(json.optInt("modelid"));
			this.setPlay(json.getBoolean("isPlay"));
		} catch (JSONException e) {
		}
	}
	/**
	 * Here sorttime is optional: it is read last in its own try, so a missing value is only
	 * logged. A missing isPlay still skips it.
	 */
	public LiveNews(JSONObject json)
			throws DataInvalidException {
		super(json);
		try {
			this.setContentid(json.getInt("contentid"));
			this.setTitle(json.getString("title"));
			this.setThumb(json.getString("thumb"));
			this.setDescription(json.getString("description"));
			this.setModelid(json.optInt("modelid"));
			this.setPlay(json.getBoolean("isPlay"));
			 try {
				this.setSorttime(json.getString("sorttime"));	
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	/**
	 * No local copy is tracked: the getter returns null and the setter discards its argument.
	 */
	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localPath) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getUserface() {
		return getThumb();
	}

	public String getSorttime() {
		return sorttime;
	}

	public void setSorttime(String sorttime) {
		this.sorttime = sorttime;
	}

	public int getContentid() {
		return contentid;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	public int getModelid() {
		return modelid;
	}

	public void setModelid(int modelid) {
		this.modelid = modelid;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}
}
