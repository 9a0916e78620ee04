/*
 * Holds the app-wide Volley RequestQueue and an ImageLoader backed by a bitmap LRU cache. init
 * must run first, because both getters throw IllegalStateException until it has. Each later call
 * to init replaces both objects.
 */
package com.drabetro.net.volley;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.drabetro.net.volley.toolbox.BitmapLruCache;

public class DrabeTroVolley {
	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;
	
	private DrabeTroVolley() {
		
	}
	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		int memClass = ((ActivityManager)context.getSystemService( Context.ACTIVITY_SERVICE)).getMemoryClass();
	        //Use 1/8th of the available memory for this memory cache.
	    int cacheSize = 1024 * 1024 * memClass / 8;
	    mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize)); 
	}
	
	/** RequestQueue */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    /** ImageLoader */
    public static ImageLoader getImageLoader() {
        if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }
}
