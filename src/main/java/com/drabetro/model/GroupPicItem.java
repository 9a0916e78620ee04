/*
 * Builds a picture-group entry from a JSON object. It reads the scalar fields, then turns each
 * element of the images array into a GroupPicSingle tagged with this entry's contentid and its
 * array position. One constructor keeps remote URLs. The other rewrites the thumbnail and the
 * image URLs to paths under a local directory, and falls back to the raw URL when the rewrite
 * fails. Parsing is best-effort: the first missing required key silently stops the remaining
 * reads, so later fields keep their defaults and the constructor does not fail.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPicItem extends DrabeTroItemBase {
	private int topicid;
	private int comments;
	private int isReaded;
	private int isFull;
	private ArrayList<GroupPicSingle> images;
	private String published;
	private String source;
	private String localImagePath;
	private String shareurl;
	private int allowcomment;
	private String sorttime;

	public String getSorttime() {
		return sorttime;
	}

	public void setSorttime(String sorttime) {
		this.sorttime = sorttime;
	}

	public GroupPicItem() {
	}

	/**
	 * The thumbnail also serves as the face image for this item.
	 */
	@Override
	public String getUserface() {
		return getThumb();
	}

	/**
	 * Fields are read in a fixed order inside one try. The first missing key among topicid,
	 * comments, published, thumb and source ends parsing and leaves the later fields unset.
	 * sorttime is optional and becomes null when absent.
	 */
	public GroupPicItem(JSONObject json) throws DataInvalidException {
		super(json);
		try {
			this.setTopicid(json.getInt("topicid"));
			this.setComments(json.getInt("comments"));
			this.setPublished(json.getString("published"));
			this.setSorttime(json.optString("sorttime", null));
			this.setThumb(json.getString("thumb"));
			this.setSource(json.getString("source"));
			try {
				// allowcomment and shareurl share one try, so a missing allowcomment also skips
				// shareurl. Neither failure stops the images step.
				this.setAllowcomment(json.getInt("allowcomment"));
				this.setShareurl(json.getString("shareurl"));
			} catch (Exception e) {
			}
			// 这里进行group pic中各个image的处理
			try {
				// The images value is read as text and parsed into an array. Any failure here,
				// including an empty array, leaves images null rather than an empty list.
				JSONArray array = new JSONArray(json.getString("images"));
				int length = array.length();
				if (length == 0) {
					throw new ListAreEmptyException();
				}
				if (length != 0) {
					ArrayList<GroupPicSingle> images = new ArrayList<GroupPicSingle>();
					for (int i = 0; i < length; i++) {
						JSONObject jo = array.getJSONObject(i);
						// The inherited contentid becomes each image's fatherId, and the array
						// index i becomes its sort value.
						GroupPicSingle image = new GroupPicSingle(jo,
								contentid, i);
						images.add(image);
					}
					this.setImages(images);
				}
			} catch (Exception e) {
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Offline variant: it reads the same fields as the other constructor, except that thumb is
	 * mapped into localPath.
	 */
	public GroupPicItem(JSONObject json, String localPath)
			throws DataInvalidException {
		super(json);
		try {
			this.setTopicid(json.getInt("topicid"));
			this.setComments(json.getInt("comments"));
			this.setPublished(json.getString("published"));
			this.setSorttime(json.optString("sorttime", null));
			this.setSource(json.getString("source"));
			try {
				this.setAllowcomment(json.getInt("allowcomment"));
				this.setShareurl(json.getString("shareurl"));
			} catch (Exception e) {
			}
			try {
				String url = json.getString("thumb");
				try {
					if (Tool.isStringDataNull(url)) {
						// An empty URL is stored as the literal "offline" instead of a path.
						this.setThumb("offline");
					} else {
						
						String[] tempArray = url.split("\\/\\/");
						this.setThumb(localPath + "/" + tempArray[1]);
						this.setLocalImagePath(localPath + "/" + tempArray[1]);
					}
				} catch (Exception e) {
					if (!Tool.isStringDataNull(url)) {
						this.setThumb(url);
					}
				}
			} catch (Exception e) {
			}
			// 这里进行group pic中各个image的处理
			try {
				JSONArray array = new JSONArray(json.getString("images"));
				int length = array.length();
				if (length == 0) {
					throw new ListAreEmptyException();
				}
				if (length != 0) {
					ArrayList<GroupPicSingle> images = new ArrayList<GroupPicSingle>();
					for (int i = 0; i < length; i++) {
						JSONObject jo = array.getJSONObject(i);
						// Each image gets the same local-path mapping through the four-argument
						// GroupPicSingle constructor.
						GroupPicSingle image = new GroupPicSingle(jo,
								contentid, i, localPath);
						images.add(image);
					}
					this.setImages(images);
				}
			} catch (Exception e) {
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean checkValid() {
		return false;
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

	/**
	 * 判断该条新闻是否被加载完成
	 */
	public int getIsFull() {
		return isFull;
	}

	public void setIsFull(int isFull) {
		this.isFull = isFull;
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

	@Override
	public String getSource() {
		return source;
	}

	@Override
	public void setSource(String source) {
		this.source = source;
	}

	public ArrayList<GroupPicSingle> getImages() {
		return images;
	}

	public void setImages(ArrayList<GroupPicSingle> images) {
		this.images = images;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public int getAllowcomment() {
		return allowcomment;
	}

	public void setAllowcomment(int allowcomment) {
		this.allowcomment = allowcomment;
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}
}
