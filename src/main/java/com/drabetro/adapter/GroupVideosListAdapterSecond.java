/*
 * Feeds a list view with video items for one category and loads them page by page through
 * requestVideoList. Each VideoNews is bound into a NewsItemStyleOneVedio row, reusing the recycled
 * view when it already has that type, with the thumbnail side taken from isLeft, which initData
 * sets from the splash data's alignment. A tap opens the item, checking connectivity unless
 * modelid is 1, then shows the title as read. refreshHeader and refreshNew fetch page 1, while
 * refreshFooter walks forward from page 2.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.cmsview.second.CmsLinearLayout;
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

/**
 * @packageName com.drabetro.adapter
 * @className GroupVideosListAdapterSecond
 */
public class GroupVideosListAdapterSecond extends DrabeTroListAdapter {

    Activity activity;
    Api api;
    String catname;
    /**
     * 上次请求的时间
     */
    String lastRequestTime;
    /**
     * Backing list held by reference, so changes the caller makes appear in getCount and getView.
     */
    private List<DrabetroItem> news;
    /**
     * Next page for refreshFooter; page 1 belongs to refreshHeader and refreshNew.
     */
    private int page = 2;
    boolean isLeft=true;//判断是否是左图模式
    int catid;
    /**
     * Sets only the list and activity; api and catid keep their defaults.
     */
    public GroupVideosListAdapterSecond(Activity activity, List<DrabetroItem> list) {
        this.news = list;
        this.activity = activity;
        initData();
    }

    public GroupVideosListAdapterSecond(Activity activity, List<DrabetroItem> list, int catid, String lastRequestTime, String catname) {
        this.news = list;
        this.catname = catname;
        this.activity = activity;
        this.api = DrabeTro.getApi();
        this.catid = catid;
        this.lastRequestTime = lastRequestTime;
        // initData runs after activity is assigned because it reads the splash data through it.
        initData();
    }
    public void initData(){
        // Constant-first equals yields false for a null alignment, so only exactly "right"
        // switches to the right-side layout.
        if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())){
            isLeft=false;
        }else {
            isLeft=true;
        }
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
    public View getView(int position, View view, ViewGroup arg2) {
        // The cast fails unless every item in the list is a VideoNews.
        final VideoNews videoNews=(VideoNews)news.get(position);
        CmsLinearLayout videosLayout;
        // A recycled view is reused only when it is already a video row; any other view is dropped
        // and a new row is built.
        if (view instanceof NewsItemStyleOneVedio) {
            videosLayout = (NewsItemStyleOneVedio) view;
        } else {
            videosLayout = new NewsItemStyleOneVedio(activity);
        }

        // isLeft is the only argument that varies here; the other flags are the same for every
        // row.
        videosLayout.setVedioData(videoNews, true, true,isLeft,true,false);
        final TextView tv = videosLayout.getTextView();
        // The read state is applied on every bind, so a reused row never keeps the previous item's
        // title style.
        BgTool.setTextViewTitle(activity, DbUsingHelp.checkIsRead(activity, videoNews.getContentid()), tv);
        videosLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("contentid", videoNews.getContentid());
                intent.putExtra("mDrabeTroItemBase", videoNews);
                // modelid 1 opens without a network check; other models open only when online,
                // else a toast is shown.
                if (videoNews.getModelid()==1){
                    ActivityTool.JumpActivity(activity, intent,
                            videoNews.getModelid());
                    ActivityTool.setAcitiityAnimation(activity, 0);
                }else if (Tool.isInternet(activity)) {  //如果网络是联网状态 直接跳转  断网的话 直接提示用户
                    ActivityTool.JumpActivity(activity, intent,
                            videoNews.getModelid());
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else {
                    Tool.ShowToast(activity, "网络不给力，请稍后重试");
                }
                // The title takes the read style after any tap, including one that only showed the
                // toast.
                BgTool.setTextViewTitle(activity, true, tv);
            }

        });
        return videosLayout;
    }

    public int getCatID() {
        return catid;
    }

    @Override
    public List<DrabetroItem> refreshHeader(DrabetroItem firstOne)
            throws ApiException {
        List<DrabetroItem> newsNews = new ArrayList<DrabetroItem>();
        // Page 1 of this category; an ApiException from the call is not caught and reaches the
        // caller.
        newsNews = api.requestVideoList(activity,1,"",catid);
        return newsNews;
    }

    @Override
    public List<DrabetroItem> refreshFooter(DrabetroItem lastOne)
            throws ApiException {
        List<DrabetroItem> list = new ArrayList<DrabetroItem>();
        // The current page is requested and then page advances, and a null or empty result undoes the
        // step. For example, page 2 is requested and page becomes 3, then an empty list sets it
        // back to 2.
        list = api.requestVideoList(activity,page,"",catid);
        // Reached only when the request returned without throwing, so a failed request leaves page
        // as it was.
        page++;
        if (Tool.isObjectDataNull(list)){
            page--;
        } else if (list.size()==0){
            page--;
        }
        return list;
    }

    @Override
    public List<DrabetroItem> refreshNew(DrabetroItem firstOne) throws ApiException {
        List<DrabetroItem> newsNews = new ArrayList<DrabetroItem>();
        // Same request as refreshHeader: page 1 of this category.
        newsNews = api.requestVideoList(activity,1,"",catid);
        return newsNews;
    }
    public int getPage() {
        return page;
    }

    /**
     * The value set here is the page the next refreshFooter requests.
     */
    public void setPage(int page) {
        this.page = page;
    }


}
