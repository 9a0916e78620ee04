/*
 * Shows the Tencent Weibo authorize page passed in the "wv" extra in a full-screen WebView. A
 * spinner dialog stays up until the page is loaded, and JavaScript alert and confirm calls appear
 * as native dialogs. DoSthWebViewClient handles every navigation on a new thread. A URL carrying
 * oauth_verifier triggers the access-token exchange, using the OAuth and OAuthClient that
 * QqShare.shareqq left in its static fields, and a good pair is stored through Tool. Any other URL
 * is loaded again on the UI thread. Outcomes reach handler as codes 0, 1 or 2, which show a toast
 * and, for 1 and 2, close the activity.
 */
package com.drabetro.share.qq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drabetro.btgdt.R;
import com.drabetro.tool.Tool;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebviewActivity extends Activity {

	private WebView mweView;

	private OAuth oauth;
	private OAuthClient auth;
	private ProgressDialog progressDialog;
	private boolean showDialog = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		LinearLayout layout = new LinearLayout(this);
		mweView = new WebView(this);
		final LinearLayout.LayoutParams webviewparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layout.addView(mweView, webviewparams);

		setContentView(layout);

		progressDialog = new ProgressDialog(this);
		showDialog = true;
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.isLoading));
		progressDialog.show();

		mweView.addJavascriptInterface(new JavaScriptInterface(), "Methods");

		mweView.setWebViewClient(new DoSthWebViewClient(this));
		mweView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (showDialog) {
					// WebChromeClient reports 0–100 while the window progress scale is 0–10000,
					// hence the factor: 50 becomes 5000.
					getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
							progress * 100);
					if (progress == 100) {
						progressDialog.dismiss();

					}
					progressDialog.setProgress(progress);
				}
				super.onProgressChanged(view, progress);
			}

			// Returning true stops the WebView's own dialog, and confirm() is what releases the
			// page's blocked alert call.
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						WebviewActivity.this);

				builder.setTitle(getString(R.string.WenXinTip));
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				// Not cancelable, so the JsResult is always resolved through a button.
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						WebviewActivity.this);

				builder.setTitle(getString(R.string.WenXinTip));
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				// Cancel makes the page's confirm() return false; OK makes it return true.
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}
		});

		WebSettings webSettings = mweView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLightTouchEnabled(true);
		Bundle extras = getIntent().getExtras();
		// Without extras nothing is loaded.
		if (extras != null) {
			String url = extras.getString("wv");
			mweView.loadUrl(url);
		}

	}

	class JavaScriptInterface {

		public void getHTML(String html) {
		}

	}

	/** Catches the OAuth callback URL and exchanges the verifier for an access token. */
	private class DoSthWebViewClient extends WebViewClient {
		public DoSthWebViewClient(Context context) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {

			// accessToken makes a network call, so the work runs off the UI thread. Returning true
			// means the WebView never loads a URL on its own.
			Thread thread = new Thread(new Runnable() {

				public void run() {
					// Matches only when oauth_verifier follows another parameter. For example,
					// "?oauth_token=a&oauth_verifier=b" matches but "?oauth_verifier=b" does not.
					if (url.indexOf("&oauth_verifier=") > -1) {

						Uri uri = Uri.parse(url);
						// Needs QqShare.shareqq's request-token branch to have set both static
						// fields beforehand.
						oauth = QqShare.oauth;
						auth = QqShare.auth;

						oauth.setOauth_verifier(uri
								.getQueryParameter("oauth_verifier"));
						oauth.setOauth_token(uri
								.getQueryParameter("oauth_token"));

						try {
							// A failing exchange sends code 0, which shows an error but leaves the
							// page open.
							oauth = auth.accessToken(oauth);
						} catch (Exception e) {

							Tool.SendMessage(handler, 0);
							return;
						}

						// Status 2 is also reported as code 0, leaving the activity open.
						if (oauth.getStatus() == 2) {

							Tool.SendMessage(handler, 0);
						} else {
							if (oauth.getOauth_token() != null
									&& !"".equals(oauth.getOauth_token())
									&& oauth.getOauth_token_secret() != null
									&& !"".equals(oauth.getOauth_token_secret())) {
								// Only a non-empty token and secret are stored; QqShare's API
								// methods read the user token through Tool.fetchUserQQToken.
								Tool.storeUserQQToken(WebviewActivity.this,
										oauth);

								Tool.SendMessage(handler, 2);

							} else {
								Tool.SendMessage(handler, 1);
							}

						}

					} else {
						// A WebView must be touched on its UI thread, so the reload is posted back
						// to it.
						view.post(new Runnable() {
							public void run() {
								view.loadUrl(url);
							}
						});
					}
				}
			});

			thread.start();
			return true;
		}

	}

	// Created with the activity on the main thread, so the toasts and finish() called from
	// messages sent by the worker thread run on the UI thread.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(WebviewActivity.this.getApplicationContext(),
						getString(R.string.OAUTH_RequestToken_ERROR),
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(WebviewActivity.this.getApplicationContext(),
						getString(R.string.OAUTH_RequestToken_ERROR),
						Toast.LENGTH_LONG).show();
				WebviewActivity.this.finish();
				break;
			case 2:
				Toast.makeText(WebviewActivity.this.getApplicationContext(),
						getString(R.string.OAUTH_RequestToken_ACCESS),
						Toast.LENGTH_LONG).show();
				WebviewActivity.this.finish();
				break;

			}
		}
	};
}
