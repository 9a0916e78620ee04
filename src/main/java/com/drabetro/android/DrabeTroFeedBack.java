/*
 * Lets the user send feedback text with an optional contact email. onCreate fills the email from
 * the stored user and opens the keyboard. The send button checks the fields and starts a thread
 * that calls requestToFeedBack, stores the reply in backdata and posts message 0, or posts message
 * 1 with the error text. The handler, on the UI thread, shows the server's message and closes the
 * screen only when the reply status is true.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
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
import com.drabetro.exception.ApiException;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈
 */
public class DrabeTroFeedBack extends DrabeTroAbscractActivity implements View.OnClickListener {
	private Activity activity;
	private TextView title_tv;
	private EditText feedback_content_tv;
	private EditText feedback_email_tv;
	private User user;
	/**
	 * Reply from the last send; written on the worker thread and read in handler after message 0.
	 */
	ApiBackDataStatus backdata = new ApiBackDataStatus();
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_feedback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreateDefault(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		Button send_btn = (Button) findViewById(R.id.send_btn);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		cancel_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		send_btn.setText(getString(R.string.finish));
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getString(R.string.advices_feedback));
		feedback_content_tv = (EditText)findViewById(R.id.feedback_content_tv);
		feedback_email_tv = (EditText)findViewById(R.id.feedback_email_tv);
		user = Tool.fetchUserInfo(activity);
		// Pre-filled only when the stored user has an email; clearing the field is allowed, since
		// an empty email passes on send.
		if (!Tool.isStringDataNull(user.getEmail())) {
			feedback_email_tv.setText(user.getEmail());
		}
		feedback_email_tv.requestFocus();										
		InputMethodManager imm=(InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);					
		imm.toggleSoftInput(2, 1);//显示键盘	
		
		MyRelativeLayout all_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
		all_layout.setActivity(activity);
		all_layout.setEditText(feedback_email_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			
			// Checks in order: content must be non-empty, and a non-empty email must pass
			// Tool.checkEmail; an empty email skips that check, and both send branches call the
			// API with the same arguments.
			if(Tool.isStringDataNull(feedback_content_tv.getText().toString())){
				ToastUtils.showToastMust(activity, R.string.feedbackNotNull);
				feedback_content_tv.requestFocus();
			}else if(!Tool.isStringDataNull(feedback_email_tv.getText().toString())){
				if(!Tool.checkEmail(feedback_email_tv.getText().toString())){
					ToastUtils.showToastMust(activity, R.string.userEmailNotIllegal);
					feedback_email_tv.requestFocus();
				}else{
					// 线程申请反馈操作
					new Thread(new Runnable() {
						public void run() {
							try {
								// Runs off the UI thread. On ApiException message 1 is posted, so its
								// text is shown as a toast and the screen stays open.
								backdata = DrabeTro.getApi().requestToFeedBack(
										user.getUserauth(),
										feedback_content_tv.getText().toString(), feedback_email_tv.getText().toString(), "");
								Tool.SendMessage(handler, 0);								
							} catch (ApiException e) {
								e.printStackTrace();
								// Falls back to toString() so msg.obj is never null when the
								// handler casts it to String.
								handler.obtainMessage(1, e.getMessage() != null ? e.getMessage() : e.toString()).sendToTarget();
							}
						}
					}).start();
				}
			}else{
				// 线程申请反馈操作
				new Thread(new Runnable() {
					public void run() {
						try {
							backdata = DrabeTro.getApi().requestToFeedBack(
									user.getUserauth(),
									feedback_content_tv.getText().toString(), feedback_email_tv.getText().toString(), "");
							Tool.SendMessage(handler, 0);								
						} catch (ApiException e) {
							e.printStackTrace();
							handler.obtainMessage(1, e.getMessage() != null ? e.getMessage() : e.toString()).sendToTarget();
						}
					}
				}).start();
			}
			
			break;

		case R.id.cancel_btn:
			InputMethodManager imm=(InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);					
			// Uses the email field's window token to hide the keyboard before finishing; the
			// back-key path finishes without this step.
			imm.hideSoftInputFromWindow(feedback_email_tv.getWindowToken(),0);  //隐藏软键盘

			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;

		default:
			break;
		}
	}
	
	private Handler handler = new Handler(){		
		@Override 
		public void handleMessage(Message msg) {
			InputMethodManager imm =(InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);	
			if(msg.what == 0){
				// On a true status the screen closes and the toast still follows with the server
				// message; on false the screen stays open with the fields as typed.
				if (backdata.isStatus()){
					imm.hideSoftInputFromWindow(feedback_email_tv.getWindowToken(),0); //隐藏键盘
					activity.finish();
					ActivityTool.setAcitiityAnimation(activity, 1);
				}																	
				ToastUtils.showToastMust(activity, backdata.getMessage());
			} else if (msg.what == 1) {
				ToastUtils.showToastMust(activity, (String) msg.obj);
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {	
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/* 内存管理 */
	@Override
	protected void onDestroy() {
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击返回
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back consumes the key and finishes with the same exit animation as the cancel
			// button.
			this.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
