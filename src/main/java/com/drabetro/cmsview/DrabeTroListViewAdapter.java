/*
 * Backs a multi-select list in which each row shows an option's text next to a checkbox, and a tap
 * on a row toggles that box. A running count stops more than maxselect boxes from being checked at
 * once. Checked state is kept per position in a map, not on the recycled row views. After every
 * tap, the values of the checked options are joined with commas and written into the shared
 * FiledsParam.
 */
package com.drabetro.cmsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.FiledsOption;
import com.drabetro.model.FiledsParam;
import com.drabetro.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DrabeTroListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Maps each position from 0 to list.size()-1 to its checked state; getView reads it so a
	 * recycled row shows the state of the position it now holds.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private Context context;
	private ArrayList<FiledsOption> list;//选项list
	private int maxselect;      	 //最多选择项	
	/**
	 * Counts the boxes checked by taps; it is changed only in the click handler, so a map passed
	 * to setIsSelected does not update it.
	 */
	private int checkNum; 		// 记录选中的条目数量
	private FiledsParam filedsParam;


	public DrabeTroListViewAdapter(ArrayList<FiledsOption> list, Context context, int maxselectitem,FiledsParam filedsParam) {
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
			// Every position needs an entry, because getView and getBackList unbox get(i), and a
			// missing key would throw a NullPointerException.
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
		Holder holder = null;
		final View view;
		if (convertView == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.drabetro_multchoose_item_combin,
					null);
			holder.tv = (TextView) view.findViewById(R.id.drabetro_multchoose_item_combin_tv);
			holder.cb = (CheckBox) view.findViewById(R.id.drabetro_multchoose_item_combin_cb);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}
		// Captured as final so the click listener toggles this row's own checkbox.
		final CheckBox checkBox=holder.cb;
		holder.tv.setText(list.get(position).getText());
		// 根据isSelected来设置checkbox的选中状况
		holder.cb.setChecked(getIsSelected().get(position));

		// The listener is set again on each bind so that its captured position matches the row the
		// view now shows.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Below the limit any tap toggles. At the limit only unchecking works; for
				// example, with maxselect 2 and two rows checked, tapping a third row shows a
				// toast and changes nothing.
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
				// Called only for its side effect of rewriting filedsParam's value; the returned
				// list is dropped here.
				getBackList();
			}

		});

		return view;
	}

	class Holder {
		TextView tv;
		CheckBox cb;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	//获取选中的集合
	public ArrayList<FiledsOption> getBackList() {
		ArrayList<FiledsOption> backOptionList = new ArrayList<FiledsOption>();
		HashMap<Integer, Boolean> checkedMap = getIsSelected();
		// Walks positions 0 to len-1, so the map must hold a key for each of those positions.
		int len = checkedMap.size();
		for (int i = 0; i < len; i++) {
			if (checkedMap.get(i) == true) {
				backOptionList.add(list.get(i));
			}
		}
		int backOptionSize=backOptionList.size();
		// One checked option stores its value unchanged. Otherwise the values are comma-joined, so
		// "a" and "c" give "a,c", and no selection gives "".
		if(backOptionSize==1){
			this.filedsParam.setValue(backOptionList.get(0).getValue());
		}else{
			StringBuilder buildeValue=new StringBuilder();
			for(int i=0;i<backOptionSize;i++){
				if(i==0){
					buildeValue.append(backOptionList.get(i).getValue());
				}else{
					buildeValue.append(","+backOptionList.get(i).getValue());
				}
			}
			this.filedsParam.setValue(buildeValue.toString());
		}

		return backOptionList;
	}
}
