/*
 * Verifies a phone number with an SMS code, either to finish a registration (name, email and
 * password come from the intent) or to bind the phone to an existing user passed in the intent.
 * Text watchers enable the send and submit buttons once the input looks valid. Network calls run
 * on new worker threads, which store the reply in the shared jsonObject field and then message the
 * handler on the main thread. After a successful send, a Timer posts a tick every second that
 * counts the send button down and then restores it. Cancel, back and submit stop that timer.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DrabeTroCheckCaptcha extends DrabeTroAbscractActivity implements
		View.OnClickListener {
	private EditText check_phone_et;
	private TextView check_phone_send_tv;
	private EditText check_phone_back_et;
	private TextView send_check_number;
	private Activity activity;
	private JSONObject jsonObject;
	private User user;
	/**
	 * Chosen once in onCreate: true routes submit to the register request, false to the bind
	 * request.
	 */
	boolean isRegister = false;
	/**
	 * Non-null while a countdown may be running; cancel, back and submit cancel it and set it to
	 * null.
	 */
	private Timer timer = null;
	public static int time_default=60;
	/**
	 * Seconds left in the countdown; reset to time_default when the countdown ends or on submit.
	 */
	int counter = time_default;
	/**
	 * Filled only in register mode, while user is filled only in bind mode.
	 */
	private String name, email, password;

	/**
	 * Runs on the main thread and dispatches on msg.what: 2 is the register reply, 1 the bind
	 * reply, 3 a failed request, 4 no network, 0 one countdown tick. Replies are read from the jsonObject field, which
	 * the worker thread sets before it sends the message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				try {
					Boolean state = jsonObject.getBoolean("state");
					if (state) {
						JSONObject data_jsonObject = new JSONObject(
								jsonObject.getString("data"));
						User user = new User(data_jsonObject);
						// The user is stored and the screen closed only when the parsed user is
						// non-null; otherwise nothing is shown.
						if (!Tool.isObjectDataNull(user)) {
							Tool.storeUserInfo(activity, user);
							Tool.ShowToast(activity,
									activity.getString(R.string.RegisterSuccess));
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											check_phone_et.getWindowToken(), 0);
							activity.finish();
							ActivityTool.setAcitiityAnimation(activity, 1);
						}
					} else {
						// One fixed server message is treated as an account still waiting for
						// approval: it shows a long toast and closes the screen instead of staying
						// open.
						if (Tool.isTwoStringEqual("您的帐号未审核", jsonObject.getString("message"))) {
							Toast.makeText(activity, "帐号审核中，请耐心等待",
									Toast.LENGTH_LONG).show();
							activity.finish();
							ActivityTool.setAcitiityAnimation(activity, 1);
						} else {
							Tool.ShowToast(activity, jsonObject.getString("message"));
						}
					}

				} catch (JSONException | DataInvalidException e) {
					Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));
				}
				break;
			case 1:
				try {
					Boolean state = jsonObject.getBoolean("state");
					if (state) {
						// Bind mode updates the user object from the intent in place, marking it
						// phone-authenticated with the number the server returns, and then saves
						// it.
						user.setMobileauth("1");
						user.setUserphone(jsonObject.getString("mobile"));
						Tool.storeUserInfo(activity, user);
						Tool.ShowToast(activity,
								activity.getString(R.string.LoginSuccess));
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										check_phone_et.getWindowToken(), 0);
						activity.finish();
						ActivityTool.setAcitiityAnimation(activity, 1);
					} else {
						Tool.ShowToast(activity, jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
			case 4:
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				break;
			case 0:
				// Example: counter starts at 60, so the first tick (after 1 s) shows 60 and leaves
				// 59. The 60th tick shows 1 and leaves 0, and the 61st tick takes the else branch
				// and restores the button.
				if (counter > 0) {
					Tool.SystemOut("时间到");
					check_phone_send_tv.setClickable(false);
					check_phone_send_tv.setText(counter + "秒后重新获取");
					check_phone_send_tv.setTextSize(12);
					check_phone_send_tv.setTextColor(getResources().getColor(
							R.color.black));
					check_phone_send_tv
							.setBackgroundResource(R.drawable.setting_use_check_account_normal);
					counter--;
				} else {
					counter = time_default;
					// Stops further ticks; the field is not set to null here, so a later send
					// cancels it again before replacing it.
					timer.cancel();
					check_phone_send_tv.setTextSize(12);
					check_phone_send_tv.setClickable(true);
					check_phone_send_tv.setText("重新发送验证码");
					check_phone_send_tv.setTextColor(getResources().getColor(
							R.color.white));
					BgTool.setViewBgById(activity, R.id.check_phone_send_tv);
				}
				break;
			}
		};
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_check_captcha;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		BgTool.setTitleBg(activity);
		findViewById(R.id.send_btn).setVisibility(View.GONE);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("手机验证");
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		check_phone_et = (EditText) findViewById(R.id.check_phone_et);
		check_phone_send_tv = (TextView) findViewById(R.id.check_phone_send_tv);
		// Both buttons start unclickable until their watcher sees valid input.
		check_phone_send_tv.setClickable(false);
		check_phone_send_tv.setOnClickListener(this);
		check_phone_et.addTextChangedListener(new EditTextWather(
				R.id.check_phone_send_tv));
		check_phone_back_et = (EditText) findViewById(R.id.check_phone_back_et);
		send_check_number = (TextView) findViewById(R.id.send_check_number);
		check_phone_back_et.addTextChangedListener(new EditTextWather(
				R.id.send_check_number));
		send_check_number.setClickable(false);
		send_check_number.setOnClickListener(this);
		// The default of 2 means an intent without this extra opens bind mode.
		if (getIntent().getIntExtra("isRegistActivity", 2) == 1) {
			isRegister = true;
			name = getIntent().getStringExtra("name");
			email = getIntent().getStringExtra("email");
			password = getIntent().getStringExtra("password");
		} else {
			user = (User) getIntent().getSerializableExtra("user");
		}
	}

	/**
	 * One watcher class serves both fields; viewId picks which button is refreshed after each
	 * edit.
	 */
	private class EditTextWather implements TextWatcher {
		private int viewId;

		public EditTextWather(int viewId) {
			this.viewId = viewId;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch (viewId) {
			case R.id.check_phone_send_tv:
				// A phone that passes Tool.checkPhoneNum enables the send button; any other text
				// greys it out again.
				if (Tool.checkPhoneNum(check_phone_et.getText().toString()
						.trim())) {
					check_phone_send_tv.setClickable(true);
					check_phone_send_tv.setText("发送验证码");
					check_phone_send_tv.setTextColor(getResources().getColor(
							R.color.white));
					BgTool.setViewBgById(activity, R.id.check_phone_send_tv);
				} else {
					check_phone_send_tv.setClickable(false);
					check_phone_send_tv.setText("发送验证码");
					check_phone_send_tv.setTextColor(getResources().getColor(
							R.color.black));
					check_phone_send_tv
							.setBackgroundResource(R.drawable.setting_use_check_account_normal);
				}
				break;
			case R.id.send_check_number:
				String master_number = check_phone_back_et.getText().toString()
						.trim();
				// After trimming, the code must be longer than 3 characters: "1234" enables
				// submit, "123" does not.
				if (!Tool.isStringDataNull(master_number)
						&& master_number.length() > 3) {
					send_check_number.setClickable(true);
					send_check_number.setText("提交");
					send_check_number.setTextColor(getResources().getColor(
							R.color.white));
					BgTool.setViewBgById(activity, R.id.send_check_number);
				} else {
					send_check_number.setClickable(false);
					send_check_number.setText("提交");
					send_check_number.setTextColor(getResources().getColor(
							R.color.black));
					send_check_number
							.setBackgroundResource(R.drawable.setting_use_check_account_normal);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// Cancelling the timer before finishing keeps ticks from reaching the handler after
			// the screen closes.
			if (!Tool.isObjectDataNull(timer)) {
				timer.cancel();
				timer = null;
			}
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(check_phone_et.getWindowToken(), 0);
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.send_check_number:
			// Submitting ends any countdown and shows the resend state at once, so a new code can
			// be requested if the submission fails.
			if (!Tool.isObjectDataNull(timer)) {
				timer.cancel();
				timer = null;
			}
			counter = time_default;
			check_phone_send_tv.setTextSize(12);
			check_phone_send_tv.setClickable(true);
			check_phone_send_tv.setText("重新发送验证码");
			check_phone_send_tv.setTextColor(getResources().getColor(
					R.color.white));
			check_phone_send_tv
					.setBackgroundResource(R.drawable.setting_use_check_account_press);
			// Both values are read on the main thread before the worker starts; final lets the
			// anonymous threads capture them.
			final String code = check_phone_back_et.getText().toString().trim();
			final String phoneNumber = check_phone_et.getText().toString()
					.trim();
			if (isRegister) {
				new Thread() {
					public void run() {
						if (Tool.isInternet(activity)) {
							try {
								// The field is assigned before the message is sent, because
								// handler case 2 reads the reply from it.
								jsonObject = DrabeTro.getApi()
										.requestToRegisterWithCode(
												Tool.getIMEI(activity), name,
												email, password, code,
												phoneNumber);
								Tool.SendMessage(handler, 2);
							} catch (ApiException e) {
								e.printStackTrace();
								Tool.SendMessage(handler, 3);
							}
						} else {
							Tool.SendMessage(handler, 4);
						}
					}
				}.start();
			} else {
				new Thread() {
					public void run() {
						if (Tool.isInternet(activity)) {
							try {
								// Binding authenticates with the user's auth value taken from the
								// intent's user object.
								jsonObject = DrabeTro.getApi().requestToBind(
										user.getUserauth(),
										Tool.getIMEI(activity), code,
										phoneNumber);
								Tool.SendMessage(handler, 1);
							} catch (ApiException e) {
								e.printStackTrace();
								Tool.SendMessage(handler, 3);
							}
						} else {
							Tool.SendMessage(handler, 4);
						}
					}
				}.start();
			}
			break;
		case R.id.check_phone_send_tv:
			new Thread() {
				public void run() {
					if (Tool.isInternet(activity)) {
						try {
							// This local variable shadows the field, so this reply is handled here
							// on the worker thread and not by the handler.
							JSONObject jsonObject = DrabeTro.getApi()
									.requestToSendMessage(
											Tool.getIMEI(activity),
											check_phone_et.getText().toString()
													.trim());
							// Only a successful send starts a countdown; any earlier timer is
							// cancelled first so that a single timer posts ticks.
							if (jsonObject.getBoolean("state")) {
								if (!Tool.isObjectDataNull(timer)) {
									timer.cancel();
								}
								timer = new Timer();
								// The first tick fires after 1000 ms and then one every 1000 ms,
								// each as message 0.
								timer.schedule(new TimerTask() {
									@Override
									public void run() {
										Tool.SendMessage(handler, 0);
									}
								}, 1000, 1000);
							} else {
								ToastUtils.showToastMust(activity,
										jsonObject.getString("message"));
							}
						} catch (ApiException e) {
							e.printStackTrace();
							Tool.SendMessage(handler, 3);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Tool.SendMessage(handler, 4);
					}
				}
			}.start();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same cleanup as the cancel button and returns true to consume the
		// event; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!Tool.isObjectDataNull(timer)) {
				timer.cancel();
				timer = null;
			}
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(check_phone_et.getWindowToken(), 0);
			finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
