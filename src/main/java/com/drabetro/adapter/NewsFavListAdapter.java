/*
 * Shows saved favourites as news cells and opens the article when a cell is tapped. initData reads
 * the thumb alignment once, at construction. getView builds or reuses a cell through
 * NewsItemUtils, styles its title by the read state stored in the database, and attaches a click
 * listener that builds the Intent for ActivityTool. refreshHeader and refreshFooter fetch pages of
 * favourites in ascending id order and return them for the caller to show.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTroFavNews;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Favdata;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.List;

public class NewsFavListAdapter extends BaseAdapter {

	private Context context;
	private List<DrabetroItem> favdataList;
	/**
	 * Sort clause passed to the database query by both refresh methods.
	 */
	private String ORDER = "id asc";
	Activity activity;
	//cell样式是否为左
	boolean isLeft = true;

	public NewsFavListAdapter(Activity activity, Context context, List<DrabetroItem> favdataList) {
		this.context = context;
		this.favdataList = favdataList;
		this.activity = activity;
		initData();
	}

	/**
	 * activity stays null with this constructor, and initData hands that null to
	 * Tool.fetchSplashData.
	 */
	public NewsFavListAdapter(Context context, List<DrabetroItem> favdataList) {
		this.context = context;
		this.favdataList = favdataList;
		initData();
	}

	public void initData() {
		//粗略初始化cellView
		if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())){
			isLeft = false;
		}else{
			isLeft = true;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each element is cast to Favdata, so the list may only hold Favdata items.
		final Favdata favdata = (Favdata) favdataList.get(position);
		CmsLinearLayout newsItemView;
		if (!Tool.isStringDataNull(favdata.getStyle()) && favdata.getTitle_number() != 0){
			newsItemView = (CmsLinearLayout) NewsItemUtils.getNewsItemView(activity, favdata,convertView,isLeft,
				false,true);
		}else {
			newsItemView = (CmsLinearLayout) NewsItemUtils.getNewsItemView(activity, favdata,convertView,isLeft,
				true,true);
		}
		final TextView tv = newsItemView.getTextView();
		BgTool.setTextViewTitle(activity,
			DbUsingHelp.checkIsRead(activity,favdata.getContentid()), tv);
		newsItemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				try {
					// Offline mode is set only when the thumb lacks "http" and contains "offline";
					// a null thumb throws here, and the catch then sends false.
					if (!favdata.getThumb().contains("http") && favdata.getThumb().contains("offline")) {
						intent.putExtra("offlilne", true);
					} else {
						intent.putExtra("offlilne", false);
					}
				} catch (Exception e) {

					intent.putExtra("offlilne", false);

				}
				intent.putExtra("contentid", favdata.getContentid());
				intent.putExtra("mDrabeTroItemBase", favdata);
				// Model 1 opens without a connection check; every other model needs
				// Tool.isInternet to be true, or a toast appears and nothing opens.
				if (favdata.getModelid() == 1) {
					ActivityTool.JumpActivity(activity, intent, favdata.getModelid());
					ActivityTool.setAcitiityAnimation(activity, 0);
				} else {

					if (Tool.isInternet(activity)) {
						ActivityTool.JumpActivity(activity, intent, favdata.getModelid());
						ActivityTool.setAcitiityAnimation(activity, 0);
					} else {
						Tool.ShowToast(activity, "网络不给力，请稍后重试");
					}

				}
				// The title is drawn as read after every tap, including one that only showed the
				// no-network toast.
				BgTool.setTextViewTitle(activity,true, tv);
			}
		});
		return newsItemView;
	}

	@Override
	public int getCount() {
		return favdataList.size();
	}

	@Override
	public News getItem(int position) {
		return (News) favdataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<Favdata> refreshHeader() {
		return DbUsingHelp.getFavListByPageAndOrder(activity, 1, DrabeTroFavNews.PAGESIZE, ORDER);
	}

	public List<Favdata> refreshFooter(int i) {
		// Pages are shifted by one: i = 1 loads page 2, unlike MessageAdapter, which uses i as it
		// is.
		return DbUsingHelp.getFavListByPageAndOrder(activity, (i + 1), DrabeTroFavNews.PAGESIZE, ORDER);
	}

	private class Holder {
		RelativeLayout news_content_header_layout;
		TextView textContent;
		TextView textTitle;
		ImageView imageHeader;
		TextView textgentie;
		TextView gentie_mark;
	}

}
