/*
 * Edits one user profile field and returns it to the caller. The intent supplies "name", the
 * current value, and "type", a label compared with four string resources: userName, userphone,
 * userqq and useraddrass. The type chooses the title, input kind, hint, checks and result code:
 * 9999, 9998, 9997 or 9996 in that order. The new text goes back under "name". Cancel and back
 * finish without setting a result, and a type that matches none of the four finishes on confirm
 * without one.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.btgdt.R;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;

public class DrabeTroCenterChange extends DrabeTroAbscractActivity implements View.OnClickListener{
	private EditText new_change_et;
	private Button send_btn;
	private Activity activity;
	private Toast toast;
	private String type;//姓名，手机，QQ，地址 四种分类
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加到管理器
		CloseMe.add(this);
		activity = DrabeTroCenterChange.this;
		// One Toast is reused so that each new message replaces the last and it can be cancelled
		// when the screen closes.
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT); 
		toast.setGravity(Gravity.CENTER, 0, 0);
		BgTool.setTitleBg(activity);
		initView();
		
	}
	
	private void initView() {
		new_change_et = (EditText)findViewById(R.id.new_change_et);
		send_btn=(Button)findViewById(R.id.send_btn);
		send_btn.setText(getString(R.string.sure));
		send_btn.setOnClickListener(this);
		TextView cancel_btn = (TextView)findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		
		try {
			InputMethodManager inputManager = (InputMethodManager) activity  
					.getSystemService(Context.INPUT_METHOD_SERVICE);  
			// Forces the soft keyboard open on entry; failures in this block are swallowed so the
			// rest of the setup still runs.
			inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);  
			MyRelativeLayout allLayout = (MyRelativeLayout) findViewById(R.id.all_layout);  
			allLayout.setActivity(activity);  
			allLayout.setEditText(new_change_et);  
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn) ;
		} catch (Exception e) {
		}
		
		TextView title = (TextView)findViewById(R.id.title_tv);
		title.setText(getString(R.string.changeUserInfo));
		
		Intent i = getIntent();
		name = i.getStringExtra("name");
		type = i.getStringExtra("type"); 
		if(!Tool.isStringDataNull(name)){
			new_change_et.setText(name);
		}
		
		// A non-empty type replaces the default title text.
		if(!Tool.isStringDataNull(type)){
			title.setText(type);
		}
		// A prefilled value puts the cursor at its end, e.g. "abc" puts it at 3; an empty field
		// selects all on focus instead.
		if(new_change_et.getText().length()!=0){
			new_change_et.setSelection(new_change_et.getText().length());
		}else{
			new_change_et.setSelectAllOnFocus(true);
		}
		new_change_et.setCursorVisible(false);
		// Compared with resource strings, so the caller must pass exactly one of these labels as
		// "type".
		if(type.equals(getString(R.string.userName))){	
			new_change_et.setRawInputType(InputType.TYPE_CLASS_TEXT);
			new_change_et.setHint(getString(R.string.userName));
		}else if(type.equals(getString(R.string.userphone))){
			new_change_et.setRawInputType(InputType.TYPE_CLASS_PHONE);
			new_change_et.setHint(getString(R.string.userPhone));
		}else if(type.equals(getString(R.string.userqq))){
			new_change_et.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			new_change_et.setHint(getString(R.string.QQinfo));
		}else if(type.equals(getString(R.string.useraddrass))){
			new_change_et.setRawInputType(InputType.TYPE_CLASS_TEXT);
			new_change_et.setHint(getString(R.string.useraddrass));
		}
		
	}

	@Override
	public void onClick(View v) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.cancel_btn:
			// 隐藏键盘
			inputManager.hideSoftInputFromWindow(new_change_et.getWindowToken(), 0);
			toast.cancel();
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.send_btn:
			// The incoming intent is reused as result data, so it still carries "type" and its
			// "name" is overwritten with the new text.
			Intent intent = activity.getIntent();
			String name = new_change_et.getText().toString();
			if(type.equals(getString(R.string.userName))){
				if(Tool.isStringDataNull(name)){
					new_change_et.requestFocus();
					toast.setText(activity.getString(R.string.userNameNotNull)); 
					toast.show();
					return;
				}
				intent.putExtra("name", name);
				
				activity.setResult(9999, intent);
			}else if(type.equals(getString(R.string.userphone))){
				if(Tool.isStringDataNull(name)){
					new_change_et.requestFocus();
					toast.setText(activity.getString(R.string.BaolliaoAppPhoneNotNull)); 
					toast.show();
					return;
				}
				// Non-empty phone text must also pass Tool.checkPhoneNum, or the screen stays open
				// with a message.
				if(!Tool.checkPhoneNum(name)){
					new_change_et.requestFocus();
					toast.setText(activity.getString(R.string.BaolliaoAppPhoneNotillegal)); 
					toast.show();
					return;
				}
				intent.putExtra("name", name);
				
				activity.setResult(9998, intent);
			}else if(type.equals(getString(R.string.userqq))){
				if(Tool.isStringDataNull(name)){
					new_change_et.requestFocus();
					toast.setText(activity.getString(R.string.QQNotNull)); 
					toast.show();
					return;
				}
				// Non-empty userqq text must also pass Tool.isNiceqq.
				if(!Tool.isNiceqq(name)){
					new_change_et.requestFocus();
					toast.setText(activity.getString(R.string.QQNotIlleage)); 
					toast.show();
					return;
				}
				intent.putExtra("name", name);
				
				activity.setResult(9997, intent);
			}else if(type.equals(getString(R.string.useraddrass))){
				if(Tool.isStringDataNull(name)){
					new_change_et.requestFocus();
					toast.setText(activity.getString(R.string.useraddrassNotNull)); 
					toast.show();
					return;
				}
				intent.putExtra("name", name);
				
				activity.setResult(9996, intent);
			}
			
			// Shared exit after a valid value: hide the message and keyboard, close, and play the
			// closing animation.
			toast.cancel();
			inputManager.hideSoftInputFromWindow(new_change_et.getWindowToken(), 0);
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;

		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back acts like cancel: no result is set, so the caller receives RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toast.cancel();
			finish(); 
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_center_change;
	}

}
