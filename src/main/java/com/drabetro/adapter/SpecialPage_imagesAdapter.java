/*
 * Feeds slide thumbnails to a Gallery from a list kept in a static field, so all instances show
 * the list that the three-argument constructor stored last. Rows are reused through a Holder in
 * the view tag. A thumb containing "http" goes through the image loader; any other thumb is read
 * as a local file, with the default picture when that file is missing.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.drabetro.btgdt.R;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.SpecialNews;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.File;
import java.util.List;

public class SpecialPage_imagesAdapter extends BaseAdapter {
	/**
	 * Static, so all instances share it. The one-argument constructor does not set it and relies
	 * on an earlier instance having done so.
	 */
	public static List<DrabetroItem> spTopicSlides;
	private Context context;
	Activity activity;
	private SpecialPage_imagesAdapter Nespage_imagesAdapter;
	Uri uri;
	ImageView imageView;
	Intent intent;
	/**
	 * Made with the default Handler constructor, so it is bound to the Looper of the thread that
	 * builds the adapter.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 refreshes only when Nespage_imagesAdapter is set, and only the
				// one-argument constructor sets it; otherwise the message is ignored.
				if (Nespage_imagesAdapter != null) {
					Nespage_imagesAdapter.notifyDataSetChanged();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public SpecialPage_imagesAdapter(Context context) {
		this.context = context;
		this.Nespage_imagesAdapter = this;
	}

	public SpecialPage_imagesAdapter(Context context, Activity activity,
			List<DrabetroItem> spTopicSlides) {
		this.context = context;
		SpecialPage_imagesAdapter.spTopicSlides = spTopicSlides;
		this.activity = activity;

	}

	public int getCount() {
		return spTopicSlides.size();
	}

	@Override
	public Object getItem(int position) {
		// The modulo wraps positions past the end, e.g. position 5 with 3 slides gives index 2.
		return (SpecialNews) spTopicSlides.get(position % spTopicSlides.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pagegallery_item, null);
			convertView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.pagegallery_item_image);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final SpecialNews spNews = (SpecialNews) spTopicSlides.get(position
				% spTopicSlides.size());
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		try {
			if (spNews.getThumb().contains("http")) {
				Tool.showBitmap(Tool.getImageLoader(), spNews.getThumb(),
						holder.imageView,
						Tool.getOptions(R.drawable.weibo_default_pic));
			} else {
				File thumb = new File(spNews.getThumb());
				if (thumb.exists()) {
					Bitmap bitmap = ImageUtil.compressPicToBitmap(thumb);
					holder.imageView.setImageBitmap(bitmap);
				} else {
					holder.imageView.setImageResource(R.drawable.weibo_default_pic);
				}
			}
		} catch (Exception e) {
			// Any exception above, such as a failure reading the local file, falls back to the
			// image loader with the same thumb string.
			Tool.showBitmap(Tool.getImageLoader(), spNews.getThumb(),
					holder.imageView,
					Tool.getOptions(R.drawable.weibo_default_pic));
		}

		return convertView;

	}

	class Holder {
		ImageView imageView;
	}
}
