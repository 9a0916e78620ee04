package com.drabetro.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drabetro.btgdt.R;

/**
 * The shared progress dialog: a spinner with an optional message.
 */
public class CustomProgressDialog extends Dialog {
	private final TextView message;

	public CustomProgressDialog(Context context, String content) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.view_progressdialog);
		setCanceledOnTouchOutside(false);
		message = (TextView) findViewById(R.id.progressdialog_message);
		setContent(content);
	}

	/** An empty or null message hides the text and leaves the spinner alone. */
	public void setContent(String content) {
		if (content != null && !content.trim().equals("")) {
			message.setVisibility(View.VISIBLE);
			message.setText(content);
		} else {
			message.setVisibility(View.GONE);
		}
	}
}
