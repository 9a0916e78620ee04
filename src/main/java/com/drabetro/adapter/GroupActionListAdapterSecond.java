/*
 * List adapter for activity-type content that also supplies paged requests to its
 * DrabeTroListAdapter base through refreshHeader, refreshFooter and refreshNew. appName picks the
 * row style: "app:vote" and "app:survey" rows use the shared news item view with read styling,
 * while other names use an action card as wide as the device and three quarters as tall, showing
 * an image, a title and an ended marker. Both styles open the detail screen on click, and model 1
 * skips the network check. Header and new refreshes request page 1; footer loads start at page 2
 * and advance only when a page returns data.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.btgdt.R;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ActionContentNew;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

	public class GroupActionListAdapterSecond extends DrabeTroListAdapter {

		private List<DrabetroItem> news;
		Activity activity;
		Api api;
		private int page=2;
		int catid;
		String catname,lastRequestTime;
		boolean isLeft = true;
		private String appName;
		/**
		 * Short constructor leaves api and appName null, so getView takes the action-card branch
		 * and the refresh methods need the longer constructor.
		 */
		public GroupActionListAdapterSecond(Activity activity,List<DrabetroItem> news){
			this.news = news;
			this.activity = activity;
			initData();
		}

		/**
		 * catid and appName are passed to every list request; catname and lastRequestTime are only
		 * stored.
		 */
		public GroupActionListAdapterSecond(Activity activity,List<DrabetroItem> news,
				int catid ,String lastRequestTime,String catname,String appName){
			this.news = news;
			this.catname = catname;
			this.activity = activity;
			this.api = DrabeTro.getApi();
			this.catid = catid;
			this.lastRequestTime = lastRequestTime;
			this.appName = appName;
			initData();
		}
		
		/**
		 * Thumbnails go on the right only when thumb_align is exactly "right"; anything else gives
		 * left.
		 */
		public void initData() {
			if("right".equals(Tool.fetchSplashData(activity).getThumb_align())){
				isLeft = false;
			}else{
				isLeft = true;
			}
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if ("app:vote".equals(appName)||"app:survey".equals(appName)) {
				// Vote and survey lists must hold News elements, since getItem casts each one to
				// News.
				final News news = (News) getItem(position);
				CmsLinearLayout mCmsLinearLayout = (CmsLinearLayout) NewsItemUtils.getNewsItemView(activity, news, convertView, isLeft,true, false);
				final TextView tv = mCmsLinearLayout.getTextView();
				BgTool.setTextViewTitle(activity,DbUsingHelp.checkIsRead(activity, news.getContentid()), tv);
				mCmsLinearLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("contentid", news.getContentid());
							intent.putExtra("mDrabeTroItemBase", news);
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
							BgTool.setTextViewTitle(activity, true, tv);
						}
					});
				return mCmsLinearLayout;
			}else{
				// Every other appName expects ActionContentNew elements in the list.
				final ActionContentNew news = (ActionContentNew) this.news.get(position);
				Holder holder ; 
				if(convertView==null){			
					holder = new Holder();
					convertView=LayoutInflater.from(activity).inflate(R.layout.action_list_item, null);
					// Height is three quarters of device width, e.g. 1080 px wide gives 810 px
					// tall; it is set only on fresh rows, and recycled rows keep it.
					convertView.setLayoutParams(new AbsListView.LayoutParams(DrabeTro.mDeviceWidth,DrabeTro.mDeviceWidth * 3 / 4));
					holder.action_title = (TextView) convertView.findViewById(R.id.action_title);
					holder.action_title_end = (TextView) convertView.findViewById(R.id.action_title_end);
					holder.imageHeader=(ImageView)convertView.findViewById(R.id.action_content_header);
					// FIT_XY stretches the image to fill that fixed box regardless of its aspect
					// ratio.
					holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
					convertView.setTag(holder);
				}else{
					holder=(Holder) convertView.getTag();
				}
				Tool.showBitmap(Tool.getImageLoader(), news.getThumb(),holder.imageHeader, Tool.getOptions(R.drawable.action_default_image,0));
				holder.action_title.setText(news.getTitle());
				// The ended marker is set both ways because rows are recycled.
				if (news.isEnd()) {
					holder.action_title_end.setVisibility(View.VISIBLE);
				}else{
					holder.action_title_end.setVisibility(View.GONE);
				}
				// Unlike the vote branch, this listener does not restyle the title as read after a
				// click.
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("contentid", news.getContentid());
						intent.putExtra("mDrabeTroItemBase", news);
						if (news.getModelid()==1) {
							ActivityTool.JumpActivity(activity, intent, news.getModelid());
							ActivityTool.setAcitiityAnimation(activity, 0);
						}else{
							if (Tool.isInternet(activity)) {
								ActivityTool.JumpActivity(activity, intent, news.getModelid());
								ActivityTool.setAcitiityAnimation(activity, 0);
							} else {
								Tool.ShowToast(activity, "网络不给力，请稍后重试");
							}
						}
					}
				});
				return convertView;
			}
			
		}
		
		
		private class Holder{
			TextView action_title;
			ImageView imageHeader;
			TextView action_title_end;
		}
		
		public int getCatID(){
			return catid;
		}
		
		@Override
		public int getCount() {
			return news.size();
		}

		@Override
		public News getItem(int position) {
			return (News)news.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public List<DrabetroItem> refreshHeader(DrabetroItem t) throws ApiException{
			// refreshHeader and refreshNew make the same call for page 1; the passed item t is not
			// used.
			return api.requestActionsList(activity,1, "", catid,appName);
		}
		
		@Override
		public List<DrabetroItem> refreshFooter(DrabetroItem t) throws ApiException{					
			List<DrabetroItem> newsListFooterBases = new ArrayList<DrabetroItem>();	
			// Requests the current page, then advances the cursor; a null or empty result rolls it
			// back so the next footer load retries that page. Example: page 2 returns items, so
			// page becomes 3; page 3 returns nothing, so page stays 3. If the request throws
			// ApiException the cursor is never advanced.
			newsListFooterBases = api.requestActionsList(activity,page, "",catid,appName);
			page++;
			if (Tool.isObjectDataNull(newsListFooterBases) || newsListFooterBases.size() == 0) {
				page--;
			}
			return newsListFooterBases;
		}
		
		@Override
		public List<DrabetroItem> refreshNew(DrabetroItem t) throws ApiException{
			return api.requestActionsList(activity,1, "", catid,appName);
		}

		/**
		 * Callers can read or reset the footer cursor, e.g. back to 2 after a full refresh.
		 */
		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

	}
