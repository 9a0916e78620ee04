/*
 * Holds one page of comments read from JSON: the total, the last id and time, a more flag and the
 * parsed comment list.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmsWeiboCommentData extends DrabetroItem {

	private int total;

	private String lastid;

	private String lasttime;

	private int more;

	/**
	 * Package-private; null until a non-empty data array parses fully.
	 */
	ArrayList<CmsWeiboComment> CmsWeiboCommentArray;

	public CmsWeiboCommentData() {
	}

	public CmsWeiboCommentData(JSONObject obj) throws DataInvalidException {
		super(obj);
		// One try covers every read, so a missing key or a failing comment stops parsing there and
		// leaves the list null; an empty data array also leaves it null.
		try {
			setTotal(obj.getInt("total"));
			setLastid(obj.getString("lastid"));
			setLasttime(obj.getString("lasttime"));
			setMore(obj.getInt("more"));
			// The data key is read after the paging fields, so their values survive a missing
			// array.
			JSONArray temp = obj.getJSONArray("data");
			int length = temp.length();
			if (length != 0) {
				// This local shadows the field, so the field is assigned only by the setter call
				// below.
				ArrayList<CmsWeiboComment> CmsWeiboCommentArray = new ArrayList<CmsWeiboComment>();
				for (int i = 0; i < length; i++) {
					CmsWeiboCommentArray.add(new CmsWeiboComment(temp
							.getJSONObject(i)));
				}
				setCmsWeiboCommentArray(CmsWeiboCommentArray);
			}
		} catch (Exception e) {
		}
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getLastid() {
		return lastid;
	}

	public void setLastid(String lastid) {
		this.lastid = lastid;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public int getMore() {
		return more;
	}

	public void setMore(int more) {
		this.more = more;
	}

	public ArrayList<CmsWeiboComment> getCmsWeiboCommentArray() {
		return CmsWeiboCommentArray;
	}

	public void setCmsWeiboCommentArray(
			ArrayList<CmsWeiboComment> cmsWeiboCommentArray) {
		CmsWeiboCommentArray = cmsWeiboCommentArray;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String path) {

	}

	@Override
	public String getUserface() {
		return null;
	}
}
