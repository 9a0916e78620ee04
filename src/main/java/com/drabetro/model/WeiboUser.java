/*
 * Builds a Weibo account from one JSON object. A null object raises DataInvalidException, and
 * every key is optional, read with optString or optInt.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 微博用户：id、名称、昵称、头像、是否认证（isvip 为 1）、听众数和收听数。
 */
public class WeiboUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String nickname;
	private String photo;
	private int isvip;
	private int followers;
	private int following;

	public WeiboUser(JSONObject obj) throws DataInvalidException {
		if (obj == null)
			throw new DataInvalidException();
		// id is kept as a String, so a numeric id arrives as text and is never parsed here.
		id = obj.optString("id");
		name = obj.optString("name");
		nickname = obj.optString("nickname");
		photo = obj.optString("photo");
		// isvip, followers and following become 0 when missing, so an absent flag reads as not
		// certified and absent counts read as zero.
		isvip = obj.optInt("isvip");
		followers = obj.optInt("followers");
		following = obj.optInt("following");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public int getIsvip() {
		return isvip;
	}

	public int getFollowers() {
		return followers;
	}

	public int getFollowing() {
		return following;
	}
}
