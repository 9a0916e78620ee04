/*
 * Lets the user pick one video from the device's media store, or record a new one, and then closes
 * the screen; when launched from the news-tip edit screen, a confirmed choice is returned as the
 * path, duration and thumbnail extras. On start, afterViewInit either fires the camera capture
 * intent or adds two fragments to one container: a video grid, which is shown, and an album list,
 * which is hidden. It then runs VideoAsyncTask, which groups every external video by folder and
 * puts an "all videos" album first. Album clicks switch the grid to that album, video clicks
 * toggle selectEntity and so enable or disable submit, and back steps from grid to album list
 * before closing.
 */
package com.drabetro.android.pic;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.pic.fragment.PicItemFragment;
import com.drabetro.android.pic.fragment.VideoGroupFragment;
import com.drabetro.android.pic.fragment.VideoItemFragment;
import com.drabetro.btgdt.R;
import com.drabetro.model.two.VideoEntity;
import com.drabetro.model.two.VideoGalleryEntity;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 正文视频上传
 * 
 */
public class VideoUploadActivity extends BaseFragmentActivity implements PicItemFragment.OnItemSelectLinstener,
		AdapterView.OnItemClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the camera capture result.
	 */
	private static final int RECORD_VIDEO_CODE = 200;
	

	/**视频分组列表视图显示Fragment和每个分组中单项显示Fragment**/
	private VideoGroupFragment fragmentGroup;
	/**
	 * Created only in selectVideo, so these stay null when the screen was opened to record.
	 */
	private VideoItemFragment fragmentItem;
	private FragmentManager fragmentManager;
	private ContentResolver contentResolver;

	
	/** 相册列表数据  每个相册下的文件*/
	private List<VideoGalleryEntity> gallerys;
	/**当前选中的项中的视频文件*/
	private VideoEntity selectEntity;
	/** 当前显示的相册位置 */
	private int groupPosition = 0;
	/** 判断当前显示view的class类 */
	private boolean isGroupFragment, isLoading = false, isRecord,isFromNewsBrokeEdit;
	
	private RelativeLayout rl_title, rl_loadData;
	private FrameLayout fragment_layout;

	/** 加载数据图标、选中图标 */
	private ImageView iv_loadData, iv_select;
	private ProgressBar proBar_loadData;
	/**返回按钮、标题、加载提示文字**/
	private TextView tv_back, tv_title, tv_loadData;
	private Button btn_submit, btn_preview;


	/**
	 * Loads the albums. The pre and post steps run on the UI thread, and the query and thumbnail
	 * decoding run in the background.
	 */
	private class VideoAsyncTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh list replaces any earlier data, so a refresh rebuilds from empty; isLoading
			// stops onClick from starting a second load while this one runs.
			gallerys = new ArrayList<VideoGalleryEntity>();
			isLoading = true;
			fragment_layout.setVisibility(View.INVISIBLE);
			rl_loadData.setVisibility(View.VISIBLE);
			setLoadDataLayout(R.drawable.loading, R.string.loading);

		}

		@Override
		protected Object doInBackground(Void... params) {
			List<VideoEntity> allVideoList = new ArrayList<VideoEntity>();
			
			// 查询外部存储中的所有视频，按标题排序
			Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
			
			// 以保存视频的文件夹名称分组
			HashMap<String, VideoGalleryEntity> galleryMap = new HashMap<String, VideoGalleryEntity>();
			// An empty result skips grouping and leaves gallerys empty, which onPostExecute
			// reports as no data.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					//_data 在手机中保存的视频的路径
					 //bucket_display_name 保存视频的文件夹名称
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
					String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
					long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
					//视频 _id 获取缩略图
					long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					// A new list per row, so each album created in the else branch owns its own
					// video list.
					List<VideoEntity> list = new ArrayList<VideoEntity>();
					VideoEntity item = new VideoEntity();
					// Known folder: the same album object is held in both galleryMap and gallerys,
					// so appending the video here is seen through both.
					if (galleryMap.containsKey(name)) {
						VideoGalleryEntity entityTemp = galleryMap.remove(name);
						int index = 0;
						if (gallerys.contains(entityTemp)) {
							index = gallerys.indexOf(entityTemp);
						}
						item.setPath(path);
						item.setBitmap(MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null));
						item.setDuration(duration);
						entityTemp.getVideos().add(item);
						gallerys.set(index, entityTemp);
						galleryMap.put(name, entityTemp);
					} else {
						// First video of a new folder, in title order, becomes the album cover.
						// For rows A (Camera), B (Download) and C (Camera), the albums are Camera
						// [A, C] and Download [B], in first-seen order.
						VideoGalleryEntity entityTemp = new VideoGalleryEntity();
						list.clear();
						item.setPath(path);
						Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
						item.setDuration(duration);
						item.setBitmap(bitmap);
						list.add(item);
						entityTemp.setBitmap(bitmap);
						entityTemp.setName(name);
						entityTemp.setVideos(list);

						gallerys.add(entityTemp);
						galleryMap.put(name, entityTemp);
					}
					// Every row also goes into the combined list, so it keeps the full title
					// order.
					allVideoList.add(item);
				} while (cursor.moveToNext());

				// The combined album is inserted at index 0, so the example gives [All(A, B, C),
				// Camera, Download] and position 0 opens it first.
				if (allVideoList.size() > 0) {
					VideoGalleryEntity entity = new VideoGalleryEntity();
					entity.setBitmap(allVideoList.get(0).getBitmap());
					entity.setName(getString(R.string.gallery_allvideo));
					entity.setVideos(allVideoList);
					gallerys.add(0, entity);
				}

			}
			// Closed whether or not any rows were read.
			if (cursor != null)
				cursor.close();

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			isLoading = false;
			// On empty, the fragments stay hidden and the load area stays visible with the no-data
			// message; tapping it reruns the task through onClick.
			if (gallerys == null || gallerys.isEmpty()) {
				fragment_layout.setVisibility(View.INVISIBLE);
				setLoadDataLayout(R.drawable.comment_nodata, R.string.load_fail_null);
			} else {
				fragment_layout.setVisibility(View.VISIBLE);
				rl_loadData.setVisibility(View.GONE);
				groupPosition = 0;
				// Passing the current selection lets the grid mark a video that was chosen before
				// a reload.
				fragmentItem.setData(gallerys.get(groupPosition).getVideos(), selectEntity);
				fragmentGroup.setData(gallerys);
				tv_title.setText(gallerys.get(groupPosition).getName());
			}
		}
	}

	/**
	 * With the album list showing, or nothing loaded, closes without a result; from the grid it
	 * slides back to the album list. The record path sets isGroupFragment true, so the check
	 * returns before reading gallerys, which that path never fills.
	 */
	private void finishActivity() {
		if (isGroupFragment || gallerys.isEmpty()) {
			sendMsg(false);
		} else {// 如果单个相册文件的视图
			isGroupFragment = true;
			fragmentManager.beginTransaction().setCustomAnimations(R.anim.base_slide_left_in, R.anim.base_slide_right_out)
					.hide(fragmentItem).show(fragmentGroup).commit();
			// 修改标题内容
			tv_title.setText(R.string.video_gallery);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 点击返回键时，如果是相册文件则返回到相册列表，如果是相册列表则关闭当前的视图或者Activity */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed here so the system does not close the activity directly.
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The load-status area doubles as a retry button.
		case R.id.news_content_BigImageView:
			// 刷新
			if (!isLoading) {
				new VideoAsyncTask().execute();
			}
			break;
		case R.id.back_text:
			// 退出视频选择。
			finishActivity();
			break;

		// Reached only with a selection, because setButtonView disables this button while
		// selectEntity is null.
		case R.id.gallery_submit:
			// 提交选中的视频。

			sendMsg(true);
			break;

		default:
			break;
		}

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Both flags come from the launching intent and default to false.
		isRecord = getIntent().getBooleanExtra("isRecord", false);
		contentResolver = getContentResolver();
		fragmentManager = getSupportFragmentManager();
		isFromNewsBrokeEdit=getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initView() {
		rl_title = (RelativeLayout) findView(R.id.title_layout);
		tv_back = (TextView) findView(R.id.back_text);
		tv_back.setOnClickListener(this);
		tv_title = (TextView) findView(R.id.title_text);
		tv_title.setText(R.string.picture_gallery);
		BgTool.setTitleBgById(this, R.id.title_layout);
		// 上一步背景图
		BgTool.setTextBgIcon(this, tv_back, R.string.txicon_goback_btn);
		// 完成按钮
		btn_submit = (Button) findView(R.id.gallery_submit);
		// 预览屏蔽
		btn_preview = (Button) findView(R.id.gallery_preview);
		// Runs before any selection exists, so the submit button starts disabled and grey.
		setButtonView();
		btn_submit.setOnClickListener(this);
		rl_loadData = (RelativeLayout) findView(R.id.news_content_BigImageView);
		rl_loadData.setOnClickListener(this);
		iv_loadData = (ImageView) findView(R.id.add_load_image);
		tv_loadData = (TextView) findView(R.id.add_load_text);
		proBar_loadData = (ProgressBar) findView(R.id.add_load_progress);
		fragment_layout = (FrameLayout) findView(R.id.gallery_layout);
		iv_select = (ImageView) findView(R.id.gallery_select);
		// 设置完成按钮文字。
		btn_submit.setText(getString(R.string.certain));
		btn_preview.setVisibility(View.GONE);
		iv_select.setVisibility(View.GONE);
	}

	/**
	 * 设置点击完成按钮样式
	 */
	private void setButtonView() {
		if (selectEntity == null) {
			btn_submit.setEnabled(false);
			btn_submit.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
			btn_submit.setTextColor(getResources().getColor(R.color.color_8c8c8c));
		} else {
			btn_submit.setEnabled(true);
			btn_submit.setBackgroundColor(getResources().getColor(R.color.color_04be02));
			btn_submit.setTextColor(getResources().getColor(R.color.color_ffffff));
		}
	}

	
	@Override
	protected void afterViewInit() {
		// Chooses between capturing a new video and browsing existing ones.
		if(isRecord){
			recordVideo();
		}else{
			selectVideo();
		}
	}

	private void recordVideo(){
		isGroupFragment = true;
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Quality value 1 asks the camera app for high quality.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);//效果最好
		startActivityForResult(intent, RECORD_VIDEO_CODE);
	}

	/** 初始化视频选择界面并加载视频 */
	private void selectVideo() {
		fragmentItem = new VideoItemFragment();
		fragmentItem.setOnItemSelectLinstener(this);
		fragmentGroup = new VideoGroupFragment();
		fragmentGroup.setOnItemClickListener(this);
		// The grid starts in front, so back first switches to the album list.
		isGroupFragment = false;
		// Both fragments share one container; showing and hiding them switches views without
		// rebuilding either one.
		fragmentManager.beginTransaction().add(R.id.gallery_layout, fragmentItem).add(R.id.gallery_layout, fragmentGroup).hide(fragmentGroup)
				.show(fragmentItem).commit();
		new VideoAsyncTask().execute();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_gallery;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed capture closes the screen without returning a video.
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==RECORD_VIDEO_CODE){
				Cursor cursor = null;
				try {
					// Looks up the recorded video's file path, duration and media id through the
					// returned content URI; the thumbnail is fetched by that id.
					Uri uri = data.getData();  
					 cursor = getContentResolver().query(uri, null, null, null, null);
					 if (cursor != null && cursor.moveToNext()) {
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
						long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
						selectEntity = new VideoEntity();
						selectEntity.setPath(path);
						selectEntity.setDuration(duration);
						selectEntity.setBitmap(MediaStore.Video.Thumbnails.getThumbnail(contentResolver, cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)), MediaStore.Video.Thumbnails.MICRO_KIND, null));
						// Closed before leaving; the finally block checks isClosed so it is not
						// closed twice.
						cursor.close();
						sendMsg(true);
					 }
				} catch (Exception e) {
					// Any failure while reading the capture shows a toast and closes without a
					// result.
					e.printStackTrace();
					ToastUtils.showToast(this,R.string.video_record_fail);
					sendMsg(false);
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		}else{
			sendMsg(false);
		}
		
	}
   
	/**
	 * Sets a result only for a confirmed choice from the news-tip edit screen; in every other case
	 * the activity finishes with no data set here. The thumbnail travels as a Parcelable Bitmap
	 * extra.
	 */
	private void sendMsg(boolean isOk){
		//来自新闻爆料编辑页面时返回选中的视频
		if(isFromNewsBrokeEdit&&isOk){
			Intent data = new Intent();
			data.putExtra("path", selectEntity.getPath());
			data.putExtra("duration", selectEntity.getDuration());
			data.putExtra("bitmap", selectEntity.getBitmap());
			setResult(Activity.RESULT_OK, data);
		}
		finishActi(this, 1);
	}
	
	/**
	 * 关闭activity
	 */
	public void finishActi(Activity activity, int anim) {
		activity.finish();
		ActivityTool.setAcitiityAnimation(activity, 1);
	}
	/**
	 * 设置加载数据样式
	 */
	private void setLoadDataLayout(int loadId, int textId) {
		tv_loadData.setText(textId);
		if (loadId == R.drawable.loading) {
			proBar_loadData.setVisibility(View.VISIBLE);
			iv_loadData.setVisibility(View.GONE);
		} else {
			iv_loadData.setVisibility(View.VISIBLE);
			proBar_loadData.setVisibility(View.GONE);
			iv_loadData.setImageResource(loadId);
		}
	}
	@Override
	public void onSelect(int position) {

	}

	/**
	 * 点击相册某一项操作
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Records the opened album so later grid taps in onItemClick(int) index into the same
		// album.
		groupPosition = position;
		isGroupFragment = false;
		fragmentItem.setData(gallerys.get(groupPosition).getVideos(), selectEntity);
		fragmentManager.beginTransaction().setCustomAnimations(R.anim.base_slide_right_in, R.anim.base_slide_left_out).hide(fragmentGroup)
				.show(fragmentItem).commit();
		tv_title.setText(gallerys.get(groupPosition).getName());
	}

	@Override
	public void onItemClick(int position) {
		// Single selection, matched by path: tapping the video that is already selected clears it,
		// and tapping any other video replaces the selection. The button state then follows.
		VideoEntity item = gallerys.get(groupPosition).getVideos().get(position);

		if (selectEntity != null && item.getPath().equals(selectEntity.getPath())) {
			selectEntity=null;
		}else{
			selectEntity=item;
		}
		
		fragmentItem.setSelected(selectEntity);
		setButtonView();
	}

}
