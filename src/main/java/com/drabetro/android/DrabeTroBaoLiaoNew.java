/*
 * Collects a news-tip submission (title, body, location text, images, at most one video and
 * reporter fields) and posts it to the server. Limits come from splash data in onCreate, and zero
 * picture count or size falls back to defaults. Sending runs in two stages. If a video is chosen,
 * UpVideo uploads it on a worker thread, and its callbacks post code 2 for progress and code 5 at
 * the end. Code 5 posts code 1, which sends the tip on another worker thread and finishes with
 * code 3 or 7. imageList holds the chosen image paths, and imageListLocal mirrors it for the grid
 * with a trailing BANKIMAGE add tile. Picker results are applied by onActivityResult, and
 * handleActivityResult repeats the same handling.
 */
package com.drabetro.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.android.pic.NewsBrokeVideoActivity;
import com.drabetro.android.pic.PicGalleryActivity;
import com.drabetro.android.pic.PicPreviewActivity;
import com.drabetro.android.pic.VideoUploadActivity;
import com.drabetro.android.pic.utils.LocationUtils;
import com.drabetro.android.pic.utils.MediaUtils;
import com.drabetro.api.ApiTool;
import com.drabetro.btgdt.R;
import com.drabetro.cmsview.DrabeTroBrokeEditText;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.ApiBackVideoStatusNew;
import com.drabetro.model.BrokeField;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.model.two.VideoEntity;
import com.drabetro.net.volley.VolleyTool.HTTPListener;
import com.drabetro.share.StringUtils;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DialougeTool;
import com.drabetro.tool.DialougeTool.OnAlertDialogOptionListener;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.map.geolocation.TencentLocation;
import com.umeng.analytics.MobclickAgent;
import com.obnovia.permission.DeniedResult;
import com.obnovia.permission.EasyPermission;
import com.obnovia.permission.OnRequestCallback;
import com.xutils.HttpUtils;
import com.xutils.exception.HttpException;
import com.xutils.http.RequestParams;
import com.xutils.http.ResponseInfo;
import com.xutils.http.callback.RequestCallBack;
import com.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交爆料
 */
@SuppressLint("ResourceAsColor")
public class DrabeTroBaoLiaoNew extends DrabeTroAbscractActivity implements
		OnClickListener, OnFocusChangeListener {

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult and
	 * handleActivityResult. When the screen is hosted in a tab, the same codes are used with the
	 * parent activity.
	 */
	private final static int REQUEST_VIDEO_CODE = 101;
	private final static int REQUEST_CAMERA_CODE = 103;
	private final static int REQUEST_GALLERY_CODE = 104;
	private final static int REQUEST_VIDEO_DETAIL_CODE = 106;
	private final static int REQUEST_MAP_CODE = 107;
	private final static int REQUEST_BINDMOBILE = 108;
	/**
	 * Permission request code passed to EasyPermission for the camera. Photo capture and video
	 * recording both use it.
	 */
	private final static int REQUEST_CAMERA_PERM = 1002;
	/**
	 * Title length the counter measures against. With 30 characters the counter shows 6 in green.
	 * With 40 characters it shows 4 in red, the number of characters over the limit.
	 */
	private final static int TITLE_SIZE = 36;
	/**
	 * Passed to ImageOptionsUtils.getListOptions to build the display options used for grid
	 * thumbnails.
	 */
	private final static int DEFAULT_VEDIO_SIZE = 1;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private EditText baoliao_title, baoliao_content;
	private Activity activity;
	private TencentLocation tencentLocation;

	private ArrayList<String> imageList;
	/**
	 * Rebuilt after every image change in three steps: clear, addAll(imageList), then append
	 * BANKIMAGE only while more images may be added. getCount and getView of the grid read this
	 * list, never imageList.
	 */
	private ArrayList<String> imageListLocal; // 含有最后的添加图片。
	private GridAdapter gridAdapter;
	private ImageView take_videos, baoliao_show_vedio;
	private GridView baoliao_pics_gridview;
	private LinearLayout baoliao_people_info_layout;
	private RelativeLayout upvideo_layout_show;

	private ProgressBar Progress;
	private TextView textShowProgress, tv_location, tv_titleSize;

	private Button send_btn;
	private String strPhotoName = "";
	/**
	 * Marker that stands in for the add tile. getView skips image loading for any entry containing
	 * it. A tap opens the picker only when the entry ends with it and is the last position.
	 */
	private String BANKIMAGE = "BANK"; // 用来判断点击
	/**
	 * max_picsize is compared, per image, with the number ImageUtil.floatTwo returns for that
	 * file. max_videosize is shown with an "M" suffix in the size toast. With islogin equal to 1,
	 * sending requires a stored user name and auth, and the reporter fields are checked.
	 */
	private int max_picnum = 9, max_picsize = 0, max_videosize = 100,
			islogin = 1;
	private String videoPath = "";
	/**
	 * Filled from the video_uuid of the upload response and passed to the submit call in case 1.
	 * It is reset to an empty string on upload failure, on a parse failure and after a successful
	 * submit.
	 */
	String backVideoId = "";
	/**
	 * Read from the "isTab" intent extra. It decides whether picker activities are started through
	 * getParent(), whether back needs a double press, and whether a successful submit resets the
	 * form instead of finishing.
	 */
	boolean isTab = false;
	/**
	 * Written by the submit worker thread in case 1 and read on the UI thread in case 3. Code 3 is
	 * posted only after the assignment, so case 3 always sees the returned value.
	 */
	ApiBackDataStatus backdata = null;
	private ProgressBar progressBar_baoliao_up;
	List<BrokeField> mBrokeFields = new ArrayList<BrokeField>();
	/**
	 * One view per entry of mBrokeFields, added in the same order. The list is passed whole to the
	 * submit call, and onClick validates it by index before sending.
	 */
	List<DrabeTroBrokeEditText> drabeTroBrokeEditTexts = new ArrayList<DrabeTroBrokeEditText>();

	/**
	 * The handler is built on the UI thread, so every case runs there. Worker threads and upload
	 * callbacks only post codes to it: 1 starts the submit, 2 reports video progress, 3 ends the
	 * submit, 4 shows the no-network toast, 5 ends the video upload, 6 builds the reporter
	 * fields, and 7 ends a submit that failed with an exception.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			// The title, content and address are read here on the UI thread before the worker
			// starts, because the worker must not touch the views.
			case 1:
				progressBar_baoliao_up.setVisibility(View.VISIBLE);
				final String title = baoliao_title.getText().toString();
				final String content = baoliao_content.getText().toString();
				final String address = tv_location.getText().toString();
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							List<File> pathlist = new ArrayList<File>();
							// Only non-empty paths whose size value is at most max_picsize are
							// sent, and the rest are skipped with no message. With max_picsize
							// 100, a file measured at 80 gives fl = -20 and is kept, while one
							// measured at 120 gives fl = 20 and is dropped.
							int length_pic = imageList.size();
							for (int i = 0; i < length_pic; i++) {
								if (!Tool.isStringDataNull(imageList.get(i))) {
									float fl = Float.valueOf(ImageUtil
											.floatTwo(imageList.get(i)))
											- max_picsize;
									if (fl <= 0) {
										pathlist.add(new File(imageList.get(i)));
									} else {
										continue;
									}
								} else {
									continue;
								}
							}
							// This is a blocking network call, which is why case 1 runs it on its
							// own thread instead of in handleMessage.
							backdata = DrabeTro
									.getApi()
									.requestToBaoliaoWithImageAndVideo(title,
											content, address,
											drabeTroBrokeEditTexts, pathlist,
											backVideoId);
							// Code 3 is sent only when the request returns. On any of the caught
							// exceptions code 7 is posted, which ends the in-progress state and
							// shows an error.
							Tool.SendMessage(handler, 3);
						} catch (VerifyErrorException e) {
							e.printStackTrace();
							Tool.SendMessage(handler, 7);
						} catch (ApiException e) {
							e.printStackTrace();
							Tool.SendMessage(handler, 7);
						} catch (UpdateException e) {
							e.printStackTrace();
							Tool.SendMessage(handler, 7);
						}
					}

				}).start();
				break;
			// arg1 is the percentage computed in onLoading. The progress panel is hidden once the
			// value passes 95, so the last few percent are not shown.
			case 2:
				Progress.setProgress(msg.arg1);
				textShowProgress.setText(activity
						.getString(R.string.HadDone) + msg.arg1 + "%");
				if (msg.arg1 == 99 || msg.arg1 == 100 || msg.arg1 > 95) {
					upvideo_layout_show.setVisibility(View.GONE);
				}
				break;
			// Sending is enabled again and the keyboard is hidden whatever the result. The server
			// message is shown in both the success branch and the failure branch.
			case 3:
				setCanSend();
				progressBar_baoliao_up.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
				if (backdata.isStatus()) {
					Tool.ShowToast(activity, backdata.getMessage());
					backVideoId = "";
					// A standalone screen closes after success. In a tab the activity stays alive,
					// so the form is cleared for the next tip instead.
					if (!isTab) {
						activity.finish();
						ActivityTool.setAcitiityAnimation(activity, 1);
					} else {
						baoliao_title.setText("");
						baoliao_content.setText("");
						// After clearing, imageListLocal ends up holding only BANKIMAGE, so the
						// grid shows just the add tile.
						imageList.clear();
						imageListLocal.clear();
						imageListLocal.addAll(imageList);
						imageListLocal.add(BANKIMAGE);
						videoPath = "";
						videoList.clear();
						baoliao_show_vedio.setImageBitmap(null);
						baoliao_show_vedio
								.setBackgroundResource(R.drawable.default_vedio_im);
						gridAdapter.notifyDataSetChanged();
					}
				} else {
					Tool.ShowToast(activity, backdata.getMessage());
				}
				break;
			case 4:
				ToastUtils.showToastMust(activity, R.string.net_isnot_response);
				break;
			// The tip is still submitted after a failed upload, only without a video id. The toast
			// tells the user the video was dropped.
			case 5:
				upvideo_layout_show.setVisibility(View.GONE);
				if (Tool.isStringDataNull(backVideoId)) {
					ToastUtils.showToastMust(activity, "视频上传失败");
					backVideoId = "";
				}
				Tool.SendMessage(handler, 1);
				break;
			// Reached after getSplashBroke stored the field list. It rebuilds the reporter panel
			// from the stored list, the same way onCreate does. Only the last field view is
			// constructed with true.
			case 6:
				mBrokeFields = Tool.getBrokeList(activity);
				if (mBrokeFields.size() > 0) {
					baoliao_people_info_layout.removeAllViews();
					baoliao_people_info_layout.setVisibility(View.VISIBLE);
					int length = mBrokeFields.size();
					for (int i = 0; i < length; i++) {
						DrabeTroBrokeEditText mDrabeTroBrokeEditText = null;
						if (i == (length - 1)) {
							mDrabeTroBrokeEditText = new DrabeTroBrokeEditText(
									activity, mBrokeFields.get(i), true);
						} else {
							mDrabeTroBrokeEditText = new DrabeTroBrokeEditText(
									activity, mBrokeFields.get(i), false);
						}
						drabeTroBrokeEditTexts.add(mDrabeTroBrokeEditText);
						baoliao_people_info_layout
								.addView(mDrabeTroBrokeEditText);
					}
				}
				break;
			// Reached when the submit thread caught one of its three exceptions. It undoes
			// everything code 1 and the send click set: the button, the spinner and the upload
			// panel.
			case 7:
				setCanSend();
				progressBar_baoliao_up.setVisibility(View.GONE);
				upvideo_layout_show.setVisibility(View.GONE);
				ToastUtils.showToastMust(activity, R.string.net_isnot_response);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		// The value is three quarters of the screen width and becomes the width of the video
		// preview in initView, whose height is a further three quarters. A 1080-pixel-wide screen
		// gives a preview of 810 by 607.
		vedioheight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() * 3 / 4;
		imageList = new ArrayList<String>();
		imageListLocal = new ArrayList<String>();
		videoList = new ArrayList<VideoEntity>();
		// The grid starts with only the add tile, since no image is chosen yet.
		imageListLocal.add(BANKIMAGE);

		options = ImageOptionsUtils.getListOptions(DEFAULT_VEDIO_SIZE);

		TextView refresh = (TextView) findViewById(R.id.newsbrokeedit_location_icon);
		refresh.setOnClickListener(this);
		BgTool.setTextBgIconColor(this, refresh, R.string.txicon_map_btn,
				R.color.color_999999);

		activity = this;
		BgTool.setTitleBg(activity);

		// Splash values replace the defaults only when splash data exists. Otherwise 9 pictures, 0
		// picture size, 100 video size and login required stay in effect before the zero checks
		// below.
		final SplashData splashData = Tool.fetchSplashData(activity);
		if (!Tool.isObjectDataNull(splashData)) {
			max_picnum = splashData.getBaoliaomax_picnum();
			max_videosize = splashData.getBaoliaomax_videosize();
			max_picsize = splashData.getBaoliaomax_picsize();
			islogin = splashData.getIsBaoliaoLogin();
			uploadUrl = splashData.getBaoliaoUploadUrl();
		}

		// Zero picture size and zero picture count fall back to 100 and 9. max_videosize has no
		// fallback, and a zero there makes the video buttons show the disabled toast.
		if (max_picsize == 0) {
			max_picsize = 100;
		}
		if (max_picnum == 0) {
			max_picnum = 9;
		}

		// initView must run first, because it looks up take_videos, tv_location and the reporter
		// layout that the code below uses.
		initView();
		// With no upload address from the splash data, the video entry is hidden.
		if (Tool.isStringDataNull(uploadUrl)) {
			take_videos.setVisibility(View.GONE);
		} else {
			take_videos.setVisibility(View.VISIBLE);
		}
		tencentLocation = LocationUtils.getInstance().getLocation();

		// The location is shown as province, a separator dot, then city and district. If the
		// location helper has no fix yet, the field is left empty.
		if (tencentLocation != null) {
			tv_location.setText(tencentLocation.getProvince() + "●"
					+ tencentLocation.getCity() + tencentLocation.getDistrict()
					+ "");
		} else {
			tv_location.setText("");
		}

		// Reporter fields come from the locally stored list when it is non-empty. Otherwise they
		// are fetched from the server and built later in case 6, or code 4 reports that there is
		// no network.
		boolean isSave = false;
		mBrokeFields = Tool.getBrokeList(activity);
		if (mBrokeFields.size() > 0) {
			isSave = true;
			baoliao_people_info_layout.setVisibility(View.VISIBLE);
		} else {
			isSave = false;
			baoliao_people_info_layout.setVisibility(View.GONE);
		}

		if (isSave) {
			int length = mBrokeFields.size();
			for (int i = 0; i < length; i++) {
				DrabeTroBrokeEditText mDrabeTroBrokeEditText = null;
				if (i == (length - 1)) {
					mDrabeTroBrokeEditText = new DrabeTroBrokeEditText(activity,
							mBrokeFields.get(i), true);
				} else {
					mDrabeTroBrokeEditText = new DrabeTroBrokeEditText(activity,
							mBrokeFields.get(i), false);
				}
				drabeTroBrokeEditTexts.add(mDrabeTroBrokeEditText);
				baoliao_people_info_layout.addView(mDrabeTroBrokeEditText);
			}
		} else {
			if (Tool.isInternet(activity)) {
				// On a successful response the raw string is stored first, because case 6 reads
				// the list back from storage rather than from the response. Errors leave the
				// reporter panel hidden.
				ApiTool.getSplashBroke(activity, new HTTPListener() {

					@Override
					public <T> void onResponse(T response, int requestCode) {
						Tool.storeBrokeInfo(activity, (String) response);
						Tool.SendMessage(handler, 6);
					}

					@Override
					public void onErrorResponse(VolleyError exception,
							int requestCode) {

					}
				});
			} else {
				Tool.SendMessage(handler, 4);
			}
		}
	}

	private void initView() {
		baoliao_title = (EditText) findViewById(R.id.baoliao_title);
		// The title gets focus at start, so in standalone mode the forced keyboard below opens on
		// it.
		baoliao_title.requestFocus();
		send_btn = (Button) findViewById(R.id.send_btn);
		send_btn.setText(getString(R.string.SubmitBaoliao));
		send_btn.setOnClickListener(this);
		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		try {
			// Three layouts are handled. In a tab with a slide menu, cancel shows a menu icon. In
			// a tab without one, cancel is hidden. Standalone, the keyboard is forced open and
			// cancel shows a back icon. Any exception is swallowed, leaving whatever state was set
			// before it.
			isTab = getIntent().getBooleanExtra("isTab", false);
			if (isTab && Tool.isSlideMenu()) {
				BgTool.setTextBgIcon(activity, cancel_btn,
						R.string.txicon_leftmenu_btn);
			} else if (isTab && !Tool.isSlideMenu()) {
				cancel_btn.setVisibility(View.GONE);
			} else {// 打开软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
				MyRelativeLayout all_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
				all_layout.setActivity(activity);
				all_layout.setEditText(baoliao_title);
				BgTool.setTextBgIcon(activity, cancel_btn,
						R.string.txicon_goback_btn);
			}
		} catch (Exception e) {
		}

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		// A "titleName" extra overrides the default screen title when it is non-empty.
		String titleName = activity.getIntent().getStringExtra("titleName");
		if (Tool.isStringDataNull(titleName)) {
			title_tv.setText(getString(R.string.BaolliaoApp));
		} else {
			title_tv.setText("" + titleName);
		}

		progressBar_baoliao_up = (ProgressBar) findViewById(R.id.progressBar_baoliao_up);
		baoliao_content = (EditText) findViewById(R.id.baoliao_content);
		tv_location = (TextView) findView(R.id.newsbrokeedit_location);
		tv_titleSize = (TextView) findViewById(R.id.newsbrokeedit_titlesize);

		baoliao_title.setOnFocusChangeListener(this);
		baoliao_content.setOnFocusChangeListener(this);

		// 监听输入字变化
		baoliao_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				isCanSend();
			}
		});

		baoliao_title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows remaining characters in green, or the overflow in red. The
				// title itself is not truncated.
				int curLength = baoliao_title.getText().toString().length();
				if (curLength > TITLE_SIZE) {
					tv_titleSize.setTextColor(Color.RED);
					tv_titleSize.setText("" + (curLength - TITLE_SIZE));
				} else {
					tv_titleSize.setTextColor(getResources().getColor(
							R.color.color_04be02));
					tv_titleSize.setText("" + (TITLE_SIZE - curLength));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				isCanSend();

			}
		});

		// The counter starts at the full limit, since the title is empty.
		tv_titleSize.setText("" + TITLE_SIZE);

		ImageView take_people = (ImageView) findViewById(R.id.take_people);
		ImageView take_photos = (ImageView) findViewById(R.id.take_photos);
		take_videos = (ImageView) findViewById(R.id.take_videos);
		take_people.setOnClickListener(this);
		take_photos.setOnClickListener(this);
		take_videos.setOnClickListener(this);

		upvideo_layout_show = (RelativeLayout) findViewById(R.id.upvideo_layout_show);
		Progress = (ProgressBar) findViewById(R.id.progress);
		textShowProgress = (TextView) findViewById(R.id.textShowProgress);
		baoliao_show_vedio = (ImageView) findViewById(R.id.baoliao_show_vedio);
		// The preview is sized from vedioheight computed in onCreate, so onCreate must set it
		// before calling initView.
		LayoutParams LayoutParams = (RelativeLayout.LayoutParams) baoliao_show_vedio
				.getLayoutParams();
		LayoutParams.width = vedioheight;
		LayoutParams.height = vedioheight * 3 / 4;
		baoliao_show_vedio.setLayoutParams(LayoutParams);
		baoliao_show_vedio.setOnClickListener(this);
		baoliao_pics_gridview = (GridView) findViewById(R.id.baoliao_pics_gridview);
		gridAdapter = new GridAdapter(activity);
		baoliao_pics_gridview.setAdapter(gridAdapter);
		baoliao_people_info_layout = (LinearLayout) findViewById(R.id.baoliao_people_info_layout);

		// 初始化时
		baoliao_show_vedio.setVisibility(View.GONE);
		baoliao_show_vedio.setOnClickListener(this);
		baoliao_pics_gridview.setVisibility(View.GONE);
		baoliao_people_info_layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The title counter is visible only while the title has focus. Focus moving to the content
		// hides it, and losing focus otherwise changes nothing.
		if (hasFocus) {
			if (v.getId() == R.id.baoliao_title) {
				tv_titleSize.setVisibility(View.VISIBLE);
			} else if (v.getId() == R.id.baoliao_content) {
				tv_titleSize.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		// Re-reads the current location from the shared helper and redraws it in the same format
		// as onCreate.
		case R.id.newsbrokeedit_location_icon:
			tencentLocation = LocationUtils.getInstance().getLocation();
			if (tencentLocation != null) {
				tv_location.setText(tencentLocation.getProvince() + "●"
						+ tencentLocation.getCity()
						+ tencentLocation.getDistrict() + "");
			} else {
				tv_location.setText("");
			}
			break;
		case R.id.cancel_btn:
			imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
			// In a tab with a slide menu, cancel opens the menu instead of closing the screen.
			if (isTab && Tool.isSlideMenu()) {
				DrabeTro.getMySlidingMenu().showMenu();
			} else {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			break;
		// Checks run in this order: network, title, content, then login and reporter fields when
		// islogin is 1, then video size. Each failed check shows a message and returns, leaving
		// sending enabled.
		case R.id.send_btn:
			if (Tool.isInternet(activity)) {// 是否联网
				baoliao_show_vedio.setVisibility(View.GONE);
				baoliao_pics_gridview.setVisibility(View.GONE);
				baoliao_people_info_layout.setVisibility(View.VISIBLE);
				final String title = baoliao_title.getText().toString();
				final String content = baoliao_content.getText().toString();
				if (Tool.isStringDataNull(title)) {
					baoliao_title.requestFocus();
					Tool.ShowToast(activity,
							activity.getString(R.string.BaolliaoAppTitleNotNull));
					return;
				}

				if (Tool.isStringDataNull(content)) {
					baoliao_content.requestFocus();
					Tool.ShowToast(activity,
							activity.getString(R.string.BaolliaoAppContentNotNull));
					return;
				}
				// 是否要求登录判断
				if (islogin == 1) {
					// Without a stored user name or auth, the login screen is opened and nothing
					// is sent. The user must tap send again after logging in.
					User user = Tool.fetchUserInfo(activity);
					if (Tool.isStringDataNull(user.getUserName())
							|| Tool.isStringDataNull(user.getUserauth())) {
						Tool.ShowToast(
								activity,
								activity.getString(R.string.BaolliaoAppNameNotNull));
						Intent loginIntent = new Intent();
						loginIntent.setClass(activity,
								DrabeTroLoginActivity.class);
						loginIntent.putExtra("isRegistActivity", 0);
						activity.startActivity(loginIntent);
						ActivityTool.setAcitiityAnimation(activity, 0);
						return;
					}
					if (mBrokeFields.size() > 0) {
						int length = mBrokeFields.size();
						boolean isCanBreak = true;
						for (int i = 0; i < length; i++) {
							// Indexes drabeTroBrokeEditTexts by the position in mBrokeFields. Both
							// lists must be filled in the same order, as onCreate and case 6 do.
							if (!drabeTroBrokeEditTexts.get(i).checkIsValid()) {
								isCanBreak = false;
								break;
							}
						}
						if (!isCanBreak) {
							return;
						}
					}
				}

				if (!Tool.isStringDataNull(videoPath)) {// 有视频传
					// A video at or above the limit is refused. With max_videosize 100, a value of
					// 100.0 is rejected and 99.5 passes.
					float vedioSize = Float.valueOf(ImageUtil
							.floatTwo(videoPath));
					if (vedioSize >= max_videosize) {
						baoliao_show_vedio.requestFocus();
						Tool.ShowToast(activity, activity
								.getString(R.string.VideoCantBigger)
								+ max_videosize + "M");
						return;
					}

					// Sending is disabled for the whole video upload and submit. Case 3 or 7 turns
					// it back on.
					setCantSend();
					progressBar_baoliao_up.setVisibility(View.VISIBLE);
					upvideo_layout_show.setVisibility(View.VISIBLE);
					// This thread only calls UpVideo, which starts its own worker thread for the
					// request. Progress and the result reach the UI through the handler.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The uploadUrl read from splash data is replaced with this fixed
							// address before the upload starts.
							uploadUrl = "http://live.media.example/api/service/media/vms_videos/upload";
							UpVideo(videoPath, uploadUrl, title);
						}
					}).start();
				} else {// 无视频
					// With no video, the tip is sent at once through code 1, and backVideoId is
					// passed as it stands.
					setCantSend();
					Tool.SendMessage(handler, 1);
				}
				break;
			} else {
				ToastUtils.showToastMust(activity, R.string.net_isnot_response);
				break;
			}
		case R.id.take_people:
			imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
			// With fields already loaded, only the panel is shown. Otherwise they are fetched, and
			// case 6 fills the panel when the response arrives.
			if (mBrokeFields.size() > 0) {
				baoliao_show_vedio.setVisibility(View.GONE);
				baoliao_pics_gridview.setVisibility(View.GONE);
				baoliao_people_info_layout.setVisibility(View.VISIBLE);
			} else {
				baoliao_people_info_layout.setVisibility(View.GONE);
				if (Tool.isInternet(activity)) {
					ApiTool.getSplashBroke(activity, new HTTPListener() {

						@Override
						public <T> void onResponse(T response, int requestCode) {
							Tool.storeBrokeInfo(activity, (String) response);
							Tool.SendMessage(handler, 6);
						}

						@Override
						public void onErrorResponse(VolleyError exception,
								int requestCode) {
						}
					});
				} else {
					Tool.SendMessage(handler, 4);
				}
			}
			break;
		case R.id.take_photos:
			// Shows the photo grid in place of the other two panels. Picking starts from the
			// grid's add tile, not from this button.
			if (max_picnum == 0) {
				ToastUtils.showToast(activity, "后台设置不能上传图片");
				break;
			}
			imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
			baoliao_show_vedio.setVisibility(View.GONE);
			baoliao_pics_gridview.setVisibility(View.VISIBLE);
			baoliao_people_info_layout.setVisibility(View.GONE);
			break;
		case R.id.take_videos:
			// Video is unavailable when there is no upload address or when the size limit is zero.
			if (Tool.isStringDataNull(uploadUrl) || max_videosize == 0) {
				ToastUtils.showToast(activity, "后台设置不能上传视频");
				break;
			}
			imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
			baoliao_show_vedio.setVisibility(View.VISIBLE);
			baoliao_pics_gridview.setVisibility(View.GONE);
			baoliao_people_info_layout.setVisibility(View.GONE);
			break;
		// Tapping the preview when a video exists opens its detail screen, whose result can remove
		// the video. Tapping it with no video opens the choice between recording and picking.
		case R.id.baoliao_show_vedio:// 详情点击
			if (Tool.isStringDataNull(uploadUrl) || max_videosize == 0) {
				ToastUtils.showToast(activity, "后台设置不能上传视频");
				break;
			}
			if (!Tool.isStringDataNull(videoPath)) {
				Intent intent = new Intent(this, NewsBrokeVideoActivity.class);
				intent.putExtra("position", 0);
				intent.putExtra("path", videoPath);
				if (isTab) {
					this.getParent().startActivityForResult(intent,
							REQUEST_VIDEO_DETAIL_CODE);
				} else {
					startActivityForResult(intent, REQUEST_VIDEO_DETAIL_CODE);
				}
				ActivityTool.setAcitiityAnimation(this, 0);
			} else {
				showSelectVideoDialog(false);
			}
			break;
		}
	}

	/**
	 * 选择上传相片的弹出框
	 * 
	 * @param isRear
	 */
	private void showSelectImageDialog(boolean isRear) {
		// Adding stops once the list holds max_picnum paths. With the limit at 9, a tenth pick
		// shows the limit toast instead of the dialog.
		if (imageList.size() == max_picnum) {
			ToastUtils.showToast(activity,
					getString(R.string.newsbroke_audio_not_gt_x) + max_picnum
							+ "个");
			return;
		}
		if (!isRear) {

			DialougeTool
					.getInstance(this)
					.showAlertDialogOption(getString(R.string.open_camera),
							getString(R.string.open_gallery),
							new OnAlertDialogOptionListener() {
								@Override
								public void onClickOption(int index) {
									// Index 0 takes a photo with the camera after the permission
									// check. Index 1 opens the gallery picker.
									switch (index) {
									case 0:
										startSelectImageActivity(true);
										break;
									case 1:
										startSelectImageActivity(false);
										break;
									}
								}
							});
		} else {
			DialougeTool
					.getInstance(this)
					.showAlertDialogOptionThree(
							getString(R.string.open_camera),
							getString(R.string.open_gallery),
							getString(R.string.open_gallery_clear),
							new OnAlertDialogOptionListener() {
								@Override
								public void onClickOption(int index) {
									switch (index) {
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
	}

	/**
	 * The file name is kept in strPhotoName because the camera result is handled by rebuilding the
	 * path from IMAGE_FLODER_PATH plus this name.
	 */
	private void startCamera() {
		strPhotoName = System.currentTimeMillis() + ".jpg";
		if (isTab) {
			MediaUtils.startCamera(this.getParent(), REQUEST_CAMERA_CODE,
					strPhotoName);
		} else {
			MediaUtils.startCamera(this, REQUEST_CAMERA_CODE, strPhotoName);
		}
	}

	private void startSelectImageActivity(boolean isRear) {
		// Only the camera path asks for permission. A refusal does nothing.
		if (isRear) {
			EasyPermission
					.with(this)
					.permissions(Manifest.permission.CAMERA)
					.request(REQUEST_CAMERA_PERM, new OnRequestCallback() {
						@Override
						public void onAllowed() {
							startCamera();
						}

						@Override
						public void onRefused(DeniedResult result) {

						}
					});
		} else {
			Intent intent = new Intent(this, PicGalleryActivity.class);
			// The gallery gets the limit and the current selection. Its result replaces imageList
			// entirely rather than adding to it.
			intent.putExtra("max", max_picnum);
			intent.putStringArrayListExtra("selectPhotos", imageList);
			if (isTab) {
				this.getParent().startActivityForResult(intent,
						REQUEST_GALLERY_CODE);
			} else {
				startActivityForResult(intent, REQUEST_GALLERY_CODE);
			}
			ActivityTool.setAcitiityAnimation(this, 0);
		}
	}

	private void showSelectVideoDialog(boolean isRear) {
		if (!isRear) {
			DialougeTool
					.getInstance(this)
					.showAlertDialogOption(getString(R.string.open_video),
							getString(R.string.open_video_gallery),
							new OnAlertDialogOptionListener() {
								@Override
								public void onClickOption(int index) {
									switch (index) {
									case 0:
										startSelectVideoActivity(true);
										break;
									case 1:
										startSelectVideoActivity(false);
										break;
									}
								}
							});
		} else {
			DialougeTool
					.getInstance(this)
					.showAlertDialogOptionThree(
							getString(R.string.open_video),
							getString(R.string.open_video_gallery),
							getString(R.string.open_gallery_clear),
							new OnAlertDialogOptionListener() {

								@Override
								public void onClickOption(int index) {
									// Index 0 records after the permission check and index 1 picks
									// an existing video. Index 2 clears the video list and
									// restores the default thumbnail.
									switch (index) {
									case 0:
										startSelectVideoActivity(true);
										break;
									case 1:
										startSelectVideoActivity(false);
										break;
									case 2:
										videoList.clear();
										baoliao_show_vedio.setImageBitmap(null);
										baoliao_show_vedio
												.setBackgroundResource(R.drawable.default_vedio_im);
										break;
									}
								}
							});
		}
	}

	/**
	 * 监听标题、内容、图片、视频 不全为空时发布可点，否则不可点击
	 */
	private void isCanSend() {
		// The button is enabled when the title is non-empty and at least one of content, images or
		// video is present. For example, a title "a" with empty content and one image is enabled,
		// while an empty title is always disabled.
		if (!StringUtils.isEmpty(baoliao_title.getText().toString())
				&& (!StringUtils
						.isEmpty(baoliao_content.getText().toString())
						|| !imageList.isEmpty() || !videoList.isEmpty())) {
			send_btn.setEnabled(true);
			send_btn.setTextColor(getResources().getColor(R.color.color_ffffff));
		} else {
			send_btn.setEnabled(false);
			send_btn.setTextColor(getResources()
					.getColor(R.color.color_cccccc));
		}
	}

	/**
	 * 上传期间设置不能点击
	 */
	public void setCantSend() {
		// Called before any upload starts so a second tap cannot start a parallel submit. Cases 3
		// and 7 of the handler call setCanSend to enable sending again.
		send_btn.setEnabled(false);
		send_btn.setTextColor(getResources()
				.getColor(R.color.color_cccccc));
	}

	/**
	 * 完成上传后设置可点击
	 */
	public void setCanSend() {
		send_btn.setEnabled(true);
		send_btn.setTextColor(getResources().getColor(R.color.color_ffffff));
	}

	/**
	 * 录视频
	 * 
	 * @param isRear
	 */
	private void startCameraVideo(boolean isRear) {
		// The isRecord extra carries the choice: true opens recording, false opens picking. The
		// result comes back under REQUEST_VIDEO_CODE.
		Intent intent = new Intent(this, VideoUploadActivity.class);
		intent.putExtra("isRecord", isRear);
		intent.putExtra("isFromNewsBrokeEdit", true);
		if (isTab) {
			this.getParent().startActivityForResult(intent, REQUEST_VIDEO_CODE);
		} else {
			startActivityForResult(intent, REQUEST_VIDEO_CODE);
		}
		ActivityTool.setAcitiityAnimation(this, 0);
	}

	/**
	 * 选取视频
	 * 
	 * @param isRear
	 */
	private void startSelectVideoActivity(boolean isRear) {
		// Recording needs the camera permission first, while picking opens the same screen at
		// once.
		if (isRear) {
			EasyPermission
					.with(this)
					.permissions(Manifest.permission.CAMERA)
					.request(REQUEST_CAMERA_PERM, new OnRequestCallback() {
						@Override
						public void onAllowed() {
							startCameraVideo(true);
						}

						@Override
						public void onRefused(DeniedResult result) {

						}
					});
		} else {
			startCameraVideo(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are applied. super is called in every case after the switch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_VIDEO_CODE:
				// The list is cleared before adding, so at most one video is held. videoPath and
				// the thumbnail follow that single entry.
				videoList.clear();
				VideoEntity videoEntity = new VideoEntity();
				videoEntity.setBitmap((Bitmap) data.getParcelableExtra("bitmap"));
				videoEntity.setDuration(data.getLongExtra("duration", 0));
				videoEntity.setPath(data.getStringExtra("path"));
				videoList.add(videoEntity);
				// 显示视频缩略图
				videoPath = videoList.get(0).getPath();
				baoliao_show_vedio.setImageBitmap(videoList.get(0).getBitmap());
				break;
			case REQUEST_CAMERA_CODE:
				// The photo is taken by file path. When the list is already at max_picnum, the new
				// path is inserted before the last item and the add tile is dropped. When it is
				// above the limit, a toast is shown and the grid stays unchanged.
				MediaUtils.afterCamera(this, MediaUtils.IMAGE_FLODER_PATH
						+ strPhotoName);
				String path = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
				boolean isShowStandBy = true;
				if (imageList.size() < max_picnum) {
					imageList.add(path);
				} else if (imageList.size() == max_picnum) {
					isShowStandBy = false;
					imageList.add(imageList.size() - 1, path);
				} else {
					Tool.ShowToast(
							activity,
							activity.getString(R.string.HadEnoughImages));
					break;
				}

				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				if (isShowStandBy) {
					imageListLocal.add(BANKIMAGE);
				}
				gridAdapter.notifyDataSetChanged();

				break;
			case REQUEST_GALLERY_CODE:
				// The picker's list replaces the current selection. With max_picnum 9 and 11
				// paths, the first 9 are added, the 10th is added and hides the tile, and the 11th
				// triggers the toast and stops the loop, leaving 10.
				ArrayList<String> pathList = data
						.getStringArrayListExtra("selectPhotos");
				boolean isShowStandBy_gb = true; // 判断是否显示待选按钮

				imageListLocal.clear();
				imageList.clear();
				for (String paths : pathList) {
					if (imageList.size() < max_picnum) {
						imageList.add(paths);
					} else if (imageList.size() == max_picnum) {
						isShowStandBy_gb = false;
						imageList.add(paths);
					} else {
						Tool.ShowToast(
								activity,
								activity.getString(R.string.HadEnoughImages));
						isShowStandBy_gb = false;
						break;
					}
				}
				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				if (isShowStandBy_gb) {
					imageListLocal.add(BANKIMAGE);
				}
				gridAdapter.notifyDataSetChanged();
				break;
			case REQUEST_VIDEO_DETAIL_CODE:
				// The index comes from the "position" extra and defaults to 0. Afterwards
				// videoPath and the preview follow whatever entry remains first, or are cleared.
				videoList.remove(data.getIntExtra("position", 0));
				if (videoList.size() > 0) {
					videoPath = videoList.get(0).getPath();
					baoliao_show_vedio.setImageBitmap(videoList.get(0)
							.getBitmap());
				} else {

					videoPath = "";
					baoliao_show_vedio.setImageBitmap(null);
				}
				break;
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传视频
	 * 
	 * @param path
	 * @param uploadUrlVideo
	 * @param title
	 */
	public void UpVideo(final String path, final String uploadUrlVideo,
			final String title) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				RequestParams params = new RequestParams();

				File ff = new File(path);
				params.addBodyParameter("user_key", "YOUR_USER_KEY");
				params.addBodyParameter("name", "爆料_" + title);
				params.addBodyParameter("description", "");
				params.addBodyParameter("source", "");
				params.addBodyParameter("category_id", "17");
				params.addBodyParameter("tag", "");
				params.addBodyParameter("transcode_group_id", "1");
				params.addBodyParameter("Filedata", ff);
				params.addBodyParameter("notify_url", "");

				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, uploadUrlVideo, params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {

								Tool.SystemOut("conn...");
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								if (isUploading) {
									// The percentage is truncated, so 500000 of 2000000 bytes
									// gives 25. Only upload progress is sent to the UI, and the
									// reply phase is just logged.
									int temp = (int) ((current * 100) / total);
									Message message = new Message();
									message.what = 2;
									message.arg1 = temp;
									handler.sendMessage(message);

									Tool.SystemOut("upload: " + current + "/"
											+ total);
								} else {
									Tool.SystemOut("reply: " + current + "/"
											+ total);
								}
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Tool.SystemOut("reply: " + responseInfo.result);
								ApiBackVideoStatusNew mApiBackVideoStatus = null;
								// The id is cleared first, so an unparsable reply leaves it empty.
								// Case 5 then reports the failure and still submits the tip
								// without a video.
								backVideoId = "";
								try {
									Tool.SystemOut(responseInfo.result
											.toString());
									JSONObject newsobj = new JSONObject(
											responseInfo.result);
									mApiBackVideoStatus = new ApiBackVideoStatusNew(
											newsobj);
									backVideoId = mApiBackVideoStatus
											.getVideo_uuid();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (DataInvalidException e) {
									e.printStackTrace();
								}
								Tool.SendMessage(handler, 5);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Tool.SystemOut(error.getExceptionCode() + ":"
										+ msg);
								// A failed upload also posts code 5, so the tip is still sent,
								// without a video.
								backVideoId = "";
								Tool.SendMessage(handler, 5);
							}
						});
			}
		}).start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_app_baoliao_new;
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Hides the keyboard whenever the screen leaves the foreground, so it does not stay up
		// over the next screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(baoliao_title.getWindowToken(), 0);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the entry that onCreate added with CloseMe.add.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. In a tab it needs a double press to close, and standalone it
		// finishes with the closing animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTab) {
				ExitApp();
			} else {
				activity.finish();
				ActivityTool.setAcitiityAnimation(activity, 1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long exitTime = 0;

	public void ExitApp() {
		// A first press shows the hint and records the time. A second press within 2000 ms
		// finishes the activity, and a press after 2500 ms counts as a first press again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Tool.ShowToast(activity, activity.getString(R.string.AgainToExit));
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	/**
	 * Applies picker results like onActivityResult but without calling super. In the camera case
	 * at the limit, it both inserts the path before the last item and appends it.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_VIDEO_CODE:
				videoList.clear();
				VideoEntity videoEntity = new VideoEntity();
				videoEntity.setBitmap((Bitmap) data.getParcelableExtra("bitmap"));
				videoEntity.setDuration(data.getLongExtra("duration", 0));
				videoEntity.setPath(data.getStringExtra("path"));
				videoList.add(videoEntity);
				// 显示视频缩略图
				videoPath = videoList.get(0).getPath();
				baoliao_show_vedio.setImageBitmap(videoList.get(0).getBitmap());
				break;
			case REQUEST_CAMERA_CODE:
				MediaUtils.afterCamera(this, MediaUtils.IMAGE_FLODER_PATH
						+ strPhotoName);
				String path = MediaUtils.IMAGE_FLODER_PATH + strPhotoName;
				boolean isShowStandBy = true;
				if (imageList.size() < max_picnum) {
					imageList.add(path);
				} else if (imageList.size() == max_picnum) {
					isShowStandBy = false;
					imageList.add(imageList.size() - 1, path);
					imageList.add(path);
				} else {
					Tool.ShowToast(activity,
							activity.getString(R.string.HadEnoughImages));
					break;
				}

				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				if (isShowStandBy) {
					imageListLocal.add(BANKIMAGE);
				}
				gridAdapter.notifyDataSetChanged();

				break;
			case REQUEST_GALLERY_CODE:
				ArrayList<String> pathList = data
						.getStringArrayListExtra("selectPhotos");
				boolean isShowStandBy_gb = true; // 判断是否显示待选按钮
				imageListLocal.clear();
				imageList.clear();
				for (String paths : pathList) {
					if (imageList.size() < max_picnum) {
						imageList.add(paths);
					} else if (imageList.size() == max_picnum) {
						isShowStandBy_gb = false;
						imageList.add(paths);
					} else {
						Tool.ShowToast(activity,
								activity.getString(R.string.HadEnoughImages));
						isShowStandBy_gb = false;
						break;
					}
				}
				imageListLocal.clear();
				imageListLocal.addAll(imageList);
				if (isShowStandBy_gb) {
					imageListLocal.add(BANKIMAGE);
				}
				gridAdapter.notifyDataSetChanged();
				break;
			case REQUEST_VIDEO_DETAIL_CODE:
				videoList.remove(data.getIntExtra("position", 0));
				if (videoList.size() > 0) {
					videoPath = videoList.get(0).getPath();
					baoliao_show_vedio.setImageBitmap(videoList.get(0)
							.getBitmap());
				} else {
					videoPath = "";
					baoliao_show_vedio.setImageBitmap(null);
				}
				break;
			default:
				break;
			}

		}
	}

	private class ViewHolder {
		private ImageView item_image;
	}

	/**
	 * Holds at most one entry as filled above. isCanSend checks it, alongside imageList, to decide
	 * whether sending is allowed.
	 */
	private List<VideoEntity> videoList;

	/**
	 * Replaced in onCreate by three quarters of the screen width before initView sizes the preview
	 * with it.
	 */
	private int vedioheight = 200;
	/**
	 * Empty unless splash data provides an address. Empty hides and disables the video entry.
	 */
	private String uploadUrl = "";

	/**
	 * Shows imageListLocal as square cells: chosen images load from local files, and the trailing
	 * marker entry is the add tile.
	 */
	private class GridAdapter extends BaseAdapter {
		private Activity mContext;

		public GridAdapter(Activity mContext) {
			super();
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return imageListLocal.size();
		}

		@Override
		public String getItem(int arg0) {
			return imageListLocal.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * The cell size is computed once on the first getView and reused. It is the screen width
		 * minus four DIMEN_10PX gaps, divided by 3. A 1080-pixel screen with 10-pixel gaps gives
		 * (1080 - 40) / 3 = 346.
		 */
		private int space;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder localViewHolder;
			View localview = convertView;
			if (localview == null) {
				localViewHolder = new ViewHolder();
				localview = LayoutInflater
						.from(mContext)
						.inflate(
								R.layout.activity_app_baoliaonew_gridview_item,
								null);
				localViewHolder.item_image = (ImageView) localview
						.findViewById(R.id.baoliao_gridview_item_image);
				localview.setTag(localViewHolder);
			} else {
				localViewHolder = (ViewHolder) localview.getTag();
			}

			if (space == 0) {
				space = (int) ((((WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getWidth() - mContext
						.getResources().getDimension(R.dimen.DIMEN_10PX) * 4) / 3);
			}
			LayoutParams LayoutParams = (RelativeLayout.LayoutParams) localViewHolder.item_image
					.getLayoutParams();
			LayoutParams.height = space;
			LayoutParams.width = space;
			localViewHolder.item_image.setLayoutParams(LayoutParams);

			String path = imageListLocal.get(position);
			// The image is cleared first because recycled views could otherwise show the previous
			// image, and the add tile should show no image.
			localViewHolder.item_image.setImageBitmap(null);
			if (!path.contains(BANKIMAGE)) {
				imageLoader.displayImage("file://" + imageListLocal.get(position),
						localViewHolder.item_image, options);
			}

			localview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the last entry holding the marker opens the add dialog. Any other tap
					// opens the preview with imageList and the index, and its result is handled by
					// the gallery case, which replaces imageList with the returned list.
					if (imageListLocal.get(position)
							.endsWith(DrabeTroBaoLiaoNew.this.BANKIMAGE)
							&& position == imageListLocal.size() - 1) {
						showSelectImageDialog(false);
					} else {
						Intent intent = new Intent(activity,
								PicPreviewActivity.class);
						intent.putStringArrayListExtra("photoList", imageList);
						intent.putExtra("index", position % 300);
						intent.putExtra("isFromNewsBrokeEdit", true);
						if (isTab) {
							DrabeTroBaoLiaoNew.this.getParent()
									.startActivityForResult(intent,
											REQUEST_GALLERY_CODE);
						} else {
							startActivityForResult(intent, REQUEST_GALLERY_CODE);
						}
						ActivityTool.setAcitiityAnimation(activity, 0);
					}
				}
			});
			return localview;
		}
	}
}
