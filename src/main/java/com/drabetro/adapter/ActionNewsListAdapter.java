/*
 * Binds entries from the actions list API to list rows, each a full-width picture with a title and
 * an ended marker, and loads them page by page for refresh and load-more. Header and new refreshes
 * always fetch page 1. The footer refresh fetches the page held in page and moves it forward only
 * when that page returned entries.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ActionContentNew;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class ActionNewsListAdapter extends DrabeTroListAdapter {
    private List<DrabetroItem> actionNewsList;
    Activity activity;
    Api api;
    /**
     * Next page a footer load requests; it starts at 2 because page 1 comes from the header and
     * new refreshes.
     */
    private int page = 2;

    public ActionNewsListAdapter(Activity activity, List<DrabetroItem> actionNewsList) {
        this.activity = activity;
        this.actionNewsList = actionNewsList;
        this.api = DrabeTro.getApi();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return actionNewsList.size();
    }


    @Override
    public ActionContentNew getItem(int position) {
        // Casts each entry, so the list must hold only ActionContentNew items.
        return (ActionContentNew) actionNewsList.get(position);
    }


    private class Holder {
        TextView action_title;
        ImageView imageHeader;
        TextView action_title_end;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        final ActionContentNew actionContentNew = (ActionContentNew) actionNewsList.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.action_list_item, null);
            // Row height is three quarters of the device width; a 1080 px wide screen gives 810 px
            // tall rows.
            convertView.setLayoutParams(new AbsListView.LayoutParams(DrabeTro.mDeviceWidth, DrabeTro.mDeviceWidth * 3 / 4));
            holder.action_title = (TextView) convertView.findViewById(R.id.action_title);
            holder.action_title_end = (TextView) convertView.findViewById(R.id.action_title_end);
            holder.imageHeader = (ImageView) convertView.findViewById(R.id.action_content_header);
            // FIT_XY stretches the thumbnail to fill that 4:3 box.
            holder.imageHeader.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Image, title and ended marker are set on every call, since a recycled row still shows
        // its previous entry.
        Tool.showBitmap(Tool.getImageLoader(), actionContentNew.getThumb(), holder.imageHeader, Tool.getOptions(R.drawable.action_default_image, 0));
        holder.action_title.setText(actionContentNew.getTitle());
        if (actionContentNew.isEnd())
            holder.action_title_end.setVisibility(View.VISIBLE);
        else
            holder.action_title_end.setVisibility(View.GONE);
        return convertView;
    }


    @Override
    public List<DrabetroItem> refreshHeader(DrabetroItem drabetroItem) throws ApiException {
        return api.requestActionsList(activity, 1, "", 0, "app:activity");
    }

    @Override
    public List<DrabetroItem> refreshFooter(DrabetroItem drabetroItem) throws ApiException {
        List<DrabetroItem> list = new ArrayList<DrabetroItem>();
        // An empty page leaves page unchanged, so the next footer load asks for the same page
        // again.
        list=api.requestActionsList(activity, page, "", 0, "app:activity");
        if(list.size()>0)
            page++;
        return list;
    }


    @Override
    public List<DrabetroItem> refreshNew(DrabetroItem drabetroItem) throws ApiException {
        return api.requestActionsList(activity, 1, "", 0, "app:activity");
    }


    public void showTheNewsType(VideoNews videoNews, TextView adText, TextView videoTime, RelativeLayout videoLayout) {
        adText.setVisibility(View.GONE);
        if (videoNews.getPlaytime() > 0) {
            videoLayout.setVisibility(View.VISIBLE);
            videoTime.setVisibility(View.VISIBLE);
            // Splits playtime by 60 with no zero padding; 125 gives 2: 5.
            videoTime.setText(videoNews.getPlaytime() / 60 + ": " + videoNews.getPlaytime() % 60);
        } else {
            videoTime.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }
    }


    public int getPage() {
        return page;
    }


    /**
     * Overrides the page the next footer load requests.
     */
    public void setPage(int page) {
        this.page = page;
    }

}
