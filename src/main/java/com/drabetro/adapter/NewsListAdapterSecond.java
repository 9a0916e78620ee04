/*
 * Pages news from the server the same way NewsListAdapter does, but its rows are built by
 * NewsItemUtils, and each row opens its article when tapped. initData reads the thumb alignment
 * once. getView builds or reuses a cell, styles the title from the read state in the database, and
 * attaches a click listener that sends the content id and item to ActivityTool. refreshFooter
 * increments page before the request and rolls it back when the request fails or brings nothing,
 * so page only moves forward after a non-empty result.
 */
package com.drabetro.adapter;

import android.app.Activity;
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

public class NewsListAdapterSecond extends DrabeTroListAdapter {

    Activity activity;
    Api api;
    private List<DrabetroItem> news;
    /**
     * Starts at 2; refreshHeader and refreshNew load page 1 and leave this value unchanged.
     */
    private int page = 2;
    String catname;
    int catid;
    String keywords;
    String lastRequestTime;
    boolean isLeft = true;

    public NewsListAdapterSecond(Activity activity, List<DrabetroItem> news) {
        this.news = news;
        this.activity = activity;
        initData();
    }

    public NewsListAdapterSecond(Activity activity, List<DrabetroItem> news, int catid,
                                 String lastRequestTime, String keywords, String catname) {

        this.news = news;
        this.catname = catname;
        this.activity = activity;
        api = DrabeTro.getApi();
        this.catid = catid;
        this.keywords = keywords;
        this.lastRequestTime = lastRequestTime;
        initData();
    }


    public void initData() {
        //粗略初始化cellView
        if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())) {
            isLeft = false;
        } else {
            isLeft = true;
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {

        News news = (News) this.news.get(position);
        final News newsItem = news;

        // convertView is handed over for reuse, and the returned view is cast to CmsLinearLayout,
        // which supplies the title TextView below.
        CmsLinearLayout newsItemView = (CmsLinearLayout) NewsItemUtils.getNewsItemView(activity, newsItem, convertView, true, isLeft);
        final TextView tv = newsItemView.getTextView();
        BgTool.setTextViewTitle(activity, DbUsingHelp.checkIsRead(activity, newsItem.getContentid()), tv);
        newsItemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                // Offline mode needs a non-null thumb without "http" that contains "offline"; the
                // null check stands in for the try/catch the favourites adapter uses.
                if (newsItem.getThumb() != null && !newsItem.getThumb().contains("http") && newsItem.getThumb().contains("offline")) {
                    intent.putExtra("offlilne", true);
                } else {
                    intent.putExtra("offlilne", false);
                }

                intent.putExtra("contentid", newsItem.getContentid());
                intent.putExtra("mDrabeTroItemBase", newsItem);
                // Model 1 opens without a connection check; other models open only when
                // Tool.isInternet is true, and show a toast otherwise.
                if (newsItem.getModelid() == 1) {
                    ActivityTool.JumpActivity(activity, intent, newsItem.getModelid());
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else {

                    if (Tool.isInternet(activity)) {
                        ActivityTool.JumpActivity(activity, intent, newsItem.getModelid());
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    } else {
                        Tool.ShowToast(activity, "网络不给力，请稍后重试");
                    }

                }
                // The title is styled as read after every tap, even when the no-network toast was
                // all that happened.
                BgTool.setTextViewTitle(activity, true, tv);
            }
        });
        return newsItemView;
    }

    private class Holder {

        RelativeLayout news_content_header_layout;
        TextView textContent;
        TextView textTitle;
        ImageView imageHeader;
        TextView textgentie;
        TextView gentie_mark;
    }

    @Override
    public List<DrabetroItem> refreshHeader(DrabetroItem mDrabeTroItemBase) throws ApiException {
        return api.requestNewsListNew(activity, catid, 1, keywords, "", catname);
    }

    @Override
    public List<DrabetroItem> refreshFooter(DrabetroItem mDrabeTroItemBase) throws ApiException {
        // Any exception other than ApiException is dropped, leaving this empty list, which the
        // check below treats as no result.
        List<DrabetroItem> list = new ArrayList<>();
        try {
            // A failed request undoes the increment and the exception reaches the caller.
            list = api.requestNewsListNew(activity, catid, page++, keywords, "", catname);
        } catch (ApiException e) {
            page--;
            throw e;
        } catch (Exception e) {

        }
        // Undoes the page++ above. Example: page 2 requests page 2 and becomes 3; an empty or null
        // answer sets it back to 2 for the next call.
        if (Tool.isObjectDataNull(list) || list.size() == 0) {
            page--;
        }

        return list;
    }

    @Override
    public List<DrabetroItem> refreshNew(DrabetroItem mDrabeTroItemBase) throws ApiException {
        return api.requestNewsListNew(activity, catid, 1, keywords, "", catname);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
