/*
 * Shows a list of image paths in a pager, starting at a given index, with a page counter in the
 * title. When started with the "isFromNewsBrokeEdit" flag it also shows a delete control, and on
 * leaving it returns the remaining list under "selectPhotos".
 */
package com.drabetro.android.pic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.pic.fragment.PicPreviewFragment;
import com.drabetro.android.pic.view.PhotoViewPager;
import com.drabetro.btgdt.R;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;

import java.util.ArrayList;
import java.util.List;

public class PicPreviewActivity extends BaseFragmentActivity implements PicPreviewFragment.OnPagerSelectListener ,PhotoViewPager.MyDirectListener{
	private ArrayList<String> photos;
	private int startIndex;
	private PicPreviewFragment previewFragment;
	private boolean isFromNewsBrokeEdit;

	private RelativeLayout rl_title;
	private TextView tv_title;
	private TextView tv_back;
	private TextView tv_delete;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finishActivity();
			break;
		case R.id.picpreview_delete:
			// Deletes the current page, then moves to the previous page unless the first page was
			// deleted. Example: with 3 photos at index 2, deleting leaves 2 photos and shows index
			// 1. Deleting the last remaining photo closes the activity.
			int index=previewFragment.getPosition();
			photos.remove(index);
			if(!photos.isEmpty()){
				tv_title.setText("1"+"/"+photos.size());
				if(index!=0){
					index=index-1;
				}
				previewFragment.setData(photos,index);
			}else{
				finishActivity();
			}
			break;
		}
	}

	private void finishActivity(){
		// Without the flag no result is set, so the caller gets the default result.
		if(isFromNewsBrokeEdit){
			Intent intent=new Intent();
			intent.putStringArrayListExtra("selectPhotos", photos);
			setResult(RESULT_OK, intent);
		}
		finish();
		ActivityTool.setAcitiityAnimation(this, 1);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData(Bundle saveInstanceState) {
		photos = getIntent().getStringArrayListExtra("photoList");
		startIndex = getIntent().getIntExtra("index", 0);
		// A missing list forces the start index to 0, so the pager is not asked for a page that
		// does not exist.
		if (null == photos) {
			startIndex = 0;
			photos = new ArrayList<String>();
		}
		isFromNewsBrokeEdit=getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
	}

	@Override
	protected void initView() {
		rl_title = (RelativeLayout) findView(R.id.title_layout);
		rl_title.setBackgroundColor(getResources().getColor(R.color.color_transparent));
		tv_back = (TextView) findView(R.id.back_text);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findView(R.id.title_text);
		tv_title.setText(R.string.picture_gallery);
		tv_title.setVisibility(View.INVISIBLE);
		BgTool.setTitleBgById(this, R.id.title_layout);
		BgTool.setTextBgIcon(this, tv_back, R.string.txicon_goback_btn);
		tv_delete=(TextView)findView(R.id.picpreview_delete);
		tv_delete.setOnClickListener(this);
	}
	@Override
	protected void afterViewInit() {
		if(isFromNewsBrokeEdit){
			tv_delete.setVisibility(View.VISIBLE);
		}else{
			tv_delete.setVisibility(View.GONE);
		}
		previewFragment=new PicPreviewFragment();
		previewFragment.setData(photos,startIndex);
		previewFragment.setMyDirectListener(this);
		// The counter starts at "1/n", or at "0/0" when there are no photos.
		if(!photos.isEmpty()){
			tv_title.setText("1"+"/"+photos.size());
		}else{
			tv_title.setText("0"+"/"+0);
		}
		previewFragment.setOnPagerSelectListener(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.picpreview_layout, previewFragment).commit();
	}

	@Override
	public void onPagerSelect(int position, List<String> photos) {
		tv_title.setText((position+1)+"/"+photos.size());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_picpreview;
	}

	@Override
	public void getsliderLister(int index) {
		// When the pager's direction listener reports 0, the activity closes the same way as back.
		if(index==0){
			finishActivity();
		}
	}
}
