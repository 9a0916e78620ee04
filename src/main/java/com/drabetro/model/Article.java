/*
 * Maps one article JSON object onto this model, with a second constructor for offline copies that
 * points the thumbnail at a file under a local folder. Both constructors read keys in three tiers.
 * In the first tier, a missing key silently ends parsing. In the second, a failure prints a stack
 * trace and ends parsing early. The third is a single allowcomment read whose failure is ignored.
 * The read flag, the full flag and the store time never come from JSON and are filled only through
 * their setters.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class Article extends DrabetroItem {

	private String title;

	private String thumb;

	private String description;

	private int comments;

	private int modelid;

	private int topicid;

	private int isFull;

	private String published;

	private String source;

	private int isReaded;

	private String content;

	private int contentid;

	private String shareurl;

	private String localImagePath;

	private int allowcomment;

	private String scriptUrl;

	public Article() {
	}

	public Article(JSONObject obj) throws DataInvalidException {
		super(obj);
		try {
			// The nested ads.mobile.script path is optional; when any level is absent the stack
			// trace is printed and parsing goes on.
			try {
				setScriptUrl(obj.getJSONObject("ads").getJSONObject("mobile")
						.getString("script"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// From here to shareurl a missing or mistyped key throws JSONException to the outer
			// catch, so every field after it keeps its default of 0 or null.
			setContentid(obj.getInt("contentid"));
			setTopicid(obj.getInt("topicid"));
			setComments(obj.getInt("comments"));
			setDescription(obj.getString("description"));
			setTitle(obj.getString("title"));
			setShareurl(obj.getString("shareurl"));
			// A failure anywhere in this block returns from the constructor, so allowcomment below
			// is left at 0.
			try {
				setModelid(obj.getInt("modelid"));
				setPublished(obj.getString("published"));
				setSource(obj.getString("source"));
				String image = obj.getString("thumb");
				// thumb stays null whenever Tool.isStringDataNull accepts the value.
				if (!Tool.isStringDataNull(image))
					setThumb(image);
				setContent(obj.getString("content"));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// allowcomment is read last and silently skipped when absent.
			try {
				setAllowcomment(obj.getInt("allowcomment"));
			} catch (Exception e) {
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 文章离线存储，thumb更新为本地路径
	 */
	public Article(JSONObject obj, String imagePath)
			throws DataInvalidException {
		super(obj);
		try {
			try {
				setScriptUrl(obj.getJSONObject("ads").getJSONObject("mobile")
						.getString("script"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			setContentid(obj.getInt("contentid"));
			setTopicid(obj.getInt("topicid"));
			setComments(obj.getInt("comments"));
			setDescription(obj.getString("description"));
			setTitle(obj.getString("title"));
			setShareurl(obj.getString("shareurl"));
			try {
				setModelid(obj.getInt("modelid"));
				setPublished(obj.getString("published"));
				setSource(obj.getString("source"));
				String url = obj.getString("thumb");
				try {
					// When Tool.isStringDataNull accepts the URL, thumb becomes the marker string
					// "offline" and localImagePath is not set.
					if (Tool.isStringDataNull(url))
						setThumb("offline");
					else {
						String fullPath = imagePath + "/";
						String[] imageName = url.split("\\/\\/");
						fullPath += imageName[1];
						setThumb(fullPath);
						setLocalImagePath(fullPath);
					}
				} catch (Exception e) {
					// Reached when the URL has no "//" and imageName[1] is out of bounds; the
					// remote URL is kept as thumb and localImagePath stays null.
					if (!Tool.isStringDataNull(url))
						setThumb(url);
				}
				setContent(obj.getString("content"));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				setAllowcomment(obj.getInt("allowcomment"));
			} catch (Exception e) {
			}
		} catch (JSONException e) {
		}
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

	/**
	 * The thumbnail serves as the item's face image, so offline copies return the local path built
	 * above.
	 */
	@Override
	public String getUserface() {
		return getThumb();
	}

	public int getModelid() {
		return modelid;
	}

	public void setModelid(int modelid) {
		this.modelid = modelid;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getTopicid() {
		return topicid;
	}

	public void setTopicid(int topicid) {
		this.topicid = topicid;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
	public boolean checkValid() {
		return false;
	}

	public int getContentid() {
		return contentid;
	}

	public void setContentid(int contentid) {
		this.contentid = contentid;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	public int getAllowcomment() {
		return allowcomment;
	}

	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	public String getScriptUrl() {
		return scriptUrl;
	}

	public void setScriptUrl(String scriptUrl) {
		this.scriptUrl = scriptUrl;
	}

	/**
	 * Set only through its setter; neither constructor reads it.
	 */
	private String storeTime;

	public String getStoreTime() {
		return storeTime;
	}

	public void setStoreTime(String storeTime) {
		this.storeTime = storeTime;
	}
}
