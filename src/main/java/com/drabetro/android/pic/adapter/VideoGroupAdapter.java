/*
 * Renders each video album as a list row with the same layout as the photo albums: a title made of
 * the album name and its video count, and the bitmap held on the album entity as the cover. No
 * loader is involved here; the image comes straight from the entity.
 */
package com.drabetro.android.pic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.pic.AdapterBase;
import com.drabetro.btgdt.R;
import com.drabetro.model.two.VideoGalleryEntity;

public class VideoGroupAdapter extends AdapterBase<VideoGalleryEntity> {

	@Override
	protected View getExView(int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;

		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adp_gallerygroup, null);
			viewHolder = new ViewHolder();

			viewHolder.iv_pic = (ImageView) view
					.findViewById(R.id.item_gallerygroup_image);
			viewHolder.tv_name = (TextView) view
					.findViewById(R.id.item_gallerygroup_title);
			viewHolder.rightTv = (TextView) view
					.findViewById(R.id.item_gallerygroup_icon);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		viewHolder.tv_name.setText(mList.get(index).getName()
				+ mContext.getString(R.string.gallery_submit_left)
				+ mList.get(index).getVideos().size()
				+ mContext.getString(R.string.gallery_submit_right));
		

		// Without a bitmap the placeholder is set explicitly; otherwise a recycled row would keep
		// the previous album's cover.
		if (mList.get(index).getBitmap() != null) {
			viewHolder.iv_pic.setImageBitmap(mList.get(index).getBitmap());
		} else {
			viewHolder.iv_pic.setImageResource(R.drawable.loading_more_default_bg);
		}
		return view;
	}

	private class ViewHolder {

		private TextView rightTv, tv_name;
		private ImageView iv_pic;

	}

}
