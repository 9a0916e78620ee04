/*
 * Runs the news-tip submission screen. The user writes a title and body, attaches pictures, audio
 * clips and videos chosen in other activities, and sends the report. Each attachment comes back
 * through onActivityResult into one of three lists, and the matching create*ItemView rebuilds its
 * thumbnail rows and calls isCanSend to refresh the send button. Sending builds a queue of files
 * not yet uploaded, and uploadFile sends them one by one, recording each success in
 * uploadSuccessFiles and uploadPaths. uploadContent then posts the text together with the JSON of
 * those uploaded files on a worker thread. The upload records survive a failed send, so removing
 * or reselecting an attachment must also clear its record through removeSuccessFile.
 */
package com.drabetro.android.broke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.android.DrabeTroLoginActivity;
import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.android.pic.PicGalleryActivity;
import com.drabetro.android.pic.VideoUploadActivity;
import com.drabetro.android.pic.utils.LocationUtils;
import com.drabetro.android.pic.utils.MediaUtils;
import com.drabetro.api.Api;
import com.drabetro.btgdt.R;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.model.two.AccountEntity;
import com.drabetro.model.two.AudioEntity;
import com.drabetro.model.two.BrokeDataInfoEntity;
import com.drabetro.model.two.BrokeImageDataEntity;
import com.drabetro.model.two.FileEntity;
import com.drabetro.model.two.UploadFileEntity;
import com.drabetro.model.two.VideoEntity;
import com.drabetro.share.StringUtils;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DialougeTool;
import com.drabetro.tool.DialougeTool.OnAlertDialogListener;
import com.drabetro.tool.DialougeTool.OnAlertDialogOptionListener;
import com.drabetro.tool.FastJsonTools;
import com.drabetro.tool.Logger;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.map.geolocation.TencentLocation;
import com.xutils.HttpUtils;
import com.xutils.exception.HttpException;
import com.xutils.http.RequestParams;
import com.xutils.http.ResponseInfo;
import com.xutils.http.callback.RequestCallBack;
import com.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 报料类
 */
public class DrabeTroBroke extends DrabeTroAbscractActivity implements OnClickListener, OnFocusChangeListener {
	/**
	 * Set to this in onCreate, so inner dialog and network callbacks can show toasts, open
	 * activities and finish the screen.
	 */
	private Activity activity;
	private AccountEntity accountEntity;
	private EditText et_title, et_content;// 标题、内容
	private TextView tv_location, tv_locationIcon, tv_titleSize;// 位置、位置图标、标题剩余长度
	private LinearLayout ll_video, ll_audio1, ll_audio2, ll_image1, ll_image2, ll_image3;// 视频、音频列表、图片列表
	private List<VideoEntity> videoList;// 视频集合
	private List<AudioEntity> audioList;// 音频集合
	private ArrayList<String> imageList;// 图片集合
	private TencentLocation tencentLocation;// 腾讯地图
	private TextView tv_type;// 报料类型
	private Button send_btn;// 发布按钮
	private final static int REQUEST_VIDEO_CODE = 101;// 拍视频或选视频
	private final static int REQUEST_AUDIO_CODE = 102;// 录音
	private final static int REQUEST_CAMERA_CODE = 103;// 拍照
	private final static int REQUEST_GALLERY_CODE = 104;// 相册
	private final static int REQUEST_AUDIO_DETAIL_CODE = 105;// 录音详情
	private final static int REQUEST_VIDEO_DETAIL_CODE = 106;// 视频详情
	private final static int REQUEST_MAP_CODE = 107;// 腾讯地图
	private final static int REQUEST_BINDMOBILE = 108;// 绑定手机
	private boolean isRecord, isCamera, isPublic = false;// 是否录制、是否拍照、是否公开
	/**
	 * Soft limit on the title length. The counter shows characters left in green or characters
	 * over in red; going over does not block sending.
	 */
	private final static int TITLE_SIZE = 36;// 标题剩余长度
	protected ImageLoader imageLoader = ImageLoader.getInstance();// 图片加载
	private Dialog uploadProgress;// 加载提示对话框
	private String strPhotoName = "";// 照片名称
	private int uploadCount;// 上传文件数
	/**
	 * Defaults used when no splash data is stored; onCreate replaces them from the splash config.
	 * islogin 1 means sending needs a stored user with both a user name and an email.
	 */
	private int max_picnum = 10, max_picsize = 0, max_videosize = 100, islogin = 1;
	private int basePosition = 0;
	private String videoPath = "";
	String backVideoId = "";
	/**
	 * Set from the intent extra "isTab". With a sliding menu in use, cancel then opens the menu
	 * instead of finishing the screen.
	 */
	boolean isTab = false;
	/**
	 * Written on the worker thread in uploadContent and read in the runOnUiThread block it posts
	 * afterwards.
	 */
	ApiBackDataStatus backdata = null;
	private long exitTime = 0L;
	private DisplayImageOptions options;
	/**
	 * Attachments still to upload for the current send. It is rebuilt on each send click and
	 * consumed from its head by uploadFile.
	 */
	private List<UploadFileEntity> uploadFiles;// 文件列表
	/**
	 * Server records of the attachments uploaded so far, kept across failed sends; uploadContent
	 * turns them into the attachment JSON.
	 */
	private List<FileEntity> uploadSuccessFiles;// 上传成功的文件列表
	/**
	 * Local paths of the uploaded attachments, kept alongside uploadSuccessFiles. The send click
	 * skips these paths so a retry does not upload a file twice.
	 */
	private List<String> uploadPaths;// 上传成功的文件路径列表
	/**
	 * Built on first use by showFileUploadDialog, together with pb_upload and tv_upload, and
	 * reused for every later upload.
	 */
	private Dialog uploadDialog;// 文件上传提示对话框
	private ProgressBar pb_upload;
	private TextView tv_upload;
	/**
	 * Empty when no location fix exists at start; set to "0" when the map screen returns no value.
	 */
	private String longitude;
	private String latitude;
	/**
	 * Upload address for audio and video, taken from splash data; pictures go to the CMS upload
	 * call instead.
	 */
	private String uploadUrl = "";

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.cancel_btn:
			// When the screen is a tab and a sliding menu is in use, cancel reveals the menu and
			// the screen stays open.
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			} else {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;

		case R.id.newsbrokeedit_video:// 视频
			showSelectVideoDialog();
			break;
		case R.id.newsbrokeedit_image:// 图片
			showSelectImageDialog();
			break;
		case R.id.newsbrokeedit_type:// 类型
			selectType();
			break;
		case R.id.send_btn:// 发送
		{
			// When offline, the click only shows a toast and stops before the login check or any
			// queue building.
			if (!Tool.isInternet(activity)) {
				ToastUtils.showToastMust(activity, R.string.net_isnot_response);
				break;
			}
			// When the splash config requires login, a stored user without a user name or email is
			// sent to the login screen and nothing is uploaded.
			if (islogin == 1) {
				User user = Tool.fetchUserInfo(activity);
				if (Tool.isStringDataNull(user.getUserName()) || Tool.isStringDataNull(user.getEmail())) {
					Tool.ShowToast(activity, activity.getString(R.string.BaolliaoAppNameNotNull));
					Intent intent = new Intent();
					intent.setClass(activity, DrabeTroLoginActivity.class);
					intent.putExtra("isRegistActivity", 0);
					activity.startActivity(intent);
					ActivityTool.setAcitiityAnimation(activity, 0);
					break;
				}
			}

			// Only attachments whose path is not already in uploadPaths are queued, so a retry
			// after a partial failure sends just the rest. Images go first, then audio, then
			// video. Each entry keeps its index in its own list. Example: images [a, b] with a
			// uploaded earlier gives the queue (b, "image", 1).
			uploadFiles = new ArrayList<UploadFileEntity>();
			for (int i = 0; i < imageList.size(); i++) {
				if (!uploadPaths.contains(imageList.get(i))) {
					uploadFiles.add(new UploadFileEntity(imageList.get(i), "image", i));
				}
			}
			for (int j = 0; j < audioList.size(); j++) {
				if (!uploadPaths.contains(audioList.get(j).getPath())) {
					uploadFiles.add(new UploadFileEntity(audioList.get(j).getPath(), "sound", j));
				}
			}
			for (int h = 0; h < videoList.size(); h++) {
				if (!uploadPaths.contains(videoList.get(h).getPath())) {
					uploadFiles.add(new UploadFileEntity(videoList.get(h).getPath(), "video", h));
				}
			}
			// The queue is built before the user confirms. If they cancel, the next click builds
			// it again from the current lists.
			sendNewsBrokeDialog();
		}
			break;
		}
	}

	/**
	 * Registers the screen with CloseMe, reads the upload limits, login rule and upload address
	 * from stored splash data, then builds the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);

		// 通过splash获取的数据
		SplashData splashData = Tool.fetchSplashData(activity);
		if (!Tool.isObjectDataNull(splashData)) {
			max_picnum = splashData.getBaoliaomax_picnum();
			max_videosize = splashData.getBaoliaomax_videosize();
			max_picsize = splashData.getBaoliaomax_picsize();
			islogin = splashData.getIsBaoliaoLogin();
			uploadUrl = splashData.getBaoliaoUploadUrl();
		}
		// A picture size limit of zero, whether the default or from splash data, becomes 100.
		if (max_picsize == 0) {
			max_picsize = 100;
		}

		initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_broke;
	}

	/**
	 * Binds the views and sets their listeners. It starts the attachment and upload lists empty,
	 * fills the location from the last known fix and sets the starting labels.
	 */
	private void initView() {
		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setText(getString(R.string.SubmitBaoliao));
		send_btn.setOnClickListener(this);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		// The back button has three layouts. A tab with a sliding menu shows the menu icon, and a
		// tab without one hides the title bar. Otherwise it shows the back icon, toggles the soft
		// keyboard and hands the activity to MyRelativeLayout. Any exception here is swallowed so
		// the rest of the setup still runs.
		try {
			isTab = getIntent().getBooleanExtra("isTab", false);
			if (isTab && Tool.isSlideMenu()) {
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
			} else if (isTab && !Tool.isSlideMenu()) {
				BgTool.setTitleBgGone(activity);
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				MyRelativeLayout all_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
				all_layout.setActivity(activity);
				BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
			}
		} catch (Exception e) {
		}

		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		// The title bar shows the intent's "titleName" when present, else the default name.
		String titleName = activity.getIntent().getStringExtra("titleName");
		if (Tool.isStringDataNull(titleName)) {
			tv_title.setText(getString(R.string.BaolliaoApp));
		} else {
			tv_title.setText("" + titleName);
		}

		et_title = (EditText) findView(R.id.newsbrokeedit_title);
		et_content = (EditText) findView(R.id.newsbrokeedit_content);
		tv_titleSize = (TextView) findView(R.id.newsbrokeedit_titlesize);
		tv_locationIcon = (TextView) findView(R.id.newsbrokeedit_location_icon);
		tv_location = (TextView) findView(R.id.newsbrokeedit_location);
		findView(R.id.newsbrokeedit_location_layout).setOnClickListener(this);
		tv_type = (TextView) findView(R.id.newsbrokeedit_type);
		tv_type.setOnClickListener(this);
		ll_audio1 = (LinearLayout) findView(R.id.newsbrokeedit_audio_layout1);
		ll_audio2 = (LinearLayout) findView(R.id.newsbrokeedit_audio_layout2);
		ll_video = (LinearLayout) findView(R.id.newsbrokeedit_video_layout);
		ll_image1 = (LinearLayout) findView(R.id.newsbrokeedit_image_layout1);
		ll_image2 = (LinearLayout) findView(R.id.newsbrokeedit_image_layout2);
		ll_image3 = (LinearLayout) findView(R.id.newsbrokeedit_image_layout3);
		findView(R.id.newsbrokeedit_video).setOnClickListener(this);
		findView(R.id.newsbrokeedit_audio).setOnClickListener(this);
		findView(R.id.newsbrokeedit_image).setOnClickListener(this);
		ll_video.setVisibility(View.GONE);
		ll_audio1.setVisibility(View.GONE);
		ll_audio2.setVisibility(View.GONE);
		ll_image1.setVisibility(View.GONE);
		ll_image2.setVisibility(View.GONE);
		ll_image3.setVisibility(View.GONE);

		// These lists are created for each screen, so upload records last only as long as this
		// activity.
		uploadSuccessFiles = new ArrayList<FileEntity>();
		uploadPaths = new ArrayList<String>();

		videoList = new ArrayList<VideoEntity>();
		audioList = new ArrayList<AudioEntity>();
		imageList = new ArrayList<String>();
		options = ImageOptionsUtils.getListOptions(1);
		// 自动获取地址
		tencentLocation = LocationUtils.getInstance().getLocation();
		uploadProgress = DialougeTool.getInstance(this).createProgressDialog(null);

		et_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Example: a title of 40 characters shows "4" in red; one of 30 shows "6" in
				// green.
				int titleSize = et_title.getText().toString().length();
				if (titleSize > TITLE_SIZE) {
					tv_titleSize.setTextColor(Color.RED);
					tv_titleSize.setText("" + (titleSize - TITLE_SIZE));
				} else {
					tv_titleSize.setTextColor(getResources().getColor(R.color.color_04be02));// 绿色
					tv_titleSize.setText("" + (TITLE_SIZE - titleSize));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Both watchers check again after every edit, so the send button follows the title
				// and content.
				isCanSend();
			}
		});
		et_title.setOnFocusChangeListener(this);
		et_content.setOnFocusChangeListener(this);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				isCanSend();
			}
		});

		closeKeyboard();
		// The title is still empty here, so the send button starts disabled.
		isCanSend();

		// Coordinates are the raw numbers of the last fix, turned into strings. With no fix they
		// stay empty and the location label is blank.
		if (tencentLocation != null) {
			longitude = tencentLocation.getLongitude() + "";
			latitude = tencentLocation.getLatitude() + "";
			tv_location.setText(tencentLocation.getCity());
		} else {
			longitude = "";
			latitude = "";
			tv_location.setText("");
		}
		tv_titleSize.setText(TITLE_SIZE + "");
		// The type label starts as anonymous, matching isPublic false.
		tv_type.setText(R.string.newsbroke_type_anonymity);
	}

	/**
	 * Only RESULT_OK results are handled. Each case changes one attachment list or the location,
	 * and list changes redraw the matching rows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_VIDEO_CODE: {
				// A video whose path is already listed shows a toast and is not added again.
				String videoUrl = data.getStringExtra("path");
				for (int i = 0; i < videoList.size(); i++) {
					if (videoList.get(i).getPath().equals(videoUrl)) {
						ToastUtils.showToast(activity, R.string.newsbroke_video_ishave);
						return;
					}
				}
				VideoEntity videoEntity = new VideoEntity();
				// The thumbnail arrives as a parcelable bitmap extra and is drawn by
				// createVideoItemView.
				videoEntity.setBitmap((Bitmap) data.getParcelableExtra("bitmap"));
				videoEntity.setDuration(data.getLongExtra("duration", 0));
				videoEntity.setPath(videoUrl);
				videoList.add(videoEntity);
				createVideoItemView();
			}
				break;
			case REQUEST_AUDIO_CODE: {
				AudioEntity audioEntity = new AudioEntity();
				audioEntity.setAudioTime(data.getIntExtra("time", 0));
				audioEntity.setPath(data.getStringExtra("path"));
				audioList.add(audioEntity);
				createAudioItemView();
			}
				break;
			case REQUEST_CAMERA_CODE: {
				// The photo was written to IMAGE_FLODER_PATH + strPhotoName, with the name set in
				// startSelectImageActivity just before the camera opened.
				MediaUtils.afterCamera(this, MediaUtils.IMAGE_FLODER_PATH + strPhotoName);
				imageList.add(MediaUtils.IMAGE_FLODER_PATH + strPhotoName);
				createImageItemView();
			}
				break;
			case REQUEST_GALLERY_CODE: {
				// 上传失败后，重新编辑时先移除新选择路径中已上传的
				List<String> list = new ArrayList<String>(uploadPaths);
				for (String str : data.getStringArrayListExtra("selectPhotos")) {
					if (uploadPaths.contains(str)) {
						list.remove(str);
					}
				}
				// 又因为图片、音频、视频是在一个接口中上传的，为了避免用户上传音频后，再去上传图片，而该图片若是之前上传过的，需要从路径中移除
				for (FileEntity entity : uploadSuccessFiles) {
					if (entity.getFile_identifier().equals("sound") || entity.getFile_identifier().equals("video")) {
						list.remove(entity.getPath());
					}
				}
				// 移除已上传成功的路径和实体
				for (String path : list) {
					removeSuccessFile(path);
				}

				// The new selection replaces the whole list in the gallery's order, so image
				// indexes in later queues follow this order.
				imageList.clear();
				imageList.addAll(data.getStringArrayListExtra("selectPhotos"));
				createImageItemView();
			}
				break;
			case REQUEST_AUDIO_DETAIL_CODE:
				// The path is read before the entry is removed, so its upload record can be
				// dropped too. A missing "position" extra means index 0.
				removeSuccessFile(audioList.get(data.getIntExtra("position", 0)).getPath());
				audioList.remove(data.getIntExtra("position", 0));
				createAudioItemView();
				break;
			case REQUEST_VIDEO_DETAIL_CODE:
				removeSuccessFile(videoList.get(data.getIntExtra("position", 0)).getPath());
				videoList.remove(data.getIntExtra("position", 0));
				createVideoItemView();
				break;
			case REQUEST_MAP_CODE:
				// An empty longitude or latitude becomes "0". An empty address keeps the current
				// label.
				longitude = StringUtils.isEmpty(data.getStringExtra("lng")) ? "0" : data.getStringExtra("lng");
				latitude = StringUtils.isEmpty(data.getStringExtra("lat")) ? "0" : data.getStringExtra("lat");
				String address = StringUtils.isEmpty(data.getStringExtra("address")) ? tv_location.getText().toString() : data.getStringExtra("address");
				tv_location.setText(address);
				break;
			}
		}
	}

	/**
	 * Forgets one uploaded attachment by path, dropping it from uploadPaths and the first matching
	 * record in uploadSuccessFiles. A path that was never uploaded changes nothing.
	 */
	private void removeSuccessFile(String path) {
		uploadPaths.remove(path);
		// Scans a copy and stops after the first removal. The index found in the copy still
		// matches the live list because nothing was removed before it.
		List<FileEntity> list = new ArrayList<FileEntity>(uploadSuccessFiles);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPath().equals(path)) {
				uploadSuccessFiles.remove(i);
				break;
			}
		}
	}

	/**
	 * The back key leads here. It asks before leaving, and the positive button closes the screen
	 * without saving the draft.
	 */
	private void finishActivity() {
		DialougeTool.getInstance(this).createAlertDialog(getString(R.string.cancle_newsbrokeedit), getString(R.string.sure_exit_newsbrokeedit), null, null, new OnAlertDialogListener() {

			@Override
			public void onPositiveClick(Dialog dialog, View view) {
				dialog.dismiss();
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}

			@Override
			public void onNegativeClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 选择是否公开
	 */
	private void selectType() {
		// Option 0 marks the report public and option 1 anonymous; only isPublic and the type
		// label change.
		DialougeTool.getInstance(activity).showAlertDialogOption(getString(R.string.newsbroke_type_public_publish), getString(R.string.newsbroke_type_anonymity_publish), new OnAlertDialogOptionListener() {
			@Override
			public void onClickOption(int which) {
				switch (which) {
				case 0:// 公开
					isPublic = true;
					tv_type.setText(R.string.newsbroke_type_public);
					break;
				case 1:// 不公开
					isPublic = false;
					tv_type.setText(R.string.newsbroke_type_anonymity);
					break;
				}
			}
		});
	}

	/**
	 * 发送新闻
	 */
	private void sendNewsBrokeDialog() {
		// Confirms the send. Touching outside does not close it, so only its buttons decide, and
		// the positive button goes on to isHaveWifi.
		Dialog dialog = DialougeTool.getInstance(activity).createAlertDialog(getString(R.string.send_newsbrokeedit), getString(R.string.sure_send_newsbrokeedit), null, null, new OnAlertDialogListener() {

			@Override
			public void onPositiveClick(Dialog dialog, View view) {
				dialog.dismiss();
				isHaveWifi();
			}

			@Override
			public void onNegativeClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void isBoundMobile() {
		// Shows a notice with no title; both buttons only dismiss it.
		DialougeTool.getInstance(activity).createAlertDialog(null, getString(R.string.please_bound_mobile), null, null, new OnAlertDialogListener() {

			@Override
			public void onPositiveClick(Dialog dialog, View view) {
				dialog.dismiss();
			}

			@Override
			public void onNegativeClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * 是否wifi，若为wifi直接上传，否则弹窗提示
	 */
	private void isHaveWifi() {
		// With nothing queued, either no attachments or all of them uploaded on an earlier try,
		// the report goes straight out. Otherwise uploadCount fixes the total used for progress.
		// On Wi-Fi the upload starts at once; otherwise a dialog suggests Wi-Fi and the upload
		// starts only from its positive button.
		if (uploadFiles.isEmpty()) {
			uploadContent();
		} else {
			uploadCount = uploadFiles.size();
			if (Tool.isWifi(activity)) {
				showFileUploadDialog();
				// pb_upload and tv_upload exist only after showFileUploadDialog has run, so it
				// must come first.
				pb_upload.setProgress(0);
				tv_upload.setText(getString(R.string.aleady_upload) + "0%");
				uploadFile();
			} else {
				Dialog dialog = DialougeTool.getInstance(activity).createAlertDialog(null, getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new OnAlertDialogListener() {
					@Override
					public void onPositiveClick(Dialog dialog, View view) {
						dialog.dismiss();
						showFileUploadDialog();
						pb_upload.setProgress(0);
						tv_upload.setText(getString(R.string.aleady_upload) + "0%");
						uploadFile();
					}

					@Override
					public void onNegativeClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
	}

	/**
	 * Builds the dialog once and reuses it. The bar is the screen width less the 100px dimension,
	 * and its maximum is 100 so progress reads as a percent. It cannot be cancelled, so the user
	 * cannot close it during an upload.
	 */
	private void showFileUploadDialog() {
		if (uploadDialog == null) {
			Display currentDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			View dialog = LayoutInflater.from(this).inflate(R.layout.view_horizontalprogressdialog, null);
			pb_upload = (ProgressBar) dialog.findViewById(R.id.horizontal_progressbar);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pb_upload.getLayoutParams();
			lp.width = (int) (currentDisplay.getWidth() - getResources().getDimension(R.dimen.DIMEN_100PX));
			pb_upload.setLayoutParams(lp);
			pb_upload.setMax(100);
			pb_upload.setProgress(0);
			tv_upload = (TextView) dialog.findViewById(R.id.horizontal_progress_message);
			uploadDialog = new Dialog(this, R.style.custom_dialog);
			uploadDialog.setCancelable(false);
			uploadDialog.setCanceledOnTouchOutside(false);
			uploadDialog.setContentView(dialog);
		}
		uploadDialog.show();
	}

	/**
	 * Runs after an upload fails. The failed file is still at the head of the queue, so the
	 * message names its type and its position in its own list, counted from 1. Example: queued
	 * index 2 of type "image" reads as image 3.
	 */
	private void continueToUploadFile() {
		String type = uploadFiles.get(0).getType();
		int index = uploadFiles.get(0).getIndex() + 1;
		String hint = type.equals("image") ? String.format(getString(R.string.image_attach_upload_fail), index) : (type.equals("sound") ? String.format(getString(R.string.audio_attach_upload_fail), index) : String.format(getString(R.string.video_attach_upload_fail), index));
		Dialog dialog = DialougeTool.getInstance(this).createAlertDialog(null, hint, getString(R.string.continue_to_upload), null, new OnAlertDialogListener() {

			@Override
			public void onPositiveClick(Dialog dialog, View view) {
				// Resumes with the same head file. The bar keeps its last value because only
				// isHaveWifi resets it.
				dialog.dismiss();
				showFileUploadDialog();
				uploadFile();
			}

			@Override
			public void onNegativeClick(Dialog dialog, View view) {
				// Declining keeps the queue and the upload records; the next send click rebuilds
				// the queue and skips paths already uploaded.
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void uploadFile() {
		// Uploads the head of the queue; each answer moves the bar on by one file and the next
		// follows. With the queue empty the report itself goes out.
		if (uploadFiles.isEmpty()) {
			uploadDialog.dismiss();
			uploadContent();
			return;
		}
		final String type = uploadFiles.get(0).getType();
		int index = uploadFiles.get(0).getIndex();
		// The path is taken from the current attachment list by the queued index, not from the
		// queue entry itself.
		final String path = type.equals("image") ? imageList.get(index) : (type.equals("sound") ? audioList.get(index).getPath() : videoList.get(index).getPath());
		// As the other report form: pictures to the CMS's upload call, videos to the report upload
		// address.
		RequestParams params = new RequestParams();
		params.addBodyParameter(type.equals("image") ? "file1" : "Filedata", new File(path));
		params.addBodyParameter("name", "爆料_" + et_title.getText().toString());
		String url = type.equals("image") ? Api.createUrlBuild("mobile", "upload", "upload").toString() : uploadUrl;
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				FileEntity entity = null;
				// A response that cannot be parsed leaves entity null and is treated below as a
				// failed upload.
				try {
					// A picture's answer has its aid and url under data, a video's its video_uuid.
					JSONObject answer = JSON.parseObject(responseInfo.result);
					JSONObject file = type.equals("image") ? answer.getJSONObject("data") : answer;
					// aid is copied into id and video_uuid into vid, so both kinds of answer fit
					// one FileEntity. The type and local path are stored for later matching.
					file.put("id", file.getString("aid"));
					file.put("vid", file.getString("video_uuid"));
					file.put("file_identifier", type);
					file.put("path", path);
					entity = JSON.parseObject(file.toJSONString(), FileEntity.class, Feature.SupportNonPublicField);
				} catch (Exception e) {
				}
				// An answer with neither id nor vid counts as a failure and goes through onFailure
				// with a null error.
				if (entity == null || (Tool.isStringDataNull(entity.getId()) && Tool.isStringDataNull(entity.getVid()))) {
					onFailure(null, responseInfo.result);
					return;
				}
				// The head is removed only on success, so a failed file is the one tried again.
				uploadFiles.remove(0);
				uploadSuccessFiles.add(entity);
				uploadPaths.add(path);
				// Example: 4 files with 3 left gives (4 - 3) * 100 / 4 = 25. Integer division
				// rounds down, and the last success gives 100.
				int progress = (uploadCount - uploadFiles.size()) * 100 / uploadCount;
				pb_upload.setProgress(progress);
				tv_upload.setText(getString(R.string.aleady_upload) + progress + "%");
				// Each success starts the next upload from this callback; once the queue is empty
				// the next call sends the report.
				uploadFile();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure hides the progress dialog and asks whether to carry on.
				uploadDialog.dismiss();
				continueToUploadFile();
			}
		});
	}

	/**
	 * 拼接文件
	 */
	private void uploadContent() {
		// Maps each uploaded record to an entry. Images carry their id and url, "sound" becomes
		// "audio" with its vid, and any other type becomes "video" with its vid. If serialising
		// fails, attachments is the empty string and the call still goes out. Title, content and
		// user are read on the UI thread before the worker starts.
		uploadProgress.show();
		List<BrokeDataInfoEntity> dataInfos = new ArrayList<BrokeDataInfoEntity>();
		for (FileEntity entity : uploadSuccessFiles) {
			String type = entity.getFile_identifier();
			if (type.equals("image")) {
				dataInfos.add(new BrokeDataInfoEntity("image", new BrokeImageDataEntity(entity.getId(), entity.getUrl())));
			} else if (type.equals("sound")) {
				dataInfos.add(new BrokeDataInfoEntity("audio", entity.getVid()));
			} else {
				dataInfos.add(new BrokeDataInfoEntity("video", entity.getVid()));
			}
		}

		String normalcontent = "";
		try {
			normalcontent = FastJsonTools.createJsonString(dataInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d(normalcontent);
		final String title = et_title.getText().toString();
		final String content = et_content.getText().toString();
		final String attachments = normalcontent;
		final User user = Tool.fetchUserInfo(activity);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The files are uploaded already, so none go with the call; their JSON takes its
				// last field.
				try {
					// A null user name, phone or email is sent as "". Any exception leaves
					// backdata null, which shows the network toast.
					backdata = DrabeTro.getApi().requestToBaoliaoWithImageAndVideo(title, content, Objects.toString(user.getUserName(), ""),
							Objects.toString(user.getUserphone(), ""), Objects.toString(user.getEmail(), ""), new ArrayList<File>(), attachments);
				} catch (Exception e) {
					backdata = null;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						uploadProgress.dismiss();
						Tool.ShowToast(activity, backdata == null ? getString(R.string.net_isnot_response) : backdata.getMessage());
						// Only a success status closes the screen. Otherwise it stays open with
						// its upload records, so a retry does not upload those files again.
						if (backdata != null && backdata.isStatus()) {
							activity.finish();
							ActivityTool.setAcitiityAnimation(activity, 1);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * At most 3 videos. Option 0 records a new video and option 1 picks one from the gallery.
	 */
	private void showSelectVideoDialog() {
		if (videoList.size() == 3) {
			ToastUtils.showToast(activity, R.string.newsbroke_video_not_gt_three);
			return;
		}
		DialougeTool.getInstance(this).showAlertDialogOption(getString(R.string.open_video), getString(R.string.open_video_gallery), new OnAlertDialogOptionListener() {
			@Override
			public void onClickOption(int which) {
				switch (which) {
				case 0:
					startSelectVideoActivity(true);
					break;
				case 1:
					startSelectVideoActivity(false);
					break;
				}
			}
		});
	}

	private void startSelectVideoActivity(boolean isRecord) {
		// The chosen video returns as REQUEST_VIDEO_CODE with "path", "bitmap" and "duration"
		// extras.
		Intent intent = new Intent(this, VideoUploadActivity.class);
		intent.putExtra("isRecord", isRecord);
		intent.putExtra("isFromNewsBrokeEdit", true);
		startActivityForResult(intent, REQUEST_VIDEO_CODE);
		ActivityTool.setAcitiityAnimation(this, 0);
	}

	private void showSelectImageDialog() {
		// At most 9 images. Option 0 opens the camera and option 1 the gallery.
		if (imageList.size() == 9) {
			ToastUtils.showToast(activity, R.string.newsbroke_audio_not_gt_nine);
			return;
		}
		DialougeTool.getInstance(this).showAlertDialogOption(getString(R.string.open_camera), getString(R.string.open_gallery), new OnAlertDialogOptionListener() {
			@Override
			public void onClickOption(int which) {
				switch (which) {
				case 0:
					startSelectImageActivity(true);
					break;
				case 1:
					startSelectImageActivity(false);
					break;
				}
			}
		});
	}

	private void startSelectImageActivity(boolean isCamera) {
		if (isCamera) {
			// The name is a millisecond timestamp. It must stay in strPhotoName until the camera
			// result returns, because onActivityResult builds the file path from it.
			strPhotoName = System.currentTimeMillis() + ".jpg";
			MediaUtils.startCamera(this, REQUEST_CAMERA_CODE, strPhotoName);
		} else {
			Intent intent = new Intent(this, PicGalleryActivity.class);
			// The gallery gets the current selection and a limit of 9, and returns the whole new
			// selection.
			intent.putExtra("max", 9);
			intent.putStringArrayListExtra("selectPhotos", imageList);
			startActivityForResult(intent, REQUEST_GALLERY_CODE);
			ActivityTool.setAcitiityAnimation(this, 0);
		}
	}

	/**
	 * Side of each square attachment tile, read from the dimension resources.
	 */
	private int getItemDimen() {
		return (int) getResources().getDimension(R.dimen.DIMEN_140PX);
	}

	private int getItemMarginsDimen() {
		return (int) getResources().getDimension(R.dimen.DIMEN_20PX);
	}

	/**
	 * Clears the video row and rebuilds it from videoList, one thumbnail tile per video with a
	 * play icon centred on top. The row is hidden when the list is empty.
	 */
	private void createVideoItemView() {
		ll_video.setVisibility(View.GONE);
		ll_video.removeAllViews();
		if (videoList.size() > 0) {
			ll_video.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < videoList.size(); i++) {
			RelativeLayout relativeLayout = new RelativeLayout(this);
			// Tile ids go by kind: 100 + i for videos, 200 + i for audio and 300 + i for images.
			relativeLayout.setId(100 + i);
			LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(getItemDimen(), getItemDimen());
			rlParams.setMargins(0, 0, getItemMarginsDimen(), 0);
			relativeLayout.setLayoutParams(rlParams);

			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageBitmap(videoList.get(i).getBitmap());
			relativeLayout.addView(imageView);

			ImageView imageViewPlay = new ImageView(this);
			RelativeLayout.LayoutParams rlImageViewPlayParams = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.DIMEN_60PX), (int) getResources().getDimension(R.dimen.DIMEN_60PX));
			rlImageViewPlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageViewPlay.setLayoutParams(rlImageViewPlayParams);
			imageViewPlay.setImageResource(R.drawable.ic_live_video_play);
			relativeLayout.addView(imageViewPlay);

			relativeLayout.setOnClickListener(this);
			ll_video.addView(relativeLayout);
		}
		isCanSend();
	}

	/**
	 * 创建音频item
	 */
	private void createAudioItemView() {
		ll_audio1.setVisibility(View.GONE);
		ll_audio2.setVisibility(View.GONE);
		ll_audio1.removeAllViews();
		ll_audio2.removeAllViews();
		if (audioList.size() <= 4 && audioList.size() > 0) {
			ll_audio1.setVisibility(View.VISIBLE);
		} else if (audioList.size() > 4) {
			ll_audio1.setVisibility(View.VISIBLE);
			ll_audio2.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < audioList.size(); i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setId(200 + i);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(getItemDimen(), getItemDimen());
			// Index 3 is last in the first row, so it gets no right margin.
			if (i != 3) {
				llParams.setMargins(0, 0, getItemMarginsDimen(), 0);
			}
			linearLayout.setLayoutParams(llParams);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
			linearLayout.setGravity(Gravity.CENTER);

			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.DIMEN_60PX), (int) getResources().getDimension(R.dimen.DIMEN_60PX)));
			imageView.setImageResource(R.drawable.icon_sound_0);
			linearLayout.addView(imageView);

			TextView tvAudioTime = new TextView(this);
			tvAudioTime.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			tvAudioTime.setTextColor(getResources().getColor(R.color.color_ffffff));
			tvAudioTime.setTextSize(getResources().getDimension(R.dimen.DIMEN_14PX));
			// The tile shows the clip's "time" value from the recorder result, followed by a
			// double-quote mark.
			tvAudioTime.setText(audioList.get(i).getAudioTime() + "\"");
			linearLayout.addView(tvAudioTime);

			linearLayout.setOnClickListener(this);
			if (i < 4) {
				ll_audio1.addView(linearLayout);
			} else if (i == 4) {
				ll_audio2.addView(linearLayout);
			}
		}
		isCanSend();
	}

	/**
	 * 创建图片item
	 */
	private void createImageItemView() {
		ll_image1.setVisibility(View.GONE);
		ll_image2.setVisibility(View.GONE);
		ll_image3.setVisibility(View.GONE);
		ll_image1.removeAllViews();
		ll_image2.removeAllViews();
		ll_image3.removeAllViews();
		if (imageList.size() <= 4 && imageList.size() > 0) {
			ll_image1.setVisibility(View.VISIBLE);
		} else if (imageList.size() <= 8 && imageList.size() > 4) {
			ll_image1.setVisibility(View.VISIBLE);
			ll_image2.setVisibility(View.VISIBLE);
		} else if (imageList.size() > 8) {
			ll_image1.setVisibility(View.VISIBLE);
			ll_image2.setVisibility(View.VISIBLE);
			ll_image3.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < imageList.size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(getItemDimen(), getItemDimen());
			// Indexes 3, 7 and 11 end their rows, so they get no right margin.
			if (i != 3 && i != 7 && i != 11) {
				llParams.setMargins(0, 0, getItemMarginsDimen(), 0);
			}
			imageView.setLayoutParams(llParams);
			imageView.setId(300 + i);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageLoader.displayImage("file://" + imageList.get(i), imageView, options);
			imageView.setOnClickListener(this);
			if (i < 4 && i >= 0) {
				ll_image1.addView(imageView);
			} else if (i < 8 && i >= 4) {
				ll_image2.addView(imageView);
			} else {
				ll_image3.addView(imageView);
			}
		}
		isCanSend();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (v.getId() == R.id.newsbrokeedit_title) {
				tv_titleSize.setVisibility(View.VISIBLE);
			} else if (v.getId() == R.id.newsbrokeedit_content) {
				tv_titleSize.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sending needs a non-empty title plus content or at least one attachment. Example: title "x"
	 * with one photo and no text is enabled; text with no title is disabled.
	 */
	private void isCanSend() {
		if (StringUtils.isEmpty(et_title.getText().toString()) || (StringUtils.isEmpty(et_content.getText().toString()) && imageList.isEmpty() && audioList.isEmpty() && videoList.isEmpty())) {
			send_btn.setEnabled(false);
			send_btn.setTextColor(getResources().getColor(R.color.color_cccccc));
		} else {
			send_btn.setEnabled(true);
			send_btn.setTextColor(getResources().getColor(R.color.color_ffffff));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
