/*
 * Image item parsed from JSON on top of DrabeTroItemBase, adding a sort time, a comment count,
 * pixel width and height, a local image path, and read and full flags. The two JSON constructors
 * differ only in that the second also stores a category id. Both record the refresh time passed in
 * before reading any key. isReaded and isFull are not set by parsing and stay 0 until their
 * setters are called.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPic extends DrabeTroItemBase implements Serializable{

	private static final long serialVersionUID = 7295220704224814457L;

	private String sorttime;
	private String localImagePath;
	private int comments;
	private int width;
	private int height;
	
	private int isReaded;

	private int isFull;
	
	public GroupPic() {
		super();
	}
	
	public GroupPic(JSONObject obj,String lastRefreshTime) throws DataInvalidException {
		super(obj);
		try {
			setLastRefreshTime(lastRefreshTime);
			
			// A missing "thumb" or "comments" key throws and is dropped, which skips every later
			// step, so width and height then stay 0 rather than 80.
			String thumb = obj.getString("thumb");
			if(!Tool.isStringDataNull(thumb)){
				setThumb(thumb);
			}
			setSorttime(obj.optString("sorttime", null));
			setComments(obj.getInt("comments"));
			
			// Width and height share one try block, so if either is missing both become 80. For
			// example, a reply with width 640 but no height ends as 80 by 80.
			try {
				setWidth(obj.getInt("width"));
				setHeight(obj.getInt("height"));
			} catch (Exception e) {
				setWidth(80);
				setHeight(80);
			}
		} catch (JSONException e) {
		}
	}

	public GroupPic(JSONObject obj,String lastRefreshTime,int cataId) throws DataInvalidException {
		super(obj);
		try {
			// Set first, so the category id is kept even when parsing fails on the first key.
			setCataId(cataId);
			setLastRefreshTime(lastRefreshTime);
			
			String thumb = obj.getString("thumb");
			if(!Tool.isStringDataNull(thumb)){
				setThumb(thumb);
			}
			setSorttime(obj.optString("sorttime", null));
			setComments(obj.getInt("comments"));
			
			try {
				setWidth(obj.getInt("width"));
				setHeight(obj.getInt("height"));
			} catch (Exception e) {
				setWidth(80);
				setHeight(80);
			}
		} catch (JSONException e) {
		}
	}

	public String getSorttime() {
		return sorttime;
	}

	public void setSorttime(String sorttime) {
		this.sorttime = sorttime;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	@Override
	public String getUserface() {
		return getThumb();
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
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

	@Override
	public boolean checkValid() {
		return false;
	}

}
