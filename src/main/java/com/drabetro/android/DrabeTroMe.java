/*
 * Runs the "me" settings screen: it shows login state and avatar, keeps the push and image-network
 * toggles in sync with stored preferences, starts and stops the offline DownloadService, and shows
 * and clears the cache size. It also opens the other settings, login and about screens. Slow work
 * (cache sizing, cache clearing, avatar upload) runs on plain threads. Those threads report back
 * by sending numbered messages to the `handler` field, which updates views on the main thread.
 * Download progress arrives as broadcasts to `MyReceiver`, registered in `initView` and
 * unregistered in `onDestroy`. The back key must be pressed twice within two seconds to leave.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.drabetro.android.broke.DrabeTroBroke;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.UpdateException;
import com.drabetro.exception.VerifyErrorException;
import com.drabetro.model.User;
import com.drabetro.service.btgdt.DownloadService;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.FileProviderUtils;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.RoundImageView;
import com.drabetro.view.audio.WindowManagerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DrabeTroMe extends DrabeTroAbscractActivity implements
        View.OnClickListener {
    private Activity activity;
    private ImageView user_header_image;
    private TextView user_login_tv;
    /**
     * Icon size that `initTextView` passes to `BgTool` for every settings row icon; being static
     * and public, a change affects icons drawn on later screen creations.
     */
    public static int mSize = 20;
    /**
     * Colour resource applied with `mSize` to every settings row icon in `initTextView`.
     */
    public static int mcolor = R.color.black;
    /**
     * Image loader singleton; the clear-cache row empties both its memory and disc caches.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Written by the background thread started in `initView` and read by handler case 6 after that
     * thread sends message 6, which orders the write before the read.
     */
    float cacheSize = 0;
    /**
     * Set true when a captured or picked avatar bitmap is shown, and false when the user is logged
     * out or the avatar is cleared through the dialog.
     */
    private boolean hasImage = false;
    /**
     * Keeps the path of the last captured or picked image between launching the camera or gallery
     * and `onActivityResult` reading it back.
     */
    private ImageListener imageListener;
    private TextView qingchu_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration with `CloseMe` is paired with `CloseMe.remove` in `onDestroy`.
        CloseMe.add(this);
        activity = this;

        if (null == imageListener) {
            imageListener = new ImageListener();
        }
        // The single `Toast` made here is reused by `onClick` and the handler, which only change
        // its text before showing it.
        BgTool.setTitleBg(activity);
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        initTextView();
        initView();
    }

    public void initView() {
        findViewById(R.id.titleBar).setOnClickListener(this);
        lixian_text = (TextView) findViewById(R.id.lixian_text);
        qingchu_text = (TextView) findViewById(R.id.qingchu_text);
        // Cache sizes are summed off the main thread, and the result goes through the handler
        // because views may only be touched on the main thread.
        new Thread(new Runnable() {
            public void run() {
                cacheSize = ImageUtil.floatTwo(ImageUtil.getSDPath())
                        + ImageUtil.floatTwo(activity.getFilesDir()
                                .getAbsolutePath())
                        + ImageUtil.floatTwo(activity.getCacheDir()
                                .getAbsolutePath());
                Tool.SendMessage(handler, 6);
            }
        }).start();
        // This placeholder is always set before message 6 is handled, because the handler runs on
        // this same thread and cannot run until `initView` returns. While the size is still being
        // computed, the clear-cache row therefore reports that there is nothing to clear.
        qingchu_text.setText("0.0M");
        ((RelativeLayout) findViewById(R.id.textsetting_layout))
                .setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.tuisongsetting_layout))
                .setOnClickListener(this);
        setting_push_alert = (ToggleButton) findViewById(R.id.setting_push_alert);
        setting_push_alert.setOnClickListener(this);
        lixianSetting_layout = (RelativeLayout) findViewById(R.id.lixianSetting_layout);
        lixianSetting_layout_show = (RelativeLayout) findViewById(R.id.lixianSetting_layout_show);
        lixianSetting_layout.setOnClickListener(this);
        setting_offline_alert = (ToggleButton) findViewById(R.id.setting_offline_alert);
        setting_offline_alert.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.tuijianSetting_layout))
                .setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.qcSetting_layout))
                .setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.backfeedSetting_layout))
                .setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.guanyuSetting_layout))
                .setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.smSetting_layout))
                .setOnClickListener(this);
        textShow = (TextView) findViewById(R.id.textShowProgress);
        column_name_show = (TextView) findViewById(R.id.column_name_show);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        Button mButton = (Button) findViewById(R.id.smallCancelBtn);
        mButton.setOnClickListener(this);
        // A "completed" extra of "yes" fills the progress bar to 100.
        if ("yes".equals(getIntent().getStringExtra("completed"))) {
            progressBar.setProgress(100);
            lixianSetting_layout_show.setVisibility(View.GONE);
            lixianSetting_layout.setVisibility(View.VISIBLE);
        }
        // Each of the three visibility blocks sets both rows. The last one, based on
        // `DownloadService`'s static flags, therefore decides which row is finally shown.
        if (getIntent().getBooleanExtra("isloading", false)) {
            // 正在下载中
            lixianSetting_layout_show.setVisibility(View.VISIBLE);
            lixianSetting_layout.setVisibility(View.GONE);
        } else {
            lixianSetting_layout_show.setVisibility(View.GONE);
            lixianSetting_layout.setVisibility(View.VISIBLE);
        }
        if (DownloadService.stopService || !DownloadService.isStart) {
            lixianSetting_layout_show.setVisibility(View.GONE);
            lixianSetting_layout.setVisibility(View.VISIBLE);
        } else {
            lixianSetting_layout_show.setVisibility(View.VISIBLE);
            lixianSetting_layout.setVisibility(View.GONE);
        }
        // Listens for the custom `MY_RECEIVER` action carrying download progress; `onDestroy` must
        // unregister it.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MY_RECEIVER");
        registerReceiver(receiver, filter);

        user_header_image = (RoundImageView) findViewById(R.id.user_header_image);
        user_header_image.setOnClickListener(this);
        user_login_tv = (TextView) findViewById(R.id.user_login_tv);
        user_login_tv.setOnClickListener(this);
    }

    /**
     * Draws a font icon into each settings row's `TextView` from a string resource, all with the
     * shared `mcolor` and `mSize`.
     */
    public void initTextView() {
        TextView mTextView = (TextView) findViewById(R.id.textSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, mTextView,
                R.string.txicon_setting_fontsize, mcolor, mSize);
        mTextView = (TextView) findViewById(R.id.tuisongSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, mTextView,
                R.string.txicon_zan, mcolor, mSize);
        mTextView = (TextView) findViewById(R.id.lixianSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, mTextView,
                R.string.txicon_download_btn, mcolor, mSize);
        mTextView = (TextView) findViewById(R.id.lixianSettingImage1);
        BgTool.setTextBgIconColorAndSize(activity, mTextView,
                R.string.txicon_download_btn, mcolor, mSize);
        mTextView = (TextView) findViewById(R.id.notDownSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, mTextView,
                R.string.txicon_setting_web, mcolor, mSize);
        mTextView = (TextView) findViewById(R.id.qcSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, mTextView,
                R.string.txicon_setting_delete, mcolor, mSize);
        mTextView = (TextView) findViewById(R.id.backfeedSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, mTextView,
                R.string.txicon_setting_email, mcolor, mSize);
        mTextView = (TextView) findViewById(R.id.tuijianSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, mTextView,
                R.string.txicon_setting_recommend, mcolor, mSize);
        mTextView = (TextView) findViewById(R.id.smSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, mTextView,
                R.string.txicon_setting_statement, mcolor, mSize);
        mTextView = (TextView) findViewById(R.id.guanyuSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, mTextView,
                R.string.txicon_setting_about, mcolor, mSize);
    }

    @Override
    protected void onDestroy() {
        // `unregisterReceiver` matches the single `registerReceiver` call in `initView`.
        super.onDestroy();
        unregisterReceiver(receiver);
        CloseMe.remove(this);
        System.gc();
    }

    /**
     * User info and both toggles are reloaded on every resume, so a login, logout or preference
     * change made on another screen shows up on return.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        refreshUserInfo();
        super.onResume();
        if (Tool.fetchPushEnable(activity)) {
            setting_push_alert.setChecked(true);
        } else {
            setting_push_alert.setChecked(false);
        }
        if (Tool.fetchImageWifiEnable(activity)) {
            setting_offline_alert.setChecked(true);
        } else {
            setting_offline_alert.setChecked(false);
        }
    }

    /**
     * button的监听事件
     */
    public void onClick(View v) {
        // One `Intent` is filled in by whichever case matches, and the user is re-read from
        // storage on every click. Opening a screen is followed by animation type 0, and closing
        // this one by type 1.
        Intent intent = new Intent();
        User user = Tool.fetchUserInfo(activity);
        switch (v.getId()) {
            case R.id.cancel_btn:
                activity.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.textsetting_layout:
                intent.setClass(activity, DrabeTroSettingText.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;
            // By the time the click listener runs, the `ToggleButton` has already flipped, so
            // `isChecked` reports the new state. Turning it on registers with XG push, whose
            // callbacks only log. Turning it off only stores the flag and logs.
            case R.id.setting_push_alert:
                if (setting_push_alert.isChecked()) {
                    setting_push_alert.setChecked(true);
                    Tool.SystemOut("start push");
                    XGPushManager.registerPush(getApplicationContext(),
                            new XGIOperateCallback() {
                                @Override
                                public void onSuccess(Object data, int flag) {
                                    Tool.SystemOut("+++ register push sucess. token:"
                                            + data);
                                }

                                @Override
                                public void onFail(Object data, int errCode,
                                        String msg) {
                                    Tool.SystemOut("+++ register push fail. token:"
                                            + data
                                            + ", errCode:"
                                            + errCode
                                            + ",msg:" + msg);
                                }
                            });
                    XGPushManager.onActivityStarted(activity);
                    Tool.storePushEnable(activity, true);
                } else {
                    setting_push_alert.setChecked(false);
                    Tool.storePushEnable(activity, false);
                    Tool.SystemOut("stop push");
                }
                break;
            // Before touching the download service this needs an SD card and a network connection,
            // returning early with a toast if either is missing. If `isWorked` finds the service
            // running, the tap stops it and shows the start row. Otherwise it starts the service
            // and shows the progress row.
            case R.id.lixianSetting_layout:
                if (!ImageUtil.isHasSdcard()) {
                    toast.setText(R.string.InsertSD);
                    toast.show();
                    return;
                }
                if (!Tool.isInternet(activity)) {
                    toast.setText(R.string.net_isnot_response);
                    toast.show();
                    return;
                }
                if (isWorked()) {
                    lixianSetting_layout_show.setVisibility(View.GONE);
                    lixianSetting_layout.setVisibility(View.VISIBLE);
                    stopService(new Intent(this, DownloadService.class));
                    toast.setText(R.string.isstopping_serverce);
                    toast.show();
                    return;
                }
                lixianSetting_layout_show.setVisibility(View.VISIBLE);
                lixianSetting_layout.setVisibility(View.GONE);
                startService(new Intent(this, DownloadService.class));
                break;
            case R.id.setting_offline_alert:
                // As with the push toggle, `isChecked` already holds the new state, which is
                // stored through `Tool.storeImageWifiEnable`.
                if (setting_offline_alert.isChecked()) {
                    setting_offline_alert.setChecked(true);
                    Tool.storeImageWifiEnable(activity, true);
                    Tool.SystemOut("2g3g");
                } else {
                    setting_offline_alert.setChecked(false);
                    Tool.storeImageWifiEnable(activity, false);
                    Tool.SystemOut("wifi");
                }
                break;
            case R.id.tuijianSetting_layout:
                intent.putExtra("aboutType", 2);
                intent.setClass(activity, DrabeTroBroke.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;
            // The image loader caches are emptied before the "0.0M" check, so they are cleared
            // even when the label says there is nothing to clear. The thread always sends message
            // 5, even if `cleanAllCache` throws, and handler case 5 then deletes the SD image
            // path.
            case R.id.qcSetting_layout:
                toast.setText(R.string.InDealing);
                toast.show();
                imageLoader.clearMemoryCache();
                imageLoader.clearDiscCache();
                if ("0.0M".equals(qingchu_text.getText().toString())) {
                    toast.setText(R.string.NoChacheToClear);
                    toast.show();
                    return;
                }
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Tool.cleanAllCache(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Tool.SendMessage(handler, 5);
                    }
                }).start();

                break;

            case R.id.backfeedSetting_layout:
                intent.setClass(activity, DrabeTroFeedBack.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;
            case R.id.guanyuSetting_layout:
                intent.putExtra("aboutType", 0);
                intent.setClass(activity, DrabeTroAboutUs.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;
            case R.id.smSetting_layout:
                intent.putExtra("aboutType", 1);
                intent.setClass(activity, DrabeTroAboutUs.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;
            case R.id.titleBar:
                // A user id of 0 counts as logged out and opens the login screen with
                // `isRegistActivity` 0; any other id opens `DrabeTroCenterMessage`. The avatar and
                // name views below use the same test.
                if ((user.getUserid() == 0) || "".equals(user.getUserid())) {
                    intent.setClass(activity, DrabeTroLoginActivity.class);
                    intent.putExtra("isRegistActivity", 0);
                    activity.startActivity(intent);
                } else {
                    intent.setClass(activity, DrabeTroCenterMessage.class);
                    activity.startActivity(intent);
                }
                break;
            // Stops the download service without checking `isWorked`, and restores the start row.
            case R.id.smallCancelBtn:
                lixianSetting_layout_show.setVisibility(View.GONE);
                lixianSetting_layout.setVisibility(View.VISIBLE);
                stopService(new Intent(this, DownloadService.class));
                break;
            case R.id.user_header_image:
                if ((user.getUserid() == 0) || "".equals(user.getUserid())) {
                    intent.setClass(activity, DrabeTroLoginActivity.class);
                    intent.putExtra("isRegistActivity", 0);
                    activity.startActivity(intent);
                } else {
                    intent.setClass(activity, DrabeTroCenterMessage.class);
                    activity.startActivity(intent);
                }
                break;
            case R.id.user_login_tv:
                if ((user.getUserid() == 0) || "".equals(user.getUserid())) {
                    intent.setClass(activity, DrabeTroLoginActivity.class);
                    intent.putExtra("isRegistActivity", 0);
                    activity.startActivity(intent);
                } else {
                    intent.setClass(activity, DrabeTroCenterMessage.class);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Dialog click handler for the avatar options. Item 0 takes a photo (request code 0), item 1
     * picks from the gallery (request code 1), item 2 asks for confirmation before clearing the
     * local avatar, and any other index dismisses the dialog.
     */
    private class ImageListener implements DialogInterface.OnClickListener {
        private String imagePath = "";

        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    cameraImage();
                    break;
                case 1:
                    locationImage();
                    break;
                case 2:
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            activity);
                    builder.setTitle(getString(R.string.WenXinTip));
                    builder.setMessage(activity
                            .getString(R.string.SureToClearPhoto));
                    builder.setPositiveButton(getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Clearing only resets `hasImage`, the stored user's local
                                    // image path and the image view; no upload or API call is made
                                    // here.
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
         * Needs an SD card, then asks the camera app to write a JPEG named from the current time
         * in milliseconds to a file path from `ImageUtil`. A `FileProvider` URI from
         * `FileProviderUtils` is passed as the output.
         */
        private void cameraImage() {
            if (!ImageUtil.isHasSdcard()) {
                ToastUtils.showToastMust(activity, R.string.InsertSD);
                return;
            }
            //照相的requestCode
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String fileName = System.currentTimeMillis() + ".jpg";
            try {
                String imagePath = ImageUtil.saveFilePaht(fileName);
                File file = new File(imagePath);
                Uri valueUri = FileProviderUtils.getSupportFileUri(activity,
                        file);
                // The path is stored before launching, because onActivityResult reads it back from
                // here for request code 0. If saveFilePaht throws, the camera is not started.
                imageListener.setImagePath(imagePath);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, valueUri);
            } catch (FileNotFoundException e) {
                return;
            }
            startActivityForResult(intent, 0);
        }

        private void locationImage() {
            //相册获取的requestCode
            Intent intent = new Intent();
            if (Build.VERSION.SDK_INT >= 19) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent, activity
                            .getString(R.string.ChoosePhoto)),
                    1);
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

    }

    /**
     * 显示退出登录的提示对话框
     */
    private void showExit() {
        // On confirm, an empty `User` replaces the stored one, and message 3 makes the handler
        // refresh the name and avatar as logged out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.WenXinTip));
        builder.setMessage(getString(R.string.app_suretogout));
        builder.setPositiveButton(getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tool.storeUserInfo(activity, new User());
                        Tool.SendMessage(handler, 3);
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

    /**
     * Walks `dir` depth-first and deletes plain files. It returns false as soon as a file directly
     * inside `dir` fails to delete, and true otherwise.
     */
    private boolean deleteFileDirector(File dir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFileDirector(file);
            } else {
                if (!file.delete()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 刷新用户名和头像的显示
     */
    private void refreshUserInfo() {
        // A user id of 0 shows the login prompt and an empty avatar. Otherwise the user name is
        // shown, and the avatar URL is loaded with `default_user_image` as the placeholder, or the
        // image is cleared when the avatar string is empty.
        User user = Tool.fetchUserInfo(activity);
        if ((user.getUserid() == 0) || "".equals(user.getUserid())) {
            user_login_tv.setText("点击登录");
            hasImage = false;
            user_header_image.setImageBitmap(null);
        } else {
            user_login_tv.setText(user.getUserName());
            if (!Tool.isStringDataNull(user.getAvatar())) {
                Tool.showBitmap(Tool.getImageLoader(),
                        Tool.getFinallyUrl(user.getAvatar()), user_header_image,
                        Tool.getOptions(R.drawable.default_user_image));
            } else {
                user_header_image.setImageBitmap(null);
            }
        }
    }

    /**
     * 使用当前系统时间作为上传图片的名称
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public String getPhotoFileName() {
        // Produces "IMG_" followed by an 8-digit date, an underscore, a 6-digit time and ".jpg".
        // The lint warning is suppressed because the format uses the default locale.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only `RESULT_OK` results are handled. For the camera (code 0) the path saved before
        // launch is used, and a file whose `ImageUtil.floatTwo` size exceeds 3 is rejected with a
        // dialog.
        if (resultCode == RESULT_OK) {
            Bitmap mImage = null;
            switch (requestCode) {
                case 0:
                    File file = new File(imageListener.getImagePath());
                    if (Float.valueOf(ImageUtil.floatTwo(imageListener
                            .getImagePath())) <= 3) {
                        if (file.exists()) {
                            // 上传到服务器
                            uploadHeadPic(file);
                            mImage = ImageUtil.compressPicToBitmap(file);
                        } else {
                            Tool.showSureDialog(activity,
                                    getString(R.string.WenXinTip),
                                    getString(R.string.FileIsNotExist));
                        }
                    } else {
                        Tool.showSureDialog(activity,
                                getString(R.string.WenXinTip),
                                getString(R.string.FileIsTooBig));
                    }
                    break;
                case 1:
                    mImage = checkImage(data);
                    break;
            }
            if (mImage != null) {
                // Scales to exactly 80 by 80 pixels whatever the source proportions; for example,
                // a 1600x1200 image becomes 80x80.
                mImage = Bitmap.createScaledBitmap(mImage, 80, 80, true);
                user_header_image.setImageBitmap(mImage);
                hasImage = true;
            }
        }
        // `super` is called for every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检查相册选中的图片大小，合适则上传并返回图片
     */
    private Bitmap checkImage(Intent data) {
        // The picked URI is resolved to a file path with `Tool.getPath`; when the result carries
        // no URI, `filePath` stays empty.
        String filePath = "";
        Uri uri = data.getData();
        if (null != uri) {
            filePath = Tool.getPath(uri, activity);
        }
        File file = new File(filePath);
        Bitmap mImage = null;
        // The same size limit of 3 used for camera images is applied here before any decoding.
        if (Float.valueOf(ImageUtil.floatTwo(filePath)) <= 3) {
            // 生成缩略图
            Bitmap bitmap = ImageUtil.getThumb(activity, filePath);
            if (Tool.isObjectDataNull(bitmap)) {
                bitmap = ImageUtil.compressPicToBitmap(file);
            }
            // The stored path changes only when a thumbnail or compressed bitmap could be decoded.
            // The upload below runs only when a bitmap was decoded and the file exists.
            if (null != bitmap) {
                imageListener.setImagePath(filePath);
            }
            if (null != bitmap && file.exists()) {
                uploadHeadPic(file);
            }
            // The returned bitmap is decoded again from the file, so the caller gets the
            // compressed full image rather than the thumbnail.
            mImage = ImageUtil.compressPicToBitmap(file);
        } else {
            Tool.showSureDialog(activity, getString(R.string.WenXinTip),
                    getString(R.string.FileIsTooBig));
        }
        return mImage;
    }

    /**
     * Uploads on a new thread with the stored user's auth value. A non-null user from the API gets
     * the local file path set, is stored, and triggers message 1 (success toast and refresh). A
     * null result or any of the three caught exception types sends message 2 (failure toast).
     */
    private void uploadHeadPic(final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    User user = Tool.fetchUserInfo(activity);
                    User userTemp = null;
                    userTemp = DrabeTro.getApi().uploadPicForHead(file,
                            user.getUserauth());
                    if (!Tool.isObjectDataNull(userTemp)) {
                        userTemp.setLocalImagePath(file.getAbsolutePath());
                        Tool.storeUserInfo(activity, userTemp);
                        Tool.SendMessage(handler, 1);
                    } else {
                        Tool.SendMessage(handler, 2);
                    }
                } catch (VerifyErrorException e) {
                    e.printStackTrace();
                    Tool.SendMessage(handler, 2);
                } catch (ApiException e) {
                    e.printStackTrace();
                    Tool.SendMessage(handler, 2);
                } catch (UpdateException e) {
                    e.printStackTrace();
                    Tool.SendMessage(handler, 2);
                }
            }
        }).start();
    }

    private MyReceiver receiver;
    private RelativeLayout lixianSetting_layout;
    private RelativeLayout lixianSetting_layout_show;
    private ProgressBar progressBar;
    private TextView textShow;
    private TextView column_name_show;
    private TextView lixian_text;
    private ToggleButton setting_push_alert;
    private ToggleButton setting_offline_alert;
    Toast toast;

    /**
     * Each broadcast carries "progress", "columnName" and "rate". A missing int reads as 0 from
     * the `Bundle`. The rows switch back only when both rate and progress are at least 100; for
     * example, rate 100 with progress 80 updates the bar to 80 and leaves the rows as they are.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int progress = bundle.getInt("progress");
            textShow.setText(progress + "%");
            String name = bundle.getString("columnName");
            column_name_show.setText(name);
            progressBar.setProgress(progress);
            if (bundle.getInt("rate") >= 100) {
                if (progress >= 100) {
                    lixian_text.setText(activity
                            .getString(R.string.offlineDataDownSuccess));
                    lixianSetting_layout_show.setVisibility(View.GONE);
                    lixianSetting_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Created on the main thread at field initialisation, so it binds to the main looper and
     * background threads can update views through it. Message codes: 1 upload succeeded, 2 upload
     * failed, 3 user changed, 4 no network, 5 cache cleaning finished, 6 cache size ready.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Tool.ShowToast(
                            activity,
                            activity.getString(R.string.UpLoadHeadImageSuccess));
                    refreshUserInfo();
                    break;
                case 2:
                    Tool.ShowToast(
                            activity,
                            activity.getString(R.string.UpLoadHeadImagefaliure));
                    break;
                case 3:
                    refreshUserInfo();
                    break;
                case 4:
                    Tool.ShowToast(activity,
                            getString(R.string.net_isnot_response));
                    break;
                case 5:
                    // If the SD image path does not exist, nothing is shown. A directory is
                    // deleted through `Tool.deleteFileDirector`, and a single file through
                    // `delete`. The label is reset to "0.0M" only on success.
                    File file = new File(ImageUtil.getSDPath());
                    if (file.exists()) {
                        if (file.isDirectory()) {
                            if (Tool.deleteFileDirector(file)) {
                                qingchu_text.setText("0.0M");
                                toast.setText(R.string.clearChacheSuccess);
                            } else {
                                toast.setText(R.string.clearChacheFail);
                            }
                            toast.show();
                        } else {
                            if (file.delete()) {
                                qingchu_text.setText("0.0M");
                                toast.setText(R.string.clearChacheSuccess);
                            } else {
                                toast.setText(R.string.clearChacheFail);
                            }
                            toast.show();
                        }
                    }
                    break;
                case 6:
                    // Shows `cacheSize` through `ImageUtil.floatOne` with an "M" suffix, replacing
                    // the placeholder set in `initView`.
                    qingchu_text
                            .setText(ImageUtil.floatOne(cacheSize) + "M");
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_me;
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0, the first press always
     * shows the hint.
     */
    long exitTime = 0;

    /**
     * Searches at most 30 running services reported by `ActivityManager` for `DownloadService`'s
     * full class name, so a service beyond the first 30 entries is reported as not running.
     */
    public boolean isWorked() {
        ActivityManager myManager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningServiceInfo> runningService = myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals("com.drabetro.service.btgdt.DownloadService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The back key is always consumed here and handed to `ExitApp`; other keys go to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void ExitApp() {
        // Two back presses must fall within 2000 ms. A press at t stores t, and a second press at
        // t+1500 exits, while one at t+2500 shows the hint again and moves `exitTime` to t+2500.
        // Exiting removes the floating window view, stores "0" through `Tool.saveDataToSP`, then
        // finishes with close animation 1.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToastMust(activity, R.string.AgainToExit);
            exitTime = System.currentTimeMillis();
        } else {
            WindowManagerUtil.getInstance().removeView();
            Tool.saveDataToSP(activity, "refresh", "key", "0");
            finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
        }
    }
}
