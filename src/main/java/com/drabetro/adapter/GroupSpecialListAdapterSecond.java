/*
 * Feeds a list view with special-topic items for one category and loads them page by page through
 * requestSpecialList. Both constructors call initData, which turns the thumbnail alignment from
 * the splash data into isLeft, and getView passes that flag to NewsItemUtils to lay out each
 * SpecialNews row. A tap opens the item, checking the network first unless modelid is 1, and then
 * shows the title as read. refreshHeader and refreshNew load page 1, and refreshFooter loads the
 * page in page, which starts at 2.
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
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;
import com.drabetro.model.SpecialNews;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * @packageName com.drabetro.adapter
 * @className GroupSpecialListAdapterSecond
 * @describe 专题适配器
 */
public class GroupSpecialListAdapterSecond extends DrabeTroListAdapter {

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
    private int page = 2;

    int catid;

    /**
     * Set by initData; true unless the splash data says right.
     */
    boolean isLeft=true;//判断是否是左图模式
    public GroupSpecialListAdapterSecond(Activity activity, List<DrabetroItem> list) {
        this.news = list;
        this.activity = activity;
        // initData runs after activity is assigned because it reads the splash data through it.
        initData();
    }

    public GroupSpecialListAdapterSecond(Activity activity, List<DrabetroItem> list, int catid, String lastRequestTime, String catname) {
        this.news = list;
        this.catname = catname;
        this.activity = activity;
        this.api = DrabeTro.getApi();
        this.catid = catid;
        this.lastRequestTime = lastRequestTime;
        initData();
    }
    public void initData() {
        // Constant-first equals yields false for a null alignment, so anything but exactly
        // "right", null included, keeps the left layout.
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
        return (News) news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        // This local news shadows the field of the same name and holds one SpecialNews; the cast
        // fails for any other item type.
        final SpecialNews news=(SpecialNews) this.news.get(position);
        // NewsItemUtils builds the row or reuses view, with the true flag and isLeft passed
        // straight through.
        CmsLinearLayout linearLayout = (CmsLinearLayout) NewsItemUtils.getNewsItemView(activity, news, view, true,isLeft);
        final TextView tv = linearLayout.getTextView();
        BgTool.setTextViewTitle(activity, DbUsingHelp.checkIsRead(activity, news.getContentid()), tv);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                DrabeTroItemBase base = news;
                intent.putExtra("contentid", base.getContentid());
                intent.putExtra("mDrabeTroItemBase", base);
                // modelid 1 skips the network check; other models open only when online, else a
                // toast is shown, and the title turns read either way.
                if (base.getModelid()==1){
                    ActivityTool.JumpActivity(activity, intent,
                            base.getModelid());
                    ActivityTool.setAcitiityAnimation(activity, 0);
                }else if (Tool.isInternet(activity)) {  //如果网络是联网状态 直接跳转  断网的话 直接提示用户
                    ActivityTool.JumpActivity(activity, intent,
                            base.getModelid());
                    ActivityTool.setAcitiityAnimation(activity, 0);
                } else {
                    Tool.ShowToast(activity, "网络不给力，请稍后重试");
                }
                BgTool.setTextViewTitle(activity, true, tv);
            }

        });
        return linearLayout;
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
        newsNews = api.requestSpecialList(activity,1,"",catid);
        return newsNews;
    }

    @Override
    public List<DrabetroItem> refreshFooter(DrabetroItem lastOne)
            throws ApiException {
        List<DrabetroItem> list = new ArrayList<DrabetroItem>();
        // If this call throws, page has not yet advanced, so the same page is asked for next time.
        list = api.requestSpecialList(activity,page,"",catid);
        page++;
        // A null or empty result undoes the advance: page 3 is requested, page becomes 4, an empty
        // list sets it back to 3.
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
        newsNews = api.requestSpecialList(activity,1,"",catid);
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
