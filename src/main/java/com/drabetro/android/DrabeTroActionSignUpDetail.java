/*
 * Shows the sign-up form for one event and submits it. onCreate reads the event id, title,
 * participant count and sign-up window from the launching Intent, and shows whether sign-up has
 * not started, is open until a given time, or has stopped. It then fetches the form's field
 * definitions on a background thread, and the handler turns each field into a custom input view
 * inside addLinearLayout. On submit, the FiledsParam tag of every child view is collected and
 * validated. Image fields are uploaded and their values swapped for the returned ids before the
 * sign-up request is sent, then the local paths are put back. Image fields are picked through
 * CatchImageListener, and the result returns in onActivityResult to the view stored in the shared
 * catchImageListener field.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.cmsview.DrabeTroEditText;
import com.drabetro.cmsview.DrabeTroImageView;
import com.drabetro.cmsview.DrabeTroListView;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.ActionSignUpContent;
import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.FiledsParam;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.FileProviderUtils;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;

/**
 * <p>类描述：活动报名详情</p>
 **/
public class DrabeTroActionSignUpDetail extends DrabeTroAbscractActivity implements OnClickListener {
	private TextView send_btn, cancel_btn;
	private TextView news_title, jion_total, end_time, jion_what;
	private TextView signSendBtn;
	private Activity activity;// 当前Activity
	private int contentid;// 活动数据id
	/**
	 * Participant count passed in by the caller; it is only displayed, never recounted here.
	 */
	private int Total;// 当前参加人数
	private int Topicid;// 分类id
	/**
	 * Set by the submit thread from the server status, so a later tap on the send button shows a
	 * dialog instead of sending again.
	 */
	private boolean isJionActionSuccess = false;
	private boolean isStoped = false;// 活动是否已结束
	private boolean isStarted = true;// 活动是否已开始
	private String title = "";// 活动名
	/**
	 * startTime, endTime and nowTime are in seconds, matching nowTime = currentTimeMillis / 1000
	 * and the endTime * 1000 used when formatting.
	 */
	long startTime = 0;// 活动开始时间
	long endTime = 0;// 活动结束时间
	long nowTime = 0;// 当前时间
	private ProgressBar progressBar;
	// 拍照 本地图册
	private final static int CAMERA = 0, LOCATION = 1;
	/**
	 * Replaced each time an image view is tapped, so it always points at the view that opened the
	 * most recent chooser. onActivityResult and checkImage write the picked image into that view.
	 */
	private CatchImageListener catchImageListener;
	private LinearLayout addLinearLayout;
	ActionSignUpContent actionSignUpContent;
	/**
	 * Written by RequestNewsContentTask on a worker thread before it sends message 1, and read
	 * only by the handler on the main thread.
	 */
	ArrayList<ActionSignUpField> actionSignUpFields;
	/**
	 * Written by the submit thread and read by handler case 0 after that thread sends its message.
	 */
	private ApiBackDataStatus apiBackDataStatus = null;
	// 为了显示数据，所以设计下面这个Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The send button is revealed for every message, including the load-failure and
			// submit-failure ones, so it appears even when no form was built.
			signSendBtn.setVisibility(View.VISIBLE);
			// Message 0 is the submit result, 1 builds the form from actionSignUpFields, 2
			// means the detail came back empty or failed to load, and 3 means the submit failed.
			// Both fields are set by background threads before
			// they send the message.
			switch (msg.what) {
			case 0:
				signSendBtn.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				cancel_btn.setClickable(true);
				signSendBtn.setClickable(true);
				if (apiBackDataStatus.isStatus()) {
					Tool.ShowToast(activity, apiBackDataStatus.getMessage());
					activity.finish(); // 退出
				} else {
					Tool.showSureDialog(activity, getString(R.string.WenXinTip), apiBackDataStatus.getMessage());
				}
				break;
			case 1:
				// Field types not matched below add no view, so they are never collected or sent
				// on submit.
				if (!Tool.isObjectDataNull(actionSignUpFields) && actionSignUpFields.size()>0) {
					int size = actionSignUpFields.size();
					for (int i = 0; i < size; i++) {
						final ActionSignUpField actionSignUpField = actionSignUpFields.get(i);
						String type = actionSignUpField.getType();
						if ("checkbox".equals(type)) {
							DrabeTroListView drabeTroListView = new DrabeTroListView(activity);
							// Checkbox lists pass the field's own limit, while radio and select
							// pass a fixed 1, 1 below.
							drabeTroListView.setActionSignUpField(actionSignUpField, actionSignUpField.getLimit(), 0);
							Tool.setListViewHeightBasedOnChildren(drabeTroListView.getListView());
							addLinearLayout.addView(drabeTroListView);
						} else if ("file".equals(type)) {
							final DrabeTroImageView drabeTroImageView = new DrabeTroImageView(activity);
							drabeTroImageView.setActionSignUpField(actionSignUpField);
							drabeTroImageView.getImageView().setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// A new listener is created per tap so the chooser result is
									// tied to this particular image view.
									catchImageListener = new CatchImageListener(drabeTroImageView);
									// Once the view holds an image, the camera_clear item list is
									// used instead, which CatchImageListener handles as item 2
									// (clear).
									if (drabeTroImageView.isHasImage()) {
										new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.chooseFrom)).setItems(R.array.camera_clear, catchImageListener).show();
									} else {
										new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.chooseFrom)).setItems(R.array.camera, catchImageListener).show();
									}
								}
							});
							addLinearLayout.addView(drabeTroImageView);
						} else if ("photo".equals(type)) {
							final DrabeTroImageView drabeTroImageView = new DrabeTroImageView(activity);
							drabeTroImageView.setActionSignUpField(actionSignUpField);
							drabeTroImageView.getImageView().setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									catchImageListener = new CatchImageListener(drabeTroImageView);
									if (drabeTroImageView.isHasImage()) {
										new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.chooseFrom)).setItems(R.array.camera_clear, catchImageListener).show();
									} else {
										new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.chooseFrom)).setItems(R.array.camera, catchImageListener).show();
									}
								}
							});
							addLinearLayout.addView(drabeTroImageView);
						} else if ("radio".equals(type) || "select".equals(type)) {
							DrabeTroListView drabeTroListView = new DrabeTroListView(activity);
							drabeTroListView.setActionSignUpField(actionSignUpField, 1, 1);
							Tool.setListViewHeightBasedOnChildren(drabeTroListView.getListView());
							addLinearLayout.addView(drabeTroListView);
						} else if ("text".equals(type)) {
							DrabeTroEditText drabeTroEditText = new DrabeTroEditText(activity, true);
							drabeTroEditText.setActionSignUpField(actionSignUpField);
							addLinearLayout.addView(drabeTroEditText);
						} else if ("textarea".equals(type)) {
							DrabeTroEditText drabeTroEditText = new DrabeTroEditText(activity, false);
							drabeTroEditText.setActionSignUpField(actionSignUpField);
							addLinearLayout.addView(drabeTroEditText);
						}
					}
				}
				break;
			case 2:
				// 请求数据为空
				Tool.ShowToast(activity, activity.getString(R.string.wrong_data_null));
				break;
			case 3:
				progressBar.setVisibility(View.GONE);
				cancel_btn.setClickable(true);
				signSendBtn.setClickable(true);
				Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.net_isnot_response));
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		activity = this;
		BgTool.setTitleBg(activity);
		MyRelativeLayout rightRlyLinearLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
		rightRlyLinearLayout.setActivity(activity);
		actionSignUpContent = new ActionSignUpContent();
		progressBar = (ProgressBar) findViewById(R.id.progressBar_up);
		send_btn = (TextView) findViewById(R.id.send_btn);
		cancel_btn = (TextView) findViewById(R.id.cancel_btn);

		BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
		send_btn.setVisibility(View.GONE);
		cancel_btn.setOnClickListener(this);
		signSendBtn = (TextView) findViewById(R.id.signSendBtn);
		signSendBtn.setOnClickListener(this);
		signSendBtn.setVisibility(View.GONE);
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText(getString(R.string.ActionSignUp));
		news_title = (TextView) findViewById(R.id.news_title);
		jion_total = (TextView) findViewById(R.id.jion_total);
		end_time = (TextView) findViewById(R.id.endtime);
		jion_what = (TextView) findViewById(R.id.jion_what);
		jion_what.setText(getString(R.string.jionAction));
		addLinearLayout = (LinearLayout) findViewById(R.id.addLinearLayout);
		// 获取传递的参数
		Intent intent = getIntent();
		// Each extra is copied only when it is non-zero or non-empty, so a missing extra leaves
		// the field default (0 or "").
		if (intent.getIntExtra("contentid", 0) != 0)
			contentid = intent.getIntExtra("contentid", 0);
		if (intent.getIntExtra("Total", 0) != 0)
			Total = intent.getIntExtra("Total", 0);
		if (intent.getIntExtra("Topicid", 0) != 0)
			Topicid = intent.getIntExtra("Topicid", 0);
		if (!Tool.isStringDataNull(intent.getStringExtra("Title")))
			title = intent.getStringExtra("Title");
		if (intent.getLongExtra("Signstart", 0) != 0)
			startTime = intent.getLongExtra("Signstart", 0);
		if (intent.getLongExtra("Signend", 0) != 0)
			endTime = intent.getLongExtra("Signend", 0);
		// Example: startTime 1000, nowTime 900 gives "not started". With startTime 0 and endTime 0
		// the first branch is skipped, nowTime <= 0 is false, and the endTime == 0 branch shows a
		// blank.
		nowTime = System.currentTimeMillis() / 1000;
		news_title.setText(title);
		jion_total.setText(String.valueOf(Total));
		if (startTime != 0 && nowTime < startTime) {
			// 未开始
			isStarted = false;
			end_time.setText(getString(R.string.ActionNotStart));
		} else if (isStarted && nowTime <= endTime) {
			// 已开始
			end_time.setText(TimeUtil.fmtLongEnu(new Date(endTime * 1000)) + getString(R.string.HadEnd));

		} else if (isStarted && endTime == 0) {
			end_time.setText(" ");
		} else if (isStarted && nowTime > endTime && endTime != 0) {
			// 已停止
			end_time.setText(getString(R.string.ActionHadStop));
			isStoped = true;
		}
		// The network check and the fetch run off the main thread. With no network or a zero
		// contentid nothing is fetched and the form stays empty, so submitting shows the
		// ActionAppNotNull dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Tool.isInternet(activity) && contentid != 0) {
					new RequestNewsContentTask().start();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;

		case R.id.signSendBtn://发状态
			// The user is read before branching so the worker thread below can use its auth token.
			final User user = Tool.fetchUserInfo(activity);
			if (isJionActionSuccess) {
				Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.ActiovAppHadDone));
			}else if (addLinearLayout.getChildCount()==0) {
				Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.ActionAppNotNull));
			} else {
				int childCout = addLinearLayout.getChildCount();
				final ArrayList<FiledsParam> filedsParams = new ArrayList<FiledsParam>();
				// getTag returns the same FiledsParam objects the field views hold, so the
				// setValue calls in the upload thread change those views' data until restoreValues
				// runs.
				for (int i = 0; i < childCout; i++) {
					View view = addLinearLayout.getChildAt(i);
					filedsParams.add((FiledsParam) view.getTag());
				}
				childCout=filedsParams.size();
				if (childCout==0) {
					Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.ActionAppNotNull));
				}else {
					if (Tool.isInternet(activity)) {

						// Validation stops at the first failing field, so only one dialog is shown
						// per tap.
						boolean isCheckOver = false;
						for (int i = 0; i < childCout; i++) {
							FiledsParam filedsParam = filedsParams.get(i);
							if("file".equals(filedsParam.getType()) || "photo".equals(filedsParam.getType())){
								if (!Tool.isStringDataNull(filedsParam.getValue())) {
									File file = new File(filedsParam.getValue());
									if (file.exists()) {
										Float floatMBsize = ImageUtil.floatTwo(file.getAbsolutePath());
										// A limit of 0 turns the size check off. Example: limit 2
										// and floatMBsize 2.35 gives 0.35 > 0, so the file is
										// rejected as too big.
										if (filedsParam.getFileSizelimit()==0) {
											// 不检测文件大小
										}else if (filedsParam.getFileSizelimit()!=0 && floatMBsize-filedsParam.getFileSizelimit()>0) {
											Tool.showSureDialog(activity, getString(R.string.WenXinTip), 
													filedsParams.get(i).getShowName()+getString(R.string.FileIsTooBig));
											isCheckOver = true;
											break;
										}
									} else {
										Tool.showSureDialog(activity, getString(R.string.WenXinTip), filedsParams.get(i).getShowName()+getString(R.string.network_not_connected_right));
										isCheckOver = true;
										break;
									}
								}
							}else {
								// The required-field rule applies only to non-image fields. An
								// image field with an empty value passes this loop unchecked.
								if (filedsParam.getIsNeed()==1 && Tool.isStringDataNull(filedsParam.getValue())) {
									Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.MustContentNotNull));
									isCheckOver = true;
									break;
								}
							}
						}
						if (isCheckOver) {
							return;
						}
						// The buttons are locked while the request runs and unlocked only by
						// message 0 or 3 in the handler.
						progressBar.setVisibility(View.VISIBLE);
						cancel_btn.setClickable(false);
						signSendBtn.setClickable(false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								// paths[i] holds the local path of field i only when that field
								// was uploaded. Other entries stay null so restoreValues leaves
								// those fields alone.
								String[] paths = new String[filedsParams.size()];
								try {
									int num =filedsParams.size();
									for (int i = 0; i < num; i++) {
										FiledsParam filedsParam = filedsParams.get(i);
										if("file".equals(filedsParam.getType()) || "photo".equals(filedsParam.getType())){
											if (!Tool.isStringDataNull(filedsParam.getValue())) {
												paths[i] = filedsParam.getValue();
												// The local path is replaced by the attachment id
												// from the upload, and that id is what
												// requestToJionAction sends for this field.
												filedsParam.setValue(String.valueOf(DrabeTro.getApi().uploadPic(new File(filedsParam.getValue())).getAid()));
											}
										}
									}
									apiBackDataStatus = DrabeTro.getApi().requestToJionAction(contentid, user.getUserauth(), filedsParams);
									// Putting the local paths back, here and in each catch, means
									// a retry after failure validates and uploads from the files
									// again instead of sending stale ids.
									restoreValues(filedsParams, paths);
									if (apiBackDataStatus.isStatus()) {
										// 成功
										isJionActionSuccess = true;
									} else {
										isJionActionSuccess = false;
									}
									// Success and a server-side refusal both go to message 0,
									// which decides between finishing and a dialog from
									// apiBackDataStatus.
									Tool.SendMessage(handler, 0);
								} catch (VerifyErrorException e) {
									e.printStackTrace();
									restoreValues(filedsParams, paths);
									Tool.SendMessage(handler, 3);
								} catch (ApiException e) {
									e.printStackTrace();
									restoreValues(filedsParams, paths);
									Tool.SendMessage(handler, 3);
								} catch (UpdateException e) {
									e.printStackTrace();
									restoreValues(filedsParams, paths);
									Tool.SendMessage(handler, 3);
								}
							}
						}).start();
					} else {
						Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.net_isnot_response));
					}
				}
			}
			break;
		}
	}

	/**
	 * <p>类描述：获取图片</p>
	 * <p/>
	 */
	private class CatchImageListener implements DialogInterface.OnClickListener {
		/**
		 * The image view that opened this chooser; it receives the new image path and bitmap.
		 */
		private DrabeTroImageView drabeTroImageView;
		/**
		 * Path the view held before the camera started, restored in onActivityResult if the
		 * capture is cancelled.
		 */
		private String oldPath;

		public CatchImageListener(DrabeTroImageView drabeTroImageView) {
			super();
			this.drabeTroImageView = drabeTroImageView;
		}

		public void onClick(DialogInterface dialogInterface, int item) {
			// Item positions follow the dialog's string array: 0 camera, 1 gallery, 2 clear; any
			// other position just closes the dialog.
			switch (item) {
			case 0:
				cameraImage(this);
				break;
			case 1:
				locationImage();
				break;
			case 2:
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(getString(R.string.WenXinTip));
				builder.setMessage(activity.getString(R.string.SureToClearPhoto));
				builder.setPositiveButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Clearing resets the view to its placeholder state: no image flag, no
						// bitmap, upload background, empty path and hidden delete icon.
						drabeTroImageView.setHasImage(false);
						drabeTroImageView.getImageView().setImageBitmap(null);
						drabeTroImageView.getImageView().setBackgroundResource(R.drawable.up_img);
						drabeTroImageView.setImagePath("");
						drabeTroImageView.getImageViewDel().setVisibility(View.GONE);
					}
				});
				builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				Dialog dialog = builder.create();
				dialog.show();
				break;

			default:
				dialogInterface.dismiss();
				break;
			}
		}

		/** 照相获取图片 */
		private void cameraImage(CatchImageListener catchImageListener) {
			// Without external storage there is nowhere to write the capture, so the camera is not
			// launched.
			if (!ImageUtil.isHasSdcard()) {
				Tool.ShowToast(activity, activity.getString(R.string.InsertSD));
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named after the current milliseconds, e.g. 1234567.jpg. Its path is
			// stored on the view before the camera starts so onActivityResult can load it; the old
			// path is kept and put back if the camera is cancelled. If the
			// path can't be prepared, the camera still starts, but without EXTRA_OUTPUT.
			String imagePaht = System.currentTimeMillis() + ".jpg";
			catchImageListener.oldPath = catchImageListener.drabeTroImageView.getImagePath();
			try {
				imagePaht = ImageUtil.saveFilePaht(imagePaht);
				File file = new File(imagePaht);
				Uri uri = FileProviderUtils.getSupportFileUri(activity, file);
				catchImageListener.drabeTroImageView.setImagePath(imagePaht);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			} catch (FileNotFoundException e) {
			}
			startActivityForResult(intent, CAMERA);
		}

		/** 本地相册获取图片 */
		private void locationImage() {
			Intent intent = new Intent();
			// From KitKat on, the document picker is used; older versions fall back to
			// GET_CONTENT. CATEGORY_OPENABLE limits results to items that can be opened as
			// streams.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			} else {
				intent.setAction(Intent.ACTION_GET_CONTENT);
			}
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.ChoosePhoto)), LOCATION);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			switch (requestCode) {
			case CAMERA:
				// The camera writes to the path set in cameraImage, so the bitmap is loaded from
				// that file. Any error leaves bitmap null and the view unchanged.
				try {
					bitmap = ImageUtil.compressPicToBitmap(new File(catchImageListener.drabeTroImageView.getImagePath()));
				} catch (Exception e) {

				}
				break;
			case LOCATION:
				bitmap = checkImage(data);
				break;
			}
			if (bitmap != null) {// 设置图片
				// The bitmap is scaled to the ImageView's current width and height before display.
				Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap, catchImageListener.drabeTroImageView.getImageView().getWidth(), catchImageListener.drabeTroImageView.getImageView().getHeight(), true);
				catchImageListener.drabeTroImageView.getImageView().setImageBitmap(tmpBitmap);
				catchImageListener.drabeTroImageView.setHasImage(true);
				catchImageListener.drabeTroImageView.getImageViewDel().setVisibility(View.VISIBLE);
			}
		} else if (requestCode == CAMERA && catchImageListener != null) {
			catchImageListener.drabeTroImageView.setImagePath(catchImageListener.oldPath);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取返回的照片
	 */
	private Bitmap checkImage(Intent data) {
		// The content Uri is turned into a file path by Tool.getPath. With no Uri the path stays
		// "" and the loads below are attempted with it.
		Uri uri = data.getData(); // 用户选择的图片
		String tagImage = "";
		if (uri != null) {
			tagImage = Tool.getPath(uri, activity);
		}
		Bitmap bitmap = null;
		try {
			// The thumbnail is tried first, and the full file is compressed only when no thumbnail
			// is returned. Exceptions are swallowed, leaving bitmap null.
			bitmap = ImageUtil.getThumb(activity, tagImage);
			if (Tool.isObjectDataNull(bitmap)) {
				bitmap = ImageUtil.compressPicToBitmap(new File(tagImage));
			}
		} catch (Exception e) {
		}
		// The path is stored only when a bitmap was produced, so a failed pick keeps the view's
		// previous image path.
		if (bitmap != null) {
			catchImageListener.drabeTroImageView.setImagePath(tagImage);
		}
		return bitmap;
	}

	@Override
	protected void onResume() {
		// The analytics onResume and onPause calls are paired per activity so session time is
		// counted for this screen.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()

	{
		// Removes the registration made by CloseMe.add in onCreate.
		CloseMe.remove(this);
		System.gc();
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)

	{
		// Back behaves like the cancel button, finishing with the same animation, and returns true
		// so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK)

		{
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * <p>类描述：请求数据内容的线程</p>
	 **/
	public class RequestNewsContentTask extends Thread {
		@Override
		public void run() {
			try {
				// Any exception, or a null content result, ends in message 2. Fields are stored
				// before message 1 so the handler sees them.
				actionSignUpContent = DrabeTro.getApi().requestActionSignUpDetail(contentid);
				if (!Tool.isObjectDataNull(actionSignUpContent)) {
					actionSignUpFields = actionSignUpContent.getActionSignUpField();
					Tool.SendMessage(handler, 1);
				} else {
					Tool.SendMessage(handler,2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tool.SendMessage(handler, 2);
			}
		}
	}

	/** 恢复本地图片路径 */
	private static void restoreValues(ArrayList<FiledsParam> filedsParams, String[] paths) {
		// paths has one slot per FiledsParam, so index i refers to the same field in both.
		for (int i = 0; i < paths.length; i++) {
			if (paths[i] != null) {
				filedsParams.get(i).setValue(paths[i]);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_action_sign_up;
	}
}
