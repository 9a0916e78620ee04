/*
 * Pager adapter that shows local image paths as zoomable pages. Each page is a new PhotoView,
 * added to the container in instantiateItem and removed in destroyItem, and the page object is the
 * view itself. getItemPosition always answers POSITION_NONE, so after changeDataSource every
 * existing page is rebuilt.
 */
package com.drabetro.android.pic.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.photoview.PhotoView;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/** Pages of the picture preview: each local image path full size in a zoomable PhotoView. */
public class PicPreviewViewPagerAdapter extends PagerAdapter {
	private List<String> photos;

	public PicPreviewViewPagerAdapter(List<String> photos) {
		// A null list becomes empty so getCount never dereferences null; a non-null list is kept
		// by reference, not copied.
		this.photos = photos == null ? new ArrayList<String>() : photos;
	}

	public void changeDataSource(List<String> photos) {
		this.photos = photos == null ? new ArrayList<String>() : photos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Tool.getImageLoader().displayImage("file://" + photos.get(position), photoView,
				ImageOptionsUtils.getListOptions(2));
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** Pages are rebuilt when the paths change. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
