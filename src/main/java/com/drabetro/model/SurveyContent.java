/*
 * Extends News with survey settings read from one JSON object: publish text, share link, start and
 * end times, comment and login flags, answer limits, a topic id, an optional background image and
 * the questions as ActionSignUpField objects. The base constructor runs first, then these keys are
 * read in order. A missing required key throws a JSONException to the outer catch, which leaves
 * that field and every later one at its default.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyContent extends News {

	private String published;
	private String shareurl;
	private long starttime;
	private long endtime;
	private int allowcomment;
	private int checklogined;
	private int maxanswers;
	private int total;
	private int topicid;
	private String bgimg;
	private ArrayList<ActionSignUpField> actionSignUpField;

	public String getBgimg() {
		return bgimg;
	}

	public void setBgimg(String bgimg) {
		this.bgimg = bgimg;
	}

	/**
	 * Parses nothing, so all fields keep their Java defaults.
	 */
	public SurveyContent() {
	};

	public SurveyContent(JSONObject json) throws DataInvalidException {
		super(json);

		// The keys from published through topicid are required and read in this order. For
		// example, if maxanswers is missing, total and topicid stay 0, and bgimg and questions are
		// never read.
		try {
			this.setPublished(json.getString("published"));
			this.setShareurl(json.getString("shareurl"));
			this.setStarttime(json.getLong("starttime"));
			this.setEndtime(json.getLong("endtime"));
			this.setAllowcomment(json.getInt("allowcomment"));
			this.setChecklogined(json.getInt("checklogined"));
			this.setMaxanswers(json.getInt("maxanswers"));
			this.setTotal(json.getInt("total"));
			this.setTopicid(json.getInt("topicid"));
			// bgimg is optional; a failure leaves it null, and parsing continues with the
			// questions.
			try {
				this.setBgimg(json.getString("bgimg"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// actionSignUpField stays null, not empty, when questions is missing or empty. A
			// question that fails to parse is skipped, and the others are kept.
			try {
				JSONArray questions = json.getJSONArray("questions");

				int questions_len = questions.length();
				if (questions_len != 0) {

					ArrayList<ActionSignUpField> actionSignFields = new ArrayList<ActionSignUpField>();

					for (int j = 0; j < questions_len; j++) {
						try {
							JSONObject question_object = questions.getJSONObject(j);

							actionSignFields.add(new ActionSignUpField(question_object));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					this.setActionSignUpField(actionSignFields);
				}
			} catch (Exception e) {
				
			}
		} catch (JSONException e) {
			
		}

	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public long getStarttime() {
		return starttime;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	/**
	 * Backed by this class's own allowcomment field, which the JSON constructor fills from the
	 * allowcomment key.
	 */
	@Override
	public int getAllowcomment() {
		return allowcomment;
	}

	@Override
	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getMaxanswers() {
		return maxanswers;
	}

	public void setMaxanswers(int maxanswers) {
		this.maxanswers = maxanswers;
	}

	public int getChecklogined() {
		return checklogined;
	}

	public void setChecklogined(int checklogined) {
		this.checklogined = checklogined;
	}

	public ArrayList<ActionSignUpField> getActionSignUpField() {
		return actionSignUpField;
	}

	public void setActionSignUpField(ArrayList<ActionSignUpField> actionSignUpField) {
		this.actionSignUpField = actionSignUpField;
	}

	public int getTopicid() {

		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	};

}
