/*
 * Shows a set of local photos in a swipeable pager, starting at a given position and reporting
 * each page change together with the full path list. Data and the start position can be supplied
 * before the pager exists. In that case they are kept in fields and applied in afterViewInit,
 * which creates the adapter; otherwise they are applied at once. The selected page is tracked, so
 * getPosition reflects where the user swiped to.
 */
package com.drabetro.android.pic.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.android.pic.BaseFragment;
import com.drabetro.android.pic.adapter.PicPreviewViewPagerAdapter;
import com.drabetro.android.pic.view.PhotoViewPager;
import com.drabetro.btgdt.R;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private PhotoViewPager vp_photo;
    private PicPreviewViewPagerAdapter adapter;
    private List<String> strPhotos;
    private int position = 0;
    private PhotoViewPager.MyDirectListener myDirectListener;
    private OnPagerSelectListener onPagerSelectListener;

    /**
     * Stored so that afterViewInit can attach it when the pager is created later.
     */
    public void setMyDirectListener(PhotoViewPager.MyDirectListener myDirectListener) {
        this.myDirectListener = myDirectListener;
        if (vp_photo != null)
            vp_photo.setMyDirectListener(myDirectListener);
    }

    public void setOnPagerSelectListener(OnPagerSelectListener onPagerSelectListener) {
        this.onPagerSelectListener = onPagerSelectListener;
    }

    /**
     * A null list becomes an empty one, and the list is copied so later changes by the caller do
     * not reach the pager.
     */
    public void setData(List<String> indata) {
        if (indata == null)
            indata = new ArrayList<String>();
        this.strPhotos = new ArrayList<String>(indata);
        if (adapter != null)
            adapter.changeDataSource(strPhotos);
    }

    public void setData(List<String> indata, int position) {
        // The position is stored first so that, when the pager does not exist yet, afterViewInit
        // still opens on it.
        this.position = position;
        setData(indata);
        if (vp_photo != null)
            vp_photo.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        vp_photo = findView(R.id.gallerypreview_viewpager);
    }

    @Override
    protected void afterViewInit() {
        if (strPhotos == null)
            strPhotos = new ArrayList<String>();
        adapter = new PicPreviewViewPagerAdapter(strPhotos);
        adapter.changeDataSource(strPhotos);
        vp_photo.setAdapter(adapter);
        vp_photo.setOnPageChangeListener(this);
        if (myDirectListener != null) {
            vp_photo.setMyDirectListener(myDirectListener);
        }
        // For example, setData(paths, 3) called before the view exists makes the pager open on the
        // fourth photo here.
        vp_photo.setCurrentItem(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallerypre;
    }

    @Override
    public void onPageScrolled(int positin, float l, int position2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeping the index here lets getPosition return the page the user swiped to, not the one
        // first requested.
        position = i;
        if (onPagerSelectListener != null)
            onPagerSelectListener.onPagerSelect(i, strPhotos);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public int getPosition() {
        return position;
    }

    public interface OnPagerSelectListener {
        public void onPagerSelect(int position, List<String> indatas);
    }
}
