/*
 * A labelled choice list for one sign-up form field, backed by the field's option list. The
 * constructor prepares an undecorated ListView and stores a FiledsParam with view flag 3 as the
 * view's tag. setActionSignUpField builds the label from the required flag, the allowed count and
 * the choice type, then copies the field definition into the FiledsParam. It then installs either
 * a radio adapter or a multi-choice adapter. Both adapters receive that same FiledsParam instance
 * together with the resolved count.
 */
package com.drabetro.cmsview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.FiledsOption;
import com.drabetro.model.FiledsParam;

import java.util.ArrayList;

public class DrabeTroListView extends LinearLayout {
	private ListView drabetro_choiceList;
	private TextView drabetro_listview_name;
	private ActionSignUpField actionSignUpField;
	private FiledsParam filedsParam;
	private ArrayList<FiledsOption> listData;
	Context context;

	public DrabeTroListView(Context context) {
		this(context, null);

	}

	@SuppressLint("NewApi")
	public DrabeTroListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		filedsParam = new FiledsParam();
		filedsParam.setViewFlag(3);
		setOrientation(LinearLayout.VERTICAL);
		final View findView = LayoutInflater.from(context).inflate(
				R.layout.drabetro_listview_combin, null, true);
		drabetro_listview_name = (TextView) findView
				.findViewById(R.id.drabetro_listview_name);
		drabetro_choiceList = (ListView) findView
				.findViewById(R.id.drabetro_choiceList);
		// A transparent selector and a cache color hint of 0 stop the list from drawing a row
		// highlight or an opaque background behind rows while scrolling.
		drabetro_choiceList.setSelector(R.color.transparent);
		drabetro_choiceList.setCacheColorHint(0);
		findView.setLayoutParams((new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT)));
		addView(findView);
		setTag(filedsParam);

	}

	public ActionSignUpField getActionSignUpField() {
		return actionSignUpField;
	}

	public void setActionSignUpField(ActionSignUpField actionSignUpField,
									 int max,int type) {
		// Three cases. A max of 0 means no count limit: max becomes the number of options (five
		// options give 5) and the plain required/optional label is used. A non-zero max with type
		// 0 gives a multi-choice label that names the count; max 3 yields the text,
		// ChooseWriteNumber, "3" and Item. Any other type switches to radio mode with its fixed
		// label.
		boolean isRadio = false;
		this.actionSignUpField = actionSignUpField;
		// When max is 0 the option list must be non-null, because its size is read directly.
		listData = actionSignUpField.getFiledsOptions();
		if (max == 0) {
			
			max = listData.size();
			if(actionSignUpField.getNeed()==1)
			{
				// As in the other field views, the red span runs from the last "(" to the last ")"
				// of the combined label, so each appended required-marker string must contain both
				// brackets.
				String yeString = actionSignUpField.getText()+context.getString(R.string.MustWrite);
				SpannableStringBuilder style=new SpannableStringBuilder(yeString);
				style.setSpan(new ForegroundColorSpan(Color.RED),yeString.lastIndexOf("("),yeString.lastIndexOf(")")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				drabetro_listview_name.setText(style); 
			
			}else
			{
				drabetro_listview_name.setText(actionSignUpField.getText()+context.getString(R.string.ChooseWrite));
			}

		} else {
			
			
			if (type==0) {

				if(actionSignUpField.getNeed()==1)
				{
					String yeString = actionSignUpField.getText()+context.getString(R.string.MustWriteNumber)+max+context.getString(R.string.Item);
					SpannableStringBuilder style=new SpannableStringBuilder(yeString);
					style.setSpan(new ForegroundColorSpan(Color.RED),yeString.lastIndexOf("("),yeString.lastIndexOf(")")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					drabetro_listview_name.setText(style); 
				
				}else
				{
					
					drabetro_listview_name.setText(actionSignUpField.getText()+context.getString(R.string.ChooseWriteNumber)+max+context.getString(R.string.Item));
				}

            } else {
				// Radio mode is chosen only for a non-zero max with a non-zero type. A max of 0
				// always uses the multi-choice adapter, whatever the type.
				isRadio = true;
				
				if(actionSignUpField.getNeed()==1)
				{
					String yeString = actionSignUpField.getText()+context.getString(R.string.RadioMustWriteNumber);
					SpannableStringBuilder style=new SpannableStringBuilder(yeString);
					style.setSpan(new ForegroundColorSpan(Color.RED),yeString.lastIndexOf("("),yeString.lastIndexOf(")")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					drabetro_listview_name.setText(style); 
				}else
				{
					drabetro_listview_name.setText(actionSignUpField.getText()+context.getString(R.string.RadioChooseWriteNumber));
				}
            }

		}
		filedsParam.setKey(actionSignUpField.getName());
		filedsParam.setType(actionSignUpField.getType());
		filedsParam.setIsNeed(actionSignUpField.getNeed());
		filedsParam.setLimit(actionSignUpField.getLimit());
        filedsParam.setShowName(actionSignUpField.getText());

		// Both adapters get the resolved max, which for an input of 0 has become the option count,
		// and share filedsParam with this view's tag.
		if (isRadio) {
			DrabeTroListViewRadioAdapter radioAdapter = new DrabeTroListViewRadioAdapter(listData, context,
					max, filedsParam);
			drabetro_choiceList.setAdapter(radioAdapter);
		} else {
			
			DrabeTroListViewAdapter adapter = new DrabeTroListViewAdapter(listData, context, max,
					filedsParam);
			drabetro_choiceList.setAdapter(adapter);
		}

	}

	public ListView getListView() {
		return drabetro_choiceList;
	}
}
