/*
 * Parses one feed list item from JSON: first layout hints such as style, title and description
 * sizes and a JSON-encoded thumbnail list, then the core content fields. Unlike the other models
 * here, every key is read in its own try. A missing key therefore leaves just that field at 0 or
 * null, prints a stack trace, and parsing goes on. Fields are public as well as exposed through
 * getters and setters; cataId, lastRefreshTime and play_type never come from JSON.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrabeTroItemBase extends DrabetroItem {
	private static final long serialVersionUID = 1L;

	public int pv;

	public String source;

	public String style;

	public String thumbpic;

	/**
	 * title_number, title_size and the description_* values are layout hints read only by
	 * JsonNewType; a missing key keeps 0.
	 */
	public int title_number;

	public int title_size;

	public int description_open;

	public int description_number;

	public int description_size;

	public int contentid;

	public int modelid;

	public String title;

	public String thumb;

	public String description;

	public int play_type;

	public int getPlay_type() {
		return play_type;
	}

	public void setPlay_type(int play_type) {
		this.play_type = play_type;
	}

	/**
	 * Filled by JsonNewType from thumbpic; it becomes an empty list when Tool.isStringDataNull
	 * accepts thumbpic.
	 */
	public List<String> thumbs;

	public void setThumbs(List<String> thumbs) {
		this.thumbs = thumbs;
	}

	public List<String> getThumbs() {
		return thumbs;
	}

	private int cataId;

	private String lastRefreshTime;

	public DrabeTroItemBase(JSONObject obj) throws DataInvalidException {
		// A null object is the only input rejected; every other gap is tolerated field by field.
		// This constructor runs the no-argument superclass constructor, not its JSON one.
		if (obj == null)
			throw new DataInvalidException();
		// 新闻类型
		JsonNewType(obj);

		try {
			setContentid(obj.getInt("contentid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setTitle(obj.getString("title"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setDescription(obj.getString("description"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setThumb(obj.getString("thumb"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			setModelid(obj.getInt("modelid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			setPv(obj.getInt("pv"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			setSource(obj.getString("source"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public DrabeTroItemBase() {
	}

	/**
	 * 处理新闻类型的字段，包括 title_number, title_size , style, thumbpic , description_open,
	 * description_number, description_size Json中数据类型
	 */
	public void JsonNewType(JSONObject obj) {

		// Public, so it can rerun on another object; it overwrites only fields whose keys are
		// present, except thumbs, which is rebuilt from whatever thumbpic then holds.
		try {
			setStyle(obj.getString("style"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {

			try {
				setTitle_number(obj.getInt("title_number"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				setTitle_size(obj.getInt("title_size"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setDescription_number(obj.getInt("description_number"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				setDescription_open(obj.getInt("description_open"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				setDescription_size(obj.getInt("description_size"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				setThumbpic(obj.getString("thumbpic"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// thumbpic holds a JSON array as text, so ["a.jpg","b.jpg"] gives thumbs a.jpg and
				// b.jpg; text that fails to parse as an array throws here, is ignored without a
				// trace, and leaves thumbs unchanged.
				ArrayList<String> thumbsTemp = new ArrayList<String>();
				String thumbsString = this.getThumbpic();
				// When Tool.isStringDataNull accepts the text, thumbs is set to an empty list
				// rather than null.
				if (!Tool.isStringDataNull(thumbsString)) {
					JSONArray thumbsArray = new JSONArray(thumbsString);
					thumbsTemp = new ArrayList<String>();
					int length = thumbsArray.length();
					if (length != 0) {
						for (int i = 0; i < length; i++) {
							thumbsTemp.add(thumbsArray.getString(i));
						}
					}
				}
				setThumbs(thumbsTemp);
			} catch (Exception e) {
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getPv() {
		return pv;
	}

	public void setPv(int pv) {
		this.pv = pv;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getThumbpic() {
		return thumbpic;
	}

	public void setThumbpic(String thumbpic) {
		this.thumbpic = thumbpic;
	}

	public int getTitle_number() {
		return title_number;
	}

	public void setTitle_number(int title_number) {
		this.title_number = title_number;
	}

	public int getTitle_size() {
		return title_size;
	}

	public void setTitle_size(int title_size) {
		this.title_size = title_size;
	}

	public int getDescription_open() {
		return description_open;
	}

	public void setDescription_open(int description_open) {
		this.description_open = description_open;
	}

	public int getDescription_number() {
		return description_number;
	}

	public void setDescription_number(int description_number) {
		this.description_number = description_number;
	}

	public int getDescription_size() {
		return description_size;
	}

	public void setDescription_size(int description_size) {
		this.description_size = description_size;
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCataId() {
		return cataId;
	}

	public void setCataId(int cataId) {
		this.cataId = cataId;
	}

	public String getLastRefreshTime() {
		return lastRefreshTime;
	}

	public void setLastRefreshTime(String lastRefreshTime) {
		this.lastRefreshTime = lastRefreshTime;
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

	/**
	 * Returns null; unlike Article, this type exposes no face image even when thumb is set.
	 */
	@Override
	public String getUserface() {
		return null;
	}
}
