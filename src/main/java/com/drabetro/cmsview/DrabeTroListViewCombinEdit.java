/*
 * A vertical layout showing a field's title above a list of options, whose answer is gathered into
 * a FiledsParam stored as this view's tag. setActionSignUpField must be called before the list
 * shows anything. It copies the field's metadata into the FiledsParam, builds the title according
 * to the selection limit, mode and required flag, and attaches either the single-choice or the
 * multi-choice adapter, sharing the same FiledsParam with it.
 */
package com.drabetro.cmsview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.FiledsOption;
import com.drabetro.model.FiledsParam;

import java.util.ArrayList;

public class DrabeTroListViewCombinEdit extends LinearLayout {

	Context context; // 全局Context变量
	private TextView drabetro_et_name; // 输入框名字
	private DrabeTroListViewAdapterCombinEdit adapter;

	private ListView drabetro_choiceList;
	private ArrayList<FiledsOption> listData;
	private FiledsParam filedsParam;
	private ActionSignUpField actionSignUpField;

	public DrabeTroListViewCombinEdit(Context context) {
		this(context,null);
	}
	public DrabeTroListViewCombinEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The adapters write the user's answer into this object, and setTag exposes it to code
		// holding only the view.
		filedsParam = new FiledsParam();
		filedsParam.setViewFlag(4);	
		this.setOrientation(LinearLayout.VERTICAL);
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.drabetro_listview_combin, null, true);
		drabetro_et_name = (TextView) convertView
				.findViewById(R.id.drabetro_listview_name);
		drabetro_choiceList = (ListView) convertView
				.findViewById(R.id.drabetro_choiceList);		
		// A transparent selector and a cache color hint of 0 keep the list from painting its own
		// highlight or background behind rows.
		drabetro_choiceList.setSelector(R.color.transparent);  
		drabetro_choiceList.setCacheColorHint(0);  

		convertView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setTag(filedsParam);
		addView(convertView);
	}		


	public ActionSignUpField getActionSignUpField() {
		return actionSignUpField;
	}

	/**
	 *
	 * @param actionSignUpField
	 * @param maxSelect
	 * @param chooseMode 0选择模式，其他为单选模式
     */
	public void setActionSignUpField(ActionSignUpField actionSignUpField,int maxSelect, int chooseMode) {
		// The options list is handed to the adapter as is, so both share the same option objects.
		listData = actionSignUpField.getFiledsOptions();
		this.actionSignUpField=actionSignUpField;
		this.filedsParam.setKey(actionSignUpField.getName());
		this.filedsParam.setType(actionSignUpField.getType());
		this.filedsParam.setIsNeed(actionSignUpField.getNeed());
		this.filedsParam.setLimit(actionSignUpField.getLimit());
		this.filedsParam.setShowName(actionSignUpField.getText());
		boolean isListViewChoose=false;		
		// A maxSelect of 0 means no limit, so it becomes the option count; with 5 options, up to 5
		// can be checked.
		if (maxSelect == 0) {
			maxSelect = listData.size();	
			if(actionSignUpField.getNeed()==1){
				// The red span runs from the last "(" to the last ")" inclusive, so the appended
				// resource text must contain both, or setSpan receives an index of -1.
				String text=actionSignUpField.getText()+context.getString(R.string.MustWrite);
				SpannableStringBuilder styled = new SpannableStringBuilder(text); 
				styled.setSpan(new ForegroundColorSpan(Color.RED),text.lastIndexOf("("),text.lastIndexOf(")")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 				
				drabetro_et_name.setText(styled);				
			}else{
				drabetro_et_name.setText(actionSignUpField.getText()+context.getString(R.string.ChooseWrite));
			}
		} else {
			// With a nonzero limit, mode 0 keeps multi-select and shows the limit in the title.
			if (chooseMode==0) {//选择模式
				if(actionSignUpField.getNeed()==1){
					String text=actionSignUpField.getText()+context.getString(R.string.MustWriteNumber)+maxSelect+context.getString(R.string.Item);
					SpannableStringBuilder styled = new SpannableStringBuilder(text);
					styled.setSpan(new ForegroundColorSpan(Color.RED),text.lastIndexOf("("),text.lastIndexOf(")")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					drabetro_et_name.setText(styled);
				}else{
					drabetro_et_name.setText(actionSignUpField.getText()+context.getString(R.string.ChooseWriteNumber)+maxSelect+context.getString(R.string.Item));
				}

			}else{//单选模式
				if(actionSignUpField.getNeed()==1){
					String text=actionSignUpField.getText()+context.getString(R.string.RadioMustWriteNumber);
					SpannableStringBuilder styled = new SpannableStringBuilder(text);
					styled.setSpan(new ForegroundColorSpan(Color.RED),text.lastIndexOf("("),text.lastIndexOf(")")+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					drabetro_et_name.setText(styled);
				}else{
					drabetro_et_name.setText(actionSignUpField.getText()+context.getString(R.string.RadioChooseWriteNumber));
				}
				// Any mode other than 0 switches to the single-choice adapter, which ignores the
				// limit.
				isListViewChoose=true;
			}
		}
		if(isListViewChoose){
			// This adapter stays local, so the adapter field is set only in the multi-select case.
			DrabeTroListViewRadioAdapterCombinEdit adapter=new DrabeTroListViewRadioAdapterCombinEdit(listData, context, maxSelect,filedsParam);
			// 加载列表
			drabetro_choiceList.setAdapter(adapter);
		}else{
			adapter=new DrabeTroListViewAdapterCombinEdit(listData, context, maxSelect,filedsParam);
			// 加载列表
			drabetro_choiceList.setAdapter(adapter);			
		}
	}


	public ListView getListView(){
		return drabetro_choiceList;
	}
}
