/*
 * Shows the settings screen and keeps it in step with the stored user, the offline download
 * service and the avatar picker. onCreate runs initTextView and then initView, which look up the
 * views, start a background thread to measure cache size and register a broadcast receiver for
 * download progress; onDestroy unregisters that receiver. Every click goes through onClick, keyed
 * by view id. Background threads never touch views: they report numeric codes to the main-thread
 * handler, whose switch updates the screen. Avatar images come back through onActivityResult
 * (request 0 camera, 1 gallery) and are uploaded on a worker thread that reports success or
 * failure to the handler as code 1 or 2.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.ActivityManager;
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
import com.drabetro.model.ImageInfo;
import com.drabetro.model.User;
import com.drabetro.service.btgdt.DownloadService;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.FileProviderUtils;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DrabeTroSetting extends DrabeTroAbscractActivity implements View.OnClickListener {
    private Activity activity; // Activity类
    private TextView textuser_Image_tx; // 用户头像默认字体控件
    /**
     * Text size passed to every icon set up in initTextView; it is static, so it is shared by all
     * instances.
     */
    public static int mSize = 20;
    public static int mcolor = R.color.black; // IconFont
    /**
     * Holds the path of the avatar image being chosen, from the moment the camera or gallery is
     * launched until onActivityResult reads it.
     */
    private ImageListener imageListener;
    private TextView title_tv, qingchu_text, lixian_text;
    private ProgressBar progressBar;
    private TextView textShow;// 离线进度文本
    private TextView column_name_show;// 栏目名称文本
    private RelativeLayout lixianSetting_layout;
    private RelativeLayout lixianSetting_layout_show;
    private ToggleButton setting_push_alert;// 推送开关
    private ToggleButton setting_offline_alert;// 离线开关

    /**
     * Registered in initView and unregistered in onDestroy, so the two calls must stay paired.
     */
    private MyReceiver receiver;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    Toast toast;
    /**
     * Written by the size thread started in initView and read by handler case 6 once that thread
     * reports.
     */
    float cacheSize = 0;// 缓存大小
    /**
     * Read only by handler case 0, which expects its local path to point at a decodable image
     * file.
     */
    ImageInfo imageInfo;
    private TextView user_login_tv;
    private ImageView user_header_image;
    /**
     * Set true when a picked image is previewed, and false on logout or after the avatar is
     * cleared.
     */
    private boolean hasImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by CloseMe.remove in onDestroy, so the activity leaves that list when it is
        // destroyed.
        CloseMe.add(this);

        activity = this;
        // Created once per activity so that the camera path stored in it is still there when the
        // result arrives.
        if (null == imageListener) {
            imageListener = new ImageListener();
        }

        BgTool.setTitleBg(activity);

        MyRelativeLayout mMyRelativeLayout = (MyRelativeLayout) findViewById(R.id.all_layout);

        mMyRelativeLayout.setActivity(activity);

        // One toast instance is reused by every message path through setText and show, rather than
        // a new toast being made each time.
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        // initTextView must run before onResume, because refreshUserInfo changes the visibility of
        // the text avatar placeholder that it looks up.
        initTextView();
        initView();

    }

    /**
     * 初始化控件
     */

    public void initView() {

        RelativeLayout top_user_layout = (RelativeLayout) findViewById(R.id.top_user_layout);
        top_user_layout.setOnClickListener(this);
        TextView send_btn = (TextView) findViewById(R.id.send_btn);

        // 左上角返回图标
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);

        send_btn.setVisibility(View.GONE);
        lixian_text = (TextView) findViewById(R.id.lixian_text);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getString(R.string.SettingPage));// "个人设置页面"
        cancel_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);

        qingchu_text = (TextView) findViewById(R.id.qingchu_text);// 清除图片缓存

        // Cache size is summed off the main thread across the SD-card image path, the files
        // directory and the cache directory, then handed to handler case 6 for display.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cacheSize = ImageUtil.floatTwo(ImageUtil.getSDPath()) + ImageUtil.floatTwo(activity.getFilesDir().getAbsolutePath())
                        + ImageUtil.floatTwo(activity.getCacheDir().getAbsolutePath());
                Tool.SendMessage(handler, 6);
            }
        }).start();

        // Placeholder until case 6 fills in the real figure; if clear cache is tapped before then,
        // the click sees "0.0M" and reports that nothing needs clearing.
        qingchu_text.setText("0.0M");

        RelativeLayout textsetting_layout = (RelativeLayout) findViewById(R.id.textsetting_layout);
        textsetting_layout.setOnClickListener(this);// 字体设置


        RelativeLayout tuisongsetting_layout = (RelativeLayout) findViewById(R.id.tuisongsetting_layout);
        tuisongsetting_layout.setOnClickListener(this);// 推送
        setting_push_alert = (ToggleButton) findViewById(R.id.setting_push_alert);
        setting_push_alert.setOnClickListener(this);

        lixianSetting_layout = (RelativeLayout) findViewById(R.id.lixianSetting_layout);
        lixianSetting_layout_show = (RelativeLayout) findViewById(R.id.lixianSetting_layout_show);
        lixianSetting_layout.setOnClickListener(this);// 离线下载设置
        setting_offline_alert = (ToggleButton) findViewById(R.id.setting_offline_alert);
        setting_offline_alert.setOnClickListener(this);// 离线下载开关

        RelativeLayout tuijianSetting_layout = (RelativeLayout) findViewById(R.id.tuijianSetting_layout);
        tuijianSetting_layout.setOnClickListener(this);// 推荐给朋友
        RelativeLayout qcSetting_layout = (RelativeLayout) findViewById(R.id.qcSetting_layout);
        qcSetting_layout.setOnClickListener(this);// 清除缓存
        RelativeLayout backfeedSetting_layout = (RelativeLayout) findViewById(R.id.backfeedSetting_layout);
        backfeedSetting_layout.setOnClickListener(this);// 反馈意见
        RelativeLayout guanyuSetting_layout = (RelativeLayout) findViewById(R.id.guanyuSetting_layout);
        guanyuSetting_layout.setOnClickListener(this);// 关于我们
        RelativeLayout smSetting_layout = (RelativeLayout) findViewById(R.id.smSetting_layout);
        smSetting_layout.setOnClickListener(this);// 我们的声明

        textShow = (TextView) findViewById(R.id.textShowProgress);
        column_name_show = (TextView) findViewById(R.id.column_name_show);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        Button smallCancelBtn = (Button) findViewById(R.id.smallCancelBtn);
        smallCancelBtn.setOnClickListener(this);
        // 当前栏目离线下载完成
        if ("yes".equals(getIntent().getStringExtra("completed"))) {
            progressBar.setProgress(100);
            lixianSetting_layout_show.setVisibility(View.GONE);
            lixianSetting_layout.setVisibility(View.VISIBLE);
        }
        // 判断当前是否在离线下载
        if (getIntent().getBooleanExtra("isloading", false)) {
            lixianSetting_layout_show.setVisibility(View.VISIBLE);
            lixianSetting_layout.setVisibility(View.GONE);
        } else {
            lixianSetting_layout_show.setVisibility(View.GONE);
            lixianSetting_layout.setVisibility(View.VISIBLE);
        }

        // 判断后台服务是否正在运行
        if (!DownloadService.stopService && DownloadService.isStart) {// 服务正在运行
            lixianSetting_layout_show.setVisibility(View.VISIBLE);
            lixianSetting_layout.setVisibility(View.GONE);
        } else {
            lixianSetting_layout_show.setVisibility(View.GONE);
            lixianSetting_layout.setVisibility(View.VISIBLE);
        }
        // 注册自定义动态广播消息
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MY_RECEIVER");
        registerReceiver(receiver, filter);

        // The view is a RoundImageView in the layout but is kept as a plain ImageView, because
        // only setImageBitmap and visibility are used.
        user_header_image = (RoundImageView) findViewById(R.id.user_header_image);
        user_header_image.setOnClickListener(this);
        user_login_tv = (TextView) findViewById(R.id.user_login_tv);
        user_login_tv.setOnClickListener(this);

    }

    public void initTextView() {
        textuser_Image_tx = (TextView) findViewById(R.id.textuser_Image_tx); // 用户头像默认字体控件
        BgTool.setTextBgIconColorAndSize(activity, textuser_Image_tx, R.string.txicon_photo_defaullt, mcolor, mSize);

        TextView textSettingImage = (TextView) findViewById(R.id.textSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, textSettingImage, R.string.txicon_setting_fontsize, mcolor, mSize);

        TextView tuisongSettingImage = (TextView) findViewById(R.id.tuisongSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, tuisongSettingImage, R.string.txicon_zan, mcolor, mSize);

        TextView lixianSettingImage = (TextView) findViewById(R.id.lixianSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, lixianSettingImage, R.string.txicon_download_btn, mcolor, mSize);

        TextView lixianSettingImage1 = (TextView) findViewById(R.id.lixianSettingImage1);
        BgTool.setTextBgIconColorAndSize(activity, lixianSettingImage1, R.string.txicon_download_btn, mcolor, mSize);

        TextView notDownSettingImage = (TextView) findViewById(R.id.notDownSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, notDownSettingImage, R.string.txicon_setting_web, mcolor, mSize);

        TextView qcSettingImage = (TextView) findViewById(R.id.qcSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, qcSettingImage, R.string.txicon_setting_delete, mcolor, mSize);

        TextView backfeedSettingImage = (TextView) findViewById(R.id.backfeedSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, backfeedSettingImage, R.string.txicon_setting_email, mcolor, mSize);

        TextView tuijianSettingImage = (TextView) findViewById(R.id.tuijianSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, tuijianSettingImage, R.string.txicon_setting_recommend, mcolor, mSize);

        TextView smSettingImage = (TextView) findViewById(R.id.smSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, smSettingImage, R.string.txicon_setting_statement, mcolor, mSize);

        TextView guanyuSettingImage = (TextView) findViewById(R.id.guanyuSettingImage);
        BgTool.setTextBgIconColorAndSize(activity, guanyuSettingImage, R.string.txicon_setting_about, mcolor, mSize);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        CloseMe.remove(this);

        System.gc();
    }


    /**
     * Built during field initialization on the main thread, so handleMessage runs there and can
     * update views that worker threads must not touch.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            Bitmap scale = null;
            Bitmap localBitmap = null;
            File myFile = null;
            switch (msg.what) {
                case 0:
                    // Decodes the image at imageInfo's local path and shows it as the avatar.
                    localBitmap = ImageUtil.compressPicToBitmap(new File(imageInfo.getLocalPath()));
                    // createScaledBitmap forces exactly 80 by 80 pixels, so a 400 by 300 photo is
                    // squashed rather than cropped.
                    scale = Bitmap.createScaledBitmap(localBitmap, 80, 80, true);
                    user_header_image.setImageBitmap(scale);
                    break;
                // Sent by uploadHeadPic after it has stored the server's user, so refreshUserInfo
                // reads the new avatar.
                case 1:
                    Tool.ShowToast(activity, activity.getString(R.string.UpLoadHeadImageSuccess));
                    refreshUserInfo();
                    break;
                case 2:
                    Tool.ShowToast(activity, activity.getString(R.string.UpLoadHeadImagefaliure));
                    break;
                // Sent after logout stores an empty User, so the refresh shows the login prompt
                // again.
                case 3:
                    refreshUserInfo();
                    break;
                case 4:
                    Tool.ShowToast(activity, getString(R.string.net_isnot_response));
                    break;
                // Sent after Tool.cleanAllCache finishes; the image folder is then removed here on
                // the main thread.
                case 5:
                    myFile = new File(ImageUtil.getSDPath());
                    // If the folder is already gone, the handler returns without a toast and
                    // leaves the size label as it is.
                    if (!myFile.exists()) {
                        return;
                    }

                    // A directory is removed through Tool.deleteFileDirector and a plain file
                    // through File.delete; in both cases the label is reset to "0.0M" only on
                    // success.
                    if (myFile.isDirectory()) {
                        if (Tool.deleteFileDirector(myFile)) {
                            qingchu_text.setText("0.0M");
                            toast.setText(R.string.clearChacheSuccess);
                        } else {
                            toast.setText(R.string.clearChacheFail);
                        }
                        toast.show();
                    } else {
                        if (myFile.delete()) {
                            qingchu_text.setText("0.0M");
                            toast.setText(R.string.clearChacheSuccess);
                        } else {
                            toast.setText(R.string.clearChacheFail);
                        }
                        toast.show();
                    }
                    break;
                // Final step of the size thread from initView, formatting the summed size with
                // ImageUtil.floatOne and an "M" suffix.
                case 6:
                    qingchu_text.setText(ImageUtil.floatOne(cacheSize) + "M");

                    break;
            }
        }
    };

    /**
     * 设置界面事件处理
     */
    @Override
    public void onClick(View v) {
        // One Intent and one fresh read of the stored user are made per click and used only by the
        // branches that need them.
        Intent intent = new Intent();
        User user = Tool.fetchUserInfo(activity);
        switch (v.getId()) {
            case R.id.top_user_layout:
                // A user id of 0 means nobody is logged in, so the tap opens the login screen
                // instead of the message center.
                if (user.getUserid() == 0 || "".equals(user.getUserid())) {
                    // 如果没有登录,跳转到登录界面
                    intent.setClass(activity, DrabeTroLoginActivity.class);
                    intent.putExtra("isRegistActivity", 0);
                    activity.startActivity(intent);
                } else {
                    intent.setClass(activity, DrabeTroCenterMessage.class);
                    activity.startActivity(intent);
                }
                break;
            case R.id.cancel_btn:// 返回
                activity.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;

            case R.id.textsetting_layout:// 字体大小设置

                intent.setClass(activity, DrabeTroSettingText.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;

            // Needs both external storage and a network; on either failure it shows a toast and
            // leaves the service untouched.
            case R.id.lixianSetting_layout:// 离线下载设置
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
                // isWorked asks the system for running services, so the tap stops a running
                // download and otherwise starts one, swapping the progress row and the setting row
                // to match.
                if (isWorked()) {
                    lixianSetting_layout_show.setVisibility(View.GONE);
                    lixianSetting_layout.setVisibility(View.VISIBLE);
                    this.stopService(new Intent(this, DownloadService.class));// 停止服务
                    toast.setText(R.string.isstopping_serverce);
                    toast.show();
                } else {
                    lixianSetting_layout_show.setVisibility(View.VISIBLE);
                    lixianSetting_layout.setVisibility(View.GONE);
                    this.startService(new Intent(this, DownloadService.class));// 开启服务
                }
                break;
            // Stops the service without checking whether it runs and shows the setting row again.
            case R.id.smallCancelBtn:// 离线下载功能的小取消按钮
                lixianSetting_layout_show.setVisibility(View.GONE);
                lixianSetting_layout.setVisibility(View.VISIBLE);
                this.stopService(new Intent(this, DownloadService.class));// 停止服务
                break;

            case R.id.setting_push_alert:
                // A ToggleButton has already flipped before onClick runs, so isChecked here is the
                // new state chosen by the user.
                if (setting_push_alert.isChecked()) {
                    setting_push_alert.setChecked(true);
                    // 启动push
                    Tool.SystemOut("start push");
                    // Registers this device with XGPush; the callbacks only log the token or error
                    // code.
                    XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            Tool.SystemOut("+++ register push sucess. token:" + data);
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            Tool.SystemOut("+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
                        }
                    });
                    XGPushManager.onActivityStarted(activity);

                    // The stored flag is what onResume reads to restore the toggle next time.
                    Tool.storePushEnable(activity, true);
                } else {
                    // Turning push off only stores the flag and logs.
                    setting_push_alert.setChecked(false);
                    Tool.storePushEnable(activity, false);
                    // 停止push
                    Tool.SystemOut("stop push");

                }
                break;

            case R.id.setting_offline_alert:

                // Stores the image network setting through Tool.storeImageWifiEnable; onResume
                // restores the toggle from the same flag.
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
            // The aboutType extra picks the page variant: 2 here, 0 for about and 1 for the
            // statement in the branches below.
            case R.id.tuijianSetting_layout: // 推荐给朋友

                intent.putExtra("aboutType", 2);
                intent.setClass(activity, DrabeTroBroke.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);

                break;
            // Clearing always starts with the image loader's memory and disc caches, even when the
            // label already reads zero.
            case R.id.qcSetting_layout: // 清除缓存
                toast.setText(R.string.InDealing);
                toast.show();
                imageLoader.clearMemoryCache();
                imageLoader.clearDiscCache();

                // Relies on the label text: "0.0M" here means nothing is left to clear and no
                // thread is started.
                if ("0.0M".equals(qingchu_text.getText().toString())) {
                    toast.setText(R.string.NoChacheToClear);
                    toast.show();
                } else {
                    // File cleanup runs off the main thread; code 5 is sent even when
                    // cleanAllCache throws, so the handler still tries to delete the image folder.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Tool.cleanAllCache(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Tool.SendMessage(handler, 5);
                        }
                    }).start();
                }
                break;
            case R.id.backfeedSetting_layout:// 反馈意见
                intent.setClass(activity, DrabeTroFeedBack.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;

            case R.id.guanyuSetting_layout:// 关于
                // Both this page and the statement page open DrabeTroAboutUs and differ only in
                // aboutType, 0 or 1.
                intent.putExtra("aboutType", 0);
                intent.setClass(activity, DrabeTroAboutUs.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;
            case R.id.smSetting_layout:// 我们的声明


                intent.putExtra("aboutType", 1);
                intent.setClass(activity, DrabeTroAboutUs.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
                break;

            default:
                break;
        }

    }


    /**
     * 展示是否确定退出
     */
    private void showExit() {

        // Confirms logout; the positive button stores a blank User and sends code 3 so the header
        // returns to its logged-out look.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(getString(R.string.WenXinTip));// "温馨提示"

        builder.setMessage(getString(R.string.app_suretogout));// 您确定要退出吗?

        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() { // "确定"
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tool.storeUserInfo(activity, new User());
                Tool.SendMessage(handler, 3);
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() { // "取消"
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * 递归删除目录中的子目录下的文件
     */
    private boolean deleteFileDirector(File dir) {
        // Walks the tree depth first and deletes plain files; directories themselves are kept.
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFileDirector(file);
            } else {
                // Returns false at the first plain file that cannot be deleted, leaving later
                // files as they are.
                if (!file.delete())
                    return false;
            }
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the analytics session that MobclickAgent.onResume started, so the two calls stay
        // paired.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // Re-reads the stored user each time the screen comes back, so a login or avatar change
        // made elsewhere shows up.
        refreshUserInfo();
        super.onResume();

        // Both toggles are set from stored flags rather than kept in the view, so the values saved
        // in onClick survive leaving the screen.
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
     * 设置用户头像
     */
    private void refreshUserInfo() {
        // Logged out (user id 0): shows the text icon placeholder and a login prompt. Logged in:
        // shows the name and the avatar image.
        User user = Tool.fetchUserInfo(activity);
        if (user.getUserid() == 0 || "".equals(user.getUserid())) {

            user_login_tv.setText("点击登录");
            hasImage = false;
            user_header_image.setImageBitmap(null);
            textuser_Image_tx.setVisibility(View.VISIBLE);
            user_header_image.setVisibility(View.GONE);
        } else {
            textuser_Image_tx.setVisibility(View.GONE);
            user_header_image.setVisibility(View.VISIBLE);
            user_login_tv.setText(user.getUserName());
            // An avatar value is turned into a full URL and loaded through the shared image
            // loader, with default_user_image as the placeholder; without one the image is
            // cleared.
            if (!Tool.isStringDataNull(user.getAvatar())) {
                Tool.showBitmap(Tool.getImageLoader(), Tool.getFinallyUrl(user.getAvatar()), user_header_image,
                        Tool.getOptions(R.drawable.default_user_image));
            } else {
                user_header_image.setImageBitmap(null);
            }
        }
    }


    /**
     * 生成照片文件名
     */
    public String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG and the underscores are literal text, so the result reads IMG_, then
        // eight date digits, an underscore, six time digits and .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap compressPicToBitmap = null;
        // Cancelled or failed results are ignored, and super.onActivityResult is still called at
        // the end.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 本地图片返回
                    compressPicToBitmap = checkImage(data);
                    break;
                case 0:// 拍照返回
                    // The camera wrote to the path stored by cameraImage before launch, so that
                    // path is the only link to the captured file.
                    File f = new File(imageListener.getImagePath());
                    // Files whose floatTwo size is above 3 are refused with a too-big dialog; for
                    // example, a size of 2.5 passes and 3.2 does not.
                    if (Float.valueOf(ImageUtil.floatTwo(imageListener.getImagePath())) <= 3) {
                        if (f.exists()) {
                            // The upload starts on its own thread before the local preview is
                            // decoded, so the preview does not wait for the network.
                            uploadHeadPic(f);
                            compressPicToBitmap = ImageUtil.compressPicToBitmap(f);
                        } else {
                            Tool.showSureDialog(activity, getString(R.string.WenXinTip),// "温馨提示"
                                    getString(R.string.FileIsNotExist));// "该文件不存在"
                        }
                    } else {
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsTooBig));
                    }
                    break;
                default:
                    break;
            }
            // Either request path ends here: a decoded bitmap becomes an 80 by 80 preview and
            // hasImage is set.
            if (null != compressPicToBitmap) {
                Bitmap tempbmp = Bitmap.createScaledBitmap(compressPicToBitmap, 80, 80, true);
                user_header_image.setImageBitmap(tempbmp);
                hasImage = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 本地图片返回检查图片
     *
     */
    private Bitmap checkImage(Intent data) {
        Uri uri;
        // If the result carries no Uri, path stays empty and every check below runs against an
        // empty path.
        String path = "";
        File f;
        Bitmap bitmap = null;
        uri = data.getData();
        if (uri != null) {
            path = Tool.getPath(uri, activity);
        }
        f = new File(path);
        // Same 3-unit size limit as the camera path, measured on the path Tool.getPath resolved
        // from the Uri.
        if (Float.valueOf(ImageUtil.floatTwo(path)) <= 3) {
            Bitmap imageThumb = ImageUtil.getThumb(activity, path);
            Bitmap compressPicToBitmap = null;
            // The gallery thumbnail is tried first and the full file is decoded only when no
            // thumbnail comes back.
            if (Tool.isObjectDataNull(imageThumb)) {
                compressPicToBitmap = ImageUtil.compressPicToBitmap(f);
            } else {
                compressPicToBitmap = imageThumb;
            }
            // imagePath is updated only when some bitmap could be decoded. The upload below runs
            // only when a bitmap was decoded and the file exists.
            if (null != compressPicToBitmap) {
                imageListener.setImagePath(path);
            }

            // After the upload check, the returned preview is decoded afresh from the file,
            // whatever the thumbnail step produced.
            if (null != compressPicToBitmap && f.exists()) {
                uploadHeadPic(f);
            }
            // 转换成小图片用于头像显示
            bitmap = ImageUtil.compressPicToBitmap(f);
        } else {
            Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.FileIsTooBig));// "温馨提示"
            // "该文件太大"
        }
        // Returns null when the file was too big or could not be decoded, which leaves the current
        // avatar view unchanged.
        return bitmap;
    }

    /**
     * Runs the upload on a new thread and reports back only through handler codes, 1 for success
     * and 2 for any handled failure.
     */
    private void uploadHeadPic(final File file) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The stored user's auth value identifies the account to the upload API.
                    User user = Tool.fetchUserInfo(activity);
                    User result = DrabeTro.getApi().uploadPicForHead(file, user.getUserauth());
                    // A non-null result replaces the stored user, with the local file path added,
                    // before code 1 is sent, so the refresh reads the updated record.
                    if (!Tool.isObjectDataNull(result)) {
                        result.setLocalImagePath(file.getAbsolutePath());
                        Tool.storeUserInfo(activity, result);
                        Tool.SendMessage(handler, 1);
                    } else {
                        Tool.SendMessage(handler, 2);
                    }
                } catch (VerifyErrorException e) {
                    // All three checked API exceptions end the same way: the stack trace is
                    // printed and code 2 shows the failure toast.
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

    /**
     * Dialog item listener: item 0 takes a photo, 1 picks from the gallery, 2 asks before clearing
     * the avatar, and any other index dismisses the dialog.
     */
    private class ImageListener implements DialogInterface.OnClickListener {

        /**
         * Starts empty; a path is set by cameraImage before launch or by checkImage after a bitmap
         * decodes.
         */
        private String imagePath = "";

        @Override
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                case 0:// 拍照
                    cameraImage();
                    break;
                case 1:// 相册
                    locationImage();
                    break;
                // Clearing only empties the stored local image path and the view; the stored user
                // stays logged in.
                case 2:// 头像删除
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.WenXinTip));
                    builder.setMessage(activity.getString(R.string.SureToClearPhoto));
                    builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hasImage = false;
                            User user = Tool.fetchUserInfo(activity);
                            user.setLocalImagePath("");
                            Tool.storeUserInfo(activity, user);
                            user_header_image.setImageBitmap(null);
                        }
                    });

                    // The empty listener still closes the dialog, since AlertDialog buttons
                    // dismiss it on their own.
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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
         * 点击拍照获取图片
         */
        private void cameraImage() {
            // Without external storage no file can be made for the camera to write to, so it stops
            // with a toast.
            if (!ImageUtil.isHasSdcard()) {// "请插入SD卡"
                ToastUtils.showToastMust(activity, R.string.InsertSD);
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A millisecond timestamp gives each capture its own file name.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file;
            try {
                String saveFilePaht = ImageUtil.saveFilePaht(fileName);
                file = new File(saveFilePaht);
                // The camera receives a provider Uri for the file rather than the raw path, and
                // writes the photo there through EXTRA_OUTPUT.
                Uri supportFileUri = FileProviderUtils.getSupportFileUri(activity, file);
                // Set before the camera starts, because result code 0 reads this path to find the
                // captured file. If the path cannot be made, the camera is not started.
                imageListener.setImagePath(saveFilePaht);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, supportFileUri);
            } catch (FileNotFoundException e) {
                return;
            }
            // Request code 0 routes the result to the camera branch of onActivityResult.
            startActivityForResult(intent, 0);
        }

        /**
         * 点击选择本地图片获取图片
         */
        private void locationImage() {
            Intent intent = new Intent();
            // From KitKat on, the document picker is used; older systems fall back to GET_CONTENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            // CATEGORY_OPENABLE limits results to items that can be opened as a stream, and the
            // image type filter hides other files.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            // Request code 1 routes the chosen item to checkImage through onActivityResult.
            startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.ChoosePhoto)), 1);
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

    }

    /**
     * 判断后台服务是否运行
     */
    public boolean isWorked() {
        ActivityManager myManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 30 running services; a download service beyond that count would
        // not be found.
        java.util.List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            // Matches by fully qualified class name, so this string has to follow any move or
            // rename of DownloadService.
            if (runningService.get(i).service.getClassName().toString().equals("com.drabetro.service.btgdt.DownloadService")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it can use the same leaving animation, 1, as the top-left back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        // Every view id looked up in initView and initTextView comes from this layout.
        return R.layout.activity_setting;
    }

    /**
     * 自定义动态广播消息接收器
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Each broadcast carries progress for the current column, the column name and an
            // overall rate.
            int progress = bundle.getInt("progress");
            textShow.setText(progress + "%");

            String columnName = bundle.getString("columnName");
            column_name_show.setText(columnName);

            // 初始化进度条
            progressBar.setProgress(progress);

            // The screen switches back only when both values reach 100; for example, progress 100
            // with rate 60 fills the bar but keeps the progress row visible.
            int rate = bundle.getInt("rate");

            // 栏目循环结束
            if (rate >= 100 && progress >= 100) {// 下载完成
                // Shows the finished message and swaps the progress row back to the setting row.
                lixian_text.setText(activity.getString(R.string.offlineDataDownSuccess));
                lixianSetting_layout_show.setVisibility(View.GONE);
                lixianSetting_layout.setVisibility(View.VISIBLE);
            }
        }
    }
}
