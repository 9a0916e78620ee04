/*
 * ImageView that hands touch handling and matrix work to a PhotoViewAttacher and asks it to refit
 * whenever the image or the view size changes, which also drops any zoom.
 */
package com.drabetro.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片：缩放与拖动由 PhotoViewAttacher 处理，换图或改变大小时重新适配。
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Created only after super() returns, so image setters that run during ImageView
		// construction see a null mAttacher; the attacher switches the view to MATRIX scaling and
		// takes over its touch listener.
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		mAttacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时也会调用这里，那时 mAttacher 还没有建好
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// No null check is needed here: size changes come from layout, after the constructor has
		// set mAttacher. Refitting here resets the zoom on every resize.
		mAttacher.update();
	}
}
