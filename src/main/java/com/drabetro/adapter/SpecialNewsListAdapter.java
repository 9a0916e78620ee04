/*
 * Lists special topics as rows with a title, a description and an optional thumbnail, and pages
 * through them with requestSpecialList. getView reuses rows through a Holder stored in the view
 * tag. The image-right or image-left layout is picked only when a row is first inflated, so
 * recycled rows keep the layout they were built with. Each bind hides the comment counter and its
 * mark, sets the texts and styles the title from the read flag in the database. refreshHeader and
 * refreshNew reload page 1, and refreshFooter walks forward from page 2.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.model.SpecialNews;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpecialNewsListAdapter extends DrabeTroListAdapter {
	private List<DrabetroItem> spTopics;
	private Context context;
	Activity activity;
	Api api;
	private int page = 2;
	int catid;
	String lastRequestTime;

	/**
	 * Only this constructor sets activity and api, which getView and every refresh method use.
	 */
	public SpecialNewsListAdapter(Activity activity, Context context,
			List<DrabetroItem> spTopics, String lastRequestTime) {
		this.context = context;
		this.spTopics = spTopics;
		this.activity = activity;
		api = DrabeTro.getApi();
		this.lastRequestTime = lastRequestTime;
	}

	public SpecialNewsListAdapter(Context context, List<DrabetroItem> spTopics) {
		this.context = context;
		this.spTopics = spTopics;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each element must be a SpecialNews or the cast throws; getItem also casts elements to
		// News.
		SpecialNews spNews = (SpecialNews) spTopics.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.centerlist, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.centerlist_left_imageview, null);
			}
			holder.textContent = (TextView) convertView
					.findViewById(R.id.news_list_item_content);
			holder.textTitle = (TextView) convertView
					.findViewById(R.id.news_list_item_title);
			holder.textgentie = (TextView) convertView
					.findViewById(R.id.news_list_item_gentie);
			holder.gentie_mark = (TextView) convertView
					.findViewById(R.id.gentie_mark);
			holder.imageHeader = (ImageView) convertView
					.findViewById(R.id.news_content_header);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// An empty thumb hides the image view. The other branch sets it visible again because a
		// recycled row may arrive hidden.
		if (Tool.isStringDataNull(spNews.getThumb())) {
			holder.imageHeader.setVisibility(View.GONE);
		} else {
			holder.imageHeader.setVisibility(View.VISIBLE);
			holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				// Any thumb containing "http" anywhere goes through the image loader. Everything
				// else is treated as a local file path. If that file is missing, the row shows
				// the default picture.
				if (spNews.getThumb().contains("http")) {
					Tool.showBitmap(Tool.getImageLoader(), spNews.getThumb(),
							holder.imageHeader,
							Tool.getOptions(R.drawable.weibo_default_pic));
				} else {
					File thumb = new File(spNews.getThumb());
					if (thumb.exists()) {
						Bitmap bitmap = ImageUtil.compressPicToBitmap(thumb);
						holder.imageHeader.setImageBitmap(bitmap);
					} else {
						holder.imageHeader.setImageResource(R.drawable.weibo_default_pic);
					}
				}
			} catch (Exception e) {
				// Reached on any exception in the branch above, such as one while reading the
				// local file. It sends the same thumb string through the image loader with the
				// default picture as placeholder.
				Tool.showBitmap(Tool.getImageLoader(), spNews.getThumb(),
						holder.imageHeader,
						Tool.getOptions(R.drawable.weibo_default_pic));
			}

		}
		showTheNewsType(spNews, holder.textgentie, holder.gentie_mark);
		holder.textTitle.setText(spNews.getTitle());
		holder.textContent.setText(spNews.getDescription());
		Tool.setTextStyle(holder.textTitle, holder.textContent);
		boolean isHaveRead = DbUsingHelp.checkIsRead(activity,
				spNews.getContentid());
		BgTool.setTextViewTitle(activity, isHaveRead, holder.textTitle);

		return convertView;

	}

	private class Holder {
		TextView textTitle;
		TextView textgentie;
		TextView textContent;
		TextView gentie_mark;
		ImageView imageHeader;
	}

	@Override
	public int getCount() {
		return spTopics.size();
	}

	@Override
	public News getItem(int position) {
		return (News) spTopics.get(position);
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem mDrabeTroBaseItem)
			throws ApiException {
		// refreshHeader does not reset page, so after a reload the footer continues from where it
		// stopped unless setPage is called.
		List<DrabetroItem> ns = new ArrayList<DrabetroItem>();
		ns = api.requestSpecialList(activity, 1,"");
		return ns;
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem mDrabeTroBaseItem)
			throws ApiException {
		List<DrabetroItem> ns = new ArrayList<DrabetroItem>();
		// The page is advanced for the next call only when the result is not empty. The
		// same page is then requested again next time, e.g. page 3 returns nothing, so the next
		// call asks for 3 again.
		ns = api.requestSpecialList(activity, page,"");
		if(ns.size() != 0){
			page++;
		}
		return ns;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem mDrabeTroBaseItem)
			throws ApiException {
		List<DrabetroItem> ns = new ArrayList<DrabetroItem>();
		ns = api.requestSpecialList(activity, 1,"");
		return ns;
	}

	/**
	 * Ignores newsItem and hides both views on every bind, so rows in this list never show a
	 * comment count or mark.
	 */
	public void showTheNewsType(SpecialNews newsItem, TextView textGentie,
			TextView markView) {
		textGentie.setVisibility(View.GONE);
		markView.setVisibility(View.GONE);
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
