// Stand-in for the Baidu map (v1) SDK's marker: a point with a title and a snippet.
package com.baidu.mapapi;

public class OverlayItem {
	final GeoPoint point;
	private final String title;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
