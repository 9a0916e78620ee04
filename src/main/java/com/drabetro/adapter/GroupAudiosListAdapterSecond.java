/*
 * List adapter for audio items: each element is a VideoNews rendered into a NewsItemStyleOneVedio
 * row, styled read or unread from the database and opening its detail screen on click. It also
 * supplies paged audio requests to its DrabeTroListAdapter base, where header and new refreshes
 * fetch page 1 and footer loads walk forward from page 2, advancing only when a page returns data.
 * The thumbnail side is read once from splash data at construction.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.cmsview.second.NewsItemStyleOneVedio;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class GroupAudiosListAdapterSecond extends DrabeTroListAdapter {

    private List<DrabetroItem> news;
    Activity activity;
    Api api;
    private int page = 2;
    int catid;
    String catname, lastRequestTime;
    boolean isLeft = true;

    /**
     * Short constructor leaves api null, so the refresh methods need the longer constructor.
     */
    public GroupAudiosListAdapterSecond(Activity activity,List<DrabetroItem> news) {
        this.news = news;
        this.activity = activity;
        initData();
    }

    public GroupAudiosListAdapterSecond(Activity activity,List<DrabetroItem> news,
            int catid, String lastRequestTime,String catname) {
        this.news = news;
        this.catname = catname;
        this.activity = activity;
        this.api = DrabeTro.getApi();
        this.catid = catid;
        this.lastRequestTime = lastRequestTime;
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
        // Every list element must be a VideoNews, or this cast fails.
        final VideoNews news = (VideoNews) this.news.get(position);
		NewsItemStyleOneVedio mCmsLinearLayout;
		// convertView is reused only when it is already this row type; otherwise a new row is
		// built, and setVedioData rebinds it either way.
		if (convertView instanceof NewsItemStyleOneVedio) {
			mCmsLinearLayout = (NewsItemStyleOneVedio) convertView;
		}else{
			mCmsLinearLayout = new NewsItemStyleOneVedio(activity);
		}
		mCmsLinearLayout.setVedioData(news, true,true, isLeft, true, false);
		final TextView tv = mCmsLinearLayout.getTextView();
		BgTool.setTextViewTitle(activity,DbUsingHelp.checkIsRead(activity, news.getContentid()), tv);
		mCmsLinearLayout.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				Intent intent = new Intent();
				intent.putExtra("contentid", news.getContentid());
				intent.putExtra("mDrabeTroItemBase", news);
				// Model id 1 opens without a network check; any other model opens only when
				// online, otherwise a toast is shown.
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
 				// The title is restyled as read after every click, even when the toast blocked
 				// opening.
 				BgTool.setTextViewTitle(activity,true,tv);
 			}
 		});
        return mCmsLinearLayout;

    }

    public int getCatID() {
        return catid;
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
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public List<DrabetroItem> refreshHeader(DrabetroItem t) throws ApiException {
		// refreshHeader and refreshNew make the same page 1 request; the passed item t is not
		// used.
		return api.requestAudioList(activity,1, "", catid);
    }

	@Override
    public List<DrabetroItem> refreshFooter(DrabetroItem t) throws ApiException {
		List<DrabetroItem> newsListFooterBases = new ArrayList<DrabetroItem>();	
		// Requests the current page, then advances the cursor; a null or empty result rolls it
		// back so the next footer load retries the same page, e.g. page 4 empty leaves page at 4.
		// An ApiException skips the increment.
		newsListFooterBases = api.requestAudioList(activity,page, "",catid);
		page++;
		if (Tool.isObjectDataNull(newsListFooterBases) || newsListFooterBases.size() == 0) {
			page--;
		}
        return newsListFooterBases;
    }
    	  			
	 @Override
    public List<DrabetroItem> refreshNew(DrabetroItem t) throws ApiException{
		 return api.requestAudioList(activity,1, "", catid);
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
