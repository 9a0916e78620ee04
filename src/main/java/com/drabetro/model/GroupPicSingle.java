/*
 * Holds one picture of a picture group, filled from a JSON object: its image URL, its note, the
 * parent's id (fatherId) and its position (sort). GroupPicItem calls the three- and four-argument
 * constructors once per array element. The four-argument one maps the image URL into a local
 * directory path. A missing key stops the remaining reads without failing construction.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPicSingle extends DrabetroItem {
	private int fatherId;
	private int sort;

	public int getFatherId() {
		return fatherId;
	}

	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}

	private String image;
	private String note;
	private String localImagePath;

	public GroupPicSingle() {
	}

	/**
	 * The picture itself serves as this item's face image.
	 */
	@Override
	public String getUserface() {
		return getImage();
	}

	public GroupPicSingle(JSONObject json) throws DataInvalidException {
		super(json);
		try {
			this.setImage(json.getString("image"));
			this.setNote(json.getString("note"));
		} catch (JSONException e) {
		}
	}

	public GroupPicSingle(JSONObject json, int fatherId, int sort)
			throws DataInvalidException {
		super(json);
		// fatherId and sort are set before any JSON read, so they survive a missing image or note
		// key.
		this.setFatherId(fatherId);
		this.setSort(sort);
		try {
			String url = json.getString("image");
			// An empty URL leaves image null instead of storing the empty value.
			if (!Tool.isStringDataNull(url)) {
				this.setImage(url);
			}
			this.setNote(json.getString("note"));
		} catch (JSONException e) {
		}
	}

	public GroupPicSingle(JSONObject json, int fatherId, int sort,
			String localPath) throws DataInvalidException {
		super(json);
		this.setFatherId(fatherId);
		this.setSort(sort);
		try {
			String url = json.getString("image");
			try {
				if (Tool.isStringDataNull(url)) {
					this.setImage("offline");
				} else {
					
					String[] tempArray = url.split(
							"\\/\\/");
					this.setImage(localPath + "/" + tempArray[1]);
					this.setLocalImagePath(localPath + "/" + tempArray[1]);
				}
			} catch (Exception e) {
				if (!Tool.isStringDataNull(url)) {
					this.setImage(url);
				}
			}
			// note is read after the image step, so a missing note leaves note null but keeps the
			// image.
			this.setNote(json.getString("note"));
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

}
