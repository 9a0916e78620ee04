/*
 * Runs one screen that switches between a login panel, a registration panel and a password-reset
 * panel, by toggling LinearLayout visibility and the title text, and also offers sign-in through
 * ShareSDK platforms. Each network request runs on a new Thread. The thread writes its reply into
 * the shared jsonObject or apiBackDataStatus field and then sends an integer code to the
 * main-thread handler, which parses the reply, stores the user or routes to DrabeTroCheckCaptcha,
 * and closes the screen. Text watchers and checkbox listeners re-run checkLoginStatus,
 * checkRegisterStatus or checkForgetStatus, so a submit button turns clickable and coloured only
 * when its fields and the privacy box allow it. Platform authorization callbacks also pass through
 * the handler and end in socialLogin, which reuses the registration reply path. splashData, loaded
 * in onCreate, decides whether mobile verification is required and which social buttons appear.
 */
package com.drabetro.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.DrabeTroPrivacy;
import com.drabetro.android.pic.utils.LocationUtils;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.ShareApiModel;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DialougeTool;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.EditPasswordView;
import com.drabetro.view.MyRelativeLayout;
import com.tencent.map.geolocation.TencentLocation;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 登录
public class DrabeTroLoginActivity extends DrabeTroAbscractActivity implements OnClickListener, PlatformActionListener,
        OnCheckedChangeListener {
    /**
     * Holds this activity itself, so anonymous listeners, threads and spans can use it as a
     * Context and call finish on it.
     */
    private Activity activity;
    private Button setting_register_btn;
    private EditText setting_register_name_et, setting_register_email_et;
    private EditPasswordView setting_register_password_et;
    private TextView setting_register_agreeTv;
    private CheckBox agree_checkbox;

    private EditText setting_forget_name_et, setting_forget_email_et;
    private Button setting_forget_up_btn ;

    private Button setting_login_btn;
    private EditText setting_login_name_et, setting_login_password_et;
    private TextView setting_login_lostPassTv, send_btn;
    private LinearLayout setting_register_layout, setting_login_layout, setting_forget_layout;
    /**
     * Mirrors agree_checkbox. It is read from the box in onCreate and updated by the box's own
     * listener, and both checkRegisterStatus and the register click read this flag rather than the
     * box.
     */
    private boolean isAgreeChecked = true;
    private TextView title_tv;
    /**
     * Set to true when the lost-password link opens the reset panel. While it is true, the cancel
     * button returns to the login panel instead of closing the screen.
     */
    private boolean isNotLoginPage = false;
    /**
     * Container for the social sign-in buttons. onCreate hides it entirely when splashData lists
     * no share APIs.
     */
    private View third_login;

    /**
     * These codes sit above the 0 to 4 codes sent by the request threads, so both sets share one
     * handler without clashing. Only the platform authorization callbacks send them.
     */
    private static final int MSG_AUTH_CANCEL = 102;
    private static final int MSG_AUTH_ERROR = 103;
    private static final int MSG_AUTH_COMPLETE = 104;
    private static final int MSG_NOWECHAT_CLIENT = 105;

    /**
     * Last user parsed from a login, registration or social reply. It is the object passed as the
     * "user" extra to DrabeTroCheckCaptcha.
     */
    private User user;
    /**
     * Shared between the request threads and the handler. A thread assigns the reply here before
     * it sends code 0 or 2, and the handler reads it afterwards, so the assignment must stay ahead
     * of the message.
     */
    JSONObject jsonObject = null;
    /**
     * Loaded once in onCreate. getMobilecode decides whether replies and registrations detour
     * through DrabeTroCheckCaptcha, and getShareApiModels decides which social buttons are shown.
     */
    private SplashData splashData;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // A missing "state" key throws JSONException, which lands in the catch
                        // below and shows the wrong-data toast instead of crashing.
                        Boolean state = jsonObject.getBoolean("state");
                        if (state) {
                            // The "data" value is read as a string and parsed a second time. The
                            // User constructor may throw DataInvalidException, which the same
                            // catch handles.
                            JSONObject jsonObjectA = new JSONObject(jsonObject.getString("data"));
                            user = new User(jsonObjectA);

                            if (!Tool.isObjectDataNull(user)) {
                                if (!Tool.isStringDataNull(user.getAvatar())) {
                                    try {
                                        // The avatar url goes to ImageUtil.deleteImageInfoFromNet.
                                        // Any exception there is only printed, so it cannot stop
                                        // the login from completing.
                                        ImageUtil.deleteImageInfoFromNet(user.getAvatar());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // With mobile verification on (mobilecode 1), an account whose
                                // mobileauth is empty or "0" goes to DrabeTroCheckCaptcha and is not
                                // stored. Only an account with other mobileauth values is saved at
                                // this point.
                                if (splashData.getMobilecode() == 1) {
                                    String mobileauth = user.getMobileauth();
                                    if (Tool.isStringDataNull(mobileauth) || Tool.isTwoStringEqual("0", user.getMobileauth())) {
                                        // Reuses the intent this screen was started with, so any
                                        // extras it arrived with are carried on to
                                        // DrabeTroCheckCaptcha along with the user.
                                        // isRegistActivity 0 marks a login, while the registration
                                        // path sends 1.
                                        Intent intent = getIntent();
                                        intent.setClass(activity, DrabeTroCheckCaptcha.class);
                                        intent.putExtra("user", user);
                                        intent.putExtra("isRegistActivity", 0);
                                        activity.startActivity(intent);
                                    } else {
                                        Tool.storeUserInfo(activity, user);
                                        Tool.ShowToast(activity, activity.getString(R.string.LoginSuccess));
                                    }
                                } else {
                                    Tool.storeUserInfo(activity, user);
                                    Tool.ShowToast(activity, activity.getString(R.string.LoginSuccess));
                                }
                                // Whichever branch ran above, the keyboard is hidden using the
                                // login name field's window token and the screen closes. This
                                // includes the branch that just started DrabeTroCheckCaptcha.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(setting_login_name_et.getWindowToken(), 0);
                                activity.finish();
                                ActivityTool.setAcitiityAnimation(activity, 1);
                            }
                        } else {
                            // When state is false, the server's message is shown as is and the
                            // screen stays on the login panel.
                            Tool.ShowToast(activity, jsonObject.getString("message"));
                        }
                    } catch (JSONException | DataInvalidException e) {
                        Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));
                    }
                    break;

                case 1:
                    // apiBackDataStatus is filled by the reset thread in sendForget. On success
                    // the panels return to login. The server message is toasted whether or not the
                    // reset succeeded.
                    if (!Tool.isObjectDataNull(apiBackDataStatus)) {
                        if (apiBackDataStatus.isStatus()) {
                            isNotLoginPage = false;
                            setting_register_layout.setVisibility(View.GONE);
                            setting_forget_layout.setVisibility(View.GONE);
                            setting_login_layout.setVisibility(View.VISIBLE);
                            title_tv.setText(getString(R.string.userLogin));
                        }
                        Tool.ShowToast(activity, apiBackDataStatus.getMessage());
                    }
                    break;

                case 2://注册
                    // Handles both direct registration and socialLogin replies. The progress
                    // dialog is dismissed and the register button re-enabled first, because the
                    // button was made unclickable before the request was sent.
                    dialogDismiss();
                    setting_register_btn.setClickable(true);
                    try {
                        Boolean state = jsonObject.getBoolean("state");
                        if (state) {
                            JSONObject jsonObjectA = new JSONObject(jsonObject.getString("data"));
                            user = new User(jsonObjectA);
                            if (!Tool.isObjectDataNull(user)) {
                                if (!Tool.isStringDataNull(user.getAvatar())) {
                                    try {
                                        ImageUtil.deleteImageInfoFromNet(user.getAvatar());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (splashData.getMobilecode() == 1) {
                                    String mobileauth = user.getMobileauth();
                                    if (Tool.isStringDataNull(mobileauth) || Tool.isTwoStringEqual("0", user.getMobileauth())) {
                                        Intent intent = getIntent();
                                        intent.setClass(activity, DrabeTroCheckCaptcha.class);
                                        intent.putExtra("user", user);
                                        intent.putExtra("isRegistActivity", 0);
                                        activity.startActivity(intent);
                                    } else {
                                        Tool.storeUserInfo(activity, user);
                                        Tool.ShowToast(activity, activity.getString(R.string.LoginSuccess));
                                    }
                                } else {
                                    Tool.storeUserInfo(activity, user);
                                    Tool.ShowToast(activity, activity.getString(R.string.LoginSuccess));
                                }
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(setting_login_name_et.getWindowToken(), 0);
                                activity.finish();
                                ActivityTool.setAcitiityAnimation(activity, 1);
                            }
                        } else {
                            // A failure whose message equals this fixed text (the account has not
                            // been reviewed yet) shows a long pending-review toast and closes the
                            // screen. Any other failure message is toasted, and the user stays on
                            // the screen.
                            String content = "您的帐号未审核";
                            if (Tool.isTwoStringEqual(content, jsonObject.getString("message"))) {
                                Toast.makeText(activity, "帐号审核中，请耐心等待", Toast.LENGTH_LONG).show();
                                activity.finish();
                                ActivityTool.setAcitiityAnimation(activity, 1);
                            } else {
                                Tool.ShowToast(activity, jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException | DataInvalidException e) {
                        Tool.ShowToast(activity, activity.getString(R.string.wrong_data_type));
                    }

                    break;
                case 3://注册失败
                    // An ApiException from registration or socialLogin only restores the dialog
                    // and button state, with no toast.
                    dialogDismiss();
                    setting_register_btn.setClickable(true);
                    break;
                case 4://网络错误
                    // Sent by the login, registration and social threads when Tool.isInternet
                    // reports no connection.
                    dialogDismiss();
                    setting_register_btn.setClickable(true);
                    Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
                    break;
                case MSG_AUTH_CANCEL:
                    ToastUtils.showToast(activity, getString(R.string.auth_cancel));
                    break;
                case MSG_AUTH_ERROR:
                    ToastUtils.showToast(activity, getString(R.string.auth_error));
                    break;
                case MSG_AUTH_COMPLETE:
                    ToastUtils.showToast(activity, getString(R.string.auth_complete));
                    // msg.obj carries the platform name, not a user id. socialLogin looks that
                    // platform up again and reads the authorized profile from its stored data.
                    socialLogin((String) msg.obj);
                    break;
                case MSG_NOWECHAT_CLIENT:
                    ToastUtils.showToast(activity, getString(R.string.nowechat_client));
                    break;
            }
        }
    };

    private int NAME_LENGTH = 15;
    private int PASSWORD_LENGTH = 15;
    //登录注册协议
    private CheckBox btn_privacy_agree,btn_register_privacy_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with CloseMe. onDestroy removes it again, so the two calls must
        // stay paired.
        CloseMe.add(this);
        activity = this;
        btn_privacy_agree = (CheckBox) findViewById(R.id.btn_privacy_agree);
        btn_privacy_agree.setOnCheckedChangeListener(this);
        // A CheckBox is a TextView, so the checkbox's own label receives the colored, clickable
        // spans.
        setUpPrivacyTextView(btn_privacy_agree);

        btn_register_privacy_agree = (CheckBox) findViewById(R.id.btn_register_privacy_agree);
        btn_register_privacy_agree.setOnCheckedChangeListener(this);
        setUpPrivacyTextView(btn_register_privacy_agree);

        send_btn = (TextView) findViewById(R.id.send_btn);
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        title_tv = (TextView) findViewById(R.id.title_tv);
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        // The title-bar button is the entry to the registration panel. The lost-password path
        // hides it, and cancel shows it again.
        send_btn.setText("注册");
        send_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancel_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        send_btn.setVisibility(View.VISIBLE);

        setting_register_layout = (LinearLayout) findViewById(R.id.setting_register_layout);
        setting_register_email_et = (EditText) findViewById(R.id.setting_register_email_et);
        setting_register_name_et = (EditText) findViewById(R.id.setting_register_name_et);
        setting_register_password_et = (EditPasswordView) findViewById(R.id.setting_register_password_et);
        // Each field gets its own watcher keyed by its view id, so afterTextChanged knows which
        // status check to run. The registration password watcher also enforces the 6 to 16
        // character range.
        EditTextWather setting_register_password_et_EditTextWather = new EditTextWather(R.id.setting_register_password_et, NAME_LENGTH);
        setting_register_password_et.addTextChangedListener(setting_register_password_et_EditTextWather);
        setting_register_email_et.addTextChangedListener(new EditTextWather(R.id.setting_register_email_et, NAME_LENGTH));
        setting_register_name_et.addTextChangedListener(new EditTextWather(R.id.setting_register_name_et, NAME_LENGTH));
        setting_register_agreeTv = (TextView) findViewById(R.id.setting_register_agreeTv);
        setting_register_agreeTv.setText(R.string.agree_shengming);
        setting_register_agreeTv.setOnClickListener(this);
        setting_register_btn = (Button) findViewById(R.id.setting_register_btn);
        setting_register_btn.setOnClickListener(this);
        agree_checkbox = (CheckBox) findViewById(R.id.agree_checkbox);
        // The flag is read before the listener is attached, so it starts out matching the checkbox
        // state from the layout.
        isAgreeChecked = agree_checkbox.isChecked();
        agree_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAgreeChecked = true;
                } else {
                    isAgreeChecked = false;
                }
                checkRegisterStatus();
            }
        });

        setting_login_layout = (LinearLayout) findViewById(R.id.setting_login_layout);
        setting_login_name_et = (EditText) findViewById(R.id.setting_login_name_et);
        setting_login_password_et = (EditText) findViewById(R.id.setting_login_password_et);
        setting_login_name_et.addTextChangedListener(new EditTextWather(R.id.setting_login_name_et, NAME_LENGTH));
        setting_login_password_et.addTextChangedListener(new EditTextWather(R.id.setting_login_password_et, NAME_LENGTH));

        setting_login_password_et.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key on the password field repeats the privacy check before calling
                // sendLogin. Returning true consumes the action in both cases, so the keyboard's
                // default done handling does not run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {// 完成键
                    if (!btn_privacy_agree.isChecked()) {
                        ToastUtils.showLongToast(activity, getString(R.string.please_agree_agreement));
                        btn_privacy_agree.requestFocus();
                        return true;
                    }
                    sendLogin();
                    return true;
                }
                return false;
            }
        });
        setting_login_lostPassTv = (TextView) findViewById(R.id.setting_login_lostPassTv);
        setting_login_lostPassTv.setOnClickListener(this);
        setting_login_btn = (Button) findViewById(R.id.setting_login_btn);
        setting_login_btn.setOnClickListener(this);

        setting_forget_layout = (LinearLayout) findViewById(R.id.setting_forget_layout);
        setting_forget_name_et = (EditText) findViewById(R.id.setting_forget_name_et);
        setting_forget_email_et = (EditText) findViewById(R.id.setting_forget_email_et);
        setting_forget_email_et.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key on the reset email field submits the reset, with the same
                // validation as the reset button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {// 完成键
                    sendForget();
                    return true;
                }
                return false;
            }
        });
        setting_forget_up_btn = (Button) findViewById(R.id.setting_forget_up_btn);
        setting_forget_up_btn.setOnClickListener(this);

        setting_forget_email_et.addTextChangedListener(new EditTextWather(R.id.setting_forget_email_et, NAME_LENGTH));
        setting_forget_name_et.addTextChangedListener(new EditTextWather(R.id.setting_forget_name_et, NAME_LENGTH));
        BgTool.setTitleBg(activity);

        View view2 = findViewById(R.id.login_wechat);
        view2.setOnClickListener(this);
        View view3 = findViewById(R.id.login_sinaweibo);
        view3.setOnClickListener(this);
        View view4 = findViewById(R.id.login_qq);
        view4.setOnClickListener(this);

        MyRelativeLayout all_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
        all_layout.setActivity(activity);
        all_layout.setEditText(setting_login_name_et);

        // The isRegistActivity extra picks the first panel. 0 shows login, 1 shows registration,
        // and the default 2, or any other value, leaves the panel visibility exactly as the layout
        // defines it.
        int isRegisterI = getIntent().getIntExtra("isRegistActivity", 2);
        if (isRegisterI == 0) {
            setting_login_name_et.requestFocus();
            isNotLoginPage = false;
            setting_forget_layout.setVisibility(View.GONE);
            setting_register_layout.setVisibility(View.GONE);
            setting_login_layout.setVisibility(View.VISIBLE);
            title_tv.setText(getString(R.string.userLogin));
        } else if (isRegisterI == 1) {
            isNotLoginPage = false;
            setting_register_name_et.requestFocus();
            setting_forget_layout.setVisibility(View.GONE);
            setting_login_layout.setVisibility(View.GONE);
            setting_register_layout.setVisibility(View.VISIBLE);
            title_tv.setText(getString(R.string.userRegister));
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard with the integer flags 2 for showing and 1 for hiding, so that
        // opening the screen brings up input for the focused field.
        imm.toggleSoftInput(2, 1);

        splashData = Tool.fetchSplashData(activity);

        // One progress dialog is shared by authorize, socialLogin and every dismissal in the
        // handler. Back or an outside touch can cancel it.
        dlg_progress = DialougeTool.getInstance(activity).createProgressDialog(null);
        dlg_progress.setCancelable(true);
        dlg_progress.setCanceledOnTouchOutside(true);
        third_login = findView(R.id.third_login);
        ArrayList<ShareApiModel> shareApiModels = splashData.getShareApiModels();
        // Each ShareApiModel whose alias matches one of the three names and whose isIslogin is
        // true reveals one button; the alias "Weixitimeline" maps to the WeChat button. Unmatched
        // aliases are ignored. A null or empty list hides the whole social area instead.
        if (!Tool.isObjectDataNull(shareApiModels)  && shareApiModels.size() != 0 ) {
            int size = shareApiModels.size();
            for (int i = 0; i < size; i++) {
                ShareApiModel shareApiModel = shareApiModels.get(i);
                String alias = shareApiModel.getAlias();
                if ("SinaWeibo".equals(alias) && shareApiModel.isIslogin())
                    view3.setVisibility(View.VISIBLE);
                else if ("Weixitimeline".equals(alias) && shareApiModel.isIslogin())
                    view2.setVisibility(View.VISIBLE);
                else if ("QQ".equals(alias) && shareApiModel.isIslogin())
                    view4.setVisibility(View.VISIBLE);
            }
            // Spacers appear only between visible buttons. For example, WeChat plus QQ shows
            // login_space_two only, while QQ plus Weibo without WeChat shows login_space_one only.
            if (view2.getVisibility() == View.VISIBLE && (view3.getVisibility() == View.VISIBLE || view4.getVisibility() == View.VISIBLE)) {
                View viewTwo = findView(R.id.login_space_two);
                viewTwo.setVisibility(View.VISIBLE);
            }
            if (view4.getVisibility() == View.VISIBLE && view3.getVisibility() == View.VISIBLE) {
                View viewOne = findView(R.id.login_space_one);
                viewOne.setVisibility(View.VISIBLE);
            }
        }else{
            third_login.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click in the layout is routed here by view id.
        switch (v.getId()) {
            case R.id.cancel_btn:
                // Hides the keyboard. From the reset panel, this returns to login and restores the
                // register button; from any other state it closes the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(setting_login_name_et.getWindowToken(), 0);
                if (isNotLoginPage) {
                    isNotLoginPage = false;
                    send_btn.setVisibility(View.VISIBLE);
                    setting_register_layout.setVisibility(View.GONE);
                    setting_forget_layout.setVisibility(View.GONE);
                    setting_login_layout.setVisibility(View.VISIBLE);
                    title_tv.setText(getString(R.string.userLogin));
                } else {
                    activity.finish();
                    ActivityTool.setAcitiityAnimation(activity, 1);
                }
                break;
            case R.id.login_qq:
                // All three social buttons require btn_privacy_agree. When it is unchecked, they
                // show a toast, move focus to the box and break without starting authorization.
                if (!btn_privacy_agree.isChecked()){
                    ToastUtils.showLongToast(this, getString(R.string.please_agree_agreement));
                    btn_privacy_agree.requestFocus();
                    break;
                }
                authorize(ShareSDK.getPlatform(QQ.NAME));
                break;
            case R.id.login_sinaweibo:
                if (!btn_privacy_agree.isChecked()){
                    ToastUtils.showLongToast(this, getString(R.string.please_agree_agreement));
                    btn_privacy_agree.requestFocus();
                    break;
                }
                authorize(ShareSDK.getPlatform(SinaWeibo.NAME));
                break;

            case R.id.login_wechat:
                if (!btn_privacy_agree.isChecked()){
                    ToastUtils.showLongToast(this, getString(R.string.please_agree_agreement));
                    btn_privacy_agree.requestFocus();
                    break;
                }
                authorize(ShareSDK.getPlatform(Wechat.NAME));
                break;
            case R.id.send_btn://注册
                // Only swaps the visible panel and the title text.
                setting_forget_layout.setVisibility(View.GONE);
                setting_login_layout.setVisibility(View.GONE);
                setting_register_layout.setVisibility(View.VISIBLE);
                title_tv.setText(getString(R.string.userRegister));
                break;

            case R.id.setting_forget_up_btn:
                sendForget();
                break;

            case R.id.setting_login_btn://登录
                sendLogin();
                break;

            case R.id.setting_login_lostPassTv://忘记密码
                // Opens the reset panel and hides the register button. The flag makes cancel come
                // back here to login.
                isNotLoginPage = true;
                send_btn.setVisibility(View.GONE);
                setting_forget_layout.setVisibility(View.VISIBLE);
                setting_login_layout.setVisibility(View.GONE);
                setting_register_layout.setVisibility(View.GONE);
                title_tv.setText(getString(R.string.restPassword));
                break;
            case R.id.setting_register_agreeTv://免责声明
                // Opens DrabeTroAboutUs with aboutType 1 for the disclaimer text.
                Intent intent = new Intent();
                intent.putExtra("aboutType", 1);
                intent.setClass(activity, DrabeTroAboutUs.class);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.setting_register_btn:
                // The checks run in order: name present, email present, email format, password
                // present, password at least 6 characters, Tool.checkPassword, the disclaimer box,
                // and the privacy box. The first failure toasts, focuses the offending view and
                // returns.
                final String register_name = setting_register_name_et.getText().toString();
                final String register_email = setting_register_email_et.getText().toString();
                final String register_password = setting_register_password_et.getText().toString();
                if (Tool.isStringDataNull(register_name)) {
                    setting_register_name_et.requestFocus();
                    Tool.ShowToast(activity, activity.getString(R.string.userNameNotNull));
                    return;
                }
                if (Tool.isStringDataNull(register_email)) {
                    Tool.ShowToast(activity, activity.getString(R.string.userEmailNotNull));
                    setting_register_email_et.requestFocus();
                    return;
                }
                if (!Tool.checkEmail(register_email)) {
                    Tool.ShowToast(activity, activity.getString(R.string.userEmailNotIllegal));
                    setting_register_email_et.requestFocus();
                    return;
                }
                if (Tool.isStringDataNull(register_password)) {
                    Tool.ShowToast(activity, activity.getString(R.string.userPassWordNotNull));
                    setting_register_password_et.requestFocus();
                    return;
                }
                // For example, a five-character password such as "abc12" stops here, before
                // Tool.checkPassword is ever called.
                if (register_password.length() < 6) {
                    Tool.ShowToast(activity, activity.getString(R.string.userPassWordNotLowsix));
                    setting_register_password_et.requestFocus();
                    return;
                }
                if (!Tool.checkPassword(register_password)) {
                    Tool.ShowToast(activity, activity.getString(R.string.userPassWordNotIllegal));
                    setting_register_password_et.requestFocus();
                    return;
                }
                if (!isAgreeChecked) {
                    Tool.ShowToast(activity, activity.getString(R.string.toAgreeDisclaimer));
                    agree_checkbox.requestFocus();
                    return;
                }
                if (!btn_register_privacy_agree.isChecked()){
                    ToastUtils.showLongToast(this, getString(R.string.please_agree_agreement));
                    btn_register_privacy_agree.requestFocus();
                    return;
                }
                // Blocks repeat taps while the request is pending. Handler cases 2, 3 and 4 make
                // the button clickable again.
                setting_register_btn.setClickable(false);
                // With mobile verification on, the raw name, email and password travel as extras
                // to DrabeTroCheckCaptcha with isRegistActivity 1. This screen then closes without
                // sending a request.
                if (splashData.getMobilecode() == 1) {
                    Intent registerintent = getIntent();
                    registerintent.setClass(activity, DrabeTroCheckCaptcha.class);
                    registerintent.putExtra("name", register_name);
                    registerintent.putExtra("email", register_email);
                    registerintent.putExtra("password", register_password);
                    registerintent.putExtra("isRegistActivity", 1);
                    activity.startActivity(registerintent);
                    activity.finish();
                    ActivityTool.setAcitiityAnimation(activity, 1);
                } else {
                    // The thread sends code 4 when offline, code 2 after a reply is stored in
                    // jsonObject, or code 3 on ApiException.
                    new Thread() {
                        @Override
                        public void run() {
                            if (Tool.isInternet(activity)) {
                                try {
                                    jsonObject = DrabeTro.getApi().requestToRegister(register_name, register_email, register_password);
                                    Tool.SendMessage(handler, 2);
                                } catch (ApiException e) {
                                    e.printStackTrace();
                                    Tool.SendMessage(handler, 3);
                                }
                            } else {
                                Tool.SendMessage(handler, 4);
                            }
                        }
                    }.start();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates the reset name and email, with the same order and messages as registration, then
     * asks the server to reset the password for that pair.
     */
    public void sendForget() {
        final String setting_forget_name = setting_forget_name_et.getText().toString();
        final String setting_forget_email = setting_forget_email_et.getText().toString();
        if (Tool.isStringDataNull(setting_forget_name)) {
            setting_forget_name_et.requestFocus();
            Tool.ShowToast(activity, activity.getString(R.string.userNameNotNull));
            return;
        }
        if (Tool.isStringDataNull(setting_forget_email)) {
            setting_forget_email_et.requestFocus();
            Tool.ShowToast(activity, activity.getString(R.string.userEmailNotNull));
            return;
        }
        if (!Tool.checkEmail(setting_forget_email)) {
            setting_forget_email_et.requestFocus();
            Tool.ShowToast(activity, activity.getString(R.string.userEmailNotIllegal));
            return;
        }
        // The thread stores the result in apiBackDataStatus and sends code 1. On ApiException the
        // error is only printed and no message reaches the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    apiBackDataStatus = DrabeTro.getApi().requestToChangePassword(setting_forget_name, setting_forget_email);
                    Tool.SendMessage(handler, 1);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Written by the reset thread and read by handler case 1, so the write must precede the
     * message.
     */
    private ApiBackDataStatus apiBackDataStatus;

    /**
     * Checks only that the name and password are non-empty, focusing the first empty field. After
     * that, a thread sends the login reply as code 0, or code 4 when there is no connection.
     */
    public void sendLogin() {
        final String setting_login_name = setting_login_name_et.getText().toString();
        final String setting_login_password = setting_login_password_et.getText().toString();
        if (Tool.isStringDataNull(setting_login_name)) {
            setting_login_name_et.requestFocus();
            Tool.ShowToast(activity, activity.getString(R.string.userNameNotNull));
        } else if (Tool.isStringDataNull(setting_login_password)) {
            setting_login_password_et.requestFocus();
            Tool.ShowToast(activity, activity.getString(R.string.userPassWordNotNull));
        } else {
            new Thread() {
                @Override
                public void run() {
                    if (Tool.isInternet(activity)) {
                        try {
                            jsonObject = DrabeTro.getApi().requestToLogin(setting_login_name, setting_login_password);
                            Tool.SendMessage(handler, 0);
                        } catch (ApiException e) {
                            e.printStackTrace();
                            // The failure toast is posted to the handler as a Runnable so it runs
                            // on the main thread. It touches no dialog or button state.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
                                }
                            });
                        }
                    } else {
                        Tool.SendMessage(handler, 4);
                    }
                }
            }.start();
        }
    }

    /**
     * Created in onCreate before any click can reach authorize or socialLogin, which call
     * isShowing on it.
     */
    private Dialog dlg_progress;

    // 第三方登录
    private void authorize(Platform plat) {
        // The dialog is shown first, so every exit below must either dismiss it or lead to a
        // handler case that does.
        if (!dlg_progress .isShowing()) {
            dlg_progress .show();
        }
        if (plat == null) {
            dialogDismiss();
            return;
        }

        // A platform that is already valid skips authorization and posts MSG_AUTH_COMPLETE at
        // once. userId actually holds plat.getName(), the platform name that socialLogin expects.
        if (plat.isValid()) {
            String userId = plat.getName();
            if (userId != null) {
                Message msg = new Message();
                msg.what = MSG_AUTH_COMPLETE;
                msg.obj = userId;
                handler.sendMessage(msg);
                return;
            }
        }

        // 设置监听器
        plat.setPlatformActionListener(this);

        // 关闭sso
        plat.SSOSetting(false);

        // Requests the current user's profile from the platform. Passing null asks for the
        // authorized account itself, which triggers authorization when needed.
        plat.showUser(null);
    }

    private void dialogDismiss() {
        // Checks for null and visibility before dismissing, so calling this repeatedly or when the
        // dialog is not showing is harmless.
        if (!Tool.isObjectDataNull(dlg_progress) && dlg_progress .isShowing()) {
            dlg_progress .dismiss();
        }
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        // Clears the stored authorization so the next attempt starts fresh. Three WeChat exception
        // class names map to MSG_NOWECHAT_CLIENT, and any other error maps to MSG_AUTH_ERROR.
        plat.removeAccount(true);
        String exName = t.getClass().getSimpleName();
        if ("WechatClientNotExistException".equals(exName)
                || "WechatTimelineNotSupportedException".equals(exName)
                || "WechatFavoriteNotSupportedException".equals(exName)) {
            handler.sendEmptyMessage(MSG_NOWECHAT_CLIENT);
        } else {
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform plat, int action) {
        // Clears the stored authorization just as an error does, then reports the cancellation
        // through the handler.
        plat.removeAccount(true);
        handler.sendEmptyMessage(MSG_AUTH_CANCEL);
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {

        // The res map is not used. socialLogin reads the profile from the platform's stored data,
        // keyed by the name passed here.
        Message msg = new Message();
        msg.what = MSG_AUTH_COMPLETE;
        msg.obj = plat.getName();
        handler.sendMessage(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The Umeng session pause and resume calls pair with each other for page-time statistics.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes CloseMe.add from onCreate before the base class tears down.
        CloseMe.remove(this);
        System.gc();
        super.onDestroy();
    }

    // 获取平台名称
    private String getPlatName(String platform) {
        String platName = "";
        if (platform.equals(SinaWeibo.NAME)) {

            platName = "sina";
        } else if (platform.equals(QQ.NAME)) {

            platName = "qq";
        } else if (platform.equals(Wechat.NAME)) {

            platName = "wechat";
        }
        return platName;
    }

    /**
     * Reads the authorized profile from the platform's stored data and sends the user id, an empty
     * string, the nickname, gender text and icon url to requestToRegisterThird. The reply takes
     * the same route as registration: code 2, or 3 on ApiException, or 4 when offline.
     */
    private void socialLogin(final String platform) {
        if (!dlg_progress .isShowing()) {
            dlg_progress .show();
        }
        Platform plat = ShareSDK.getPlatform(platform);
        final String nickname = plat.getDb().getUserName();
        final String openid = plat.getDb().getUserId();
        String access_token = plat.getDb().getToken();
        String account;
        // Gender text comes from the stored gender code. null gives the unknown string, "m" gives
        // the man string, and any other value, such as "f", gives the woman string.
        if (plat.getDb().getUserGender() == null)
            account = getString(R.string.unknown);
        else if (plat.getDb().getUserGender().equals("m"))
            account = getString(R.string.man);
        else
            account = getString(R.string.woman);
        final String figureurl = plat.getDb().getUserIcon();
        TencentLocation location = LocationUtils.getInstance().getLocation();
        if (location != null) {
            String city = location.getCity() + location.getDistrict();
        }
        String expires_in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(plat.getDb().getExpiresTime()));
        final String gender = account;
        // The final copies captured above are what the thread sends, so the thread never touches
        // the platform object itself.
        new Thread() {
            @Override
            public void run() {
                if (Tool.isInternet(activity)) {
                    try {
                        jsonObject = DrabeTro.getApi().requestToRegisterThird(openid, "", nickname, gender, figureurl);
                        Tool.SendMessage(handler, 2);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        Tool.SendMessage(handler, 3);
                    }
                } else {
                    Tool.SendMessage(handler, 4);
                }
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back closes the screen from any panel, unlike the cancel button, which first returns
        // from the reset panel. Returning true for every key means no key reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The login privacy box re-checks the login button. Any other checkbox wired to this
        // listener, which here is only the registration privacy box, re-checks the register
        // button.
        if (buttonView.getId() == R.id.btn_privacy_agree) {
            checkLoginStatus();
        } else {
            checkRegisterStatus();
        }
    }

    /**
     * Turns characters 9 to 12 and 14 to 17 of privacy_agree_desc (end indexes exclusive, four
     * characters each) into colored links. They open DrabeTroPrivacy at position 0 and position 1.
     * The string must be at least 18 characters long, or setSpan throws IndexOutOfBoundsException.
     */
    private void setUpPrivacyTextView(TextView textView){
        boolean loginView = textView.getId() == R.id.btn_privacy_agree;
        SpannableString spanStr = new SpannableString(getString(R.string.privacy_agree_desc));
        int color = Color.parseColor("#2B78CE");
        spanStr.setSpan(new ForegroundColorSpan(color), 9, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity, DrabeTroPrivacy.class);
                intent.putExtra("position", 0);
                // Request code 100 belongs to the login box and 101 to the registration box.
                // onActivityResult uses the code to tick the matching box.
                activity.startActivityForResult(intent,loginView? 100:101);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Keeps the link color from the ForegroundColorSpan but drops the default
                // underline.
                ds.setUnderlineText(false);
            }
        }, 9, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spanStr.setSpan(new ForegroundColorSpan(color), 14, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(activity, DrabeTroPrivacy.class);
                intent.putExtra("position", 1);
                activity.startActivityForResult(intent,loginView? 100:101);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 14, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanStr);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Watches one field, chosen by viewId, and runs its panel's button check after each edit.
     */
    private class EditTextWather implements TextWatcher {
        private int viewId, length;

        public EditTextWather(int id) {
            this.viewId = id;
        }

        public EditTextWather(int id, int length) {
            this.viewId = id;
            this.length = length;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (viewId) {
                case R.id.setting_forget_name_et:
                    checkForgetStatus();
                    break;
                case R.id.setting_forget_email_et:
                    checkForgetStatus();
                    break;
                case R.id.setting_login_name_et:
                    checkLoginStatus();
                    break;
                case R.id.setting_login_password_et:
                    checkLoginStatus();
                    break;
                case R.id.setting_register_name_et:
                    checkRegisterStatus();
                    break;
                case R.id.setting_register_email_et:
                    checkRegisterStatus();
                    break;
                case R.id.setting_register_password_et:
                    // Registration passwords are capped at 16 characters by deleting the final
                    // character, even if the edit was made in the middle. For example, 17
                    // characters lose the last one and show a toast. The delete fires this watcher
                    // again with 16, which passes. Lengths 1 to 5 toast on each edit, and an empty
                    // field does not toast.
                    if (s.length() > 0) {
                        int posotion = s.length() - 1;
                        if (s.length() > 16) {
                            s.delete(posotion, posotion + 1);
                            ToastUtils.showToastMust(activity, "6-16个字符以内有效");
                        } else {
                            if (s.length() < 6) {
                                ToastUtils.showToastMust(activity, "6-16个字符以内有效");
                            }
                        }
                    }
                    checkRegisterStatus();
                    break;
            }
        }

    }

    public void checkRegisterStatus() {
        // Unlike the login check, values are trimmed first, so the 6 to 16 length test counts
        // characters without leading or trailing spaces.
        String setting_register_name = setting_register_name_et.getText().toString().trim();
        String setting_register_email = setting_register_email_et.getText().toString().trim();
        String setting_register_password = setting_register_password_et.getText().toString().trim();
        // The button is enabled only when all three fields are filled, the trimmed password is 6
        // to 16 characters long, and both the disclaimer box and the privacy box are checked.
        if (isAgreeChecked && !Tool.isStringDataNull(setting_register_name) && !Tool.isStringDataNull(setting_register_email)
                && !Tool.isStringDataNull(setting_register_password) && setting_register_password.length() >= 6 && setting_register_password.length() <= 16
                && btn_register_privacy_agree.isChecked()) {
            setting_register_btn.setClickable(true);
            // An enabled button gets white text and the themed background from BgTool. A disabled
            // one gets black text and the plain drawable, so its look always matches its clickable
            // state.
            setting_register_btn.setTextColor(getResources().getColor(R.color.white));
            BgTool.setViewBgById(activity, R.id.setting_register_btn);
        } else {
            setting_register_btn.setClickable(false);
            setting_register_btn.setTextColor(getResources().getColor(R.color.black));
            setting_register_btn.setBackgroundResource(R.drawable.setting_use_check_account_normal);
        }
    }

    public void checkLoginStatus() {
        // Login values are not trimmed before the emptiness check below.
        String setting_login_name = setting_login_name_et.getText().toString();
        String setting_login_password = setting_login_password_et.getText().toString();

        // The login button is disabled while either field is empty or the privacy box is
        // unchecked.
        if (Tool.isStringDataNull(setting_login_name) || Tool.isStringDataNull(setting_login_password) || !btn_privacy_agree.isChecked()) {
            setting_login_btn.setClickable(false);
            setting_login_btn.setTextColor(getResources().getColor(R.color.black));
            setting_login_btn.setBackgroundResource(R.drawable.setting_use_check_account_normal);
        } else {
            setting_login_btn.setClickable(true);
            setting_login_btn.setTextColor(getResources().getColor(R.color.white));
            BgTool.setViewBgById(activity, R.id.setting_login_btn);
        }
    }

    public void checkForgetStatus() {
        String setting_forget_name = setting_forget_name_et.getText().toString();
        String setting_forget_email = setting_forget_email_et.getText().toString();
        // Unlike the login check, the reset button also requires a well-formed email, using the
        // same Tool.checkEmail test that sendForget applies.
        if (Tool.isStringDataNull(setting_forget_name) || Tool.isStringDataNull(setting_forget_email)
                || !Tool.checkEmail(setting_forget_email)) {
            setting_forget_up_btn.setClickable(false);
            setting_forget_up_btn.setTextColor(getResources().getColor(R.color.black));
            setting_forget_up_btn.setBackgroundResource(R.drawable.setting_use_check_account_normal);
        } else {
            setting_forget_up_btn.setClickable(true);
            setting_forget_up_btn.setTextColor(getResources().getColor(R.color.white));
            BgTool.setViewBgById(activity, R.id.setting_forget_up_btn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the privacy page returns RESULT_OK, the matching box is ticked. That fires
        // onCheckedChanged, which re-runs the button check for its panel.
        if (requestCode == 100 && resultCode == RESULT_OK){
            btn_privacy_agree.setChecked(true);
        }
        if (requestCode == 101 && resultCode == RESULT_OK){
            btn_register_privacy_agree.setChecked(true);
        }
    }

    @Override
    protected int getLayoutId() {
        // Supplies the single layout holding all three panels, the title bar and the social
        // buttons that onCreate looks up.
        return R.layout.activity_login_register;
    }

}
