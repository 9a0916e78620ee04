/*
 * Feeds a Gallery with slide pictures, each shown as an image with its title. The slide list is a
 * static field, so every instance reads the list set by the latest call of the three-argument
 * constructor. getView picks a slide by position modulo the list size and loads its thumb either
 * from a local file or through the shared image loader. The image is then stretched to fill the
 * view. A message with what 0 sent to mHandler makes the adapter redraw its rows.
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
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.SlidePic;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.File;
import java.util.List;

public class NesPage_imagesAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared by all instances; the single-argument constructor leaves it as it was.
	 */
	public static List<SlidePic> slidePics;
	private NesPage_imagesAdapter Nespage_imagesAdapter;
	ImageView imageView;
	Activity activity;
	Intent intent;
	Uri uri;
	/**
	 * Bound to the looper of the thread that builds the adapter; message 0 runs
	 * notifyDataSetChanged there, and other values only reach the default handling.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Nespage_imagesAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public NesPage_imagesAdapter(Context context) {
		this.context = context;
		this.Nespage_imagesAdapter = this;

	}

	public NesPage_imagesAdapter(Context context, Activity activity, List<SlidePic> slidePics) {
		this.context = context;
		this.Nespage_imagesAdapter = this;
		NesPage_imagesAdapter.slidePics = slidePics;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return slidePics.size();
	}

	@Override
	public Object getItem(int position) {
		return slidePics.get(position % slidePics.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.pagegallery_item, null);
			// Children of a Gallery take Gallery.LayoutParams; both dimensions wrap the content.
			convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
			Gallery.LayoutParams.WRAP_CONTENT));

			holder.imageView = (ImageView) convertView.findViewById(R.id.pagegallery_item_image);
			holder.pagegallery_item_title = (TextView) convertView.findViewById(R.id.pagegallery_item_title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Guards the modulo below, which would divide by zero on an empty list.
		if (slidePics.size() != 0) {
			SlidePic image_desc_info = slidePics.get(position % slidePics.size());
			holder.pagegallery_item_title.setText(image_desc_info.getTitle());
			try {

				// A thumb without "http", or with "offline" anywhere in it, is read as a local
				// file path; a missing file leaves whatever image the recycled view already
				// showed.
				if (!image_desc_info.getThumb().contains("http") || image_desc_info.getThumb().contains("offline")) {
					//加载本地图片

					File file = new File(image_desc_info.getThumb());
					if (file.exists()) {

						Bitmap bitmap = ImageUtil.compressPicToBitmap(file);//预览显示图缩小

						holder.imageView.setImageBitmap(bitmap);
					}

				} else {

					Tool.showBitmap(Tool.getImageLoader(), image_desc_info.getThumb(), holder.imageView,
					Tool.getOptions(R.drawable.slide_default));

				}
			} catch (Exception e) {

				// Any exception, such as a null thumb or a failed decode, falls back to the image
				// loader with the slide placeholder.
				Tool.showBitmap(Tool.getImageLoader(), image_desc_info.getThumb(), holder.imageView,
				Tool.getOptions(R.drawable.slide_default));

			}

			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		return convertView;
	}

	class Holder {
		ImageView imageView;
		TextView pagegallery_item_title;
	}

}
