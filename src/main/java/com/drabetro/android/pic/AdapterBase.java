package com.drabetro.android.pic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabetro.tool.Tool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Base of the pickers' list and grid adapters: holds the items; subclasses build the rows in getExView. */
public abstract class AdapterBase<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();
	protected ImageLoader imageLoader = Tool.getImageLoader();

	/** A null list only updates the context; otherwise the items are copied. */
	public void setList(Context mContext, List<T> list) {
		this.mContext = mContext;
		if (list == null)
			return;
		this.mList = new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getExView(position, convertView, parent);
	}

	protected abstract View getExView(int index, View convertView, ViewGroup parent);
}
