/*
 * Shows live news entries in a list and loads them page by page through Api.requestLiveNewsList.
 * getView casts each DrabetroItem to LiveNewsDetail and fills a recycled or newly inflated row
 * with the thumbnail, title and description. It also styles the title by whether DbUsingHelp
 * records the content as read. refreshHeader and refreshNew both fetch page 1. refreshFooter
 * fetches from a page counter and keeps the counter advanced only when the result is non-empty.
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
import com.drabetro.model.LiveNewsDetail;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveNewsListAdapter extends DrabeTroListAdapter {
    private List<DrabetroItem> liveNewsList;
    Activity activity;
    Api api;

    public LiveNewsListAdapter(Activity activity,
                               List<DrabetroItem> liveNewsList) {
        this.activity = activity;
        this.liveNewsList = liveNewsList;
        this.api = DrabeTro.getApi();
    }

    @Override
    public int getCount() {
        return liveNewsList.size();
    }

    /**
     * Every element must be a LiveNewsDetail; any other DrabetroItem makes this cast throw
     * ClassCastException.
     */
    @Override
    public LiveNewsDetail getItem(int position) {
        return (LiveNewsDetail) liveNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final LiveNewsDetail appsModel = (LiveNewsDetail) liveNewsList.get(position);
        Holder typenewsItem = null;
        if (view == null) {
            typenewsItem = new Holder();

            View convertView = null;
            // The thumbnail alignment from the splash data picks the layout only when a row is
            // inflated. "right" uses video_centerlist and any other value uses
            // video_centerlist_imageview. Recycled rows keep whichever layout they were built
            // with.
            String thumb_align = Tool.fetchSplashData(activity).getThumb_align();
            if ("right".equals(thumb_align)) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.video_centerlist, null);
            } else {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.video_centerlist_imageview, null);
            }
            typenewsItem.news_content_header_layout = (RelativeLayout) convertView
                    .findViewById(R.id.news_content_header_layout);
            typenewsItem.textContent = (TextView) convertView
                    .findViewById(R.id.news_list_item_content);
            typenewsItem.textTitle = (TextView) convertView
                    .findViewById(R.id.news_list_item_title);
            typenewsItem.textgentie = (TextView) convertView
                    .findViewById(R.id.news_list_item_gentie);
            typenewsItem.playtime_tv = (TextView) convertView
                    .findViewById(R.id.playtime_tv);
            typenewsItem.playtime_tv_layout = (RelativeLayout) convertView
                    .findViewById(R.id.playtime_tv_layout);
            typenewsItem.imageHeader = (ImageView) convertView
                    .findViewById(R.id.news_content_header);
            convertView.setTag(typenewsItem);
            view = convertView;
        } else {
            typenewsItem = (Holder) view.getTag();
        }

        // A thumbnail that Tool.isStringDataNull accepts hides both the image and its container.
        // Otherwise both are made visible again, which matters for recycled rows that were hidden
        // before.
        if (Tool.isStringDataNull(appsModel.getThumb())) {
            typenewsItem.imageHeader.setVisibility(View.GONE);
            typenewsItem.news_content_header_layout
                    .setVisibility(View.GONE);
        } else {
            typenewsItem.imageHeader.setVisibility(View.VISIBLE);
            typenewsItem.news_content_header_layout
                    .setVisibility(View.VISIBLE);
            typenewsItem.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
            try {
                // 网络图片走图片加载器，本地文件直接压缩显示
                if (appsModel.getThumb().contains("http")) {
                    Tool.showBitmap(Tool.getImageLoader(),
                            appsModel.getThumb(), typenewsItem.imageHeader,
                            Tool.getOptions(R.drawable.weibo_default_pic));
                } else {
                    // A thumb without "http" in it is treated as a local file path. An existing
                    // file is compressed to a bitmap, and a missing one shows weibo_default_pic.
                    File file = new File(appsModel.getThumb());
                    if (file.exists()) {
                        Bitmap bitmap = ImageUtil
                                .compressPicToBitmap(file);
                        typenewsItem.imageHeader.setImageBitmap(bitmap);
                    } else {
                        typenewsItem.imageHeader.setImageResource(R.drawable.weibo_default_pic);
                    }
                }

            } catch (Exception e) {
                // If anything in the block above throws, for example while reading the local file,
                // the thumb is handed to the image loader as a fallback.
                Tool.showBitmap(Tool.getImageLoader(),
                        appsModel.getThumb(), typenewsItem.imageHeader,
                        Tool.getOptions(R.drawable.weibo_default_pic));
            }
        }

        // The play time and comment count views are hidden for every live row.
        typenewsItem.playtime_tv.setVisibility(View.GONE);
        typenewsItem.playtime_tv_layout.setVisibility(View.GONE);
        typenewsItem.textgentie.setVisibility(View.GONE);
        typenewsItem.textTitle.setText(appsModel.getTitle());
        typenewsItem.textContent.setText(appsModel.getDescription());

        Tool.setTextStyle(typenewsItem.textTitle, typenewsItem.textContent);

        // 已读新闻
        int contentId = appsModel.getContentid();
        // The read state is looked up by contentid on each bind and passed to BgTool, which styles
        // the title with it.
        boolean indexType = DbUsingHelp.checkIsRead(activity, contentId);
        BgTool.setTextViewTitle(activity, indexType,
                typenewsItem.textTitle);

        return view;
    }


    /**
     * Asks for page 1 with an empty third argument, like refreshNew; neither method changes the
     * footer's page counter.
     */
    @Override
    public List<DrabetroItem> refreshHeader(DrabetroItem oldDate) throws ApiException {

        return api.requestLiveNewsList(activity, 1, "");
    }

    /**
     * Next page for refreshFooter; it starts at 2 because page 1 comes from the header and
     * new-item refreshes.
     */
    private int page = 2;

    @Override
    public List<DrabetroItem> refreshFooter(DrabetroItem oldDate) throws ApiException {
        List<DrabetroItem> array = new ArrayList<DrabetroItem>();
        // The current page is requested, then advanced once the request returns. An empty result steps page
        // back, so the next footer load asks for the same page again. For example, page 2 requests
        // 2 and becomes 3; if the result is empty, page goes back to 2.
        array = api.requestLiveNewsList(activity, page, "");
        page++;
        if(array.size()==0){
            --page;
        }
        return array;
    }

    @Override
    public List<DrabetroItem> refreshNew(DrabetroItem oldDate) throws ApiException {
        return api.requestLiveNewsList(activity, 1, "");
    }

    /**
     * 标题展示
     */
    public void showTheNewsType(LiveNewsDetail appsModel,
                                TextView textTitle, TextView textType, RelativeLayout typeLayout) {
        // Only hides the title view.
        textTitle.setVisibility(View.GONE);
    }



    private class Holder {
        TextView textTitle;
        TextView textContent;
        TextView textgentie;
        TextView playtime_tv;
        ImageView imageHeader;
        RelativeLayout news_content_header_layout;
        RelativeLayout playtime_tv_layout;
    }

    /**
     * getPage and setPage let callers read or reset the footer's page counter.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
