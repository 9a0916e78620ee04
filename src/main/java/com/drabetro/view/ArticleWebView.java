/*
 * WebView that, on each scroll change, passes the horizontal and vertical moves to an optional
 * callback; without one it scrolls as usual.
 */
package com.drabetro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The article page's web view, which tells a callback how far each scroll moved.
 */
public class ArticleWebView extends WebView {
	private OnScrollChangedCallback onScrollChangedCallback;

	public ArticleWebView(Context context) {
		super(context);
	}

	public ArticleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedCallback != null) {
			// Deltas are new minus old: scrolling from top 100 to 160 gives dy = 60, and upward
			// moves give negatives.
			onScrollChangedCallback.onScroll(l - oldl, t - oldt);
		}
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
		this.onScrollChangedCallback = onScrollChangedCallback;
	}

	public interface OnScrollChangedCallback {
		void onScroll(int dx, int dy);
	}
}
