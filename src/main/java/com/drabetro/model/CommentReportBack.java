/*
 * Holds topic and comment ids plus support and report counts parsed from a JSON reply. topicid and
 * commentid are required. supports and report each sit in their own try block, so a missing count
 * is printed and left at 0 without affecting the other. state is not set by parsing and stays
 * false until setState is called.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReportBack extends DrabetroItem{
	
	private boolean state;
	private int topicid;
	private int commentid;
	private int supports;
	private int report;

	public CommentReportBack() {
		super();
	}
	
	public CommentReportBack(JSONObject obj) throws DataInvalidException {
		super(obj);
		try {
			// If topicid is missing, commentid and both counts are skipped, leaving all four at 0.
			setTopicid(obj.getInt("topicid"));
			setCommentid(obj.getInt("commentid"));
			try {
				setSupports(obj.getInt("supports"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setReport(obj.getInt("report"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
		}
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
	
	public int getCommentid() {
		return commentid;
	}

	public void setCommentid(int commentid) {
		this.commentid = commentid;
	}
	
	public int getSupports() {
		return supports;
	}

	public void setSupports(int supports) {
		this.supports = supports;
	}

	public int getReport() {
		return report;
	}

	public void setReport(int report) {
		this.report = report;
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
