/*
 * Supplies slide views to an Android Gallery from a list of SlidePic items. getCount and getItem
 * read the list given to the three-argument constructor. getView inflates one item layout holding
 * an ImageView and fills it from the slide's thumb: web thumbs go through the image loader from
 * Tool, and local paths are decoded from disk with ImageUtil. Recycled views carry a Holder in
 * their tag, so each view is inflated and searched only once.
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
import com.drabetro.model.SlidePic;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.File;
import java.util.List;

public class NewsPageSlidesAdapter extends BaseAdapter {

    /**
     * Source of the LayoutInflater used in getView.
     */
    private Context context;
    /**
     * Each adapter's own list, set by the three-argument constructor. The one-argument constructor
     * never sets it, so that form can't be shown.
     */
    public List<SlidePic> slidePics;
    Intent intent;
    Activity activity;
    ImageView imageView;
    Uri uri;
    private NewsPageSlidesAdapter Nespage_imagesAdapter;

    public NewsPageSlidesAdapter(Context context) {
        this.context = context;
        Nespage_imagesAdapter = this;
    }

    public NewsPageSlidesAdapter(Context context, Activity activity, List<SlidePic> slidePics) {
        super();
        this.context = context;
        Nespage_imagesAdapter = this;
        this.slidePics = slidePics;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return slidePics.size();
    }

    @Override
    public Object getItem(int position) {
        // The modulo maps a position back into the list. With 3 slides, position 4 reads index 1,
        // and positions below getCount are left unchanged.
        return slidePics.get(position % slidePics.size());
    }

    @Override
    public long getItemId(int position) {

        // The id is the position itself, so ids follow list order rather than which slide is
        // shown.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A null convertView means there is no view to recycle, so a new one is built and its
        // Holder stored as the tag. Otherwise that tag is read back, which works because every
        // view this adapter returns was built in this branch.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.slide_pagegallery_item, null);
            // Inflating with a null parent leaves the root without layout params, so Gallery
            // params that fill the parent are set here.
            convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
            holder.imageView = (ImageView) convertView.findViewById(R.id.pagegallery_item_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Guards the modulo below, since with an empty list position % 0 would throw
        // ArithmeticException.
        if (slidePics.size() != 0) {
            SlidePic pic = (SlidePic) slidePics.get(position % slidePics.size());
            try {
                // Only thumbs containing "http" but not "offline" go through the image loader.
                // Every other value is read as a local file path. A missing file shows the
                // default slide image.
                if(pic.getThumb().contains("http") && !pic.getThumb().contains("offline")) {
                    Tool.showBitmap(Tool.getImageLoader(), pic.getThumb(), holder.imageView, Tool.getOptions(R.drawable.slide_default));
                } else {
                    File file = new File(pic.getThumb());
                    if (file.exists()) {
                        Bitmap bitmap = ImageUtil.compressPicToBitmap(file);
                        holder.imageView.setImageBitmap(bitmap);
                    } else {
                        holder.imageView.setImageResource(R.drawable.slide_default);
                    }
                }
            } catch (Exception e) {
                // Any exception from either branch, such as a failed decode of a local file, hands
                // the same thumb to the image loader with the default slide image.
                Tool.showBitmap(Tool.getImageLoader(), pic.getThumb(), holder.imageView, Tool.getOptions(R.drawable.slide_default));
            }
            // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return convertView;
    }

    /**
     * View holder kept as the item view's tag, so findViewById runs once per inflated view.
     */
    class Holder {
        ImageView imageView;
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Nespage_imagesAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
