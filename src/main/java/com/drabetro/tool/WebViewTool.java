/*
 * Static WebView helpers: one applies common page settings to a view, the other deletes the cache
 * databases and cache folders; they share no state.
 */
package com.drabetro.tool;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

/**
 * WebView 的设置与缓存清理。
 */
public class WebViewTool {

	/** 网页页面的通用设置：启用 JavaScript 和 DOM 存储，按屏宽自适应，不缩放。 */
	public static void initWebSettings(WebView webView) {
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		// Wide viewport with overview mode lays the page out at its own viewport width, then zooms
		// out so it fits the screen.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSupportZoom(false);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setDefaultTextEncodingName("UTF-8");
	}

	/** 删除 WebView 的缓存数据库和缓存目录。 */
	public static void clearWebViewCache(Context context) {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		Tool.deleteFileDirector(new File(context.getCacheDir(), "webviewCache"));
		Tool.deleteFileDirector(new File(context.getCacheDir(), "WebView"));
	}
}
