/*
 * Hosts the photo grid of one album and forwards cell taps and selection-icon taps to an
 * OnItemSelectLinstener. Data can arrive before the grid exists; in that case initView hands the
 * stored path and selection lists to the adapter along with the listener. The adapter receives the
 * listener only through setList, so the listener must be set before initView or before the next
 * setData.
 */
package com.drabetro.android.pic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.android.pic.BaseFragment;
import com.drabetro.android.pic.adapter.PicItemAdapter;
import com.drabetro.btgdt.R;

import java.util.ArrayList;
import java.util.List;

public class PicItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private GridView gv_galleryItem;
    private PicItemAdapter adp_picItem;
    private OnItemSelectLinstener onItemSelectLinstener;
    private List<String> strLists = new ArrayList<String>();
    private List<String> strSelects = new ArrayList<String>();

    public void setOnItemSelectLinstener(OnItemSelectLinstener onItemSelectLinstener) {
        this.onItemSelectLinstener = onItemSelectLinstener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping cached bitmaps when the fragment is destroyed frees the memory held for the
        // grid's images.
        imageLoader.clearMemoryCache();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        adp_picItem = new PicItemAdapter();
    }

    @Override
    protected void initView(View view) {
        gv_galleryItem = findView(R.id.galleryitem_grid);
        adp_picItem.setList(currentActivity, strLists, strSelects, onItemSelectLinstener);
        gv_galleryItem.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void afterViewInit() {
        gv_galleryItem.setAdapter(adp_picItem);
    }


    /**
     * Once the adapter exists the data goes straight to it. Before that, both lists are
     * stored for initView.
     */
    public void setData(List<String> indata, List<String> selects) {
        if (adp_picItem != null)
            adp_picItem.setList(currentActivity, indata, selects, onItemSelectLinstener);
        else {
            strLists = indata;
            strSelects = selects;
        }
    }

    /**
     * onItemClick reports a tap on the cell itself and onSelect a tap on its selection icon; both
     * pass the cell index.
     */
    public interface OnItemSelectLinstener {
        void onItemClick(int index);

        void onSelect(int index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_galleryitem;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemSelectLinstener != null)
            onItemSelectLinstener.onItemClick(position);
        // The grid is redrawn after the listener runs, so any change it made to the shared
        // selection list is shown.
        adp_picItem.notifyDataSetChanged();
    }
}
