/*
 * Holds one video list item built from JSON. The base class constructor runs first, then
 * contentid, title, thumb, comments, description, sorttime and playtime are read in that order,
 * with appName fixed to "app:video". A missing key throws a JSONException, which is swallowed, so
 * that field and all later ones keep their defaults. For example, without comments, the fields
 * description, sorttime and playtime stay unset.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoNews extends DrabeTroItemBase implements Serializable{

	private static final long serialVersionUID = 1L;
	private int comments;
	private String sorttime;
	private int playtime;

	private String appName;

	public VideoNews() {
	};

	/**
	 * Not filled from JSON; it is set only through setLocalImagePath.
	 */
	private String localImagePath;

	public VideoNews(JSONObject json) throws DataInvalidException {

		super(json);

		try {
			this.setAppName("app:video");
			this.setContentid(json.getInt("contentid"));
			this.setTitle(json.getString("title"));
			this.setThumb(json.getString("thumb"));
			this.setComments(json.getInt("comments"));
			this.setDescription(json.getString("description"));
			this.setSorttime(json.getString("sorttime"));
			this.setPlaytime(json.getInt("playtime"));
		} catch (JSONException e) {
		}
	}

	/**
	 * Parses the same keys, but appName, cataId and lastRefreshTime are set before any JSON key is
	 * read, so they hold even when a key is missing.
	 */
	public VideoNews(JSONObject json, String lastRefreshTime, int cataId) throws DataInvalidException {

		super(json);

		try {
			this.setAppName("app:video");
			this.setCataId(cataId);
			this.setLastRefreshTime(lastRefreshTime);
			this.setContentid(json.getInt("contentid"));
			this.setTitle(json.getString("title"));
			this.setThumb(json.getString("thumb"));
			this.setComments(json.getInt("comments"));
			this.setDescription(json.getString("description"));
			this.setSorttime(json.getString("sorttime"));
			this.setPlaytime(json.getInt("playtime"));
		} catch (JSONException e) {
		}
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getThumb() {
		return thumb;
	}

	@Override
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the thumb through getThumb, so a subclass override of getThumb is used.
	 */
	@Override
	public String getUserface() {
		return getThumb();
	}

	/**
	 * Returns false for every instance.
	 */
	@Override
	public boolean checkValid() {
		return false;
	}

	public String getSorttime() {
		return sorttime;
	}

	public void setSorttime(String sorttime) {
		this.sorttime = sorttime;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	@Override
	public int getContentid() {
		return contentid;
	}

	@Override
	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	public int getPlaytime() {
		return playtime;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	@Override
	public String getLocalImagePath() {

		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;

	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

}
