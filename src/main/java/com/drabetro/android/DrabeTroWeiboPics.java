/*
 * Builds a full-screen black ViewPager in code, with one page per WeiboImage from the listItem
 * extra. Each page holds a zoomable PhotoView and a progress bar. Pages are inflated when the
 * pager asks for them and removed when it drops them. The image loader shows the original picture,
 * or the thumbnail when Tool finds no original.
 */
package com.drabetro.android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.drabetro.btgdt.R;
import com.drabetro.model.WeiboImage;
import com.drabetro.photoview.PhotoView;
import com.drabetro.photoview.PhotoViewAttacher;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/** A weibo's pictures (the "listItem" extra) full size, one a page; a tap closes them. */
public class DrabeTroWeiboPics extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView at the end of onCreate, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		List<WeiboImage> list = (List<WeiboImage>) getIntent().getSerializableExtra("listItem");
		// A missing extra gives an empty pager instead of a crash.
		final List<WeiboImage> images = list == null ? new ArrayList<WeiboImage>() : list;
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xFF000000);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page is its own key, because instantiateItem returns the view it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = LayoutInflater.from(DrabeTroWeiboPics.this).inflate(R.layout.item_pager_image, container, false);
				PhotoView image = (PhotoView) page.findViewById(R.id.image);
				final ProgressBar loading = (ProgressBar) page.findViewById(R.id.loading);
				// A tap on the photo closes the screen, then applies ActivityTool's animation with
				// argument 1.
				image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View view, float x, float y) {
						finish();
						ActivityTool.setAcitiityAnimation(DrabeTroWeiboPics.this, 1);
					}
				});
				WeiboImage weiboImage = images.get(position);
				String url = Tool.isStringDataNull(weiboImage.getOriginal()) ? weiboImage.getThumb() : weiboImage.getOriginal();
				Tool.getImageLoader().displayImage(url, image, Tool.getOptions(R.drawable.weibo_default_pic),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// The spinner shows while loading and hides on either success or
								// failure.
								loading.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								loading.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
								loading.setVisibility(View.GONE);
							}
						});
				// The pager expects instantiateItem to add the page itself; destroyItem removes
				// the same view.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}
}
