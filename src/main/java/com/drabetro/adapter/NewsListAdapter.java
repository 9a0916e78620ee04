/*
 * Adapter for a category's news list that also fetches its pages from the server. getView fills a
 * new or reused row with the thumbnail, type label, title and description of the News at that
 * position, and styles the title by its read state in the database. refreshHeader and refreshNew
 * always request page 1, while refreshFooter requests the page held in page and advances it only
 * after a non-empty result. None of them changes the list the adapter shows. api is assigned only
 * by the six-argument constructor, so the refresh methods need that constructor.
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

public class NewsListAdapter extends DrabeTroListAdapter {

    private List<DrabetroItem> news;
    Activity activity;
    /**
     * Starts at 2, the page after the one refreshHeader and refreshNew load; those leave this
     * value alone, so setPage is the way to reset it.
     */
    private int page = 2;
    Api api;
    String catname;
    int catid;
    String keywords;
    String lastRequestTime;

    /**
     * Sets no Api and no category, so the refresh methods work only with the other constructor.
     */
    public NewsListAdapter(Activity activity, List<DrabetroItem> news) {
        this.news = news;
        this.activity = activity;
    }

    public NewsListAdapter(Activity activity, List<DrabetroItem> news, int catid,
            String lastRequestTime, String keywords, String catname) {

        this.news = news;
        this.catname = catname;
        this.activity = activity;
        api = DrabeTro.getApi();
        this.catid = catid;
        this.keywords = keywords;
        this.lastRequestTime = lastRequestTime;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Items are cast to News, so the list must hold News objects.
        News news = (News) this.news.get(position);

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // The layout is fixed when a row is inflated; recycled rows keep theirs even if the
            // alignment setting changes.
            if ("right".equals(Tool.fetchSplashData(activity).getThumb_align())) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.centerlist, null);
            } else {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.centerlist_left_imageview, null);
            }
            holder.news_content_header_layout = (RelativeLayout) convertView
                    .findViewById(R.id.news_content_header_layout);
            holder.textContent = (TextView) convertView
                    .findViewById(R.id.news_list_item_content);
            holder.textTitle = (TextView) convertView
                    .findViewById(R.id.news_list_item_title);
            holder.textgentie = (TextView) convertView.findViewById(R.id.news_list_item_gentie);
            holder.gentie_mark = (TextView) convertView.findViewById(R.id.gentie_mark);
            holder.imageHeader = (ImageView) convertView.findViewById(R.id.news_content_header);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A blank thumb or the bare string "offline" hides both image views; any other value shows
        // them and loads an image.
        if (Tool.isStringDataNull(news.getThumb()) || "offline".equals(news.getThumb())
                || "offline" == news.getThumb()) {
            holder.imageHeader.setVisibility(View.GONE);
            holder.news_content_header_layout.setVisibility(View.GONE);
        } else {
            holder.imageHeader.setVisibility(View.VISIBLE);
            holder.news_content_header_layout.setVisibility(View.VISIBLE);
            holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);

            try {
                // Without "http", or with "offline" in it, the thumb is taken as a file path; a
                // missing file keeps the image the recycled row already had.
                if (!news.getThumb().contains("http") || news.getThumb().contains("offline")) {
                    //加载本地图片

                    File file = new File(news.getThumb());
                    if (file.exists()) {

                        Bitmap bitmap = ImageUtil.compressPicToBitmap(file);//预览显示图缩小

                        holder.imageHeader.setImageBitmap(bitmap);
                    }

                } else {

                    Tool.showBitmap(Tool.getImageLoader(), news.getThumb(), holder.imageHeader,
                            Tool.getOptions(R.drawable.weibo_default_pic));
                }
            } catch (Exception e) {
                // Any failure on the local path, such as a decode error, retries the same string
                // through the image loader with the default picture.
                Tool.showBitmap(Tool.getImageLoader(), news.getThumb(), holder.imageHeader,
                        Tool.getOptions(R.drawable.weibo_default_pic));
            }
        }

        Tool.showTheNewsType(activity, news, holder.textgentie, holder.gentie_mark);

        // Prefixing "" turns a null title or description into the text "null" instead of passing
        // null to setText.
        holder.textTitle.setText("" + news.getTitle());
        holder.textContent.setText("" + news.getDescription());
        Tool.setTextStyle(holder.textTitle, holder.textContent);
        // Read state is looked up in the database on every bind, so a title switches to its read
        // style once its content id is recorded.
        BgTool.setTextViewTitle(activity, DbUsingHelp.checkIsRead(activity, news.getContentid()),
                holder.textTitle);
        return convertView;

    }

    public int getCatID() {
        return catid;
    }

    private class Holder {

        RelativeLayout news_content_header_layout;
        TextView textContent;
        TextView textTitle;
        ImageView imageHeader;
        TextView textgentie;
        TextView gentie_mark;
    }

    public int getCount() {
        return news.size();
    }

    public News getItem(int position) {
        return (News) news.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public List<DrabetroItem> refreshHeader(DrabetroItem mDrabeTroItemBase) throws ApiException {
        // Passes catid, page 1, the keywords, an empty string and the category name; the result is
        // returned, not stored.
        return api.requestNewsListNew(activity, catid, 1, keywords, "", catname);
    }

    @Override
    public List<DrabetroItem> refreshFooter(DrabetroItem mDrabeTroItemBase) throws ApiException {
        List<DrabetroItem> list = new ArrayList<DrabetroItem>();
        // The current page is requested first and advanced only when it brought items. From page
        // 2, the request is for 2 and page becomes 3. After an empty or null result, or a thrown
        // ApiException, the next footer asks for the same page again.
        list = api.requestNewsListNew(activity, catid, page, keywords, "", catname);
        if (!Tool.isObjectDataNull(list) && list.size() > 0) {
            page++;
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
