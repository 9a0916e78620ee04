/*
 * A labelled text input for one sign-up form field that keeps a FiledsParam in step with what the
 * user types. The constructor inflates the layout, chooses which of two EditText views to show,
 * and stores the FiledsParam as the view's tag with view flag 1. setActionSignUpField then fills
 * the label and hint and copies the field's key, type, required flag, limit and display name into
 * the FiledsParam. Code that walks the form can read each field's current entry from the tag
 * without touching the EditText.
 */
package com.drabetro.cmsview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.FiledsParam;
import com.drabetro.tool.Tool;

public class DrabeTroEditText extends LinearLayout {
	private EditText drabetro_et_signle;
	private TextView drabetro_et_name;
	private ActionSignUpField actionSignUpField;
	private FiledsParam filedsParam;

	Context context;

	

	public DrabeTroEditText(Context context, boolean isMutile) {
		this(context, null, isMutile);
	}

	@SuppressLint("NewApi")
	public DrabeTroEditText(Context context, AttributeSet attrs,
			boolean isMutile) {
		super(context, attrs);
		this.context = context;
		// Flag 1 sets this view's FiledsParam apart from those of the image view and the list
		// view, which set 2 and 3.
		filedsParam = new FiledsParam();
		filedsParam.setViewFlag(1);
		setOrientation(LinearLayout.VERTICAL);

		final View findView = LayoutInflater.from(context).inflate(
				R.layout.drabetro_editview, null, true);
		drabetro_et_name = (TextView) findView.findViewById(R.id.drabetro_et_name);
		// true keeps the drabetro_et_signle view and hides drabetro_et_mult; false does the reverse.
		// Either way the visible one is stored in drabetro_et_signle.
		if (isMutile) {
			drabetro_et_signle = (EditText) findView
					.findViewById(R.id.drabetro_et_signle);

			findView.findViewById(R.id.drabetro_et_mult).setVisibility(View.GONE);
		} else {
			drabetro_et_signle = (EditText) findView
					.findViewById(R.id.drabetro_et_mult);

			findView.findViewById(R.id.drabetro_et_signle).setVisibility(
					View.GONE);
		}
		drabetro_et_signle.setVisibility(View.VISIBLE);
		findView.setLayoutParams((new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)));

		addView(findView);
		// The tag holds the same FiledsParam instance that the text watcher and
		// setActionSignUpField update, so its contents keep changing after this call.
		setTag(filedsParam);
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
				// Every edit replaces the stored value. Text that Tool.isStringDataNull treats as
				// empty is stored as "".
				if (!Tool.isStringDataNull(s.toString())) {
					filedsParam.setValue(s.toString());
				} else {
					filedsParam.setValue("");
				}

			}
		});

	}

	public String getValue() {
		return drabetro_et_signle.getText().toString();
	}

	public ActionSignUpField getActionSignUpField() {
		return actionSignUpField;
	}

	public void setActionSignUpField(ActionSignUpField actionSignUpField) {
		this.actionSignUpField = actionSignUpField;
        // Required fields (need == 1) get the MustWrite text appended, and the part from its last
        // "(" to its last ")" is colored red. With text "Name" and an appended "(req)", the span
        // runs from index 4 to 9. The appended string must contain both brackets: otherwise
        // lastIndexOf returns -1 and setSpan rejects the range.
        if(actionSignUpField.getNeed()==1)
        {
            String yeString = actionSignUpField.getText()+context.getString(R.string.MustWrite);
            SpannableStringBuilder style=new SpannableStringBuilder(yeString);
            style.setSpan(new ForegroundColorSpan(Color.RED),yeString.lastIndexOf("("),yeString.lastIndexOf(")")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            drabetro_et_name.setText(style);
        }else
        {
            drabetro_et_name.setText(actionSignUpField.getText()+context.getString(R.string.ChooseWrite));
        }

		// A positive limit is shown in the hint, so 20 gives "20字以内". Zero or a negative value
		// leaves the hint unchanged.
		if (actionSignUpField.getLimit() > 0) {
			drabetro_et_signle.setHint(actionSignUpField.getLimit()
					+ "字以内");
		}
		// The field definition is copied into the FiledsParam only here, so the tag carries no key
		// or type until this method has run.
		filedsParam.setKey(actionSignUpField.getName());
		filedsParam.setType(actionSignUpField.getType());
		filedsParam.setIsNeed(actionSignUpField.getNeed());
		filedsParam.setLimit(actionSignUpField.getLimit());
        filedsParam.setShowName(actionSignUpField.getText());
	}

}
