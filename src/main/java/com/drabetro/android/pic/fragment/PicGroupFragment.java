/*
 * Hosts the photo album list: creates its adapter, binds it to the list view once the view exists,
 * and passes album data and a row-click listener through. The listener may be set before or after
 * the view is found. It is kept in a field and applied in afterViewInit, or applied at once if the
 * list view already exists.
 */
package com.drabetro.android.pic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.android.pic.BaseFragment;
import com.drabetro.android.pic.adapter.PicGroupAdapter;
import com.drabetro.android.pic.entitis.PicGalleryEntity;
import com.drabetro.btgdt.R;

import java.util.List;

public class PicGroupFragment extends BaseFragment {

    private ListView lv_gallerygroup;
    private PicGroupAdapter adp_picGroup;

    private AdapterView.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // A null listener is only stored; it does not clear one already attached to the list view.
        if (lv_gallerygroup != null && onItemClickListener != null)
            lv_gallerygroup.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adp_picGroup = new PicGroupAdapter();
    }

    @Override
    protected void initView(View view) {
        lv_gallerygroup = findView(R.id.gallerygroup_list);
    }

    @Override
    protected void afterViewInit() {
        lv_gallerygroup.setAdapter(adp_picGroup);
        if (onItemClickListener != null)
            lv_gallerygroup.setOnItemClickListener(onItemClickListener);
    }

    public void setData(List<PicGalleryEntity> indata) {
        // Relies on initData having created the adapter; the data goes straight to it, with the
        // current activity as context.
        adp_picGroup.setList(currentActivity, indata);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerygroup;
    }
}
