/*
 * Reads created and text leniently, giving empty strings when missing, but requires the nested
 * user object. A null object throws DataInvalidException before anything is read.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条微博评论：内容、发表时间（秒）和评论人。"user" 必须存在，否则抛出 JSONException。
 */
public class CmsWeiboComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String created;
	private String text;
	private WeiboUser user;

	public CmsWeiboComment(JSONObject obj) throws DataInvalidException, JSONException {
		if (obj == null)
			throw new DataInvalidException();
		created = obj.optString("created");
		text = obj.optString("text");
		// Serializing the comment also serializes this user, so its runtime type must be
		// Serializable as well.
		user = new WeiboUser(obj.getJSONObject("user"));
	}

	public String getCreated() {
		return created;
	}

	public String getText() {
		return text;
	}

	public WeiboUser getUser() {
		return user;
	}
}
