/*
 * Lays out a horizontal bar of equally wide tab items, one per AppMenu added, each with an icon
 * glyph and a label. Adding an item inflates it and records its icon, label and layout in three
 * parallel lists at the same index. That index also becomes the item's view id. A click turns the
 * id back into an index, recolors every item and reports the layout, position and AppMenu to the
 * listener.
 */
package com.drabetro.android.tab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.AppMenu;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TabItemGroup extends LinearLayout implements View.OnClickListener {
	/**
	 * textViews, imageTextViews and layouts stay index-aligned: createItem appends to all three
	 * for each item, and selectItem and onClick index them by position.
	 */
	private ArrayList<TextView> textViews;
	private ArrayList<TextView> imageTextViews;
	private ArrayList<LinearLayout> layouts;
	/**
	 * Highlight color for the selected item's icon and label, read once from BgTool when the view
	 * is initialised.
	 */
	private int selectedColor;
	private OnItemChangeListener onItemChangeListener;

	public void setOnItemChangeListener(
			OnItemChangeListener onItemChangeListener) {
		this.onItemChangeListener = onItemChangeListener;
	}

	public interface OnItemChangeListener {
		public void onItemChange(LinearLayout llyt, int position, AppMenu appMenu);
	}

	public TabItemGroup(Context context) {
		super(context);
		init();
	}

	public TabItemGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TabItemGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		selectedColor = BgTool.getTitleBgColor(getContext());
		setOrientation(HORIZONTAL);
		layouts = new ArrayList<LinearLayout>();
		imageTextViews = new ArrayList<TextView>();
		textViews = new ArrayList<TextView>();
	}

	private LinearLayout createItem(AppMenu appMenu) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.view_tab_item, null);
		// Width 0 with weight 1 splits the bar's width evenly among all items.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT,1);
		layout.setLayoutParams(params);
		layout.setOnClickListener(this);
		// the item's position in the group serves as its view id
		layout.setId(layouts.size());
		TextView iconTv = (TextView) layout.findViewById(R.id.tab_item_icon_tv);
		imageTextViews.add(iconTv);
		// The find and me entries get fixed grey icons; every other URL is mapped to an icon
		// through BgTool.getIdFromUrl.
		if("app:find".equals(appMenu.getUrl())){
			BgTool.setTextBgIcon(getContext(), iconTv, R.string.txicon_app_discover,R.color.color_999999);
		}else if("app:me".equals(appMenu.getUrl())){
			BgTool.setTextBgIcon(getContext(), iconTv,R.string.txicon_photo_defaullt, R.color.color_999999);
		}else{
			BgTool.setTextBgIcon(getContext(), iconTv, BgTool.getIdFromUrl(appMenu.getUrl()));
		}
		TextView txt = (TextView) layout.findViewById(R.id.tab_item_name);
		txt.setText(appMenu.getName() == null ? "" : appMenu.getName());
		textViews.add(txt);
		layout.setTag(appMenu);
		layouts.add(layout);
		return layout;
	}

	public void addItem(AppMenu appMenu) {
		// Menus whose URL Tool.isStringDataNull rejects are skipped before createItem, so they
		// take no index and positions count only the items actually added.
		if(Tool.isStringDataNull(appMenu.getUrl())){
			return;
		}
		addView(createItem(appMenu));
	}

	/**
	 * A position outside the list range paints every item in the unselected greys; for example, -1
	 * clears the highlight.
	 */
	public void selectItem(int selected) {
		for (int i = 0; i < layouts.size(); i++) {
			if (i == selected) {
				textViews.get(i).setTextColor(selectedColor);
				imageTextViews.get(i).setTextColor(selectedColor);
			} else {
				textViews.get(i).setTextColor(
						getResources().getColor(R.color.color_666666));
				imageTextViews.get(i).setTextColor(
						getResources().getColor(R.color.color_999999));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Because the view id equals the list index, v.getId() both selects the item and looks up
		// its layout and AppMenu tag without a search.
		selectItem(v.getId());
		if (onItemChangeListener != null) {
			AppMenu appMenu = (AppMenu) layouts.get(v.getId()).getTag();
			onItemChangeListener.onItemChange(layouts.get(v.getId()), v.getId(), appMenu);
		}
	}
}
