/*
 * Feeds a list view with picture-gallery items for one category and loads more of them page by
 * page. getView turns each GroupPic into a CmsLinearLayout row whose title style comes from the
 * stored read state, and a tap opens the item's screen and switches the title to the read style.
 * refreshHeader and refreshNew both fetch page 1, while refreshFooter fetches the page held in
 * page, which starts at 2 and stays advanced only when a page comes back with items. Items in the
 * backing list must be GroupPic for getView and News for getItem, or the casts fail.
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
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.GroupPic;
import com.drabetro.model.News;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * @packageName com.drabetro.adapter
 * @className GroupPicsListAdapterSecond
 * @describe 图组适配器
 */
public class GroupPicsListAdapterSecond extends DrabeTroListAdapter {
    Activity activity;
    Api api;
    String catname;
    /**
     * 上次请求的时间
     */
    String lastRequestTime;
    /**
     * Backing list held by reference, so items the caller adds or removes show up in getCount and
     * getView.
     */
    private List<DrabetroItem> news;
    /**
     * Next page for refreshFooter; it starts at 2 because page 1 is what refreshHeader and
     * refreshNew load.
     */
    private int page = 2;

    /**
     * Category id sent with every request and returned by getCatID.
     */
    int catid;
    String keywords;
    /**
     * Sets only the list and activity; api, catid and the other fields keep their defaults.
     */
    public GroupPicsListAdapterSecond(Activity activity, List<DrabetroItem> list) {
        this.news = list;
        this.activity = activity;
    }

    public GroupPicsListAdapterSecond(Activity activity, List<DrabetroItem> list, int catid, String lastRequestTime, String keywords, String catname) {
        this.news = list;
        this.catname = catname;
        this.activity = activity;
        // The refresh methods make their requests through this shared Api.
        this.api = DrabeTro.getApi();
        this.catid = catid;
        this.keywords = keywords;
        this.lastRequestTime = lastRequestTime;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final GroupPic groupPic = (GroupPic) news.get(position);
        // convertView is handed to NewsItemUtils, which decides whether to reuse it; the result is
        // cast to CmsLinearLayout, so it must be one.
        CmsLinearLayout linearLayout = (CmsLinearLayout) NewsItemUtils.getGroupPicItemView(activity, groupPic, convertView);
        final TextView tv = linearLayout.getTextView();
        // The title style is set on every bind, reused rows included, from whether this content id
        // is marked read.
        BgTool.setTextViewTitle(activity, DbUsingHelp.checkIsRead(activity, groupPic.getContentid()), tv);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("contentid", groupPic.getContentid());
                intent.putExtra("mDrabeTroItemBase", groupPic);
                // Items with modelid 1 open without a network check; every other model needs a
                // connection, otherwise only a toast appears.
                if (groupPic.getModelid()==1){
                    ActivityTool.JumpActivity(activity, intent,
                            groupPic.getModelid());
                    ActivityTool.setAcitiityAnimation(activity, 0);
                }else if (Tool.isInternet(activity)) {  //如果网络是联网状态 直接跳转  断网的话 直接提示用户
                    ActivityTool.JumpActivity(activity, intent,
                            groupPic.getModelid());
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else {
                    Tool.ShowToast(activity, "网络不给力，请稍后重试");
                }
                // The title takes the read style after any tap, even when the toast was shown
                // instead of opening.
                BgTool.setTextViewTitle(activity, true, tv);
            }

        });
        return linearLayout;
    }


    private class Holder {
        TextView gentie_mark;
        ImageView imageHeader;
        TextView textContent;
        TextView textTitle;
        TextView textgentie;
        RelativeLayout news_content_header_layout;
    }

    public int getCatID() {
        return catid;
    }

    @Override
    public List<DrabetroItem> refreshHeader(DrabetroItem firstOne)
            throws ApiException {
        List<DrabetroItem> newsNews = new ArrayList<DrabetroItem>();
        try {
            // Page 1 with an empty second argument; the two checked exceptions are rethrown as
            // ApiException carrying only the message, so callers handle a single exception type.
            newsNews = api.requestGroupPicsSecond(activity, 1,"",catid);
        } catch (VerifyErrorException e) {
            throw new ApiException(e.getMessage());
        } catch (UpdateException e) {
            throw new ApiException(e.getMessage());
        }
        return newsNews;
    }

    @Override
    public List<DrabetroItem> refreshFooter(DrabetroItem lastOne)
            throws ApiException {
        List<DrabetroItem> list = new ArrayList<DrabetroItem>();
        try {
            // Postfix page++ passes the current value and then advances, so page already points at
            // the following page while the request runs.
            list = api.requestGroupPicsSecond(activity, page++,"",catid);
        } catch (ApiException e) {
            // The advance is undone before rethrowing, so a retry asks for the same page.
            page--;
            throw e;
        } catch (VerifyErrorException e) {
            // These two failures are only printed; list stays the empty list created above, so the
            // check below steps page back.
            e.printStackTrace();
        } catch (UpdateException e) {
            e.printStackTrace();
        }
        // A null or empty result undoes the advance: page 2 is requested, page becomes 3, an empty
        // list sets it back to 2.
        if (Tool.isObjectDataNull(list)) {
            page--;
        } else if (list.size() == 0) {
            page--;
        }
        return list;
    }

    @Override
    public List<DrabetroItem> refreshNew(DrabetroItem firstOne) throws ApiException {
        List<DrabetroItem> newsNews = new ArrayList<DrabetroItem>();
        try {
            // Same request and exception wrapping as refreshHeader: page 1 of this category.
            newsNews = api.requestGroupPicsSecond(activity, 1,"",catid);
        } catch (VerifyErrorException e) {
            throw new ApiException(e.getMessage());
        } catch (UpdateException e) {
            throw new ApiException(e.getMessage());
        }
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
