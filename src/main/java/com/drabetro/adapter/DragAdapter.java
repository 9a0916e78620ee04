package com.drabetro.adapter;

import android.app.Activity;

import com.drabetro.model.Column;
import com.drabetro.view.drag.GridViewAdapter;

import java.util.List;

/**
 * The chosen columns of a home screen's column editor, shown in the drag grid (a DragGridView,
 * which moves items through GridViewAdapter). A tap hands a column to the other grid: addItem
 * takes it in, setRemove and remove let it go.
 */
public class DragAdapter extends GridViewAdapter {
	private final List<Column> columns;
	private int removePosition = -1;

	public DragAdapter(Activity activity, List<Column> columns) {
		this(activity, columns, 1);
	}

	protected DragAdapter(Activity activity, List<Column> columns, int visiable) {
		super(activity, columns, visiable);
		this.columns = columns;
	}

	@Override
	public Column getItem(int position) {
		return (Column) super.getItem(position);
	}

	/** Appends a column from the other grid; its shown flag flips and is saved. */
	public void addItem(Column column) {
		AddColumn(column);
		notifyDataSetChanged();
	}

	public void setRemove(int position) {
		removePosition = position;
	}

	/** Removes the column marked by setRemove. */
	public void remove() {
		if (removePosition < 0 || removePosition >= columns.size())
			return;
		columns.remove(removePosition);
		removePosition = -1;
		isChangeD = true;
		notifyDataSetChanged();
	}

	public void setIsChange(boolean isChange) {
		isChangeD = isChange;
	}

	public boolean getIsChange() {
		return isChangeD;
	}
}
