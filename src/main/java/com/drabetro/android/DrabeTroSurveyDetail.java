/*
 * Shows one survey chosen by the "contentid" intent extra, builds an input widget for each survey
 * field, and submits the answers. onCreate marks the item as read in a local table. When online,
 * it starts a worker thread that fetches the survey. Workers never touch views: they post numbered
 * messages to a main-thread Handler, which fills the header, works out whether the survey has
 * started or ended, and adds the field widgets to survey_addLinearLayout. onClick reads each
 * widget's FiledsParam tag, checks login, timing and required fields, then posts the answers on
 * another thread, whose reply returns through the same Handler. surveyContent and
 * apiBackDataStatus are written on worker threads and read on the main thread; the isStarted and
 * isStoped flags are written in message 1 and read in onClick.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.cmsview.DrabeTroEditText;
import com.drabetro.cmsview.DrabeTroListView;
import com.drabetro.cmsview.DrabeTroListViewCombinEdit;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.ActionSignUpField;
import com.drabetro.model.ApiBackDataStatus;
import com.drabetro.model.FiledsParam;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.SurveyContent;
import com.drabetro.model.User;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

/**
 * Survey detail screen; the base activity takes its layout from getLayoutId, and this class
 * handles clicks on the back, share and submit buttons.
 */
public class DrabeTroSurveyDetail extends DrabeTroAbscractActivity implements View.OnClickListener {

    /**
     * Alias of this, so the anonymous handler and dialog listeners can reach the activity without
     * a qualified this.
     */
    private Activity activity;
    /**
     * Hidden input handed to MyRelativeLayout; its window token is also used to close the soft
     * keyboard once the field widgets are built.
     */
    private EditText controlPut;
    private ProgressBar progressBar;
    private Button signSendBtn;
    private LinearLayout survey_addLinearLayout;
    private TextView news_title;
    private TextView jion_total;
    private TextView jion_what;
    private TextView description_tv;
    private TextView end_time;
    /**
     * Stays 0 when no id was passed; 0 blocks loading in onCreate and sharing in onClick.
     */
    private int contentid;
    private ImageView top_image;
    /**
     * Field definitions from the loaded survey, in display order; message 1 builds one child view
     * for each field of a known type.
     */
    ArrayList<ActionSignUpField> actionSignUpFields;
    /**
     * Starts as an empty placeholder so reads in onClick before the load finishes do not start
     * from null; RequestNewsContentTask replaces it with the fetched result.
     */
    SurveyContent surveyContent;
    /**
     * Both flags are set only in message 1. isStarted starts true and becomes false only for a
     * nonzero start time still in the future, so until the survey loads, submitting is not blocked
     * by either flag.
     */
    private boolean isStoped = false,isStarted = true;
    /**
     * Reply to the last submission, read by messages 0 and 2 for the server's text; it stays at
     * its previous value, null on the first try, if the request throws.
     */
    ApiBackDataStatus apiBackDataStatus = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloseMe.add(this);
        activity = this;
        BgTool.setTitleBg(activity);
        BgTool.setViewBgById(activity, R.id.signSendBtn);
        surveyContent = new SurveyContent();
        controlPut = (EditText) findViewById(R.id.controlPut);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_up);
        MyRelativeLayout layout = (MyRelativeLayout) findViewById(R.id.all_layout);
        layout.setActivity(activity);
        layout.setEditText(controlPut);

        TextView sendBtn = (TextView) findViewById(R.id.send_btn);
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);

        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        BgTool.setTextBgIcon(activity, sendBtn, R.string.txicon_share_btn);

        sendBtn.setOnClickListener(this);
        signSendBtn = (Button) findViewById(R.id.signSendBtn);
        signSendBtn.setOnClickListener(this);
        signSendBtn.setText(getString(R.string.SubmitBaoliao));

        cancel_btn.setOnClickListener(this);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getString(R.string.SurveyAppDetail));

        news_title = (TextView) findViewById(R.id.news_title);
        jion_total = (TextView) findViewById(R.id.jion_total);
        jion_what = (TextView) findViewById(R.id.jion_what);
        jion_what.setText(getString(R.string.jionSurvey));
        end_time = (TextView) findViewById(R.id.endtime);
        description_tv = (TextView) findViewById(R.id.description_tv);

        survey_addLinearLayout = (LinearLayout) findViewById(R.id.survey_addLinearLayout);
        top_image = (ImageView) findViewById(R.id.top_image);
        top_image.setScaleType(ImageView.ScaleType.FIT_XY);
        top_image.setVisibility(View.GONE);
        // Sizes the banner to the full device width at a 16:9 ratio. Multiplying before dividing
        // keeps precision: a 1080 px width gives 1080 * 9 / 16 = 607 px high, with integer
        // division dropping the .5.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) top_image.getLayoutParams();
        params.height = DrabeTro.mDeviceWidth * 9 / 16;
        params.width = DrabeTro.mDeviceWidth;
        top_image.setLayoutParams(params);

        // getIntExtra returns the default 0 when the extra is missing, so contentid stays 0 and
        // message 3 reports missing data.
        if (getIntent().getIntExtra("contentid", 0) != 0) {
            contentid = getIntent().getIntExtra("contentid", 0);
        }
        if (contentid != 0) {
            // Builds a record that marks this item as read and not yet submitted. It is written
            // only when no row exists for the id, so an existing row keeps its flags. The helper
            // is closed straight after.
            NewsDealInfo newsDealInfo = new NewsDealInfo();

            newsDealInfo.setContentid(contentid);
            newsDealInfo.setDealSuccess(0);
            newsDealInfo.setIsRead(1);

            NewsDealDBHelper newDealDBHelper = new NewsDealDBHelper(this);
            if (!newDealDBHelper.Exist(contentid)) {
                newDealDBHelper.SynchronyData2DB(newsDealInfo);
            }
            newDealDBHelper.Close();
            if (Tool.isInternet(this)) {
                progressBar.setVisibility(View.VISIBLE);
                // The outer thread only starts RequestNewsContentTask, which is itself a thread,
                // so the fetch runs off the main thread either way.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new RequestNewsContentTask().start();
                    }
                }).start();
            } else {
                // Offline, only a toast is shown; the spinner stays hidden and the screen stays
                // empty.
                Tool.SendMessage(handler, 4);
            }
        } else {
            Tool.SendMessage(handler, 3);
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the main thread, so every case below may touch views. Codes: 0 submit failed, 1 survey
     * loaded, 2 submit succeeded, 3 no id, 4 no network, 5 load empty or failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Submission failed, or the request threw an ApiException. The submit button is
                // enabled again, and the server's message is shown when there is one, otherwise a
                // generic failure text.
                case 0:
                    signSendBtn.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    if (!Tool.isObjectDataNull(apiBackDataStatus)) {
                        Tool.showSureDialog(activity, activity.getString(R.string.WenXinTip), apiBackDataStatus.getMessage());
                    } else {
                        Tool.showSureDialog(activity, activity.getString(R.string.WenXinTip), activity.getString(R.string.SubmitFailure));
                    }
                    break;
                case 1:
                    progressBar.setVisibility(View.GONE);
                    // Start and end times are in seconds since the epoch, so the current time in
                    // milliseconds is divided by 1000 before comparing.
                    long startime = surveyContent.getStarttime();
                    long endtime = surveyContent.getEndtime();
                    long now_time = System.currentTimeMillis() / 1000;

                    // A start time of 0 means no start limit. Example: starttime 1000 with now 900
                    // clears isStarted and shows the not-started text.
                    if(surveyContent.getStarttime() != 0 && now_time < startime){
                        isStarted = false;
                        end_time.setText(getString(R.string.SurveyAppNotStart));
                    }

                    // Both end checks require isStarted, so a survey that has not started keeps
                    // the not-started text. Otherwise the end time is multiplied by 1000 back to
                    // milliseconds for Date and shown with its suffix, or, once now passes it, the
                    // stopped text is shown and isStoped is set.
                    if (isStarted && (now_time <= endtime)) {
                        end_time.setText(TimeUtil.fmtLongEnu(new Date(surveyContent.getEndtime() * 1000)) + activity.getString(R.string.HadEnd));
                    }
                    if (isStarted && (now_time > endtime)) {
                        end_time.setText(activity.getString(R.string.SurveyAppHadStop));
                         isStoped = true;//标记是否过期
                    }

                    //判断显示图片
                    if (!Tool.isStringDataNull(surveyContent.getBgimg())) {
                        top_image.setVisibility(View.VISIBLE);
                        Tool.showBitmap(Tool.getImageLoader(), surveyContent.getBgimg(), top_image, Tool.getOptions(R.drawable.slide_default));
                    } else {
                        top_image.setVisibility(View.GONE);
                    }
                    news_title.setText(surveyContent.getTitle());
                    jion_total.setText(String.valueOf(surveyContent.getTotal()));
                    description_tv.setText(surveyContent.getDescription());
                    news_title.setText(surveyContent.getTitle());
                    actionSignUpFields = surveyContent.getActionSignUpField();
                    // The widget is chosen by field type. checkbox uses the field's own limit with
                    // mode 0. select and radio both use limit 1 with mode 1. text gives a
                    // single-line input and textarea a multi-line one. A field of any other type
                    // gets no widget, so it is neither shown nor submitted.
                    if (!Tool.isObjectDataNull(actionSignUpFields) && actionSignUpFields.size() > 0) {
                        int forCout = actionSignUpFields.size();
                        for (int i = 0; i < forCout; i++) {
                            ActionSignUpField signUpField = actionSignUpFields.get(i);
                            String fieldsType = signUpField.getType();
                            if ("checkbox".equals(fieldsType)) {
                                int optionCout = signUpField.getFiledsOptions().size();
                                boolean hasExpendOption = false;

                                // If any option carries an expend option, the combined
                                // list-plus-input widget is used instead of the plain list.
                                for (int j = 0; j < optionCout; j++) {

                                    if (!Tool.isObjectDataNull(signUpField.getFiledsOptions().get(j).getFiledsExpendOption())) {
                                        hasExpendOption = true;
                                    }

                                }
                                if (hasExpendOption) {
                                    // onClick casts every child's tag in survey_addLinearLayout to
                                    // FiledsParam, so only widgets that set such a tag belong in
                                    // this container.
                                    DrabeTroListViewCombinEdit  listView = new DrabeTroListViewCombinEdit(activity);
                                    listView.setActionSignUpField(signUpField, signUpField.getLimit(), 0);// 多选CheckBox
                                    //重新设置ListView高度
                                    Tool.setListViewHeightBasedOnChildren(listView.getListView());
                                    survey_addLinearLayout.addView(listView);
                                }else{
                                    DrabeTroListView listView = new DrabeTroListView(activity);
                                    listView.setActionSignUpField(signUpField, signUpField.getLimit(), 0);// 多选CheckBox
                                    //重新设置ListView高度
                                    Tool.setListViewHeightBasedOnChildren(listView.getListView());
                                    survey_addLinearLayout.addView(listView);
                                }
                            } else if ("select".equals(fieldsType) || "radio".equals(fieldsType)) {
                                int optionCout = signUpField.getFiledsOptions().size();
                                boolean hasExpendOption = false;
                                for (int j = 0; j < optionCout; j++) {
                                    if (!Tool.isObjectDataNull(signUpField.getFiledsOptions().get(j).getFiledsExpendOption())) {
                                        hasExpendOption = true;
                                    }
                                }

                                if (hasExpendOption) {
                                    DrabeTroListViewCombinEdit listView = new DrabeTroListViewCombinEdit(activity);
                                    // A limit of 1 allows a single choice for select and radio
                                    // fields.
                                    listView.setActionSignUpField(signUpField, 1, 1);
                                    //重新设置ListView高度
                                    Tool.setListViewHeightBasedOnChildren(listView.getListView());
                                    survey_addLinearLayout.addView(listView);
                                } else{
                                    DrabeTroListView listView = new DrabeTroListView(activity);
                                    listView.setActionSignUpField(signUpField, 1, 1);
                                    //重新设置ListView高度
                                    Tool.setListViewHeightBasedOnChildren(listView.getListView());
                                    survey_addLinearLayout.addView(listView);
                                }

                            } else if ("text".equals(fieldsType)) {

                                DrabeTroEditText view = new DrabeTroEditText(activity, true);
                                view.setActionSignUpField(signUpField);// 单行输入框
                                survey_addLinearLayout.addView(view);
                            } else if ("textarea".equals(fieldsType)) {

                                DrabeTroEditText view = new DrabeTroEditText(activity, false);
                                view.setActionSignUpField(signUpField);// 多行输入框
                                survey_addLinearLayout.addView(view);
                            }
                        }

                        // The keyboard is hidden only when at least one field was built, using
                        // controlPut's window token.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(controlPut.getWindowToken(), 0);
                    }
                    break;
                case 2:// 提交调查成功
                    // After the toast the screen closes, so the re-enabled button is not seen
                    // again.
                    signSendBtn.setClickable(true);
                    if (!Tool.isObjectDataNull(apiBackDataStatus)) {
                        Tool.ShowToast(activity, apiBackDataStatus.getMessage());
                    } else {
                        Tool.ShowToast(activity, activity.getString(R.string.SubmitSuccess));
                    }
                    activity.finish();
                    ActivityTool.setAcitiityAnimation(activity, 1);

                    break;
                case 3:// msg,id为空
                    Tool.ShowToast(DrabeTroSurveyDetail.this, getString(R.string.wrong_data_null));
                    break;
                case 4:// 网络无法连接
                    Tool.ShowToast(DrabeTroSurveyDetail.this, activity.getString(R.string.net_isnot_response));
                    break;

                case 5:// 内容为空
                    // Loading failed or returned nothing. The dialog's only button closes the
                    // screen with the exit animation.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getString(R.string.WenXinTip));
                    builder.setMessage(activity.getString(R.string.wrong_data_null));

                    builder.setPositiveButton(activity.getString(R.string.sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            activity.finish();
                            ActivityTool.setAcitiityAnimation(activity, 1);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the survey for contentid and reports the outcome to the handler as message 1 or 5.
     */
    public class RequestNewsContentTask extends Thread {
        public void run() {

            try {
                // Replaces the placeholder SurveyContent built in onCreate. A null result or an
                // exception sends message 5, which shows a dialog that closes the screen.
                surveyContent = DrabeTro.getApi().requestSurveyNewsDetail(contentid);
                if (!Tool.isObjectDataNull(surveyContent)) {
                    Tool.SendMessage(handler, 1);
                } else {
                    Tool.SendMessage(handler, 5);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Tool.SendMessage(handler, 5);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Share text is title, share url and description joined by "###". For example, title "A",
        // url "u" and description "D" give "A###u###D". If building it throws, it stays a single
        // space.
        String string_content = " ";
        try {
            string_content = surveyContent.getTitle() + "###" + surveyContent.getShareurl() + "###" + surveyContent.getDescription();
        } catch (Exception e) {
        }

        switch (v.getId()) {
            // Leaves the screen; exit animation 1 is the same one used by the back key and the
            // close paths in the handler.
            case R.id.cancel_btn:
                activity.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.send_btn:
                // Sharing is offered only when an id was given and content with a share url has
                // loaded.
                if (contentid != 0 && !Tool.isObjectDataNull(surveyContent) && !Tool.isStringDataNull(surveyContent.getShareurl())) {
                    Tool.showShare(activity, false, null, string_content, surveyContent.getShareurl(), surveyContent.getThumb(), surveyContent.getTitle());
                } else {
                    ToastUtils.showToastMust(activity, R.string.FuntionCantBeUsed);
                }
                break;
            case R.id.signSendBtn:

                // Login is needed only when the survey sets checklogined to 1 and the stored user
                // has no auth token.
                final User user = Tool.fetchUserInfo(activity);
				/* 判断是否需要登录才能提交数据 */
                if (surveyContent.getChecklogined() == 1 && Tool.isStringDataNull(user.getUserauth())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(getString(R.string.WenXinTip));
                    builder.setMessage(getString(R.string.NotLogin));
                    // The positive button, labelled cancel, only dismisses the dialog. The
                    // negative button, labelled sure, opens the login screen with isRegistActivity
                    // 0 while this screen stays underneath.
                    builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent();
                            intent.setClass(activity, DrabeTroLoginActivity.class);
                            intent.putExtra("isRegistActivity", 0);
                            activity.startActivity(intent);
                            ActivityTool.setAcitiityAnimation(activity, 0);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // Checks run in order: not started, already stopped, then no field widgets.
                    // The first one that matches shows a dialog and nothing is sent.
                    if (!isStarted){
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.SurveyAppNotStart));
                    }else if(isStoped){
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), getString(R.string.SurveyAppHadStop));
                    }else if (survey_addLinearLayout.getChildCount() == 0) {
                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.SurveyAppNotNull));
                    } else {

                        final ArrayList<FiledsParam> filedsParams = new ArrayList<FiledsParam>();

                        int forCount = survey_addLinearLayout.getChildCount();

                        for (int i = 0; i < forCount; i++) {

                            // One FiledsParam per child, in display order, taken from the tag each
                            // widget set when it was built.
                            filedsParams.add((FiledsParam) survey_addLinearLayout.getChildAt(i).getTag());// 存放要提交的参数

                        }
                        if (filedsParams.size() == 0) {
                            Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.SurveyAppNotNull));
                        } else {
                            if (Tool.isInternet(activity)) {
                                int validateSize = filedsParams.size();
                                boolean hasInvalidate = false;
                                // A required field (isNeed 1) passes if either its value or its
                                // expend value has text. The first required field with both empty
                                // shows a dialog, and the method returns without sending.
                                for (int k = 0; k < validateSize; k++) {// 参数有效性判断
                                    if (filedsParams.get(k).getIsNeed() == 1
                                        && Tool.isStringDataNull(filedsParams.get(k).getValue())
                                        && Tool.isStringDataNull(filedsParams.get(k).getExpendValue())){
                                        Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.MustContentNotNull));
                                        hasInvalidate = true;
                                    }
                                    if (hasInvalidate) {
                                        break;
                                    }
                                }

                                if (hasInvalidate) {
                                    return;
                                }
                                // The button stays unclickable until message 0 enables it again or
                                // message 2 closes the screen, so a second tap cannot send the
                                // answers twice.
                                signSendBtn.setClickable(false);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The user's auth token is sent as is; it may be empty
                                            // when the survey does not require login.
                                            apiBackDataStatus = DrabeTro.getApi().requestToSurvey(contentid, user.getUserauth(), filedsParams);
                                            // A status of true leads to message 2 and false to
                                            // message 0; an ApiException also leads to message 0,
                                            // with apiBackDataStatus left as it was.
                                            if (apiBackDataStatus.isStatus()) {
                                                Tool.SendMessage(handler, 2);
                                            } else {
                                                Tool.SendMessage(handler, 0);
                                            }
                                        } catch (ApiException e) {
                                            Tool.SendMessage(handler, 0);
                                        }
                                    }
                                }).start();
                            } else {
                                Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.net_isnot_response));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session that onResume opens.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Starts the analytics page session that onPause closes.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Takes the activity off the CloseMe list it joined in onCreate.
        CloseMe.remove(this);
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key closes the screen with the same exit animation as the cancel button and
        // consumes the event; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        // Layout resource whose views onCreate looks up by id.
        return R.layout.activity_survey_detail;
    }
}
