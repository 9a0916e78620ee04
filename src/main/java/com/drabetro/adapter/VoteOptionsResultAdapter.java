/*
 * Shows vote results: each row gives an option's name, its percent as text, and a progress bar
 * filled from that percent, with a divider on every row but the last.
 */
package com.drabetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.VoteOption;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

public class VoteOptionsResultAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<VoteOption> voteOptionslist;

	public VoteOptionsResultAdapter(ArrayList<VoteOption> voteOptionslist,Context context){
		this.voteOptionslist=voteOptionslist;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return voteOptionslist.size();
	}
	@Override
	public Object getItem(int position) {
		return voteOptionslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		VoteOption voteOption=voteOptionslist.get(position);
		Holder holder;
		if (convertView == null) {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.vote_choose_result_item,null);
			holder.column_name_show=(TextView)convertView.findViewById(R.id.column_name_show);
			holder.textShowProgress=(TextView)convertView.findViewById(R.id.textShowProgress);
			holder.progress=(ProgressBar)convertView.findViewById(R.id.progress);
			holder.divide_line=(ImageView)convertView.findViewById(R.id.divide_line);
			convertView.setTag(holder);
		}else {
			holder=(Holder)convertView.getTag();
		}
		// 最后一项不显示分割线
		if (position==voteOptionslist.size()-1) {
			// The else branch restores the divider on recycled rows that were last drawn as the
			// final row.
			holder.divide_line.setVisibility(View.GONE);
		}else {
			holder.divide_line.setVisibility(View.VISIBLE);
		}
		holder.column_name_show.setText(voteOption.getName());
		holder.textShowProgress.setText(voteOption.getPercent()+"%");
		try {
			
		// If the percent cannot be converted, the failure is only printed, and a recycled row
		// keeps its previous progress value.
		holder.progress.setProgress(Tool.getIntegerFromDouble(voteOption.getPercent()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	class Holder{
		TextView column_name_show;
		TextView textShowProgress;
		ProgressBar progress;
		ImageView divide_line;
	}
}
