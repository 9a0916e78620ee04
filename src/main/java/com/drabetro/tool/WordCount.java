/*
 * Text watcher that, after each edit, shows in a label how many of 140 characters remain, in red
 * once the count drops below zero.
 */
package com.drabetro.tool;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 微博分享的字数：输入框每次改动后，在 countView 里显示还能输入多少字；超出时显示负数并变红。
 */
public class WordCount implements TextWatcher {

	private static final int MAX_COUNT = 140;
	private final EditText editText;
	private final TextView countView;
	private final int normalColor;

	public WordCount(EditText editText, TextView countView) {
		this.editText = editText;
		this.countView = countView;
		// Saved so the label returns to its first colour once the text is back within the limit.
		this.normalColor = countView.getCurrentTextColor();
	}

	public int getMaxCount() {
		return MAX_COUNT;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the whole field rather than s: 150 characters give 140 - 150 = -10, shown in red.
		int left = MAX_COUNT - editText.getText().length();
		countView.setText(String.valueOf(left));
		countView.setTextColor(left < 0 ? Color.RED : normalColor);
	}
}
