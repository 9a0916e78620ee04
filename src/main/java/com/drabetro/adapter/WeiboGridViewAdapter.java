/*
 * Shows a grid of WeiboImage thumbnails, one cell per list entry, with each cell's thumb URL
 * loaded through Tool's image loader. Tapping any cell starts DrabeTroWeiboPics and hands it the
 * entire image list in a Bundle under "listItem".
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drabetro.android.DrabeTroWeiboPics;
import com.drabetro.btgdt.R;
import com.drabetro.model.WeiboImage;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

public class WeiboGridViewAdapter extends BaseAdapter {
	private Activity activity;
	ArrayList<WeiboImage> weiboImages;

	public WeiboGridViewAdapter(Activity activity,
			ArrayList<WeiboImage> weiboImages) {
		super();
		this.activity = activity;
		this.weiboImages = weiboImages;
	}

	@Override
	public int getCount() {
		return weiboImages.size();
	}

	@Override
	public WeiboImage getItem(int position) {
		return weiboImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WeiboImage image = weiboImages.get(position);
		// A new cell view is inflated on every call instead of reusing convertView, so no listener
		// or image from an earlier position can carry over into this cell.
		convertView = LayoutInflater.from(activity).inflate(
				R.layout.activity_app_weibo_gridview_item, null);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.baoliao_gridview_item_image);
		Tool.showBitmap(Tool.getImageLoader(), image.getThumb(), imageView,
				Tool.getOptions(R.drawable.weibo_default_pic));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, DrabeTroWeiboPics.class);// 一个界面去显示大图片的界面
				Bundle bundle = new Bundle();
				// The extras are serialized when the activity starts, so WeiboImage and anything
				// it holds must be Serializable or startActivity fails.
				bundle.putSerializable("listItem", weiboImages);
				intent.putExtras(bundle);
				activity.startActivity(intent);

			}
		});
		return convertView;
	}

}
