/*
 * Composes a text that is posted to Sina Weibo, to Tencent Weibo, or to the system share chooser,
 * chosen by the `shareType` extra. The `transmitOrComent` extra selects a new post (0), a forward
 * (1) or a comment (2); the last two also need `weiboid`. On send, the code first checks the
 * network. Sina then needs stored access info, or it falls back to `SinaWeiboHelper.authorize`.
 * Tencent needs OAuth; without it, authorization runs on a thread and `toShare` makes `onResume`
 * send the post once the user returns. Worker threads store their result in `isSuccess` or
 * `qqWeiboBack`, then post a code to `handler`. The handler reads that field on the main thread
 * and closes the screen on success.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.ShareApiModel;
import com.drabetro.model.SplashData;
import com.drabetro.share.AccessInfo;
import com.drabetro.share.AppConfig;
import com.drabetro.share.ShareUsingHelp;
import com.drabetro.share.SinaWeiboHelper;
import com.drabetro.share.qq.QqShare;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.drabetro.tool.WordCount;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享操作<br>
 * 腾讯微博<br>
 * 新浪微博<br>
 * 用户选择
 */
public class DrabeTroShare extends DrabeTroAbscractActivity implements
		View.OnClickListener {

	// 主线程
	private Activity activity;
	// 获取到的Splash的数据
	private SplashData aplashData;
	// 顶部标题
	private TextView title_tv;
	private EditText share_content;
	// 提交按钮
	private Button send_btn;

	/**
	 * "sina" and "qq" select a platform, and any other value uses the system chooser.
	 */
	String shareType = "";
	private String defaultContent = "";
	/**
	 * Written by the Sina worker thread and read by handler cases 0 and 20.
	 */
	boolean isSuccess = false;
	// 分享的类型 0是分享,1是转发,2是评论
	private int transmitOrComent;
	// 微博的id
	private String weiboid;

	/**
	 * Raw JSON reply from the Tencent call, parsed by handler case 1.
	 */
	String qqWeiboBack = "";

	// 跳转授权后回到本应用时，在onResume中发送
	private boolean toShare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The theme is applied only when the API level is above Ice Cream Sandwich.
		if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setTheme(R.style.Apptheme);
		}
		super.onCreateDefault(savedInstanceState);
		// 添加到关闭队列
		CloseMe.add(this);
		this.activity = this;
		// 设置标题背景
		BgTool.setTitleBg(activity);
		// 从外部获取传递过来的数据,判断是否为空
		String type = getIntent().getStringExtra("shareType");
		// `finish` does not end `onCreate`, so setup below still runs with `shareType` "" and mode
		// 0.
		if (Tool.isStringDataNull(type)) {
			this.activity.finish();
			Tool.showSureDialog(activity, getString(R.string.WenXinTip),
					getString(R.string.wrong_data_type));
		} else {
			shareType = getIntent().getStringExtra("shareType");
			defaultContent = getIntent().getStringExtra("defaultContent");
			transmitOrComent = getIntent().getIntExtra("transmitOrComent", 0);
			// For a new post `weiboid` stays null, because only forwards and comments target an
			// existing post.
			if (transmitOrComent != 0) {
				weiboid = getIntent().getStringExtra("weiboid");
			}
		}

		aplashData = Tool.fetchSplashData(activity);

		send_btn = (Button) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		send_btn.setText(getString(R.string.SubmitShare));
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.WeiboShare));
		// Must follow both the extras read above and the lookup of `send_btn` and `title_tv`,
		// since it overwrites the texts set on them.
		setTitle();
		share_content = (EditText) findViewById(R.id.share_content);
		share_content.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard open so the user can type straight into the focused box.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		MyRelativeLayout my_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
		my_layout.setActivity(activity);
		my_layout.setEditText(share_content);
		TextView overWordCount = (TextView) findViewById(R.id.overWordCount);
		WordCount wordCount = new WordCount(share_content, overWordCount);
		// The counter starts at the maximum, and `WordCount` then updates it as text changes.
		overWordCount.setText(wordCount.getMaxCount() + "");
		share_content.addTextChangedListener(wordCount);

		if (!Tool.isStringDataNull(defaultContent)) {
			// The default content is only a hint, so it is never part of the posted text.
			share_content.setHint(defaultContent);
			share_content.setSelection(share_content.getText().toString()
					.length());
		}
	}

	// 监听主窗口点击事件,包括顶部和底部分享按钮
	@Override
	public void onClick(View view) {
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before any button is handled.
		inputmanger.hideSoftInputFromWindow(share_content.getWindowToken(), 0);
		switch (view.getId()) {
		case R.id.send_btn:
			// 判断是否具有网络登陆
			if (!Tool.isInternet(activity)) {
				// 需要网络支持
				Tool.SendMessage(handler, 4);
			} else {
				// 获取分享内容
				final String shareMessage = share_content.getText().toString()
						+ "  ";
				// 判断是否内容为空
				if (Tool.isStringDataNull(shareMessage)) {
					share_content.requestFocus();
					Tool.ShowToast(activity,
							activity.getString(R.string.weiboDataNotNull));
				} else {
					// Sina needs both the app key and the secret from the splash data; if either
					// is empty, a toast is shown instead.
					if ("sina".equals(shareType) || shareType == "sina") {
						ShareApiModel sina = SplashData
								.backShareApiModel(aplashData,
										"SinaWeibo");
						if (Tool.isStringDataNull(sina.getAppKey())
								|| Tool.isStringDataNull(sina.getAppsecret())) {
							Tool.ShowToast(activity,
									activity.getString(R.string.weiboCanNotUse));
						} else {
							// 首先判断新浪微博是否已经得到授权,如果不是直接跳转到授权页面
							if (SinaWeiboHelper.isWeiboNull()) {
								SinaWeiboHelper.initWeibo(activity);
							}
							final AccessInfo accessInfo = AppConfig.getAppConfig(
									activity).getAccessInfo();
							// With stored access info, the post is sent at once. The progress
							// dialog lives in a `SinaWeiboHelper` static field rather than in this
							// screen.
							if (accessInfo != null) {
								// 如果已经授权
								// 启动进度条
								SinaWeiboHelper.progressDialog = new ProgressDialog(
										activity);
								SinaWeiboHelper.progressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								SinaWeiboHelper.progressDialog
										.setMessage(activity
												.getString(R.string.sharing));
								SinaWeiboHelper.progressDialog
										.setCancelable(true);
								SinaWeiboHelper.progressDialog.show();

								new Thread() {
									@Override
									public void run() {
										SinaWeiboHelper.setAccessToken(
												accessInfo.getAccessToken(),
												accessInfo.getAccessSecret(),
												accessInfo.getExpiresIn());
										// A mode other than 0–2 calls nothing and leaves
										// `isSuccess` at its earlier value.
										switch (transmitOrComent) {
										case 0:
											isSuccess = SinaWeiboHelper
													.shareMessage(activity,
															shareMessage);
											break;

										case 1:
											isSuccess = SinaWeiboHelper
													.reShareMessage(activity,
															shareMessage,
															weiboid);
											break;

										case 2:
											isSuccess = SinaWeiboHelper
													.commentMessage(activity,
															shareMessage,
															weiboid);
											break;
										}
										// 反馈信息
										Tool.SendMessage(handler, 0);
									}
								}.start();

							} else {
								// 直接使用授权
								SinaWeiboHelper.authorize(activity,
										shareMessage, transmitOrComent,
										weiboid, handler);
							}

						}

					} else if ("qq".equals(shareType) || shareType == "qq") {
						ShareApiModel sina = SplashData
								.backShareApiModel(aplashData,
										"TencentWeibo");
						if (Tool.isStringDataNull(sina.getAppKey())
								|| Tool.isStringDataNull(sina.getAppsecret())) {
							Tool.ShowToast(activity,
									activity.getString(R.string.weiboCanNotUse));
						} else {
							// True means Tencent has no authorization yet.
							if (ShareUsingHelp.oauthQQNull(activity)) {
								//未进行授权
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											// Set before authorization starts so that `onResume`,
											// on return, posts the typed text.
											toShare = true;
											QqShare.qqWeibo(activity);
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}).start();
							} else {
								//已经授权
								shareQThread(shareMessage);
							}
						}

					} else {
						// Any other type hands the plain text to whatever app the user picks in
						// the chooser, and this screen stays open.
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(android.content.Intent.EXTRA_TEXT,
								shareMessage);
						startActivity(Intent.createChooser(intent,
								activity.getString(R.string.ChooseShareWay)));
						ActivityTool.setAcitiityAnimation(activity, 0);
					}
				}
			}
			break;

		case R.id.cancel_btn:
			// 退出
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		}

	}

	/**
	 * Runs the Tencent call for the current mode on a worker thread, stores the reply string, then
	 * posts code 1. A mode other than 0–2 keeps the previous reply.
	 */
	private void shareQThread(final String shareMessage) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				switch (transmitOrComent) {
				case 0:
					qqWeiboBack = QqShare.sendqqWeibo(activity,
							shareMessage);
					break;

				case 1:
					qqWeiboBack = QqShare.reSendqqWeibo(activity,
							shareMessage,
							weiboid);
					break;

				case 2:
					qqWeiboBack = QqShare.CommentQqWeibo(
							activity,
							shareMessage,
							weiboid);
					break;
				}
				// 反馈信息
				Tool.SendMessage(handler, 1);
			}
		}).start();
	}

	// 接收其他线程消息的Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 微博分享
				if (isSuccess) {
					activity.finish();
					ActivityTool.setAcitiityAnimation(activity, 1);
				}
				break;

			case 1:
				// 微博分享
				if (Tool.isStringDataNull(qqWeiboBack)) {
					Tool.ShowToast(activity,
							activity.getString(R.string.DoneFaliuer));
				} else {
					try {
						JSONObject msgBack = new JSONObject(qqWeiboBack);
						// Success needs a "msg" field equal to "ok". For example, {"msg":"ok"}
						// closes the screen, while {"msg":"err"} or a missing field, which throws
						// a `JSONException`, shows the failure toast.
						Object objBack = msgBack.get("msg");
						if ("ok".equals(objBack)) {
							Tool.ShowToast(activity,
									activity.getString(R.string.DoneWell));
							// 顺利完成，关闭页面
							activity.finish();
							ActivityTool.setAcitiityAnimation(activity, 1);
						} else {
							Tool.ShowToast(activity,
									activity.getString(R.string.DoneFaliuer));
						}
					} catch (JSONException e) {
						Tool.ShowToast(activity,
								activity.getString(R.string.DoneFaliuer));
					}
				}
				break;
			case 20:
				// 更新微博返回结果
				isSuccess = SinaWeiboHelper.isAuthorySucccess();
				if (isSuccess) {
					activity.finish();
					ActivityTool.setAcitiityAnimation(activity, 1);
				}
				break;
			// Posted by the send click when there is no network.
			case 4:
				// 无联网
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_share;
	}

	public void setTitle() {
		// Mode 2 uses one title for every platform, and other modes keep the texts set in
		// `onCreate`.
		switch (transmitOrComent) {
		case 0:
			send_btn.setText(getString(R.string.SubmitShare));
			if ("sina".equals(shareType) || shareType == "sina") {
				title_tv.setText(getString(R.string.sinaWeiboShare));
			} else if ("qq".equals(shareType) || shareType == "qq") {
				title_tv.setText(getString(R.string.qqWeiboShare));
			} else {
				title_tv.setText(getString(R.string.otherWeiboShare));
			}
			break;

		case 1:
			send_btn.setText(getString(R.string.SubmitTransmit));
			if ("sina".equals(shareType) || shareType == "sina") {
				title_tv.setText(getString(R.string.sinaWeiboTransmit));
			} else if ("qq".equals(shareType) || shareType == "qq") {
				title_tv.setText(getString(R.string.qqWeiboTransmit));
			} else {
				title_tv.setText(getString(R.string.otherWeiboTransmit));
			}
			break;

		case 2:
			send_btn.setText(getString(R.string.SubmitComent));
			title_tv.setText(getString(R.string.WeiboComent));
			break;
		}
	}

	// 监听暂停事件
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 监听重新开始事件
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The box is read on every resume, but it is only used when `toShare` is set.
		final String shareMessage = share_content.getText().toString()
				+ "  ";
		// If authorization is still missing or the text is empty, `toShare` stays true, so the
		// next resume tries again.
		if (toShare) {
			//判断是否仍然没有得到授权
			if (!ShareUsingHelp.oauthQQNull(activity)&&!Tool.isStringDataNull(shareMessage)) {
				// Sent once: a later return to this screen does not post it again.
				toShare = false;
				shareQThread(shareMessage);
			}
		}
	}

	// 销毁当前窗口，并从退出栈中删除
	@Override
	protected void onDestroy() {
		// Pairs with `CloseMe.add` in `onCreate`.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	// 重写按键监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without posting and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// 设置动画跳转
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
