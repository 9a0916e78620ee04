/*
 * Hosts the video grid of one album and tracks which video is highlighted. Data given before the
 * grid exists is kept and handed to the adapter in initView; later calls go straight to the
 * adapter. Taps on cells are forwarded by index to an OnItemSelectLinstener, and setSelected moves
 * the highlight and redraws the grid.
 */
package com.drabetro.android.pic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.android.pic.BaseFragment;
import com.drabetro.android.pic.adapter.VideoItemAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.model.two.VideoEntity;

import java.util.ArrayList;
import java.util.List;

public class VideoItemFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private GridView gv_galleryItem;
	private VideoItemAdapter apd_videoItem;
	private PicItemFragment.OnItemSelectLinstener onItemSelectLinstener;
	private List<VideoEntity> listvideos = new ArrayList<>();
	private VideoEntity entity_video;

	public void setOnItemSelectLinstener(PicItemFragment.OnItemSelectLinstener onItemSelectLinstener) {
		this.onItemSelectLinstener = onItemSelectLinstener;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		apd_videoItem = new VideoItemAdapter();
	}

	@Override
	protected void initView(View view) {
		gv_galleryItem = findView(R.id.galleryitem_grid);
		apd_videoItem.setList(currentActivity, listvideos, entity_video);
		gv_galleryItem.setOnItemClickListener(this);
	}

	@Override
	protected void afterViewInit() {
		gv_galleryItem.setAdapter(apd_videoItem);
	}


	public void setData(List<VideoEntity> indata, VideoEntity videoEntity) {
		// The chosen entity is always recorded, so initView passes it to the adapter even when the
		// data arrived before the adapter existed.
		this.entity_video = videoEntity;
		if (apd_videoItem != null)
			apd_videoItem.setList(currentActivity, indata, entity_video);
		else
			this.listvideos = indata;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Nothing is redrawn here; the highlight moves only through setSelected.
		if (onItemSelectLinstener != null)
			onItemSelectLinstener.onItemClick(position);
	}

	public void setSelected(VideoEntity entity) {
		this.entity_video = entity;
		// Needs the adapter created in initData; until then the adapter field is null.
		apd_videoItem.setVideoEntity(entity_video);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_galleryitem;
	}
}
