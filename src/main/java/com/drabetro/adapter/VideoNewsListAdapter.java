/*
 * Lists video news as rows with a title, a description, an optional thumbnail and a play-time
 * badge, and pages through one classification with requestVideoList. getView reuses rows through a
 * Holder in the view tag. It picks the image-right or image-left layout only when a row is first
 * inflated. setClassifyid must be called before any refresh method runs, because each refresh
 * parses classifyid with Integer.valueOf. refreshHeader and refreshNew reload page 1, and
 * refreshFooter walks forward from page 2.
 */
package com.drabetro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class VideoNewsListAdapter extends DrabeTroListAdapter {
	private List<DrabetroItem> videoNewsList;
	Activity activity;
	Api api;
	/**
	 * Next page for refreshFooter. It starts at 2 because page 1 is what refreshHeader and
	 * refreshNew load, and neither of them resets it.
	 */
	private int page = 2;
	/**
	 * Kept as a string and parsed on each request. Null or non-numeric text makes Integer.valueOf
	 * throw NumberFormatException before any request is sent.
	 */
	private String classifyid;

	public VideoNewsListAdapter(Activity activity,
			List<DrabetroItem> videoNewsList) {
		this.activity = activity;
		this.videoNewsList = videoNewsList;
		api = DrabeTro.getApi();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each element must be a VideoNews, or the cast throws.
		VideoNews news = (VideoNews) videoNewsList.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// Only the exact value "right" selects the image-right layout; any other value, null
			// included, gives the image-left one.
			if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.video_centerlist, null);
			} else {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.video_centerlist_imageview, null);
			}
			holder.news_content_header_layout = (RelativeLayout) convertView.findViewById(R.id.news_content_header_layout);
			holder.textContent = (TextView) convertView
					.findViewById(R.id.news_list_item_content);
			holder.textTitle = (TextView) convertView
					.findViewById(R.id.news_list_item_title);
			holder.textgentie = (TextView) convertView
					.findViewById(R.id.news_list_item_gentie);
			holder.playtime_tv = (TextView) convertView
					.findViewById(R.id.playtime_tv);
			holder.playtime_tv_layout = (RelativeLayout) convertView
					.findViewById(R.id.playtime_tv_layout);
			holder.imageHeader = (ImageView) convertView
					.findViewById(R.id.news_content_header);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 设置头像
		if (Tool.isStringDataNull(news.getThumb())) {
			// An empty thumb hides both the image and its container. The other branch makes both
			// visible again because a recycled row may arrive hidden.
			holder.imageHeader.setVisibility(View.GONE);
			holder.news_content_header_layout.setVisibility(View.GONE);
		} else {
			holder.imageHeader.setVisibility(View.VISIBLE);
			holder.news_content_header_layout.setVisibility(View.VISIBLE);
			holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				// URLs containing "http" go through the image loader. Other values are read as
				// local file paths, and if the file is missing the row shows the default picture.
				if (news.getThumb().contains("http")) {
					Tool.showBitmap(Tool.getImageLoader(), news.getThumb(),
							holder.imageHeader,
							Tool.getOptions(R.drawable.weibo_default_pic));
				} else {
					File thumb = new File(news.getThumb());
					if (thumb.exists()) {
						Bitmap bitmap = ImageUtil.compressPicToBitmap(thumb);
						holder.imageHeader.setImageBitmap(bitmap);
					} else {
						holder.imageHeader.setImageResource(R.drawable.weibo_default_pic);
					}
				}
			} catch (Exception e) {
				// Any exception above, such as a failure while reading the local file, sends the
				// same thumb string through the image loader.
				Tool.showBitmap(Tool.getImageLoader(), news.getThumb(),
						holder.imageHeader,
						Tool.getOptions(R.drawable.weibo_default_pic));
			}
		}
		// Runs on every bind, so a recycled row's badge is shown or hidden for its new item.
		showTheNewsType(news, holder.textgentie, holder.playtime_tv,holder.playtime_tv_layout);
		holder.textTitle.setText(news.getTitle());
		holder.textContent.setText(news.getDescription());
		Tool.setTextStyle(holder.textTitle, holder.textContent);
		boolean isHaveRead = DbUsingHelp.checkIsRead(activity,
				news.getContentid());
		BgTool.setTextViewTitle(activity, isHaveRead, holder.textTitle);
		return convertView;

	}

	private class Holder {
		TextView textTitle;
		TextView textgentie;
		TextView textContent;
		TextView playtime_tv;
		ImageView imageHeader;
		RelativeLayout news_content_header_layout;
		RelativeLayout playtime_tv_layout;
	}

	@Override
	public int getCount() {
		return videoNewsList.size();
	}

	@Override
	public VideoNews getItem(int position) {
		return (VideoNews) videoNewsList.get(position);
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem mDrabeTroBaseItem)
			throws ApiException {
		List<DrabetroItem> ns = new ArrayList<DrabetroItem>();
		ns = (List<DrabetroItem>) api.requestVideoList(activity, 1, "", Integer
				.valueOf(classifyid));
		return ns;
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem mDrabeTroBaseItem)
			throws ApiException {
		List<DrabetroItem> ns = new ArrayList<DrabetroItem>();
		// The page is advanced once the request returns and stepped back on an empty result, so
		// the same page is retried next time, also after a failed request.
		ns = (List<DrabetroItem>) api.requestVideoList(activity, page, "",
				Integer.valueOf(classifyid));
		page++;
		if(ns.size() == 0){
			page--;
		}
		return ns;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem mDrabeTroBaseItem)
			throws ApiException {
		List<DrabetroItem> ns = new ArrayList<DrabetroItem>();
		ns = (List<DrabetroItem>) api.requestVideoList(activity, 1, "", Integer
				.valueOf(classifyid));
		return ns;
	}

	public void setClassifyid(String classifyid) {
		this.classifyid = classifyid;
	}

	/**
	 * 显示视频播放时长
	 */
	public void showTheNewsType(VideoNews newsItem, TextView textGentie,
			TextView playTimeTV, RelativeLayout mark) {
		// The comment counter is hidden on every row in this list.
		textGentie.setVisibility(View.GONE);
		// Only a positive play time shows the badge and its container. Zero or a negative value
		// hides both, e.g. a play time of 0 gives no badge.
		if (newsItem.getPlaytime() > 0) {
			mark.setVisibility(View.VISIBLE);
			playTimeTV.setVisibility(View.VISIBLE);
			playTimeTV.setText(Tool.formatTime(newsItem.getPlaytime()));
		} else {
			playTimeTV.setVisibility(View.GONE);
			mark.setVisibility(View.GONE);
		}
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
