/*
 * Measuring takes the width the parent offers and derives the height from it, so the view's shape
 * follows each new drawable.
 */
package com.drabetro.picture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片列表里的图：宽度铺满，高度按图片的宽高比算出，FIT_XY 拉伸时也不变形。
 */
public class InfoImageView extends ImageView {

	public InfoImageView(Context context) {
		super(context);
	}

	public InfoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Falls back to normal measuring when there is no usable drawable size or the parent sets
		// no width limit, since the offered width then means nothing.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The height uses integer math and ignores heightMeasureSpec: a width of 720 with a
		// 400×300 image gives 720 × 300 / 400 = 540.
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
