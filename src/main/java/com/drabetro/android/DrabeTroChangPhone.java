/*
 * Screen for changing the phone number: the user enters a new number, asks for an SMS code, then
 * submits that code to bind the number. Two text watchers keep the send and submit buttons
 * unclickable until the input looks valid. Each click runs its API call on a new thread, which
 * posts message code 0, 1 or 4 to handler so the result is shown on the activity's thread. A
 * shared Timer posts tick 0 every second to drive a countdown on the send button; the back key,
 * cancel and submit stop it. A successful bind saves the user and returns result 9998 with the new
 * number.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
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

import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号码
 */
public class DrabeTroChangPhone extends DrabeTroAbscractActivity implements View.OnClickListener
{
	private EditText check_phone_et;
	private EditText check_phone_back_et;
	private TextView check_phone_send_tv;
	private TextView send_check_number;
	private Activity activity;
	private Timer timer = null;
	/**
	 * Seconds left in the countdown; time_default is static, so it is already set when this field
	 * starts, giving 60.
	 */
	int counter = time_default;
	/**
	 * Set by the bind thread before it posts message 1, and read by handler case 1.
	 */
	private JSONObject jsonObject;
	private User user;
	private String name;
	/**
	 * Value the countdown restarts from, whether it runs out or is cut short by a submit.
	 */
	public static int time_default = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		BgTool.setTitleBg(activity);
		findViewById(R.id.send_btn).setVisibility(View.GONE);
		TextView cancel_btn = (TextView) this.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		((TextView) this.findViewById(R.id.title_tv)).setText("手机验证");
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		check_phone_et = (EditText) findViewById(R.id.check_phone_et);
		check_phone_send_tv = (TextView) findViewById(R.id.check_phone_send_tv);
		// Stays unclickable until the phone watcher accepts the number.
		check_phone_send_tv.setClickable(false);
		check_phone_send_tv.setOnClickListener(this);
		// Each watcher is given the id of the button it updates, not of the field it watches.
		check_phone_et.addTextChangedListener(new EditTextWather(R.id.check_phone_send_tv));
		check_phone_back_et = (EditText) findViewById(R.id.check_phone_back_et);
		send_check_number = (TextView) findViewById(R.id.send_check_number);
		check_phone_back_et.addTextChangedListener(new EditTextWather(R.id.send_check_number));
		send_check_number.setClickable(false);
		send_check_number.setOnClickListener(this);
		name = getIntent().getStringExtra("name");
		// Its auth token is sent with the bind request, and the record is updated and stored again
		// after a successful bind.
		user = Tool.fetchUserInfo(activity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Cancelling the timer stops tick messages from reaching handler after the screen
			// closes.
			if (!Tool.isObjectDataNull(timer))
			{
				timer.cancel();
				timer = null;
			}
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(check_phone_et.getWindowToken(), 0);
			this.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.cancel_btn:
			if (!Tool.isObjectDataNull(timer))
			{
				timer.cancel();
				timer = null;
			}
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(check_phone_et.getWindowToken(), 0);
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.check_phone_send_tv:
			(new Thread()
			{
				public void run()
				{
					if (Tool.isInternet(activity))
					{
						try
						{
							// The network call runs off the activity's thread; it sends the device
							// IMEI and the trimmed number.
							JSONObject object = DrabeTro.getApi().requestToSendMessage(Tool.getIMEI(activity),
									check_phone_et.getText().toString().trim());
							if (Boolean.valueOf(object.getBoolean("state")))
							{
								// Any running countdown is cancelled first, so only one timer
								// posts ticks. The first tick comes after one second, then one
								// every second.
								if (!Tool.isObjectDataNull(timer))
									timer.cancel();
								timer = new Timer();
								timer.schedule(new TimerTask()
								{
									public void run()
									{
										Tool.SendMessage(handler, 0);
									}
								}, 1000, 1000);
							}
							else
								ToastUtils.showToastMust(activity, object.getString("message"));
						} catch (ApiException e)
						{
							e.printStackTrace();
							Tool.SendMessage(handler, 4);
						} catch (JSONException e)
						{
							// A malformed response is only logged, so the user sees no message.
							e.printStackTrace();
						}
					}
					else
						Tool.SendMessage(handler, 4);
				};
			}).start();
			break;
		// Submitting stops the countdown and re-enables the send button as "resend", so a new code
		// can be requested if the bind fails.
		case R.id.send_check_number:
			if (!Tool.isObjectDataNull(timer))
			{
				timer.cancel();
				timer = null;
			}
			counter = time_default;
			check_phone_send_tv.setTextSize(12);
			check_phone_send_tv.setClickable(true);
			check_phone_send_tv.setText("重新发送验证码");
			check_phone_send_tv.setTextColor(getResources().getColor(R.color.white));
			check_phone_send_tv.setBackgroundResource(R.drawable.setting_use_check_account_press);
			// Both fields are read here, on the activity's thread, before the worker starts; being
			// final lets the anonymous thread capture them.
			final String code = check_phone_back_et.getText().toString().trim();
			final String phoneNumber = check_phone_et.getText().toString().trim();
			(new Thread()
			{
				public void run()
				{
					if (Tool.isInternet(activity))
					{
						try
						{
							// The response is kept in the shared field, and message 1 tells
							// handler to read it.
							jsonObject = DrabeTro.getApi().requestToBind(user.getUserauth(), Tool.getIMEI(activity), code, phoneNumber);
							Tool.SendMessage(handler, 1);
						} catch (ApiException e)
						{
							e.printStackTrace();
							Tool.SendMessage(handler, 4);
						}
					}
					else
						Tool.SendMessage(handler, 4);
				};
			}).start();
			break;
		default:
			break;
		}
	}

	protected int getLayoutId()
	{
		return R.layout.activity_check_captcha;
	}

	/**
	 * Runs on the thread that created the activity. Message 0 is a countdown tick, 1 means the
	 * bind result is in jsonObject, and 4 means there is no network or a request failed.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				// Each tick shows the current count and then lowers it. Trace: tick 1 shows 60,
				// tick 60 shows 1 and leaves 0, and tick 61, about 61 seconds after the send,
				// stops the timer and makes the button clickable again.
				if (counter > 0)
				{
					Tool.SystemOut("时间到");
					check_phone_send_tv.setClickable(false);
					check_phone_send_tv.setText(counter + "秒后重新获取");
					check_phone_send_tv.setTextSize(12);
					check_phone_send_tv.setTextColor(getResources().getColor(R.color.black));
					check_phone_send_tv.setBackgroundResource(R.drawable.setting_use_check_account_normal);
					counter--;
				}
				else
				{
					counter = time_default;
					timer.cancel();
					check_phone_send_tv.setTextSize(12);
					check_phone_send_tv.setClickable(true);
					check_phone_send_tv.setText("重新发送验证码");
					check_phone_send_tv.setTextColor(getResources().getColor(R.color.white));
					BgTool.setViewBgById(activity, R.id.check_phone_send_tv);
				}
				break;
			case 4:// 网络无响应
				Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
				break;
			case 1:
				try
				{
					// On success, mobileauth becomes "1" and the number from the response's
					// "mobile" field is saved. The number typed in is put on the launching intent
					// as "name" and returned with result 9998. On failure, the server's message is
					// shown.
					if (Boolean.valueOf(jsonObject.getBoolean("state")))
					{
						user.setMobileauth("1");
						user.setUserphone(jsonObject.getString("mobile"));
						Tool.storeUserInfo(activity, user);
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(check_phone_et.getWindowToken(), 0);
						Intent intent = activity.getIntent();
						intent.putExtra("name", check_phone_et.getText().toString().trim());
						activity.setResult(9998, intent);
						activity.finish();
					}
					else
						Tool.ShowToast(activity, jsonObject.getString("message"));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * One watcher class serves both input fields; viewId chooses which button is enabled or
	 * disabled after each edit.
	 */
	private class EditTextWather implements TextWatcher
	{
		private int viewId;

		public EditTextWather(int viewId)
		{
			this.viewId = viewId;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			switch (viewId)
			{
			case R.id.send_check_number:
				String code = check_phone_back_et.getText().toString().trim();
				// The code must be at least four characters after trimming: "123" keeps submit
				// disabled, while "1234" enables it. Only the clickable state, colour and
				// background change; the label is the same in both branches.
				if (!Tool.isStringDataNull(code) && code.length() > 3)
				{
					send_check_number.setClickable(true);
					send_check_number.setText("提交");
					send_check_number.setTextColor(getResources().getColor(R.color.white));
					BgTool.setViewBgById(activity, R.id.send_check_number);
				}
				else
				{
					send_check_number.setClickable(false);
					send_check_number.setText("提交");
					send_check_number.setTextColor(getResources().getColor(R.color.black));
					send_check_number.setBackgroundResource(R.drawable.setting_use_check_account_normal);
				}
				break;
			case R.id.check_phone_send_tv:
				// Tool.checkPhoneNum alone decides whether the send button becomes clickable.
				if (Tool.checkPhoneNum(check_phone_et.getText().toString().trim()))
				{
					check_phone_send_tv.setClickable(true);
					check_phone_send_tv.setText("发送验证码");
					check_phone_send_tv.setTextColor(getResources().getColor(R.color.white));
					BgTool.setViewBgById(activity, R.id.check_phone_send_tv);
				}
				else
				{
					check_phone_send_tv.setClickable(false);
					check_phone_send_tv.setText("发送验证码");
					check_phone_send_tv.setTextColor(getResources().getColor(R.color.black));
					check_phone_send_tv.setBackgroundResource(R.drawable.setting_use_check_account_normal);
				}
				break;
			default:
				break;
			}
		}
	}
}
