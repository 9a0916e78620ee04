/*
 * Adapts a list of FiledsOption entries into single-choice rows of a label plus a CheckBox, where
 * the last row shows an EditText instead of its label so a value can be typed. Which row is drawn
 * checked comes from the shared fields initPo and curPo. The row click listener, the editor's
 * touch listener and its text watcher set these fields before calling notifyDataSetChanged, and
 * getView then redraws every row from them. Each path writes the result into the shared
 * FiledsParam, either as the option's value or as an expend key and value taken from the editor.
 */
package com.drabetro.cmsview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.FiledsOption;
import com.drabetro.model.FiledsParam;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.HashMap;

public class DrabeTroListViewRadioAdapterCombinEdit extends BaseAdapter  {
	Context context;
	private ArrayList<FiledsOption> list = null;
	private LayoutInflater inflater = null;
	/**
	 * 用来控制每个item的选中状态
	 */
	private HashMap<Integer, Boolean> isSelected;
	/**
	 * Caller-supplied result object; every selection or clearing path writes value, expend key and
	 * expend value here.
	 */
	private FiledsParam filedsParam;
    private int curPo = 0;
    /**
     * While true, getView draws every row unchecked whatever curPo holds; a click, an editor touch
     * or non-empty text clears it, and emptying the checked editor sets it again.
     */
    private boolean initPo = true;
    public DrabeTroListViewRadioAdapterCombinEdit(ArrayList<FiledsOption> list, Context context,
			int filedPosition, FiledsParam param) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		isSelected= new HashMap<Integer, Boolean>();
		this.filedsParam = param;
		initDate();
	}

	/**
	 * Overwrites keys 0 to size-1 with false, so calling it before put(position, true) leaves one
	 * true entry among them; an empty list adds nothing.
	 */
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
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		CombinEditHolder holder = null;
		if (convertView == null) 
		{
			holder = new CombinEditHolder();
			convertView = inflater.inflate(R.layout.drabetro_multchoose_item_combin_edit,null);			holder.tv = (TextView) convertView.findViewById(R.id.drabetro_multchoose_item_combin_edit_tv);
			holder.cb =(CheckBox) convertView.findViewById(R.id.drabetro_multchoose_item_combin_edit_cb);
			holder.item_et = (EditText) convertView.findViewById(R.id.drabetro_multchoose_item_combin_edit_et);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (CombinEditHolder) convertView.getTag();
		}
		
		//获取单选效果条目
		final TextView tv_name = holder.tv;
		final CheckBox cb =holder.cb;
		final EditText itemEt = holder.item_et;
		holder.tv.setText(list.get(position).getText());
		
		
		// A recycled CheckBox keeps its old state, so the state is recomputed on every bind: with
		// initPo false and curPo 2, only position 2 is drawn checked.
		if (initPo) {
			holder.cb.setChecked(false);
		}else{
			if(position == curPo)	{
				holder.cb.setChecked(true);
			}
			else{
				holder.cb.setChecked(false);
			}
		}
		
		//若为组合条目，最后一条则可编辑
		if (position == list.size() -1) {
			// Only the last index shows the editor: with four options, position 3 gets the
			// EditText and the others their label.
			itemEt.setVisibility(View.VISIBLE);
			tv_name.setVisibility(View.GONE);
		}else{
			tv_name.setVisibility(View.VISIBLE);
			itemEt.setVisibility(View.GONE);
			
		}
		
		// A fresh listener per bind captures this position; setting it on both the label and the
		// whole row lets a tap on either select the row.
		myOnclickLinstener linstener = new myOnclickLinstener(position,tv_name,cb,itemEt);
		tv_name.setOnClickListener(linstener);
		convertView.setOnClickListener(linstener);
		
		
		itemEt.setFocusableInTouchMode(true); 
		
		// A recycled EditText still carries the watcher made for its previous position; removing
		// it stops edits here from updating that other option.
		if (holder.watcher != null) {
			itemEt.removeTextChangedListener(holder.watcher);
		}
		holder.watcher = new MyTextWatcher(position,tv_name,cb,itemEt);
		itemEt.addTextChangedListener(holder.watcher);
        itemEt.setOnTouchListener(new View.OnTouchListener() {
			
	        @Override
	     	public boolean onTouch(View v, MotionEvent event) {
	     			switch (event.getAction()) {
					     case MotionEvent.ACTION_DOWN:
					    	 // Touching the editor selects this row. With an expend option the plain
					    	 // value is cleared because the editable row reports its input through the
					    	 // expend key and expend value instead.
					    	 initPo = false;
						     curPo=position;
						     //配置filedsParamValue
						     filedsParam.setValue(setExpendKeyAndValue(list.get(position),itemEt));
						     // Reset, mark and refresh run only on first selection; touching an
						     // already checked row skips them, though filedsParam is still
						     // rewritten.
						     if(!cb.isChecked()){
						    	    	cb.toggle();
										// 将所有的条目状态设为未选中
										initDate();
										// 将当前选择的条目保存为选中状态
										getIsSelected().put(position,true); 

										// 刷新listview和TextView的显示
										notifyDataSetChanged();
						     	}
						    	
	     				 	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	     	                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
	     	                
	     	                itemEt.requestFocus();
	     				 	return false;
	     			}
	     			return false;
	     		}
	     	});
		return convertView;
	}

	/**
	 * 获得当前被选择的值。
	 * 
	 * @return
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * 设置被选择的值
	 * 
	 * @param isSelected
	 */
	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}
	
	
	class CombinEditHolder {
		TextView tv;
		CheckBox cb;
		EditText item_et;
		MyTextWatcher watcher;
	}
	
	/**
	 * 初始化FiledsExpendValue&FiledsParamValue
	 * @param curFiledOption 可增加变量值的FiledsOption对象
	 * @return
	 */
	public String setExpendKeyAndValue(FiledsOption curFiledOption,EditText et)
	{
		// Without an expend option, the option's value is returned and the expend fields keep
		// their contents; otherwise expend key takes the expend option's name, expend value the
		// editor text, and the empty return leaves value blank.
		if (true == Tool.isObjectDataNull(curFiledOption.getFiledsExpendOption())) {
			return curFiledOption.getValue();
		}else {
			//配置filedsParamValue
			filedsParam.setExpendKey((String)(curFiledOption.getFiledsExpendOption().getName()));
			String expendValue = et.getText().toString();
			filedsParam.setExpendValue(expendValue);
			return "";
		}
		
	}
	
	class MyTextWatcher implements TextWatcher   
	{
		 final int position;
	     final TextView tv;
	     final CheckBox cb;
	     final EditText itemEt;
	     public MyTextWatcher(int pos,final TextView tv, final CheckBox cb,final EditText et){   
	         position=pos;
	         this.tv = tv;
	         this.cb = cb;
	         this.itemEt = et;
	     }   
		
		@Override
		public void afterTextChanged(Editable s) {
			// Typed text becomes the label and the option's value, so an option with no expend
			// option reports the typed text; the row is then selected as a touch would select it.
			if (s != null && !"".equals(s.toString())) {
				tv.setText(s.toString());
				list.get(position).setValue(s.toString());
			     initPo = false;
			     curPo=position;
			     filedsParam.setValue(setExpendKeyAndValue(list.get(position),itemEt));
			     if(!cb.isChecked()){
			    	    	cb.toggle();
							// 将所有的条目状态设为未选中
							initDate();
							// 将当前选择的条目保存为选中状态
							getIsSelected().put(position,true); 

							// 刷新listview和TextView的显示
							notifyDataSetChanged();
			     	}
			}else {
				//如果当前选中的是输入框，且检测到没有输入数据，
				//则判断当前输入框是否被选中，如果没被选中，则直接退出函数，不执行任何操作；
				//如果被选中了，则去掉对应的需要筛选的值以及括号内的值
				//并取消选中状态
				if (cb.isChecked()) {
					// With initPo true the refresh draws every row unchecked, and all three
					// filedsParam fields are blanked so no stale choice remains.
					initPo = true;
					filedsParam.setExpendKey("");
				    filedsParam.setExpendValue("");
				    filedsParam.setValue("");
				    
					cb.toggle();
					initDate();
					getIsSelected().put(position, false);
					notifyDataSetChanged();
				}
				
			}
		}
		
		
		 @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {
		    }
		  
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before,
		            int count) {
		    }
	}

	class myOnclickLinstener implements View.OnClickListener 
	{
	     final int position;
	     final TextView tv;
	     final CheckBox cb;
	     final EditText itemEt;
	     public myOnclickLinstener(int pos,final TextView tv, final CheckBox cb,final EditText et){   
	         position=pos;
	         this.tv = tv;
	         this.cb = cb;
	         itemEt = et;
	     }
		@Override
		public void onClick(View v) {
			//给予全局变量列表初始位置以及当前条目位置
		     initPo = false;
		     curPo=position;
		     boolean enableFlag;
		     //若为组合条目，最后一条则可编辑
		     if (position == list.size() -1) {
		    	 // Value is cleared first, and enableFlag is the negation of Tool.isStringDataNull
		    	 // on the editor text, so the row is marked in the map only when that test finds
		    	 // content.
		    	 itemEt.requestFocus();
		    	 filedsParam.setValue("");
		    	 enableFlag = !Tool.isStringDataNull(itemEt.getText().toString());
		    	 filedsParam.setValue(setExpendKeyAndValue(list.get(position),itemEt));	
		    	 
		     }else {
		    	//若为非组合条目，则其keyValue值为空
		    	 filedsParam.setExpendKey("");
			     filedsParam.setExpendValue("");
		    	 filedsParam.setValue(list.get(position).getValue());
		    	 enableFlag = false;
			}
		     
		     
		     // Toggle and map mark need enableFlag, but the refresh always runs, and with curPo
		     // equal to position and initPo false getView draws this row checked anyway; tapping
		     // row 1 of four redraws row 1 checked and the rest unchecked.
		     if(!cb.isChecked()){
		    	    initDate();
			    	 if(enableFlag) {
			    		 itemEt.requestFocus();
			    		 cb.toggle();
							// 将当前选择的条目保存为选中状态
							getIsSelected().put(position,true); 
					}
				    	
					notifyDataSetChanged();
		     	}
			    else{
			    	if(enableFlag) {
			    		itemEt.requestFocus();    		 
					}
		    }
		}	
	}
}
