package com.drabetro.view.audio;

import android.content.Context;
import android.util.AttributeSet;

import com.drabetro.view.RoundImageView;

/**
 * The round avatar of the comment rows: the same view as RoundImageView.
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
