/*
 * Presents items from a linked ArrayAdapter of SectionListItem, each holding a section name and a
 * CityInfo.City, as city rows grouped by section. Each row carries its own section header, shown
 * only on the first row of its group, so rows with the same section must be next to each other.
 * The same section test drives the pinned header: onScroll hands the first visible position to a
 * PinnedHeaderListView, and the adapter answers with the header state and text for that position.
 */
package com.drabetro.special;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.CityInfo;
import com.drabetro.tool.ActivityTool;

/**
 * 城市选择列表的适配器：每行一个城市，分组的第一行上面带分组标题（special_list_section），
 * 并给 PinnedHeaderListView 填写顶部钉住的标题。点城市后把名字和天气编号
 * （cityName、cityWeatherid）以结果码 5 交回上一页并关闭选择页。
 */
public class CitySectionListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		PinnedHeaderListView.PinnedHeaderAdapter {

	private final LayoutInflater mInflater;
	private final ArrayAdapter<SectionListItem> mLinkedAdapter;
	private final Activity mActivity;

	public CitySectionListAdapter(LayoutInflater inflater, ArrayAdapter<SectionListItem> linkedAdapter,
			Activity activity) {
		mInflater = inflater;
		mLinkedAdapter = linkedAdapter;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mLinkedAdapter.getCount();
	}

	@Override
	public SectionListItem getItem(int position) {
		return mLinkedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private boolean isSectionStart(int position) {
		// A section starts at position 0, or where the section differs from the previous row's.
		// With sections A, A, B, positions 0 and 2 start one.
		return position == 0 || !getItem(position).section.equals(getItem(position - 1).section);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are this adapter's own LinearLayout: child 0 is the section header and
		// child 1 is the city text.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mActivity);
			row.setOrientation(LinearLayout.VERTICAL);
			row.addView(mInflater.inflate(R.layout.special_list_section, row, false));
			TextView city = new TextView(mActivity);
			int pad = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
			city.setPadding(pad, pad, pad, pad);
			city.setTextSize(16);
			city.setTextColor(Color.BLACK);
			row.addView(city);
		}
		final SectionListItem item = getItem(position);
		View header = row.getChildAt(0);
		header.setVisibility(isSectionStart(position) ? View.VISIBLE : View.GONE);
		// The text is set even when the header is hidden, so a recycled row shows the right
		// section once it becomes visible.
		findText(header).setText(item.section);
		final CityInfo.City city = (CityInfo.City) item.item;
		TextView cityView = (TextView) row.getChildAt(1);
		cityView.setText(city.getName());
		// The listener is rebound on every call, so a recycled row reports its current city.
		cityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("cityName", city.getName());
				data.putExtra("cityWeatherid", city.getWeatherid());
				// Result code 5 carries both extras back before this page finishes.
				mActivity.setResult(5, data);
				mActivity.finish();
				ActivityTool.setAcitiityAnimation(mActivity, 1);
			}
		});
		return row;
	}

	/** 分组标题布局里的文字 */
	private static TextView findText(View view) {
		// Depth-first search that returns the first TextView found, or null when there is none.
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (!(view instanceof ViewGroup)) {
			return null;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			TextView text = findText(group.getChildAt(i));
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= getCount()) {
			return PINNED_HEADER_GONE;
		}
		// PUSHED_UP when the next row starts a new section, so that row can push the pinned header
		// away; out-of-range positions hide it. With sections A, A, B, position 1 gives PUSHED_UP
		// and position 0 gives VISIBLE.
		return position + 1 < getCount() && isSectionStart(position + 1) ? PINNED_HEADER_PUSHED_UP
				: PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		findText(header).setText(getItem(position).section);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView gets its header updated; any other list is ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
