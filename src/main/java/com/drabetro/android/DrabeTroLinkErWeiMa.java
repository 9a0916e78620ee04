/*
 * Shows a web page in the shared article layout, with the send button and three toolbar buttons
 * hidden. Subclasses change what loads by overriding getPageUrl, getPageTitle or load. onCreate
 * calls load once the WebView and ViewLoadTool exist, and the reload view calls it again. Loading
 * state moves between ViewLoadTool's loading and after-loading views. failed stops a later
 * onPageFinished from hiding an error.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.tool.WebViewTool;

/**
 * A web page opened from a link: a scanned QR code, an app of the find page or the menus, or a tab
 * (the "content" extra, titled by "titleName"). Links in the page open in the page; back steps back
 * through them first.
 */
public class DrabeTroLinkErWeiMa extends DrabeTroAbscractActivity implements View.OnClickListener {
	/**
	 * Protected so subclasses such as the about page can load content into the same WebView.
	 */
	protected Activity activity;
	protected WebView webView;
	private TextView title_tv;
	private ViewLoadTool mViewLoadTool;
	/**
	 * From the isTab extra. In a tab, cancel opens the sliding menu or is hidden, and back does
	 * not close the page.
	 */
	private boolean isTab;
	/** The last load failed; its error stays shown. */
	private boolean failed;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_article_live;
	}

	/** The address the page loads. */
	protected String getPageUrl() {
		return getIntent().getStringExtra("content");
	}

	/** The title; without one the page's own title shows. */
	protected String getPageTitle() {
		return getIntent().getStringExtra("titleName");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		isTab = getIntent().getBooleanExtra("isTab", false);
		BgTool.setTitleBg(activity);
		title_tv = (TextView) findViewById(R.id.title_tv);
		// When no title is passed, the title starts blank and onPageFinished fills it from the
		// page.
		title_tv.setText(Tool.isStringDataNull(getPageTitle()) ? "" : getPageTitle());
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		// In a tab, cancel opens the slide menu, so it is hidden when there is no slide menu.
		// Outside a tab, it acts as back.
		if (isTab && !Tool.isSlideMenu())
			cancel_btn.setVisibility(View.GONE);
		else
			BgTool.setTextBgIcon(activity, cancel_btn,
					isTab ? R.string.txicon_leftmenu_btn : R.string.txicon_goback_btn);
		findViewById(R.id.send_btn).setVisibility(View.GONE);
		TextView tool_back_imgBtn = (TextView) findViewById(R.id.tool_back_imgBtn);
		tool_back_imgBtn.setOnClickListener(this);
		BgTool.setTextBgIcon(activity, tool_back_imgBtn, R.string.txicon_goback_btn, R.color.black);
		findViewById(R.id.tool_comment_imgBtn).setVisibility(View.GONE);
		findViewById(R.id.tool_favorite_imgBtn).setVisibility(View.GONE);
		findViewById(R.id.tool_free_imgBtn).setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.news_content_webview);
		WebViewTool.initWebSettings(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https pages stay in the WebView. Any other scheme is handed to the
				// system, and a missing handler is caught and printed.
				if (url.startsWith("http://") || url.startsWith("https://"))
					return false;
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can still fire after an error, so this flag keeps the error view
				// from being dismissed.
				if (!failed)
					mViewLoadTool.dismissLoad();
				// The page's own title is used only when none was passed in.
				if (Tool.isStringDataNull(getPageTitle()) && !Tool.isStringDataNull(view.getTitle()))
					title_tv.setText(view.getTitle());
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Errors use the same afterLoading(true) view that load shows when there is no
				// internet.
				failed = true;
				mViewLoadTool.afterLoading(true);
			}
		});
		// Must exist before load(), which uses it at once, and so do the page callbacks it
		// triggers.
		mViewLoadTool = new ViewLoadTool(activity, this);
		load();
	}

	protected void load() {
		if (!Tool.isInternet(activity)) {
			mViewLoadTool.afterLoading(true);
		} else if (Tool.isStringDataNull(getPageUrl())) {
			mViewLoadTool.afterLoading(false);
		} else {
			// Reset before each attempt, so a reload after an error can dismiss the loading view
			// again.
			failed = false;
			mViewLoadTool.inLoading();
			webView.loadUrl(Tool.getFinallyUrl(getPageUrl()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			if (isTab) {
				DrabeTro.getMySlidingMenu().showMenu();
				break;
			}
			// 不在 tab 中时关闭页面，同返回
		case R.id.tool_back_imgBtn:
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.re_content_with_imageView:// 重新加载
			load();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. When there is none, it closes the page; in a tab
		// it passes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && !isTab) {
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Paired with CloseMe.add in onCreate. The WebView is destroyed along with the screen.
		CloseMe.remove(this);
		webView.destroy();
		super.onDestroy();
	}
}
