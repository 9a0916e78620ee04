/*
 * Adapter that backs a DragGridView with a list of Column items, each drawn as a fixed-size text
 * cell. The grid reorders items through exchange, which moves one column into a neighboring slot
 * and sets isChangeD. removeColumn and AddColumn take columns out and in, and AddColumn also flips
 * the column's isvisiable flag and saves it through DbUsingHelp. While the moving state is on, the
 * cell at gonePosition is drawn invisible, and changeColumn writes each column's current index to
 * the database as its sort order.
 */
package com.drabetro.view.drag;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.db.ColumnDBHelper;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	/**
	 * Set by any reorder or add; this class never resets it.
	 */
	public boolean isChangeD = false;//是否修改了
	private TextView txtAge;
	private Activity activity;
	private List<Column> columns;// 每个item的内容
	/**
	 * Rows for three columns per row: 7 items give (6/3)+1 = 3. It is computed once, from the list
	 * as passed in.
	 */
	private int rows;// 记录行数
	/**
	 * 0 draws the unused style and allows moving position 0; any other value draws the used style
	 * and protects position 0.
	 */
	private int visiable;
	private boolean isMoving;// 是否在移动
	/**
	 * Set to the drop target on each exchange; getView hides that cell while moving.
	 */
	public int gonePosition;// 隐藏的postion
	/**
	 * View reused for position 0 after its first build, in the used style only.
	 */
	private View firstView = null;
	private boolean hasFirstLoad = false;
	private ColorStateList white,black;
	

	public GridViewAdapter(Activity activity, List<Column> columns, int visiable) {
		super();
		this.activity = activity;
		this.columns = columns;
		rows = ((columns.size() - 1) / (3)) + 1;
		this.visiable = visiable;
		Resources resource = activity.getBaseContext().getResources();
		white = resource.getColorStateList(R.color.white);
		black = resource.getColorStateList(R.color.black);
	}

	/********************* 设置开始 ***************************/
	@Override
	public int getCount() {
		return columns.size();
	}

	@Override
	public Object getItem(int id) {
		return columns.get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
	
	/**
	 * Moves the column at dragPostion into startPostion; endPostion only records which cell
	 * getView hides. With visiable 1, a move touching position 0 shows a toast and changes
	 * nothing.
	 */
	public void exchange(int dragPostion, int startPostion,
			int endPostion) {
		gonePosition = endPostion;
		Object itemObject = getItem(dragPostion);
		if (startPostion == 0 || dragPostion == 0) {// 移动到了头条位置，头条是不能移动的哦
			if (visiable==1) {
				ToastUtils.showToastMust(activity, "头条不可以移动");			
			}else{
				changPosition(dragPostion, startPostion, itemObject);
			}
		} else {
			changPosition(dragPostion, startPostion, itemObject);
		}
	}

	/**
	 * @param dragPostion
	 * @param startPostion
	 * @param itemObject
	 */
	private void changPosition(int dragPostion, int startPostion,
			Object itemObject) {
		// Example, 5 into 2: inserting at 2 shifts the old 5 to 6, which is then removed. Example,
		// 2 into 5: insert at 6, then remove 2, so the column ends at 5.
		if (dragPostion < startPostion) {
			columns.add(startPostion + 1, (Column) itemObject);
			columns.remove(dragPostion);
		} else {
			columns.add(startPostion, (Column) itemObject);
			columns.remove(dragPostion + 1);
		}
		isChangeD = true;
	}

	/**
	 * Position 0 is removed only when its column has isvisiable 0; otherwise a toast shows and the
	 * column is returned but stays in the list.
	 */
	public Column removeColumn(int from) {
		Column column = (Column) getItem(from);
		if (from ==0) {
			if (column.getIsvisiable() ==0) {
				columns.remove(from);
				return column;
			}
			ToastUtils.showToastMust(activity, "头条不可以移动");
			return column;
		}else{
			columns.remove(from);
			return column;
		}
	}
	/**
	 * Appends the column and flips its isvisiable between 0 and 1, both in memory and in the
	 * database; a column that Tool.isObjectDataNull reports as null changes nothing.
	 */
	public void AddColumn(Column column){
		if (!Tool.isObjectDataNull(column)) {
			columns.add(column);
			if (column.getIsvisiable() ==0) {
				column.setIsvisiable(1);
				DbUsingHelp.updataColumn(activity, column.getCatid(), 1, column.getClassifyid());
			}else {
				column.setIsvisiable(0);				
				DbUsingHelp.updataColumn(activity, column.getCatid(), 0, column.getClassifyid());
			}
			isChangeD = true;
		}
	}


	/********************* 设置结束 ***************************/

	/**
	 * @param statu
	 *            设置是否移动隐藏位置的栏
	 */
	public void setMovingState(boolean statu) {
		isMoving = statu;
	}

	@Override
	public View getView(int position, View base, ViewGroup arg2) {
			// A new view is inflated on every call; the recycled view passed in is not reused.
			base = LayoutInflater.from(activity).inflate(
					R.layout.drag_griditem_main, null);
		txtAge = (TextView) base.findViewById(R.id.txt_userAge);
		txtAge.setText("" + columns.get(position).getCatname());

		if (isMoving) {//如果在移动中，让被选择的隐藏~
			if (position == gonePosition) {
				base.setVisibility(View.INVISIBLE);//invisible
			}
		}

		if (visiable == 0) {
			txtAge.setBackgroundResource(R.color.drag_unuse_bg_color);				
		} else {
			txtAge.setBackgroundResource(R.color.drag_use_bg_color);
			// After its first build, position 0 returns that same view at once, skipping the
			// moving-state hiding above and the layout setup below.
			if (position == 0 && hasFirstLoad) {
				return firstView;
			}

			if (position == 0) {
				hasFirstLoad = true;
			}

			if (position == 0) {
				firstView = base;
			}
		}

			//宽高设置
			base.setLayoutParams(new AbsListView.LayoutParams(DragGridView.defaultWith,
					(int)Tool.getRawSizeBuild(DragGridView.defaultHeight, activity)));

		return base;
	}

	/**
	 * Writes each column's list index as its sort order through ColumnDBHelper, then closes the
	 * helper; it persists the order only when called after a reorder.
	 */
	public void changeColumn() {
		ColumnDBHelper columnDBHelper = new ColumnDBHelper(activity);
		int length = columns.size();
		for (int i = 0; i < length; i++) {			
			columnDBHelper.SynchronyLocalSort2DB(columns.get(i).getCatid(),i,columns.get(i).getClassifyid());
		}
		columnDBHelper.Close();
	}
}
