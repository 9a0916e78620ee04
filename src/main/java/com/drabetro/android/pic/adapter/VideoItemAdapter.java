/*
 * Fills a three-column grid of videos, each cell showing the bitmap stored on its entity and
 * marked as selected when its path equals that of a single chosen entity. setList supplies the
 * list and the chosen entity, and setVideoEntity changes the choice later and redraws. Cells
 * follow the same screen-width sizing, computed once on first inflation.
 */
package com.drabetro.android.pic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.android.pic.AdapterBase;
import com.drabetro.btgdt.R;
import com.drabetro.model.two.VideoEntity;

import java.util.ArrayList;
import java.util.List;

public class VideoItemAdapter extends AdapterBase<VideoEntity> {

	/**
	 * Entity whose path marks the highlighted cells; while it is null, no cell is highlighted.
	 */
	private VideoEntity videoEntity;


	public void setVideoEntity(VideoEntity videoEntity) {
		this.videoEntity = videoEntity;
		notifyDataSetChanged();
	}

	/**
	 * The list is copied; a null list returns after setting only the context, keeping the previous
	 * list and the previous chosen entity.
	 */
	public void setList(Context mContext, List<VideoEntity> list, VideoEntity videoEntity) {
		this.mContext = mContext;
		if (list == null)
			return;
		this.mList = new ArrayList<VideoEntity>(list);
		this.videoEntity = videoEntity;
		notifyDataSetChanged();
	}

	private int space;

	@Override
	protected View getExView(final int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adp_picturelist, null);

			viewHolder.iv_pic = (ImageView) view
					.findViewById(R.id.item_picturelist_image);
			viewHolder.iv_select = (ImageView) view
					.findViewById(R.id.item_picturelist_select);
			viewHolder.bgView = view
					.findViewById(R.id.item_picturelist_bg);
			view.setTag(viewHolder);

			// Cell size for three columns separated by four margins
			if (space == 0) {
				// For example, a 720-pixel screen with a 10-pixel margin gives (720 - 40) / 3 =
				// 226 pixels per side.
				space = (int) ((((WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth() - (mContext.getResources()
						.getDimension(R.dimen.DIMEN_10PX)) * 4 - 0) / 3);
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.iv_pic.getLayoutParams();
			params.height = space;
			params.width = space;
			viewHolder.iv_pic.setLayoutParams(params);

			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewHolder.bgView.getLayoutParams();
			params2.height = space;
			params2.width = space;
			viewHolder.bgView.setLayoutParams(params2);

		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		// Matching is by path, not by identity, so an entity from a freshly loaded list still
		// matches the chosen one.
		if (videoEntity != null && videoEntity.getPath().equals(mList.get(index).getPath())) {
			viewHolder.iv_select.setImageResource(R.drawable.picture_selected);
			viewHolder.bgView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_select.setImageResource(R.drawable.picture_no_selected);
			viewHolder.bgView.setVisibility(View.GONE);
		}

		// The placeholder is set when no bitmap exists, so a recycled cell drops the previous
		// video's image.
		if (mList.get(index).getBitmap() != null) {
			viewHolder.iv_pic.setImageBitmap(mList.get(index).getBitmap());
		} else {
			viewHolder.iv_pic.setImageResource(R.drawable.loading_more_default_bg);
		}
		return view;
	}

	private class ViewHolder {

		private ImageView iv_pic, iv_select;
		private View bgView;
	}
}
