/*
 * Feeds an ExpandableListView with string group headers and, under each group, a list of News
 * rows. The two lists pair by index: childs.get(g) holds the rows shown under groups.get(g), so
 * appending groups and children together keeps that pairing. Child rows come from NewsItemUtils
 * with the thumbnail side read once from splash data, are styled read or unread from the database,
 * and on click open the item's detail screen and restyle the title as read. Group headers are
 * plain inflated buttons showing the group name.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.ArrayList;

	public class ExpandableAdapter extends BaseExpandableListAdapter {
	
		ArrayList<String> groups;
		
		ArrayList<ArrayList<News>> childs;

		/**
		 * Both lists are kept by reference, and the thumbnail side is read only here, so a later
		 * change in splash data needs another initData call.
		 */
		public ExpandableAdapter(Activity activity, ArrayList<String> groups, ArrayList<ArrayList<News>> childs){
			this.groups = groups;
			this.childs = childs;
			this.activity = activity;
			this.inflater = activity.getLayoutInflater();	
			initData();
		}
		private Activity activity;
		boolean isLeft = true;
	    LayoutInflater inflater;
		
		
		/**
		 * Thumbnails go on the right only when thumb_align is exactly "right"; any other value,
		 * null included, gives left.
		 */
		public void initData() {
			if("right".equals(Tool.fetchSplashData(activity).getThumb_align())){
				isLeft = false;
			}else{
				isLeft = true;
			}
			
		}
		
		private class Holder{
			TextView gentie_mark;
			RelativeLayout news_content_header_layout;
			TextView textTitle;
			TextView textgentie;
			ImageView imageHeader;
			TextView textContent;
		}
		
		/**
		 * Appends to the existing list instead of replacing it, then tells the view to redraw.
		 */
		public void setGroupData(ArrayList<String> group) {
			this.groups.addAll(group);
			notifyDataSetChanged();
		}
		
		public void setChildData(ArrayList<ArrayList<News>> childs) {
			this.childs.addAll(childs);
			notifyDataSetChanged();
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// An out-of-range group or child index returns null rather than throwing; getChildView
			// casts and dereferences the result, so it relies on a valid pair.
			try{
				return childs.get(groupPosition).get(childPosition);
			}catch (Exception e) {
				return null;
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The id is only the child position, so it repeats across groups; hasStableIds reports
			// false to match.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final News news = (News) getChild(groupPosition, childPosition);
			// NewsItemUtils decides whether convertView can be reused; the result is used as a
			// CmsLinearLayout for its title view.
			CmsLinearLayout mCmsLinearLayout = (CmsLinearLayout) NewsItemUtils.getNewsItemView(activity, news, convertView, true, isLeft);
			final TextView tv = mCmsLinearLayout.getTextView();
			BgTool.setTextViewTitle(activity,DbUsingHelp.checkIsRead(activity, news.getContentid()), tv);
			mCmsLinearLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// A thumb path containing "offline" but no "http" sends the extra as true;
						// receivers must read the same key spelled "offlilne".
						if (news.getThumb() != null && !news.getThumb().contains("http") && news.getThumb().contains("offline")) {
							intent.putExtra("offlilne", true);
						}else{
							intent.putExtra("offlilne", false);
						}
						intent.putExtra("contentid", news.getContentid());
						intent.putExtra("mDrabeTroItemBase", news);
						// Model id 1 opens without a network check; any other model opens only
						// when online, otherwise a toast is shown and nothing opens.
						if (news.getModelid() == 1) {
							ActivityTool.JumpActivity(activity, intent, news.getModelid());
							ActivityTool.setAcitiityAnimation(activity, 0);
						} else {
							// 判断网络类型
							if (Tool.isInternet(activity)) {
								ActivityTool.JumpActivity(activity, intent, news.getModelid());
								ActivityTool.setAcitiityAnimation(activity, 0);
							} else {
								Tool.ShowToast(activity, "网络不给力，请稍后重试");
							}
						}
						// The title is restyled as read after every click, even when the toast
						// blocked opening.
						BgTool.setTextViewTitle(activity, true, tv);
					}
				});
			return mCmsLinearLayout;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			try{
				// A missing group index yields 0 children instead of an exception.
				return childs.get(groupPosition).size();
			}catch (Exception e) {
				return 0;
			}
			
		}

		@Override
		public Object getGroup(int groupPosition) {	
				return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String group = groups.get(groupPosition);
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The header is inflated fresh on each call, without reusing convertView; the three
			// leading spaces indent the group name.
			convertView = inflater.inflate(R.layout.group, null);
			convertView.setClickable(false);
			Button header_text = (Button) convertView.findViewById(R.id.header_text);
			header_text.setText("   "+group);
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable; taps reach the click listener set in getChildView
			// instead.
			return false;
		}
		
		

	}
