/*
 * Backs a news list of vote or survey items, drawing each entry as a News with an optional
 * thumbnail, title, description and read-state title style. Pull-to-refresh (refreshHeader,
 * refreshNew) always fetches page 1, and load-more (refreshFooter) fetches the page held in the
 * shared page counter and then advances it. isVote is passed unchanged to every list request, so
 * one adapter serves one list kind.
 */
package com.drabetro.adapter;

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
import com.drabetro.model.News;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoteAndSurveyNewsListAdapter extends DrabeTroListAdapter {
	

	/**
	 * Held by reference, not copied: getCount and getView read the caller's list directly, so the
	 * caller's changes show on the next redraw.
	 */
	private List<DrabetroItem> VoteAndSurveyNewslist;
	Activity activity;
	int isVote;
	/**
	 * The page refreshFooter asks for next; it starts at 2 because page 1 comes from refreshHeader
	 * and refreshNew, which leave this counter unchanged.
	 */
	private int page=2;
	Api api;
	public VoteAndSurveyNewsListAdapter(Activity activity, List<DrabetroItem> VoteAndSurveyNewslist,int isVote) {
		this.activity=activity;
		api=DrabeTro.getApi();
		this.VoteAndSurveyNewslist=VoteAndSurveyNewslist;
		this.isVote=isVote;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder;
		// Every item in this list must be a News; any other DrabetroItem throws ClassCastException
		// here.
		News news=(News)VoteAndSurveyNewslist.get(position);
		
		if (convertView == null) {
			holder=new Holder();
			
			// The thumbnail side is fixed when a row is inflated: only the exact value "right"
			// picks the right-image layout, and any other value, null included, picks the left
			// one. A recycled row keeps the layout it was built with.
			if("right".equals(Tool.fetchSplashData(activity).getThumb_align())){
				convertView=LayoutInflater.from(activity).inflate(R.layout.centerlist, null);
			}else{
				convertView=LayoutInflater.from(activity).inflate(R.layout.centerlist_left_imageview, null);
			}
			holder.news_content_header_layout=(RelativeLayout)convertView.findViewById(R.id.news_content_header_layout);
			holder.textContent=(TextView)convertView.findViewById(R.id.news_list_item_content);
			holder.textTitle=(TextView)convertView.findViewById(R.id.news_list_item_title);
			holder.textgentie=(TextView)convertView.findViewById(R.id.news_list_item_gentie);
			holder.gentie_mark=(TextView)convertView.findViewById(R.id.gentie_mark);
			// Hidden once at inflation; nothing here shows it again, so recycled rows keep it
			// hidden.
			holder.gentie_mark.setVisibility(View.GONE);
			holder.imageHeader=(ImageView)convertView.findViewById(R.id.news_content_header);
			convertView.setTag(holder);
		}else {
			holder=(Holder)convertView.getTag();
		}
		
		// With no thumbnail, both the image and its container are hidden, so the else branch must
		// make them visible again for a recycled row.
		if(Tool.isStringDataNull(news.getThumb())){
			holder.imageHeader.setVisibility(View.GONE);
			holder.news_content_header_layout.setVisibility(View.GONE);
		}else {
			try {
				// Any thumb containing "http" goes through the image loader; anything else is read
				// as a local file path, and a missing file shows the default picture.
				if(news.getThumb().contains("http")){
					Tool.showBitmap(Tool.getImageLoader(), news.getThumb(), holder.imageHeader, Tool.getOptions(R.drawable.weibo_default_pic));
				}else{
					File thumFile=new File(news.getThumb()); 
					if(thumFile.exists()){
						Bitmap bitmap = ImageUtil.compressPicToBitmap(thumFile);
						holder.imageHeader.setImageBitmap(bitmap);
					}else{
						holder.imageHeader.setImageResource(R.drawable.weibo_default_pic);
					}
						
				}
			} catch (Exception e) {
				// Any failure on the local-file path falls back to the image loader with the same
				// default picture.
				Tool.showBitmap(Tool.getImageLoader(), news.getThumb(), holder.imageHeader, Tool.getOptions(R.drawable.weibo_default_pic));
			}
			holder.imageHeader.setVisibility(View.VISIBLE);
			holder.news_content_header_layout.setVisibility(View.VISIBLE);
			holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		showTheNewsType(news, holder.textgentie);
		holder.textTitle.setText(news.getTitle());
		holder.textContent.setText(news.getDescription());
		Tool.setTextStyle(holder.textTitle, holder.textContent);
		//判断新闻是否已经阅读
		BgTool.setTextViewTitle(activity, DbUsingHelp.checkIsRead(activity, news.getContentid()), holder.textTitle);
		return convertView;
	}
	@Override
	public int getCount() {
		return VoteAndSurveyNewslist.size();
	}
	@Override
	public News getItem(int position) {
		return (News)(VoteAndSurveyNewslist.get(position));
	}
	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids do not follow an item after the list is reloaded.
		return position;
	}

	private class Holder {
		TextView textTitle,textContent,textgentie;
		TextView gentie_mark;
		ImageView imageHeader;
		RelativeLayout news_content_header_layout;
		
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem header)throws ApiException {
		// The header argument is ignored; this is the same page-1 request as refreshNew.
		List<DrabetroItem> items=api.requestVoteAndSurveyList(activity, 1,"",isVote);
		return items;
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem header)throws ApiException {
		List<DrabetroItem> items=new ArrayList<DrabetroItem>();
		 items=api.requestVoteAndSurveyList(activity, page,"",isVote);//加载下一页
		 // The page advances only on a non-empty result: if page 3 returns nothing, page goes to 4
		 // and back to 3, so the next load-more asks for page 3 again. If the request throws, the
		 // increment is never reached.
		 page++;
		 if(items.size()==0){
			 page--;
		}
		return items;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem header)throws ApiException {
		List<DrabetroItem> items=api.requestVoteAndSurveyList(activity, 1,"",isVote);
		return items;
	}
	/**
	 * 展示新闻类型（此列表中始终隐藏）
	 * @param news
	 * @param textgentie
	 */
	public void showTheNewsType(News news,TextView textgentie){
		// Hides the label for every item, whatever the news value.
		textgentie.setVisibility(View.GONE);
	}

	/**
	 * 获取下一次加载的页数
	 * @return
	 */
	public int getPage() {
		// This is the page refreshFooter will request next, exposed so the caller can read it or
		// set it.
		return page;
	}
	/**
	 * 设置页数
	 * @param page
	 */
	public void setPage(int page) {
		this.page = page;
	}

}
