/*
 * Shows and edits the signed-in user's profile (real name, sex, birthday, optional phone, QQ,
 * address and head picture), filled from Tool.fetchUserInfo when the view is built. Text values
 * are changed in child activities that reply through onActivityResult with custom result codes, or
 * in local sex and birthday dialogs; the submit button checks them and a worker thread sends them
 * to the API. Worker threads report back through one Handler by message number, after writing the
 * shared jsonObject or imageInfo fields it then reads. A head picture goes from camera or picker
 * to a crop activity, then a size check and upload, with ImageListener holding the target file
 * path across these results.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.ImageInfo;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.time.JudgeDate;
import com.drabetro.time.ScreenInfo;
import com.drabetro.time.WheelMain;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.FileProviderUtils;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.RoundImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 个人信息界面
 * 
 */
public class DrabeTroCenterMessage extends DrabeTroAbscractActivity implements
		View.OnClickListener {
	/** 上下文 */
	private Activity activity;
	/** 传送信息 */
	ApiBackDataStatus backdata = null;
	/** 提交按钮 */
	private Button send_btn;
	/** 头像 */
	private RoundImageView user_header_image;
	/**
	 * These views are both the display and the source of what is submitted: onClick reads their
	 * current text, so edits from dialogs or child screens reach the server only when submit is
	 * pressed.
	 */
	private TextView user_name;
	private TextView user_sex;
	private TextView user_birthday;
	private TextView user_phone;
	private TextView user_qq;
	private TextView user_addrass;
	/**
	 * Starts false and becomes true only after a cropped picture is shown on this screen; it
	 * selects the list that includes the clear option at index 2, and confirming clear sets it
	 * back to false.
	 */
	private boolean hasImage = false;
	/**
	 * Read once in initView; it stays null when fetching fails, which onClick treats as phone not
	 * required.
	 */
	private SplashData splashData;

	private ImageListener imageListener;
	/**
	 * Written by the avatar download thread in setUseInfo before message 0 is sent; the handler
	 * reads its local path.
	 */
	ImageInfo imageInfo;

	/**
	 * Created while the activity is constructed on the main thread, so every message below runs on
	 * the UI thread even when a worker sends it. Message numbers: 0 avatar downloaded, 1 change
	 * reply ready, 2 and 3 upload success or failure, 4 no network, 5 close after logout.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Bitmap bitmap = ImageUtil.compressPicToBitmap(new File(
						imageInfo.getLocalPath()));
				user_header_image.setImageBitmap(bitmap);
				break;
			case 1:
				try {
					// getBoolean throws JSONException when state is missing, which leads to the
					// generic failure toast below.
					Boolean b = jsonObject.getBoolean("state");
					if (b) {
						// The reply's data field is itself a JSON string, parsed a second time
						// into the User that replaces the stored one.
						User user = new User(new JSONObject(jsonObject
								.getString("data")));
						if (!Tool.isObjectDataNull(user)) {
							// A failure here is only logged, so the user is still stored and the
							// screen still closes.
							if (!Tool.isStringDataNull(user.getAvatar())) {
								try {
									ImageUtil.deleteImageInfoFromNet(user
											.getAvatar());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							Tool.storeUserInfo(activity, user);
							Tool.ShowToast(
									activity,
									activity.getString(R.string.changeUserInfoSuccess));
							// Closing happens only when Tool.isObjectDataNull reports the parsed
							// user as present; otherwise the screen stays open and no toast is
							// shown.
							activity.finish();
							ActivityTool.setAcitiityAnimation(activity, 1);
						}
					} else {
						// A false state shows the server's own message text.
						Tool.ShowToast(activity, jsonObject.getString("message"));
					}
				} catch (JSONException | DataInvalidException e) {
					Tool.ShowToast(activity,
							activity.getString(R.string.changeUserInfoWrong));
				}
				break;
			case 2:
				Tool.ShowToast(activity,
						activity.getString(R.string.UpLoadHeadImageSuccess));
				break;
			case 3:
				Tool.ShowToast(activity,
						activity.getString(R.string.UpLoadHeadImagefaliure));
				break;
			case 4:
				Tool.ShowToast(activity,
						activity.getString(R.string.net_isnot_response));
				break;
			case 5:
				// Sent only after the logout dialog has stored a blank User.
				DrabeTroCenterMessage.this.finish();
				break;
			}

		};

	};

	/**
	 * 退出登录
	 */
	private void showExit() {
		// Asks before logging out; only the positive button changes anything.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getString(R.string.WenXinTip));
		builder.setMessage(getString(R.string.app_suretogout));

		builder.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Overwrites the stored profile with a blank User, then closes the screen
						// through message 5.
						Tool.storeUserInfo(activity, new User());
						Tool.SendMessage(handler, 5);

					}
				});

		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		builder.create().show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseMe.add(this);
		// activity must be set before initView, because every helper called there uses it.
		activity = this;

		BgTool.setTitleBg(activity);
		initView();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化控件
	 * @return void 返回类型
	 * @throws
	 */
	private void initView() {

		send_btn = (Button) findViewById(R.id.send_btn);

		// The submit label is set here in code, replacing the layout's text.
		send_btn.setText(getString(R.string.SubmitBaoliao));
		send_btn.setOnClickListener(this);

		findViewById(R.id.exit_layout).setOnClickListener(this);

		TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
		// Failures in this block are swallowed, so a missing or different view at all_layout, or a
		// failing icon setup, still leaves the rest of the screen working.
		try {
			MyRelativeLayout relativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
			relativeLayout.setActivity(activity);
			BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
		} catch (Exception e) {
		}
		((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.user_center));
		user_header_image = (RoundImageView) findViewById(R.id.user_header_image);
		findViewById(R.id.user_header_image_layout).setOnClickListener(this);
		// One listener serves both picture dialogs and keeps the target path between activity
		// results, so only one instance is created.
		if (imageListener == null) {
			imageListener = new ImageListener();
		}
		user_name = (TextView) findViewById(R.id.user_name);
		user_sex = (TextView) findViewById(R.id.user_sex);
		user_birthday = (TextView) findViewById(R.id.user_birthday);
		user_phone = (TextView) findViewById(R.id.user_phone);
		user_qq = (TextView) findViewById(R.id.user_qq);
		user_addrass = (TextView) findViewById(R.id.user_addrass);

		findViewById(R.id.user_name_layout).setOnClickListener(this);
		findViewById(R.id.user_sex_layout).setOnClickListener(this);
		findViewById(R.id.user_birthday_layout).setOnClickListener(this);
		findViewById(R.id.user_qq_layout).setOnClickListener(this);
		findViewById(R.id.user_addrass_layout).setOnClickListener(this);

		// The phone row is visible and clickable only when the splash data's mobile code is 1; any
		// exception while fetching hides it, which matches the phone check in onClick.
		try {
			splashData = Tool.fetchSplashData(activity);
			if (splashData.getMobilecode() == 1) {
				findViewById(R.id.user_phone_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.user_phone_layout).setOnClickListener(this);
			} else {
				findViewById(R.id.user_phone_layout).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			findViewById(R.id.user_phone_layout).setVisibility(View.GONE);
		}
		// 将用户信息填入View
		setUseInfo();
	}

	/**
	 * @Title: setUseInfo
	 * @Description: 将用户信息填入View
	 * @return void 返回类型
	 * @throws
	 */
	public void setUseInfo() {
		// Reads the stored user on every call; initView calls this last, after all views are
		// bound.
		final User user = Tool.fetchUserInfo(activity);
		user_name.setText(user.getUsertruename());
		user_sex.setText(user.getUsersex());
		user_birthday.setText(user.getUserbirthday());
		user_phone.setText(user.getUserphone());
		user_qq.setText(user.getUserqq());
		user_addrass.setText(user.getUseraddress());
		// A locally saved picture is preferred; the network is used only when no local path is
		// stored and an avatar value exists.
		if (!Tool.isStringDataNull(user.getLocalImagePath())) {
			Bitmap bitmap = ImageUtil.compressPicToBitmap(new File(user
					.getLocalImagePath()));
			user_header_image.setImageBitmap(bitmap);
		} else {
			if (!Tool.isStringDataNull(user.getAvatar())) {
				// The download runs on a worker thread and does nothing without internet; errors
				// are only logged and no message is sent, so the picture stays empty.
				new Thread() {

					public void run() {
						try {
							if (Tool.isInternet(activity)) {
								try {
									imageInfo = ImageUtil
											.getImageInfoFromNet(user
													.getAvatar());
									// imageInfo is assigned before message 0, so the handler sees
									// the downloaded file's path.
									Tool.SendMessage(handler, 0);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The stored user is read on every click, but only the head picture case uses it.
		final User user = Tool.fetchUserInfo(activity);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.cancel_btn:// 返回
			activity.finish();
			ActivityTool.setAcitiityAnimation(activity, 1);
			break;
		case R.id.send_btn:// 提交按钮
			String user_name_tx = user_name.getText().toString();
			String user_sex_tx = user_sex.getText().toString();
			String user_birthday_tx = user_birthday.getText().toString();
			String user_phone_tx = user_phone.getText().toString();
			String user_qq_tx = user_qq.getText().toString();
			String user_addrass_tx = user_addrass.getText().toString();

			// Only name and sex are required; birthday, QQ and address may be blank.
			if (Tool.isStringDataNull(user_name_tx)) {
				Tool.ShowToast(activity,
						activity.getString(R.string.userNameNotNull));
				return;
			}
			if (Tool.isStringDataNull(user_sex_tx)) {
				Tool.ShowToast(activity,
						activity.getString(R.string.usersexNotNull));
				return;
			}
			// Phone checks apply only when the phone row is shown; if the splash fetch failed,
			// splashData is null and both checks are skipped.
			if (splashData != null && splashData.getMobilecode() == 1) {
				if (Tool.isStringDataNull(user_phone_tx)) {
					Tool.ShowToast(activity,
							activity.getString(R.string.BaolliaoAppPhoneNotNull));
					return;
				}
				if (!Tool.checkPhoneNum(user_phone_tx)) {
					Tool.ShowToast(activity,
							activity.getString(R.string.BaolliaoAppPhoneNotillegal));
					return;
				}
			}
			sendChangeInfo(user_name_tx, user_sex_tx, user_birthday_tx,
					user_phone_tx, user_qq_tx, user_addrass_tx);
			break;

		case R.id.user_header_image_layout:
			// A non-zero user id counts as logged in; otherwise the picture row opens the login
			// screen instead of the picker.
			if (user.getUserid() != 0 && !"".equals(user.getUserid())) {
				// The camera_clear list adds clear as index 2, which ImageListener handles.
				if (hasImage) {
					new AlertDialog.Builder(activity)
							.setTitle(getString(R.string.chooseFrom))
							.setItems(R.array.camera_clear, imageListener)
							.show();
				} else {
					new AlertDialog.Builder(activity)
							.setTitle(getString(R.string.chooseFrom))
							.setItems(R.array.camera, imageListener).show();
				}
			} else {
				intent.setClass(activity, DrabeTroLoginActivity.class);
				intent.putExtra("isRegistActivity", 0);
				activity.startActivity(intent);
			}
			break;

		case R.id.exit_layout:
			showExit();
			break;

		case R.id.user_name_layout:
			Intent intentname = new Intent(activity, DrabeTroCenterChange.class);
			intentname.putExtra("name", user_name.getText().toString());
			intentname.putExtra("type", getString(R.string.userName));
			// The name, phone, QQ and address screens use view ids as request codes, but
			// onActivityResult routes their replies by result code only (9999, 9998, 9997, 9996).
			startActivityForResult(intentname, R.id.user_name);
			break;
		case R.id.user_sex_layout:
			getDialog(activity);
			break;
		case R.id.user_birthday_layout:
			getBirthday();
			break;
		case R.id.user_phone_layout:

			Intent intentphone = new Intent(activity, DrabeTroChangPhone.class);
			intentphone.putExtra("name", user_phone.getText().toString());
			intentphone.putExtra("type", getString(R.string.userphone));
			startActivityForResult(intentphone, R.id.user_phone);
			break;
		case R.id.user_qq_layout:
			Intent intentqq = new Intent(activity, DrabeTroCenterChange.class);
			intentqq.putExtra("name", user_qq.getText().toString());
			intentqq.putExtra("type", getString(R.string.userqq));
			startActivityForResult(intentqq, R.id.user_qq);
			break;
		case R.id.user_addrass_layout:
			Intent intentaddrass = new Intent(activity, DrabeTroCenterChange.class);
			intentaddrass.putExtra("name", user_addrass.getText().toString());
			intentaddrass.putExtra("type", getString(R.string.useraddrass));
			startActivityForResult(intentaddrass, R.id.user_addrass);
			break;
		}
	}

	/**
	 * Written by the sendChangeInfo thread just before message 1 and read by the handler; each
	 * submit overwrites it.
	 */
	private JSONObject jsonObject = null;

	/**
	 * @Title: sendChangeInfo
	 * @Description: 发送修改信息请求
	 * @param user_name_tx
	 * @param user_sex_tx
	 * @param user_birthday_tx
	 * @param user_phone_tx
	 * @param user_qq_tx
	 * @param user_addrass_tx
	 * @return void 返回类型
	 * @throws
	 */
	private void sendChangeInfo(final String user_name_tx,
			final String user_sex_tx, final String user_birthday_tx,
			final String user_phone_tx, final String user_qq_tx,
			final String user_addrass_tx) {
		// The request runs off the main thread and leaves its reply in jsonObject for message 1.
		// An ApiException is logged and the change failure message is shown.
		new Thread() {

			public void run() {
				// Without internet only message 4 is sent and no request is made.
				if (Tool.isInternet(activity)) {

					try {
						// The auth token is read from stored user info inside the thread, at send
						// time.
						jsonObject = DrabeTro.getApi().requestToChangeUserInfo(
								activity,
								user_name_tx,
								Tool.fetchUserInfo(activity).getUserauth(),
								user_sex_tx, user_birthday_tx, user_phone_tx,
								user_qq_tx, user_addrass_tx);
						Tool.SendMessage(handler, 1);
					} catch (ApiException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								Tool.ShowToast(activity,
										activity.getString(R.string.changeUserInfoWrong));
							}
						});
					}

				} else {
					Tool.SendMessage(handler, 4);
				}
			};
		}.start();

	}

	/**
	 * Uses the same pattern string that getBirthday passes to JudgeDate.isDate before parsing.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 时间控件
	 */
	WheelMain wheelMain;

	/**
	 * 选择时间
	 */
	public void getBirthday() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(activity);
		// Stored in the field so the positive button can read the chosen time after this method
		// returns.
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		// The wheel starts at the shown birthday when it matches yyyy-MM-dd, else at today; for
		// example "1990-05-20" gives year 1990, month 4 and day 20, because Calendar months start
		// at 0.
		String s = (String) user_birthday.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(s, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(s));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(activity).setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the positive button writes the text view; cancel keeps the old
						// birthday.
						user_birthday.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	/**
	 * 性别选择对话框
	 * 
	 * @param context
	 */
	public void getDialog(Activity context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		RelativeLayout dialogLayout = (RelativeLayout) layoutInflater.inflate(
				R.layout.activity_app_sex_change, null);
		final Dialog alterDialog = new AlertDialog.Builder(context).create();
		alterDialog.show();
		Window window = alterDialog.getWindow();
		// The content is set after show, because showing the AlertDialog installs its own layout,
		// which this call then replaces with the sex layout.
		window.setContentView(dialogLayout);
		View femalechoose = dialogLayout.findViewById(R.id.femalechoose);
		View malechoose = dialogLayout.findViewById(R.id.malechoose);
		// The male marker shows only for the exact text 男; an empty or any other value marks
		// female.
		if ("男".equals(user_sex.getText().toString())) {
			femalechoose.setVisibility(View.GONE);
			malechoose.setVisibility(View.VISIBLE);
		} else {
			femalechoose.setVisibility(View.VISIBLE);
			malechoose.setVisibility(View.GONE);
		}
		dialogLayout.findViewById(R.id.male).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Picking a sex only changes the text view; nothing is saved until submit.
						user_sex.setText("男");
						alterDialog.dismiss();
					}
				});
		dialogLayout.findViewById(R.id.female).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						user_sex.setText("女");
						alterDialog.dismiss();
					}
				});

	}

	/**
	 * @ClassName: ImageListener
	 * @Description: 图片选择的点击事件监听
	 * 
	 */
	private class ImageListener implements DialogInterface.OnClickListener {
		/**
		 * Path of the file that the current camera shot or crop is written to; cameraImage and
		 * checkImage set it, and request codes 0 and 2 read it.
		 */
		private String imagePath = "";

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped item index: 0 camera, 1 picker, 2 clear, the last only in the
			// camera_clear list.
			switch (which) {
			case 0:
				cameraImage();
				break;
			case 1:
				locationImage();
				break;
			case 2:
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(getString(R.string.WenXinTip));
				builder.setMessage(activity
						.getString(R.string.SureToClearPhoto));
				builder.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clearing drops only the local path and the shown bitmap; the
								// avatar value stays in the stored user, so setUseInfo can still
								// download it next time.
								hasImage = false;
								User user = Tool.fetchUserInfo(activity);
								user.setLocalImagePath("");
								Tool.storeUserInfo(activity, user);
								user_header_image.setImageBitmap(null);
							}
						});

				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.create().show();
				break;
			default:
				dialog.dismiss();
				break;
			}
		}

		/**
		 * 调用系统摄像机拍摄
		 * 
		 * @Title: cameraImage
		 * @Description: 调用系统摄像机拍摄
		 * @return void 返回类型
		 */
		private void cameraImage() {
			// Without external storage the camera is not started.
			if (!ImageUtil.isHasSdcard()) {
				Toast.makeText(activity, getString(R.string.InsertSD),
						Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A millisecond timestamp names the photo, so each shot gets a new file.
			String photoFileName = System.currentTimeMillis() + ".jpg";
			try {
				String imageFilePath = ImageUtil.saveFilePaht(photoFileName);
				File file = new File(imageFilePath);
				/* 通过FileProvider创建一个content类型的Uri */
				Uri fileuri = FileProviderUtils.getSupportFileUri(activity, file);
				// The path is kept on the listener so the result for request code 0 can crop the
				// same file the camera wrote through the content Uri.
				imageListener.setImagePath(imageFilePath);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileuri);

			} catch (FileNotFoundException e) {

			}
			// Request code 0 leads to the crop step in onActivityResult.
			startActivityForResult(intent, 0); // 请求

		}

		/**
		 * 图片选择
		 * 
		 * @Title: locationImage
		 * @Description: 图片选择
		 * @return void 返回类型
		 * @throws
		 */
		private void locationImage() {
			// Version 19 and later use the document picker and older ones use GET_CONTENT; both
			// deliver the chosen Uri to request code 1.
			Intent intent = new Intent();
			// 4.4以上系统使用
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			} else {//4.4以下系统使用
				intent.setAction(Intent.ACTION_GET_CONTENT);
			}
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			Intent intent1 = Intent.createChooser(intent,
					activity.getString(R.string.ChoosePhoto));

			startActivityForResult(intent1, 1); // 采用ForResult打开

		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {

		// Custom result codes from the edit screens are checked before RESULT_OK, which is -1, so
		// they never clash; each carries the new text in the name extra, and a blank value leaves
		// the field unchanged.
		if (resultCode == 9997) {
			if (!Tool.isStringDataNull(imageReturnIntent.getStringExtra("name"))) {
				user_qq.setText(imageReturnIntent.getStringExtra("name"));
			}
		} else if (resultCode == 9998) {
			if (!Tool.isStringDataNull(imageReturnIntent.getStringExtra("name"))) {
				user_phone.setText(imageReturnIntent.getStringExtra("name"));
			}
		} else if (resultCode == 9999) {
			if (!Tool.isStringDataNull(imageReturnIntent.getStringExtra("name"))) {
				user_name.setText(imageReturnIntent.getStringExtra("name"));
			}
		} else if (resultCode == 9996) {
			if (!Tool.isStringDataNull(imageReturnIntent.getStringExtra("name"))) {
				user_addrass.setText(imageReturnIntent.getStringExtra("name"));
			}
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 0: {
				// Camera result: crops the photo file to a 240 by 240 square at aspect 1:1, with
				// the bitmap returned in the result data; that result arrives as request code 2.
				String path = new File(imageListener.getImagePath()).getAbsolutePath();
				Intent intent = new Intent();
				intent.setAction("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(new File(path)),
						"image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);// 设置比例
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 240);// 输出是X方向的像素

				intent.putExtra("outputY", 240);
				intent.putExtra("scale", true);
				intent.putExtra("return-data", true);
				intent.putExtra("outputFormat",
						Bitmap.CompressFormat.JPEG.toString());
				startActivityForResult(intent, 2); // 采用ForResult打开
				break;
			}
			case 1:// 获取返回的图片的信息
				checkImage(imageReturnIntent);
				break;

			case 2: {
				File f = new File(imageListener.getImagePath());

				// With return-data set, the crop result carries a bitmap in the data extra, which
				// overwrites the file at imagePath at JPEG quality 100.
				Bitmap bitmap = (Bitmap) imageReturnIntent.getParcelableExtra("data");
				if (bitmap != null) {
					FileOutputStream out;
					try {
						out = new FileOutputStream(f);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// ImageUtil.floatTwo yields the file size as text, parsed to float and compared
				// with 1; for example 0.85 passes, while 1.2 shows the FileIsTooBig dialog and
				// nothing is uploaded.
				float size = Float.valueOf(ImageUtil.floatTwo(imageListener
						.getImagePath()));// 图片大小

				// bitmap is reset so the view changes only when the file exists and passes the
				// size check.
				bitmap = null;
				if (size <= 1) {// 图片不能超过1M
					if (f.exists()) {
						// The upload runs on its own thread while the preview is decoded here, so
						// hasImage becomes true before the upload result arrives.
						uploadHeadPic(f);
						bitmap = ImageUtil.compressPicToBitmap(f);
					} else {
						Tool.showSureDialog(activity, getString(R.string.WenXinTip),
								getString(R.string.FileIsNotExist));
					}

				} else {
					Tool.showSureDialog(activity, getString(R.string.WenXinTip),
							getString(R.string.FileIsTooBig));
				}

				if (bitmap != null) {
					user_header_image.setImageBitmap(bitmap);
					hasImage = true;
				}
				break;
			}
			}

		}
		// Every result, handled or not, is passed on to the superclass.
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
	}

	/**
	 * @Title: checkImage
	 * @Description: 检查图片是否有效
	 * @param imageReturnIntent
	 * @throws
	 */
	private Bitmap checkImage(Intent imageReturnIntent) {
		Uri uri = imageReturnIntent.getData();

		// With a null Uri, meaning no picture came back, no crop is started.
		if (uri != null) {
			// 返回的URI非空时
			// The crop is written to a new file of the app, as a camera picture is, so the picked
			// picture itself stays as it was. This method returns null in every case. The
			// cropped result arrives later as request code 2.
			String imageFilePath;
			try {
				imageFilePath = ImageUtil.saveFilePaht(System.currentTimeMillis() + ".jpg");
			} catch (FileNotFoundException e) {
				return null;
			}
			imageListener.setImagePath(imageFilePath);// 进行图片切割。
			Intent intent = new Intent();
			intent.setAction("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("outputX", 240);
			intent.putExtra("outputY", 240);
			intent.putExtra("aspectX", 1);// 设置比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("return-data", true);
			intent.putExtra("scale", true);
			// Unlike the camera crop, the picker crop also names an output Uri for the new file,
			// while return-data still brings the bitmap that request code 2 writes there.
			intent.putExtra("output", Uri.fromFile(new File(imageFilePath)));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, 2); // 采用ForResult打开

		}
		return null;
	}

	/**
	 * 上传头像文件到服务器
	 */
	private void uploadHeadPic(final File f) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				User image = null;
				try {
					// The stored user is read on the worker thread for its auth token and is then
					// updated with the local path.
					User user = Tool.fetchUserInfo(activity);
					image = DrabeTro.getApi().uploadPicForHead(f,
							user.getUserauth());
					// Success means a non-empty upload reply. The local path is then stored so
					// setUseInfo shows this file before fetching the remote avatar. Exceptions are
					// logged and send message 3.
					if (!Tool.isObjectDataNull(image)) {
						user.setLocalImagePath(f.getAbsolutePath());
						System.out.println("file.getAbsolutePath()"
								+ f.getAbsolutePath());
						Tool.storeUserInfo(activity, user);
						Tool.SendMessage(handler, 2);
					} else {
						Tool.SendMessage(handler, 3);
					}
				} catch (VerifyErrorException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 3);
				} catch (ApiException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 3);
				} catch (UpdateException e) {
					e.printStackTrace();
					Tool.SendMessage(handler, 3);
				}
			}
		}).start();

	}

	@Override
	protected int getLayoutId() {
		// Layout resource for this screen, returned to the base activity class.
		return R.layout.activity_app_center_message;
	}

	public String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text and the rest is the current time to the second; .jpg is
		// appended after it.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

}
