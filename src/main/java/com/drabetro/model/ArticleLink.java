/*
 * Extends the News item parse with a topic id, share URL, publish time and link target read from
 * the same JSON object.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleLink extends News {

	private int topicid;

	private String shareurl;

	private String published;

	private String linkto;

	public ArticleLink() {

	}

	public ArticleLink(JSONObject obj) throws DataInvalidException {
		super(obj);
		// The four keys are read in order, and the first missing one silently ends parsing,
		// leaving it and every later field null or 0.
		try {
			setTopicid(obj.getInt("topicid"));
			setShareurl(obj.getString("shareurl"));
			setPublished(obj.getString("published"));
			setLinkto(obj.getString("linkto"));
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
