/*
 * Built two ways. The empty constructor leaves every field at its default for the setters to fill.
 * The JSON constructor reads contentid, modelid, title, alert and createdtime and leaves id,
 * isRead and type at 0 for the caller to set.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONObject;

/**
 * 一条推送消息（messageList 表的一行）。推送内容的 JSON 带 contentid、modelid、title、alert，
 * 没有 createdtime 时取收到的时间（秒）。type 1 表示来自推送，isRead 1 表示已读。
 */
public class NotificationContent {

	private int id;
	private int contentid;
	private int modelid;
	private String title;
	private String alert;
	private String createdTime;
	private int isRead;
	private int type;

	public NotificationContent() {
	}

	public NotificationContent(JSONObject obj) throws DataInvalidException {
		if (obj == null)
			throw new DataInvalidException();
		// Missing or non-numeric ids read as 0.
		contentid = obj.optInt("contentid");
		modelid = obj.optInt("modelid");
		title = obj.optString("title");
		alert = obj.optString("alert");
		// createdTime is kept as a string of seconds; without the key the current time is used, so
		// 12345678 ms gives "12345".
		createdTime = obj.optString("createdtime", String.valueOf(System.currentTimeMillis() / 1000));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
