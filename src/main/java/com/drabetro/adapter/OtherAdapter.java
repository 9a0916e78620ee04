package com.drabetro.adapter;

import android.app.Activity;

import com.drabetro.model.Column;

import java.util.List;

/** The columns not chosen, in the lower grid of the column editor. */
public class OtherAdapter extends DragAdapter {

	public OtherAdapter(Activity activity, List<Column> columns) {
		super(activity, columns, 0);
	}
}
