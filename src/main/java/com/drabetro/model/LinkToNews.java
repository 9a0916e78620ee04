/*
 * Extends News with a topic id, a share URL, a publish time and a linkto target. These are read
 * from the same JSON object after News has parsed its own fields.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkToNews extends News {
	private int topicid;
	private String shareurl;
	private String published;
	private String linkto;

	public LinkToNews() {
	}

	public LinkToNews(JSONObject json) throws DataInvalidException {
		super(json);
		// Keys are read in order and the first missing one ends parsing. For example, a missing
		// shareurl also leaves published and linkto null.
		try {
			this.setTopicid(json.getInt("topicid"));
			this.setShareurl(json.getString("shareurl"));
			this.setPublished(json.getString("published"));
			this.setLinkto(json.getString("linkto"));
		} catch (JSONException e) {
		}
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getLinkto() {
		return linkto;
	}

	public void setLinkto(String linkto) {
		this.linkto = linkto;
	}
}
