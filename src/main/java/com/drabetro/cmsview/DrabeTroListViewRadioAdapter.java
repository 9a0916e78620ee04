/*
 * Backs a single-choice list in which tapping a row makes it the only checked row and stores that
 * option's value in the shared FiledsParam. Which row is checked is decided by curPo when each row
 * is bound. An initial flag keeps every box clear until the first tap.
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

import java.util.ArrayList;
import java.util.HashMap;

public class DrabeTroListViewRadioAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private HashMap<Integer, Boolean> isSelected;
	private ArrayList<FiledsOption> list;//选项list
	private FiledsParam filedsParam;
	/**
	 * The position drawn as checked; it defaults to 0, but initPo hides that until the first tap.
	 */
	private int curPo = 0;
	/**
	 * True until the first tap, which forces every row to draw unchecked.
	 */
	private boolean initPo = true;
	
	public DrabeTroListViewRadioAdapter(ArrayList<FiledsOption> list,
			Context context, int maxselect, FiledsParam filedsParam) {
		super();
		this.isSelected = new HashMap<Integer, Boolean>();
		this.list= list;
		inflater=LayoutInflater.from(context);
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
    	Holder holder=null;
    	View view;
		if(convertView==null){
			holder=new Holder();
			view=inflater.inflate(R.layout.drabetro_multchoose_item_combin,null);
			holder.tv=(TextView)view.findViewById(R.id.drabetro_multchoose_item_combin_tv);
			holder.cb=(CheckBox)view.findViewById(R.id.drabetro_multchoose_item_combin_cb);
			view.setTag(holder);
			
		}else{
			view=convertView;
			holder=(Holder)view.getTag();
		}
		final CheckBox checkBox=holder.cb;
		holder.tv.setText(list.get(position).getText());
		// The checked row is derived from curPo on every bind, so recycled views always match the
		// current choice.
		if (position == this.curPo) {
			holder.cb.setChecked(true);
		} else {
			holder.cb.setChecked(false);
		}
		// 初始化清空上次所选
		if (initPo == true) {
			// Overrides the curPo check, so before any tap no row appears chosen.
			holder.cb.setChecked(false);
		}
		view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The value is stored on every tap, even on a row that is already checked.
					initPo = false;
					curPo = position;
					filedsParam.setValue(list.get(curPo).getValue());
					if (!checkBox.isChecked()) {
						checkBox.toggle();
						
						// 初始化状态
						initDate();

						// The map is reset and then only this position is set, keeping at most one
						// entry true, although getView itself uses curPo.
						getIsSelected().put(position, true);

						// Redraws every row, so the previously chosen row is unchecked through the
						// curPo comparison.
						notifyDataSetChanged();
					}
				}
			});

		return view;
	}
	
	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}
	
	  class Holder{  
		    TextView tv;  
		    CheckBox cb;  
		}  

}
