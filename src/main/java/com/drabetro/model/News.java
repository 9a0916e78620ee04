/*
 * Models a news list entry parsed from JSON: comment count, thumbnail, sort time and comment
 * permission, plus category and read/loaded flags that the caller sets. The online constructors
 * keep the remote thumbnail URL. The four-argument one rewrites the thumbnail to a file under a
 * local path and records that path. A separate constructor builds an entry from ids and the
 * isFromPush flag alone. Missing keys end parsing silently, so every field after the first missing
 * one keeps its default.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class News extends DrabeTroItemBase {
	private int comments;
	private String cateName;
	private int isReaded;
	private int isFull;
	private String localImagePath;
	private boolean isFromPush;
	private String sorttime;
	private int allowcomment;

	public int getAllowcomment() {
		return allowcomment;
	}

	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	/**
	 * @param contentid
	 * @param modelid
	 * @param isFromPush
	 */
	public News(int contentid, int modelid, boolean isFromPush) {
		this.contentid = contentid;
		this.modelid = modelid;
		this.isFromPush = isFromPush;
	}

	public News() {
	}

	/**
	 * comments is required. If thumb or sorttime is missing, the constructor returns early and
	 * allowcomment stays 0. thumb is set before sorttime, so it survives a missing sorttime.
	 */
	public News(JSONObject json) throws DataInvalidException {
		super(json);
		try {
			this.setComments(json.getInt("comments"));
			try {
				this.setThumb(json.getString("thumb"));
				this.setSorttime(json.getString("sorttime"));
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			try {
				this.setAllowcomment(json.getInt("allowcomment"));
			} catch (Exception e) {
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Same as the JSON-only constructor, but lastRefreshTime is stored first, so it is kept even
	 * if parsing stops.
	 */
	public News(JSONObject json, String lastRefreshTime)
			throws DataInvalidException {
		super(json);
		try {
			this.setLastRefreshTime(lastRefreshTime);
			this.setComments(json.getInt("comments"));
			try {
				this.setThumb(json.getString("thumb"));
				this.setSorttime(json.getString("sorttime"));
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			try {
				this.setAllowcomment(json.getInt("allowcomment"));
			} catch (Exception e) {
			}
		} catch (JSONException e) {
		}
	}

	public News(JSONObject json, int catid, String lastRefreshTime)
			throws DataInvalidException {
		super(json);
		try {
			this.setLastRefreshTime(lastRefreshTime);
			// catid is set before any JSON read, so the category survives a missing comments key.
			this.setCataId(catid);
			this.setComments(json.getInt("comments"));
			try {
				this.setThumb(json.getString("thumb"));
				this.setSorttime(json.getString("sorttime"));
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			try {
				this.setAllowcomment(json.getInt("allowcomment"));
			} catch (Exception e) {
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	/**
	 * Offline variant. allowcomment and the category are each set first in their own try. A
	 * missing comments key then skips the thumbnail and sorttime.
	 */
	public News(JSONObject json, String path, int cataId, String catName)
			throws DataInvalidException {
		super(json);
		try {
			try {
				this.setAllowcomment(json.getInt("allowcomment"));
			} catch (Exception e) {
			}
			try {
				this.setCataId(cataId);
				this.setCateName(catName);
			} catch (Exception e) {
			}
			this.setComments(json.getInt("comments"));
			try {
				String url = json.getString("thumb");
				try {
					if (Tool.isStringDataNull(url)) {
						// An empty URL is stored as the literal "offline".
						this.setThumb("offline");
					} else {
						
						String[] tempArray = url.split("\\/\\/");
						this.setThumb(path + "/" + tempArray[1]);
						this.setLocalImagePath(path + "/" + tempArray[1]);
					}
				} catch (Exception e) {
					if (!Tool.isStringDataNull(url)) {
						this.setThumb(url);
					}
				}
				// sorttime is read after the thumbnail, so a missing sorttime is only logged and
				// the thumbnail stays in place.
				this.setSorttime(json.getString("sorttime"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
		}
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

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public int getIsFull() {
		return isFull;
	}

	public void setIsFull(int isFull) {
		this.isFull = isFull;
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	public boolean isFromPush() {
		return isFromPush;
	}

	public void setFromPush(boolean isFromPush) {
		this.isFromPush = isFromPush;
	}
}
