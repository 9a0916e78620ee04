/*
 * List item that keeps display fields such as title, thumbnail, description and their sizing,
 * together with a record Id, a time string, a comment count and a local image path. Identity rests
 * on Id alone. equals and hashCode both use it, so two items with the same Id match in sets and
 * maps whatever their other fields hold.
 */
package com.drabetro.model;

import java.util.List;

public class Favdata extends DrabeTroItemBase{
	
	private static final long serialVersionUID = 1L;
	public String style;
	public String thumbpic;
	public List<String> thumbs;
	public String title;
	public String description;
	public String thumb;
	public int contentid;
	public int modelid;
	public int title_number;
	public int description_number;
	public int title_size;
	public int description_open;
	public int description_size;
	
	
	private int Id;
	private String time;
	private int comments;
	
	private String localImagePath;
	
	public Favdata() {
		super();
	}
	
	/**
	 * 构造函数
	 */
	public Favdata(int contentid, int modelid,
			String title, String description, String thumb,
			int title_number, int title_size, int description_open,
			int description_number, int description_size,
			String thumbpic, String style) {
		super();
		setContentid(contentid);
		setModelid(modelid);
		setTitle(title);
		setDescription(description);
		setThumb(thumb);
		setTitle_number(title_number);
		setTitle_size(title_size);
		setDescription_open(description_open);
		setDescription_number(description_number);
		setDescription_size(description_size);
		setThumbpic(thumbpic);
		setStyle(style);
	}
	
	/**
	 * Copies only the display fields from any DrabeTroItemBase. Id, time, comments and
	 * localImagePath keep their defaults.
	 */
	public Favdata(DrabeTroItemBase data) {
		super();
		setContentid(data.getContentid());
		setTitle(data.getTitle());
		setDescription(data.getDescription());
		setThumb(data.getThumb());
		setTitle_number(data.getTitle_number());
		setTitle_size(data.getTitle_size());
		setDescription_open(data.getDescription_open());
		setDescription_number(data.getDescription_number());
		setDescription_size(data.getDescription_size());
		setThumbpic(data.getThumbpic());
		setStyle(data.getStyle());
	}
	
	

	@Override
	public boolean equals(Object o) {
		if(o instanceof Favdata){
			// Comparing the string forms gives the same result as comparing the ints: Ids 5 and 5
			// match, 5 and 6 do not. Comparison with anything that is not a Favdata falls through
			// to the superclass equals.
			return String.valueOf(((Favdata) o).getId()).equals(String.valueOf(this.getId()));
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since equal Ids give equal hash codes. Id is 0 until setId is
		// called, so new items without an Id all equal one another.
		return getId();
	}


	public int getId() {
		return Id;
	}


	public void setId(int id) {
		Id = id;
	}


	public String getTime() {
		return time;
	}


	public void setTime(String time) {
		this.time = time;
	}


	@Override
	public String getUserface() {
		// The thumbnail URL is returned as the userface image.
		return getThumb();
	}

	@Override
	public String getLocalImagePath() {
		return localImagePath;
	}

	@Override
	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

}
