/*
 * Holds picture groups added page by page. Each row shows a cover sized to the list width, a
 * title, and a click that opens the group detail screen. addItemLast and removeItemAll change the
 * backing list without notifying, so the list refreshes only when the caller calls
 * notifyDataSetChanged.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTroGroupPicsDetail;
import com.drabetro.btgdt.R;
import com.drabetro.model.GroupPic;
import com.drabetro.picture.view.XListView;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture groups of the picture column: one card each, the cover at the width of the list and
 * at the picture's own proportions, with the title under it. A tap opens the group.
 */
public class StaggeredAdapter extends BaseAdapter {
	private final Activity activity;
	private final XListView listView;
	/**
	 * Owned by the adapter and never null. addItemLast ignores null pages.
	 */
	private final List<GroupPic> groupPics = new ArrayList<GroupPic>();

	public StaggeredAdapter(Activity activity, XListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	public void addItemLast(List<GroupPic> list) {
		if (list != null)
			groupPics.addAll(list);
	}

	public void removeItemAll() {
		groupPics.clear();
	}

	@Override
	public int getCount() {
		return groupPics.size();
	}

	@Override
	public GroupPic getItem(int position) {
		return groupPics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.pull_infos_list, parent, false);
		final GroupPic groupPic = groupPics.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.news_pic);
		// The list width is 0 before layout; the cover then falls back to wrap_content.
		int width = listView.getWidth();
		// Height keeps the picture's proportions. A 1080 px list and a 600x400 picture give
		// 1080*400/600 = 720 px, and integer division truncates any fraction. A zero width or
		// height also falls back to wrap_content.
		image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				width > 0 && groupPic.getWidth() > 0 && groupPic.getHeight() > 0
						? width * groupPic.getHeight() / groupPic.getWidth()
						: LinearLayout.LayoutParams.WRAP_CONTENT));
		Tool.showBitmap(Tool.getImageLoader(), groupPic.getThumb(), image, Tool.getOptions(R.drawable.loading_more_default_bg));
		((TextView) convertView.findViewById(R.id.news_title)).setText(groupPic.getTitle());
		// A new listener on every bind keeps the click tied to this row's item, even when the view
		// is recycled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DrabeTroGroupPicsDetail.class);
				// The detail screen gets both the content id and the GroupPic itself.
				intent.putExtra("contentid", groupPic.getContentid());
				intent.putExtra("mDrabeTroItemBase", groupPic);
				activity.startActivity(intent);
				ActivityTool.setAcitiityAnimation(activity, 0);
			}
		});
		return convertView;
	}
}
