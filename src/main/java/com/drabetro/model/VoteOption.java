/*
 * Parses one vote option from JSON into fields that have no setters. A null object raises
 * DataInvalidException, the required keys go through getInt and getString, and the optional ones
 * fall back to defaults.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票的一个选项：optionid 和 name 必须有，缺少时抛出 JSONException；
 * 图片投票另有 thumb 和 link。percent 是服务器给的百分数文本，如 "33.3"。
 */
public class VoteOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private int optionid;
	private String name;
	private String thumb;
	private String link;
	private int votes;
	private String percent;

	public VoteOption(JSONObject obj) throws DataInvalidException, JSONException {
		if (obj == null)
			throw new DataInvalidException();
		optionid = obj.getInt("optionid");
		name = obj.getString("name");
		thumb = obj.optString("thumb");
		link = obj.optString("link");
		votes = obj.optInt("votes");
		// percent falls back to "0" when absent, whereas thumb and link fall back to "" and votes
		// to 0.
		percent = obj.optString("percent", "0");
	}

	public int getOptionid() {
		return optionid;
	}

	public String getName() {
		return name;
	}

	public String getThumb() {
		return thumb;
	}

	public String getLink() {
		return link;
	}

	public int getVotes() {
		return votes;
	}

	public String getPercent() {
		return percent;
	}
}
