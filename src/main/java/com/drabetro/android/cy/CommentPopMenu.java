/*
 * Shows a single row of comment actions in a popup anchored to a view. The constructor puts a
 * GridView, which PopAdapter fills from itemList, inside a PopupWindow of the given width. Callers
 * add labels, attach an item-click listener and store the target CyComment. They then call
 * setViewBg to pick a background and show the popup, and dismiss hides it.
 */
package com.drabetro.android.cy;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.cy.CyComment;

import java.util.ArrayList;

/**
 * PopMenu
 */
public class CommentPopMenu
{
	private ArrayList<String> itemList;
	private Context context;
	private PopupWindow popupWindow;
	private GridView listView;
	private View view;
	private int width;
	private CyComment comment;

	public CommentPopMenu(Context context, int width)
	{
		this.context = context;
		itemList = new ArrayList<String>();
		view = LayoutInflater.from(context).inflate(R.layout.activity_comment_list_popmenu, null);
		listView = (GridView) view.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		this.width = width;
		popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// A non-null background drawable lets the PopupWindow react to outside touches and dismiss
		// itself.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * popType 0 uses the dropdown background and opens from the anchor's vertical middle; any
	 * other value opens over the anchor with the other background and a smaller top padding.
	 */
	public void setViewBg(View btn , int popType)
	{
		if(popType == 0){
			view.setBackgroundResource(R.drawable.popmenu_bg);
			showAsDropDown(btn);
			view.setPadding(1, 16, 1, 1);
		}else{
			showAsDropUp(btn);
			view.setBackgroundResource(R.drawable.comment_list_pop_down);
			view.setPadding(1, 8, 1, 1);
		}
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		listView.setOnItemClickListener(listener);
	}

	public void addItems(String[] items)
	{
		for (String s : items)
			itemList.add(s);
		// One column per label keeps all items in a single row; an empty list leaves the column
		// count as it was.
		if(itemList.size()>0)listView.setNumColumns(itemList.size());
	}

	public void addItem(String item)
	{
		// Only appends; the column count stays as addItems last set it.
		itemList .add(item);
	}

	/**
	 * The x offset centres the popup: with an anchor 300 wide and width 200 it is (300-200)/2 =
	 * 50. The y offset of minus the anchor height lifts the popup so its top meets the anchor's
	 * top.
	 */
	public void showAsDropUp(View parent)
	{
		//居中
		popupWindow.showAsDropDown(parent, (parent.getMeasuredWidth()-width)/2, -parent.getHeight());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * Same centring as showAsDropUp, but the y offset is half the anchor height, so the popup
	 * starts at the anchor's vertical middle.
	 */
	public void showAsDropDown(View parent)
	{
		//居中
		popupWindow.showAsDropDown(parent, (parent.getMeasuredWidth()-width)/2, -parent.getHeight()/2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss()
	{
		popupWindow.dismiss();
	}

	// the pop window Item adapter
	private final class PopAdapter extends BaseAdapter
	{

		public int getCount()
		{
			return itemList.size();
		}

		public Object getItem(int position)
		{
			return itemList.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
				holder.textImage = (TextView) convertView.findViewById(R.id.textImage);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// position is always below the item count, so the modulo leaves it unchanged. Cells 0,
			// 1 and 2 get the three action icons, and any later cell gets no icon set here.
			switch (position%itemList.size()) {
			case 0://左
				holder.textImage.setBackgroundResource(R.drawable.commetn_zan);
				break;
			case 1://中
				holder.textImage.setBackgroundResource(R.drawable.commetn_replay);
				break;
			case 2://右
				holder.textImage.setBackgroundResource(R.drawable.commetn_report);
				break;
				
			}
			
			
			holder.groupItem.setText(itemList.get(position));
			return convertView;
		}

		private final class ViewHolder
		{
			TextView groupItem;
			TextView textImage;
		}

	}

	/**
	 * The comment the actions apply to; the caller sets it before showing so the click listener
	 * can read it back.
	 */
	public CyComment getComment() {
		return comment;
	}

	public void setComment(CyComment comment) {
		this.comment = comment;
	}
}
