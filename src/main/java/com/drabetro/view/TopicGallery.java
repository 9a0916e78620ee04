package com.drabetro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The slide banner of the special topic screen: the same one-slide-per-fling gallery as GuideGallery.
 */
public class TopicGallery extends GuideGallery {

	public TopicGallery(Context context) {
		super(context);
	}

	public TopicGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
