/*
 * Hosts the video album list: creates its adapter, binds it to the list view once the view is
 * found, and forwards album data and a row-click listener. A listener set early is held in a field
 * and attached in afterViewInit; one set after the list view exists is attached at once.
 */
package com.drabetro.android.pic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.android.pic.BaseFragment;
import com.drabetro.android.pic.adapter.VideoGroupAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.model.two.VideoGalleryEntity;

import java.util.List;

public class VideoGroupFragment extends BaseFragment {

    private ListView lv_gallerygroup;
    private VideoGroupAdapter adp_videoGroup;

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(
            AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Passing null only clears the field; a listener already attached to the list view stays.
        if (lv_gallerygroup != null && onItemClickListener != null)
            lv_gallerygroup.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adp_videoGroup = new VideoGroupAdapter();
    }

    @Override
    protected void initView(View view) {
        lv_gallerygroup = findView(R.id.gallerygroup_list);
    }

    @Override
    protected void afterViewInit() {
        lv_gallerygroup.setAdapter(adp_videoGroup);
        if (onItemClickListener != null)
            lv_gallerygroup.setOnItemClickListener(onItemClickListener);
    }

    public void setData(List<VideoGalleryEntity> indata) {
        // Requires initData to have created the adapter before any data arrives.
        adp_videoGroup.setList(currentActivity, indata);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerygroup;
    }
}
