/*
 * Backs a multi-select list whose last row is a free-text entry, with the same per-position map,
 * running count and maxselect limit as the plain checkbox list. Taps on a row or its label,
 * touches on the edit box, and text edits all toggle boxes. Each of these recomputes the answer
 * through getBackSelect: options without an expend option contribute their values to filedsParam's
 * value, while the free-text option writes its name and typed text into the expend key and expend
 * value. Text typed in the box also overwrites that option's value in the shared list.
 */
package com.drabetro.cmsview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.FiledsOption;
import com.drabetro.model.FiledsParam;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.HashMap;

public class DrabeTroListViewAdapterCombinEdit extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Position-to-checked map; every position is set to false at construction, and unboxing a
	 * missing key would throw.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private Context context;
	private ArrayList<FiledsOption> list;//选项list
	private boolean isMustChooseNotNull;//是否必填
	private int maxselect;      	 //最多选择项	
	private int minselect;       //最少选择项
	/**
	 * Running count of checked rows, kept by the click, touch and text-watcher paths and compared
	 * against maxselect by each of them.
	 */
	private int checkNum; 		// 记录选中的条目数量
	private FiledsParam filedsParam;


	public DrabeTroListViewAdapterCombinEdit(ArrayList<FiledsOption> list, Context context, int maxselectitem,FiledsParam filedsParam) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		this.maxselect = maxselectitem;
		this.filedsParam=filedsParam;
		initDate();
	}

	// 初始化isSelected的数据
	private void initDate() {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CombinEditHolder holder = null;
		final View view;
		if (convertView == null) {
			holder = new CombinEditHolder();
			view = inflater.inflate(R.layout.drabetro_multchoose_item_combin_edit, null);
			holder.tv = (TextView) view.findViewById(R.id.drabetro_multchoose_item_combin_edit_tv);
			holder.cb = (CheckBox) view.findViewById(R.id.drabetro_multchoose_item_combin_edit_cb);
			holder.item_et=(EditText) view.findViewById(R.id.drabetro_multchoose_item_combin_edit_et);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (CombinEditHolder) view.getTag();
		}
		 final TextView textView=holder.tv;
		 final CheckBox checkBox=holder.cb;
		 final EditText itemEt=holder.item_et;
		holder.tv.setText(list.get(position).getText());
		// 根据isSelected来设置checkbox的选中状况
		holder.cb.setChecked(getIsSelected().get(position));

		//如果这一项是最后一项，则显示text输入框
		if(position==list.size()-1){
			// The last position is the free-text row: the edit box replaces the label there, and
			// every other row shows the label and hides the box.
			itemEt.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
		}else{
			textView.setVisibility(View.VISIBLE);
			itemEt.setVisibility(View.GONE);
		}

		// One listener instance serves both the label and the whole row, so a tap on either
		// toggles the same checkbox.
		myOnclickLinstener myOnclickLinstener=new myOnclickLinstener(position,textView,checkBox,itemEt);
		textView.setOnClickListener(myOnclickLinstener);
		view.setOnClickListener(myOnclickLinstener);

		itemEt.setFocusableInTouchMode(true);
		// The recycled EditText still carries the watcher of the position it showed before;
		// without removing it, typing would change that older position's option and checkbox as
		// well.
		if (holder.watcher != null) {
			itemEt.removeTextChangedListener(holder.watcher);
		}
		holder.watcher = new MyTextWatcher(position, textView, checkBox,itemEt);
		itemEt.addTextChangedListener(holder.watcher);
		// On ACTION_DOWN a touch in the edit box toggles the row under the same limit rule. A
		// newly checked row copies the current text into the expend value, and an unchecked one
		// clears it.
		itemEt.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						if (checkNum < maxselect) {
							checkBox.toggle();
							getIsSelected().put(position, checkBox.isChecked());

							if (checkBox.isChecked()) {
								checkNum++;
								filedsParam.setExpendValue(itemEt.getText().toString());
							} else {
								checkNum--;
								filedsParam.setExpendValue("");
							}
						} else {
							if (checkBox.isChecked()) {
								checkBox.toggle();
								getIsSelected().put(position, checkBox.isChecked());
								checkNum--;
								filedsParam.setExpendValue("");
							} else {
								ToastUtils.showToastMust(context,R.string.OverItemNumber);
							}
						}
						getBackSelect(itemEt);
						break;
					case MotionEvent.ACTION_MOVE:

						break;
					case MotionEvent.ACTION_UP:
						break;
					default:
						break;
				}


				// Returning false leaves the touch unconsumed, so the EditText still gets focus
				// and handles the event itself.
				return false;
			}
		});
		return view;
	}

	class CombinEditHolder {
		TextView tv;
		EditText item_et;
		CheckBox cb;
		MyTextWatcher watcher;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Holds the row's position and views so the click logic acts on that row; it is built afresh
	 * for each bind.
	 */
	class myOnclickLinstener implements View.OnClickListener{
		final int position;
		final TextView textView;
		final CheckBox checkBox;
		final EditText itemEt;
		public myOnclickLinstener(int position, TextView textView, CheckBox checkBox, EditText itemEt) {
			super();
			this.position = position;
			this.textView = textView;
			this.checkBox = checkBox;
			this.itemEt = itemEt;
		}
		@Override
		public void onClick(View v) {
			if (checkNum < maxselect) {
				checkBox.toggle();
				getIsSelected().put(position, checkBox.isChecked());

				if (checkBox.isChecked()) {
					checkNum++;
				} else {
					checkNum--;
				}

			} else {
				if (checkBox.isChecked()) {
					checkBox.toggle();
					getIsSelected().put(position, checkBox.isChecked());
					checkNum--;

				} else {
					ToastUtils.showToastMust(context,R.string.OverItemNumber);
				}
			}
			// Unchecking the free-text row clears both expend fields, so a stale entry is not sent
			// with the answer.
			if (position == list.size() - 1 && !checkBox.isChecked()) {
				filedsParam.setExpendKey("");
				filedsParam.setExpendValue("");
			}
			getBackSelect(itemEt);
		}
	}
	//获取选中的集合
	private void getBackSelect(EditText itemEt) {
		ArrayList<FiledsOption> backOptionList = new ArrayList<FiledsOption>();
		HashMap<Integer, Boolean> checkedMap = getIsSelected();
		int len = checkedMap.size();
		for (int i = 0; i < len; i++) {
			if (checkedMap.get(i) == true) {
				backOptionList.add(list.get(i));
			}
		}
		int backOptionSize=backOptionList.size();
		if(backOptionSize==1){
			// With a single checked option, the value is that option's value, or "" if it is the
			// free-text option, whose text goes through the expend fields instead.
			this.filedsParam.setValue(setExpendKeyAndValue(backOptionList.get(0),itemEt));
		}else{
			StringBuilder buildeValue=new StringBuilder();
			for(int i=0;i<backOptionSize;i++){
				String checkedLableValue=setExpendKeyAndValue(backOptionList.get(i),itemEt);
				// An empty result from setExpendKeyAndValue marks the free-text option, which is
				// left out of the comma-joined value.
				if(!Tool.isStringDataNull(checkedLableValue)){
					if(i==0){
						buildeValue.append(backOptionList.get(i).getValue());
					}else{
						buildeValue.append(","+backOptionList.get(i).getValue());
					}
				}

			}
			this.filedsParam.setValue(buildeValue.toString());
		}
	}
	/**
	 * 设置组合编辑后，获取组合编辑的value,如果为组合编辑，并且当前项被选中，则value存入filedsParam对象，value为空字符串
	 * @param filedsOption
	 * @param itemEt
	 * @return
	 */
	public String setExpendKeyAndValue(FiledsOption filedsOption,EditText itemEt) {		
		// An option for which Tool.isObjectDataNull reports no expend option simply yields its own
		// value.
		if(Tool.isObjectDataNull(filedsOption.getFiledsExpendOption())){	
			return filedsOption.getValue();
		}
		// Stores the expend option's name and the current edit text; the returned empty string
		// tells getBackSelect not to add it to the value.
		filedsParam.setExpendKey(filedsOption.getFiledsExpendOption().getName());			
		filedsParam.setExpendValue(itemEt.getText().toString());
		return "";

	}

	/**
	 * Tracks edits in the free-text box of one position and keeps the checkbox, label, option
	 * value and expend value in step with the text.
	 */
	class MyTextWatcher implements TextWatcher{
		final int position;
		final TextView textView;
		final CheckBox checkBox;
		final EditText itemEt;
		public MyTextWatcher(int position, TextView textView, CheckBox checkBox,EditText itemEt) {
			super();
			this.position = position;
			this.textView = textView;
			this.checkBox = checkBox;
			this.itemEt=itemEt;
		}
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
			// Non-empty text mirrors onto the hidden label and auto-checks the row if it is
			// unchecked and the count is below maxselect; at the limit, the text is kept but the
			// row stays unchecked.
			if(s!=null && !"".equals(s.toString())){
				textView.setText(s.toString());
				// Overwrites the option's value in the shared list, so getBackSelect uses the
				// typed text.
				list.get(position).setValue(s.toString());//使用输入的值填充
				if(checkNum<maxselect&&!checkBox.isChecked()){
					checkBox.toggle();
					getIsSelected().put(position, checkBox.isChecked());
					checkNum++;
					filedsParam.setExpendValue(s.toString());
				}

			}else{
				// Clearing the text unchecks the row and frees one slot in the count.
				if (checkBox.isChecked()) {
					checkBox.toggle();
					getIsSelected().put(position, checkBox.isChecked());
					checkNum--;
					filedsParam.setExpendValue("");
				}
			}
			// Runs after every edit, so the answer always reflects the latest text.
			getBackSelect(itemEt);
		}
	}
}
