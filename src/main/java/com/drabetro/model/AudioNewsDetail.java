/*
 * Adds audio, thumbnail, share and comment fields to the VideoNews parse of one JSON object, with
 * a second constructor for offline use that points thumb at a file under a base folder. This class
 * keeps its own thumb and source fields behind the overridden getters, so the values read here are
 * what callers see through them.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioNewsDetail extends VideoNews {

	private String audio;

	private String published;

	private String source;

	private String shareurl;

	private int allowcomment;

	private String thumb;

	private int topicid;

	public AudioNewsDetail() {
	}

	public AudioNewsDetail(JSONObject obj) throws DataInvalidException {
		super(obj);
		// Keys are read in order and the first missing one silently skips the rest; thumb is
		// stored as given, with no Tool.isStringDataNull check.
		try {
			setAudio(obj.getString("audio"));
			setTopicid(obj.getInt("topicid"));
			String image = obj.getString("thumb");
			setThumb(image);
			setPublished(obj.getString("published"));
			setShareurl(obj.getString("shareurl"));
			setSource(obj.getString("source"));
			setAllowcomment(obj.getInt("allowcomment"));
		} catch (JSONException e) {
		}
	}

	/**
	 * 专门用于离线，具有全路径thumb
	 * 
	 * @param basePath
	 *            全路径
	 */
	public AudioNewsDetail(JSONObject obj, String basePath)
			throws DataInvalidException {
		super(obj);
		try {
			setAudio(obj.getString("audio"));
			setTopicid(obj.getInt("topicid"));
			try {
				String url = obj.getString("thumb");
				String[] imageName = url.split("\\/\\/");
				String fullPath = basePath + "/";
				fullPath += imageName[1];
				setThumb(fullPath);
			} catch (Exception e) {
				// Rereads the raw URL; if the thumb key itself is missing, this throws
				// JSONException past the inner catch, skipping published and every later field.
				String image = obj.getString("thumb");
				setThumb(image);
			}
			setPublished(obj.getString("published"));
			setShareurl(obj.getString("shareurl"));
			setSource(obj.getString("source"));
			setAllowcomment(obj.getInt("allowcomment"));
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

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	@Override
	public boolean checkValid() {
		return false;
	}
}
