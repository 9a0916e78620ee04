/*
 * In-memory Volley image cache backed by an LruCache keyed by URL. Because sizeOf returns each
 * bitmap's byte count, maxSize is a byte budget: 4194304 fits one 1024×1024 ARGB_8888 bitmap at 4
 * bytes per pixel.
 */
package com.drabetro.net.volley.toolbox;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley的内存图片缓存, 容量按位图字节数计算。
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCache {

	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
