package com.drabetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video player's surface. Once given dimensions it fills them entirely in landscape (full
 * screen); in portrait it keeps the video's aspect ratio inside them.
 */
public class FullScreenVideoView extends VideoView {
	private int videoWidth;
	private int videoHeight;
	private boolean land;

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLand(boolean land) {
		this.land = land;
	}

	public void setDimensions(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (videoWidth <= 0 || videoHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else if (land) {
			setMeasuredDimension(videoWidth, videoHeight);
		} else {
			super.onMeasure(MeasureSpec.makeMeasureSpec(videoWidth, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(videoHeight, MeasureSpec.AT_MOST));
		}
	}
}
