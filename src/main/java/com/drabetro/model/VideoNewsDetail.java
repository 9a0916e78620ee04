/*
 * Adds detail fields to VideoNews: video, topicid, thumb, published, shareurl, source and
 * allowcomment. The class keeps its own thumb field without an initializer and overrides getThumb
 * and setThumb. As a result, the thumb that VideoNews's constructor sets through virtual dispatch
 * is stored here, and this class's constructors then overwrite it.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoNewsDetail extends VideoNews {

	private String thumb;
	private int allowcomment;
	private String published;
	private String source;
	private String shareurl;
	private String video;
	private int topicid;


	public VideoNewsDetail() {
	}

	/**
	 * Reads the detail keys in order; a missing key ends parsing at that step, and later fields
	 * stay unset.
	 */
	public VideoNewsDetail(JSONObject json) throws DataInvalidException {
		super(json);

		try {
			this.setVideo(json.getString("video"));
			this.setTopicid(json.getInt("topicid"));
			this.setThumb(json.getString("thumb"));
			this.setPublished(json.getString("published"));
			this.setShareurl(json.getString("shareurl"));
			this.setSource(json.getString("source"));
			this.setAllowcomment(json.getInt("allowcomment"));
		} catch (JSONException e) {

		}
	}
	
	/**
	 * Like the single-argument form, but the thumb is rebased onto the given domain.
	 */
	public VideoNewsDetail(JSONObject json,String domain) throws DataInvalidException {
		super(json);

		try {
			this.setVideo(json.getString("video"));
			this.setTopicid(json.getInt("topicid"));
			
			try {
				this.setThumb(domain+"/"+json.getString("thumb").split("\\/\\/")[1]);
			} catch (Exception e) {
				this.setThumb(json.getString("thumb"));
			}
			
			this.setPublished(json.getString("published"));
			this.setShareurl(json.getString("shareurl"));
			this.setSource(json.getString("source"));
			this.setAllowcomment(json.getInt("allowcomment"));
		} catch (JSONException e) {

		}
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
	public String getUserface() {
		return getThumb();
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	public int getAllowcomment() {
		return allowcomment;
	}

	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	@Override
	public String getSource() {
		return source;
	}

	@Override
	public void setSource(String source) {
		this.source = source;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

}
