/*
 * Shows search results as news rows and loads further pages of the same search. NewsItemUtils
 * builds each row, with the thumbnail side picked once in initData. The title is styled from the
 * read flag kept in the database, and a click opens the item's detail screen. refreshHeader and
 * refreshNew both fetch page 1 with an empty time value. refreshFooter fetches the current page
 * with lastRequestTime and then moves page on.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.cmsview.second.CmsLinearLayout;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsListAdapter extends DrabeTroListAdapter {
	private List<DrabetroItem> news;
	private Context context;
	Activity activity;
	Api api;
	/**
	 * Next page for refreshFooter. It starts at 2 because page 1 comes from refreshHeader or
	 * refreshNew, and neither of them resets it.
	 */
	private int page = 2;
	boolean isRefresh = true;
	int catid;
	String keywords;
	String lastRequestTime;
	boolean isLeft = true;

	public SearchNewsListAdapter(Activity activity, Context context,
			List<DrabetroItem> news, int catid, String lastRequestTime,
			String keywords) {
		this.context = context;
		this.news = news;
		this.activity = activity;
		api = DrabeTro.getApi();
		this.catid = catid;
		this.keywords = keywords;
		this.lastRequestTime = lastRequestTime;
		initData();
	}

	public SearchNewsListAdapter(Context context, List<DrabetroItem> news) {
		this.context = context;
		this.news = news;
		// activity is set only when the context is an Activity, and getView, initData and the
		// refresh methods all pass activity on.
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
		api = DrabeTro.getApi();
		initData();
	}

	public void initData() {
		// Only the exact value "right" puts thumbnails on the right; any other value, null
		// included, keeps them on the left.
		if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())) {
			isLeft = false;
		} else {
			isLeft = true;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each element must be a News, or the cast throws.
		final News newsItem = (News) news.get(position);
		CmsLinearLayout newsView = (CmsLinearLayout) NewsItemUtils
				.getNewsItemView(activity, newsItem, convertView, true, isLeft);
		final TextView tv = newsView.getTextView();
		boolean isHaveRead = DbUsingHelp.checkIsRead(activity,
				newsItem.getContentid());
		BgTool.setTextViewTitle(activity, isHaveRead, tv);
		newsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("offlilne", false);
				intent.putExtra("contentid", newsItem.getContentid());
				intent.putExtra("mDrabeTroItemBase", newsItem);
				// Items with modelid 1 open without a connectivity check. Every other model needs
				// Tool.isInternet to pass; otherwise a toast is shown and nothing opens.
				if (newsItem.getModelid() == 1) {
					ActivityTool.JumpActivity(activity, intent,
							newsItem.getModelid());
					ActivityTool.setAcitiityAnimation(activity, 0);
				} else {
					if (Tool.isInternet(activity)) {
						ActivityTool.JumpActivity(activity, intent,
								newsItem.getModelid());
						ActivityTool.setAcitiityAnimation(activity, 0);
					} else {
						Tool.ShowToast(activity, "网络不给力，请稍后重试");
					}
				}
				// The title is restyled as read right after the click, whether or not a screen
				// opened, so the row changes without waiting for a rebind.
				BgTool.setTextViewTitle(activity, true, tv);
			}
		});
		return newsView;

	}

	private class Holder {

		ImageView imageHeader;
		TextView textTitle;
		TextView textgentie;
		TextView textContent;
		TextView gentie_mark;
		RelativeLayout news_content_header_layout;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public News getItem(int position) {
		return (News) news.get(position);
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem mDrabeTroBaseItem)
			throws ApiException {
		List<DrabetroItem> ns = new ArrayList<DrabetroItem>();
		ns = (List<DrabetroItem>) api.requestSearchNewsList(activity, catid, 1,
				keywords,"");
		return ns;
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem mDrabeTroBaseItem)
			throws ApiException {
		List<DrabetroItem> ns = new ArrayList<DrabetroItem>();
		ns = (List<DrabetroItem>) api.requestSearchNewsList(activity, catid,
				page, keywords,lastRequestTime);
		// page grows after every call that returns, even one with an empty result, e.g. an empty
		// page 4 makes the next call ask for 5. An ApiException leaves page unchanged.
		page++;
		return ns;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem mDrabeTroBaseItem)
			throws ApiException {
		List<DrabetroItem> ns = new ArrayList<DrabetroItem>();
		ns = (List<DrabetroItem>) api.requestSearchNewsList(activity, catid, 1,
				keywords,"");
		return ns;
	}

	public int getPage() {
		return page;
	}

	/**
	 * Lets the caller restart paging, e.g. setPage(2) after page 1 is reloaded.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
}
