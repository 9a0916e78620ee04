/*
 * Holds one picture as a numeric id and a URL. Equality and hashing are both based on the id, so
 * sets and maps treat two pictures with the same id as one.
 */
package com.drabetro.model;

public class SinglePicItem extends DrabetroItem {
	private int Id;
	private String url;

	@Override
	public boolean equals(Object o) {
		// Comparing the decimal strings of the ids gives the same result as comparing the ints: 7
		// and 7 become "7" and "7". Other types fall back to the inherited equals.
		if (o instanceof SinglePicItem) {
			String newId = ((SinglePicItem) o).getId() + "";
			String oldId = getId() + "";
			return newId.equals(oldId);
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		return getId();
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getUserface() {
		return getUrl();
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localPath) {
	}
}
