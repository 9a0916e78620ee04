/*
 * A single-line text input for one dynamic report field described by a BrokeField. The hint shows
 * the field name plus a required marker, and the keyboard action depends on whether the field is
 * last. getValue reads the text. checkIsValid checks it against the field's required flag and
 * alias. getParam returns the alias that callers pair with the value.
 */
package com.drabetro.cmsview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drabetro.btgdt.R;
import com.drabetro.model.BrokeField;
import com.drabetro.tool.Tool;

public class DrabeTroBrokeEditText extends LinearLayout {
	private EditText drabetro_et_signle;
	/* 动态列表字段的说明信息 */
	private BrokeField brokeField;
	/* 判断是否是必填项 */
	String mustString = "";
	/* 判断是否是最后一个字段 */
	private boolean isLast = true;
	Activity activity;

	public DrabeTroBrokeEditText(Activity context, BrokeField Field, boolean isLast) {
		this(context, null, Field, isLast);
	}

	/**
	 * 
	 * 参数一: 上下文对象 参数二: 属性集合 参数三: 动态列表字段的说明信息 参数四: 是否是最后一个字段
	 */
	@SuppressLint("NewApi")
	public DrabeTroBrokeEditText(Activity context, AttributeSet attrs, BrokeField Field,boolean isLast) {
		super(context, attrs);
		activity = context;
		brokeField = Field;
		setOrientation(LinearLayout.VERTICAL);
		// The layout is inflated without a parent and then added, so the layout params set below
		// are the ones this LinearLayout applies.
		final View findView = LayoutInflater.from(context).inflate(R.layout.drabetro_broke_editview, null, true);
		drabetro_et_signle = (EditText) findView.findViewById(R.id.drabetro_et_signle);
		drabetro_et_signle.setVisibility(View.VISIBLE);
		findView.setLayoutParams((new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
		addView(findView);
		/* 判断是否是必填项 */
		if (Field.isIsmust()) {
			// mustString stays empty for optional fields. For a required field named "Phone", the
			// hint becomes "Phone(必填)".
			mustString = mustString + "(必填)";
		}
		drabetro_et_signle.setHint(Field.getName() + mustString);
		/* 判断是否是最后一个字段 */
		if (isLast) {
			// The last field gets a Done action, which finishes input there. Earlier fields get
			// Next, which moves focus to the following input.
			drabetro_et_signle.setImeOptions(EditorInfo.IME_ACTION_DONE);
		} else {
			drabetro_et_signle.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		}
		drabetro_et_signle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}

	public String getValue() {
		return drabetro_et_signle.getText().toString();
	}

	/**
	 * 
	 * 需要检查是是和否合法电子邮箱或者手机格式是否正确
	 */
	public boolean checkIsValid() {
		// Returns false for the first rule broken, after focusing the input and showing a toast.
		// The rules are: a required field must not be empty, and a non-empty value must pass the
		// email or phone check when the alias is "email" or "phone". An empty optional field
		// passes, as does any other alias; alias "name" with text "abc" returns true.
		String valuString = getValue();
		String alias = brokeField.getAlias();
		if (Tool.isStringDataNull(valuString)) {
			if (brokeField.isIsmust()) {
				drabetro_et_signle.requestFocus();
				Tool.ShowToast(activity, brokeField.getName() + "不能为空");
				return false;
			}
		} else {
			if (alias.equals("email")) {
				if (!Tool.checkEmail(valuString)) {
					drabetro_et_signle.requestFocus();
					Tool.ShowToast(activity, activity.getString(R.string.userEmailNotNull));
					return false;
				}
			} else if (alias.equals("phone")) {
				if (!Tool.checkPhoneNum(valuString)) {
					drabetro_et_signle.requestFocus();
					Tool.ShowToast(activity, activity.getString(R.string.BaolliaoAppPhoneNotillegal));
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 获得参数的动态字段
	 */
	public String getParam() {
		return brokeField.getAlias();
	}

}
