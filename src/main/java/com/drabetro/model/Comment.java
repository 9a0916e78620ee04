/*
 * Comment model parsed from a server JSON object, holding the comment's own fields plus an
 * optional parent comment and a list of follow-up comments. The one-argument constructor reads
 * every scalar field. It then builds the "follow" object recursively with itself, and each
 * "followdata" entry with the two-argument constructor, so follow-ups carry no nested replies of
 * their own. Failures inside those two nested steps are printed and skipped, and the parent's
 * fields are kept. A missing scalar key instead ends parsing early and also skips both nested
 * steps.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends DrabetroItem{

	
	private int topicid;
	private String content;
	private int commentid;
	private int followid;
	private String created;
	private int createdby;
	private int status;
	private int supports;
	private int reports;
	private int sensitive;
	private int istop;
	private int anonymous;
	private String location;
	private String ip;
	private String date;
	private String nickname;
	private String photo;
	private String sorttime;
	
	/**
	 * Built with the one-argument constructor, so it may hold its own follow and follow-ups in
	 * turn.
	 */
	private Comment follow;//跟评论
	//追评
	private ArrayList<Comment> followComment;
	
	public Comment() {
		super();
	}
	
	/**
	 * Keys are read in a fixed order, and each is required except location, which defaults to an
	 * empty string, and photo, which defaults to null. The first missing required key throws and
	 * the exception is dropped. Every later field, including follow and followdata, then stays at
	 * its default.
	 */
	public Comment(JSONObject obj) throws DataInvalidException {
		super(obj);
		try {
			setContent(obj.getString("content"));
			setCommentid(obj.getInt("commentid"));
			setTopicid(obj.getInt("topicid"));
			setFollowid(obj.getInt("followid"));
			setCreatedby(obj.getInt("createdby"));
			setStatus(obj.getInt("status"));
			setIstop(obj.getInt("istop"));
			setReports(obj.getInt("reports"));
			setSensitive(obj.getInt("sensitive"));
			setSupports(obj.getInt("supports"));
			setIp(obj.getString("ip"));
			setCreated(obj.getString("created"));
			setDate(obj.getString("date"));
			setLocation(obj.optString("location", ""));
			setNickname(obj.getString("nickname"));
			setSorttime(obj.getString("sorttime"));
			setAnonymous(obj.getInt("anonymous"));
			setPhoto(obj.optString("photo", null));
			
			try {
				// has() makes an absent key a normal case. A present but malformed follow is
				// printed and leaves follow null.
				if(obj.has("follow")){
					setFollow(new Comment(obj.getJSONObject("follow")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// followComment is only assigned when the array has entries, so an absent or empty
				// followdata leaves it null and callers must handle null rather than an empty
				// list. For example, three entries give a list of three Comments in array order.
				if(obj.has("followdata")){
					JSONArray followArray = obj.getJSONArray("followdata");
					int count = followArray.length();
					if(count!=0) {
						ArrayList<Comment> followArrayList = new ArrayList<Comment>();
						for (int i = 0; i < count; i++) {
							// An entry missing a required key still yields a partly filled
							// Comment, because the two-argument constructor swallows its own
							// JSONException. An entry that is not an object makes getJSONObject
							// throw, which ends the loop before setFollowComment runs.
							followArrayList.add(new Comment(followArray.getJSONObject(i),true));
						}
						setFollowComment(followArrayList);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (JSONException e) {
		}
	}
	
	/**
	 * isFollow is not read. This overload differs in skipping follow and followdata, and in
	 * requiring photo.
	 */
	public Comment(JSONObject obj,boolean isFollow) throws DataInvalidException {
		super(obj);
		try {
			setContent(obj.getString("content"));
			setCommentid(obj.getInt("commentid"));
			setTopicid(obj.getInt("topicid"));
			setFollowid(obj.getInt("followid"));
			setCreatedby(obj.getInt("createdby"));
			setStatus(obj.getInt("status"));
			setIstop(obj.getInt("istop"));
			setReports(obj.getInt("reports"));
			setSensitive(obj.getInt("sensitive"));
			setSupports(obj.getInt("supports"));
			setIp(obj.getString("ip"));
			setCreated(obj.getString("created"));
			setNickname(obj.getString("nickname"));
			setAnonymous(obj.getInt("anonymous"));
			setSorttime(obj.getString("sorttime"));
			setDate(obj.getString("date"));
			setLocation(obj.optString("location", ""));
			// Unlike the one-argument form, a missing photo here is a JSONException. Photo is the
			// last key read, so only photo is left null.
			setPhoto(obj.getString("photo"));
		} catch (JSONException e) {
		}
	}

	

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}

	public int getFollowid() {
		return followid;
	}

	public void setFollowid(int followid) {
		this.followid = followid;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public int getCreatedby() {
		return createdby;
	}

	public void setCreatedby(int createdby) {
		this.createdby = createdby;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSupports() {
		return supports;
	}

	public void setSupports(int supports) {
		this.supports = supports;
	}
	
	public int getReports() {
		return reports;
	}

	public void setReports(int reports) {
		this.reports = reports;
	}

	public int getSensitive() {
		return sensitive;
	}

	public void setSensitive(int sensitive) {
		this.sensitive = sensitive;
	}

	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}

	public int getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(int anonymous) {
		this.anonymous = anonymous;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSorttime() {
		return sorttime;
	}

	public void setSorttime(String sorttime) {
		this.sorttime = sorttime;
	}

	public Comment getFollow() {
		return follow;
	}

	public void setFollow(Comment follow) {
		this.follow = follow;
	}

	public ArrayList<Comment> getFollowComment() {
		return followComment;
	}

	public void setFollowComment(ArrayList<Comment> followComment) {
		this.followComment = followComment;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
	
	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getUserface() {
		return null;
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		
	}
 
}
