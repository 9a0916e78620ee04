/*
 * Builds a microblog post from JSON: author, counts, text, optional images, an optional video and
 * an optional reposted original, which is parsed recursively into another instance of this class.
 * Core fields come first, and a missing one silently ends parsing. Images, video and source each
 * sit in their own try, so a failure there leaves only that part null.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博
 */
public class CmsWeibo extends DrabetroItem {

	private String id;

	private String created;

	private String text;

	private WeiboUser user;

	private String from;

	private int reposts;

	private int comments;

	private String localVideoThumb;

	private ArrayList<WeiboImage> weiboImages;

	// 视频缩略图
	private String videoThumb;

	// 视频的url
	private String videoUrl;

	// 源微博
	private CmsWeibo source;

	public CmsWeibo() {

	}

	public CmsWeibo(JSONObject obj) throws DataInvalidException {
		super(obj);
		try {
			setId(obj.getString("id"));
			setCreated(obj.getString("created"));
			setText(obj.getString("text"));
			setFrom(obj.getString("from"));
			setReposts(obj.getInt("reposts"));
			setComments(obj.getInt("comments"));
			setUser(new WeiboUser(obj.getJSONObject("user")));
			// A missing or empty image array leaves weiboImages null, never empty; an entry that
			// fails to parse discards the whole list.
			try {
				JSONArray temp = obj.getJSONArray("image");
				int length = temp.length();
				if (length != 0) {
					ArrayList<WeiboImage> weiboImages = new ArrayList<WeiboImage>();
					for (int i = 0; i < length; i++) {
						weiboImages.add(new WeiboImage(temp.getJSONObject(i)));
					}
					setWeiboImages(weiboImages);
				}
			} catch (Exception e) {
			}
			try {
				String videoThumbString = obj.getJSONObject("video")
						.getString("thumb");
				setVideoThumb(videoThumbString);
				videoThumbString += ".jpg";
				if (!Tool.isStringDataNull(videoThumbString)) {
					String imageLocalPath = ImageUtil
							.createImageLocalPathByUrl(videoThumbString);
					if (!Tool.isStringDataNull(imageLocalPath))
						setLocalVideoThumb(imageLocalPath);
				}
				// Read after the thumb, so a video object without url keeps both thumb values but
				// leaves videoUrl null; a missing video object leaves all three null.
				String videoUrl = obj.getJSONObject("video").getString(
						"url");
				setVideoUrl(videoUrl);
			} catch (JSONException e1) {
			}
			try {
				// Recursion depth follows the nesting of source objects in the JSON; any failure
				// leaves source null.
				setSource(new CmsWeibo(obj.getJSONObject("source")));
			} catch (Exception e) {
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Returns the remote video thumbnail URL, not localVideoThumb, and null for posts without
	 * video.
	 */
	@Override
	public String getUserface() {
		return getVideoThumb();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public WeiboUser getUser() {
		return user;
	}

	public void setUser(WeiboUser user) {
		this.user = user;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getReposts() {
		return reposts;
	}

	public void setReposts(int reposts) {
		this.reposts = reposts;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public ArrayList<WeiboImage> getWeiboImages() {
		return weiboImages;
	}

	public void setWeiboImages(ArrayList<WeiboImage> weiboImages) {
		this.weiboImages = weiboImages;
	}

	public String getVideoThumb() {
		return videoThumb;
	}

	public void setVideoThumb(String videoThumb) {
		this.videoThumb = videoThumb;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getLocalVideoThumb() {
		return localVideoThumb;
	}

	public void setLocalVideoThumb(String videoThumbPath) {
		this.localVideoThumb = videoThumbPath;
	}

	public CmsWeibo getSource() {
		return source;
	}

	public void setSource(CmsWeibo source) {
		this.source = source;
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

}
