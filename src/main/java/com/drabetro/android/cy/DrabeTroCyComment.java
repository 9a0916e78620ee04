/*
 * Shows a paged list of comments on one topic through the Cyan comment SDK and lets the user
 * upvote, reply to or post comments. onCreate turns the intent's int topicid into the server's
 * long topicId with loadTopic. On success it sends code 7 to the handler, which starts a pull
 * refresh; the pull-down listener runs a GetDataTask for page 1, and pull-up runs one for the next
 * page. The handler is the hub: background tasks, SDK callbacks and clicks send it numeric codes,
 * and it updates the list, the empty-state button and the toasts. Posting may pass through a
 * social login chosen from a platform grid before code 18 submits, and commentList, curPageNo,
 * hasMoreItem, followCommentId and isAanonymous are shared across all these paths.
 */
package com.drabetro.android.cy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.drabetro.adapter.CyCommentsListAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroAbscractActivity;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.SplashData;
import com.drabetro.model.cy.CyComment;
import com.drabetro.model.cy.CyCommentList;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.refresh.FooterLoadingLayout;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener and as the ShareSDK PlatformActionListener, so platform login
 * results arrive in onComplete, onError and onCancel further down.
 */
public class DrabeTroCyComment extends DrabeTroAbscractActivity implements PlatformActionListener, View.OnClickListener {

    private View progressBar;
    private Activity activity;
    private GridView pop_comment_gridview;
    private View pop_comment_layout;
    private TextView cancel_pop;
    private EditText comment_bottom_Content;
    private View input_comment_edit_layout, bottom_comment_layout;
    private EditText editText;
    private CyanSdk sdk;
    private PullToRefreshListView mPullListView;
    private ListView comments_listview;
    private View comment_blank_imageBtn;
    /**
     * Last page merged into commentList: 1 after a refresh and incremented after each load-more.
     * The handler rebuilds the adapter only when it is 1.
     */
    private int curPageNo = 1;// 当前页号
    /**
     * Page size sent with every list request. A returned page of exactly pageNum or pageNum + 1
     * items (10 or 11) is read as meaning more pages may follow.
     */
    private int pageNum = 10;
    Toast toast;
    /**
     * Server topic id from loadTopic. It keeps its default 0 until that call succeeds, and the
     * list, upvote and submit requests all use it.
     */
    private long topicId;
    /**
     * Id passed in the intent, where 0 means it is missing. It feeds loadTopic and the list
     * adapter, not the list requests.
     */
    private int topicid;
    /**
     * Comment being replied to. The reply menu item sets it to the selected comment's id, a new
     * top-level comment resets it to 0, and every submit sends it.
     */
    private long followCommentId = 0;
    /**
     * 0 submits through anonymousSubmitComment, 1 through submitComment. It becomes 1 only after
     * goToLogionCy has matched or set an SDK account.
     */
    int isAanonymous = 0;
    /**
     * Backing list of the adapter. A refresh replaces this reference, so the adapter has to be
     * rebuilt (handler code 0 with curPageNo 1), while load-more appends in place.
     */
    List<CyComment> commentList = new ArrayList<CyComment>();
    private CyCommentsListAdapter commentsListAdapter;
    CommentPopMenu commentPopMenu;
    private SplashData splashData;
    private ViewLoadTool mViewLoadTool;
    /**
     * Read once by each GetDataTask when it is constructed: true fetches page 1 and replaces the
     * list, false fetches the next page and appends.
     */
    private boolean mIsStart = true;// 刷新，加载更多判断值
    /**
     * Written by GetDataTask on its worker thread, then read on the main thread to tell the pull
     * list whether more pages exist.
     */
    private boolean hasMoreItem = true; //数据是否有更多

    /**
     * Created with the activity on the main thread, so every case below may touch views directly.
     * Codes arrive through Tool.SendMessage from GetDataTask, SDK callbacks and click handlers.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            commentPopMenu.getComment();
            switch (msg.what) {
                // On page 1 a refresh has swapped commentList for a new list, so a fresh adapter
                // is built over it. On later pages the same list grew in place and a notify is
                // enough.
                case 0:
                    if (curPageNo == 1) {
                        commentsListAdapter = new CyCommentsListAdapter(activity, activity, commentList, topicid);
                        comments_listview.setAdapter(commentsListAdapter);
                    } else {
                        commentsListAdapter.notifyDataSetChanged();
                    }
                    showBlankBtn();
                    break;
                case 1:// 没有评论
                    showBlankBtn();
                    break;
                // Ends both pull states so the spinners stop before the network toast appears.
                case 2:// 网络服务未响应
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    setLastUpdateTime();
                    toast.setText(R.string.net_isnot_response);
                    toast.show();
                    break;
                case 3:
                    toast.setText(R.string.CommentContentNotNull);
                    toast.show();
                    break;
                case 4:// 评论内容不能空
                    toast.setText(R.string.CommentContentNotNull);
                    toast.show();
                    break;
                case 5:// 评论成功
                    InputMethodManager imm = (InputMethodManager) DrabeTroCyComment.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
                    comment_bottom_Content.setText("");
                    commentsListAdapter.notifyDataSetChanged();
                    showBlankBtn();
                    toast.setText(R.string.CommentSuccess);
                    toast.show();
                    progressBar.setVisibility(View.GONE);
                    break;
                case 6:// 评论失败
                    // A server-side failure message held in DrabeTro takes priority over the generic
                    // text. It is cleared after showing so a later failure does not repeat it.
                    String commentFailure = DrabeTro.getCommentBack();
                    if (Tool.isStringDataNull(commentFailure)) {
                        toast.setText(R.string.CommentFaliure);
                    } else {
                        toast.setText(commentFailure);
                        DrabeTro.setCommentBack("");
                    }
                    toast.show();
                    progressBar.setVisibility(View.GONE);
                    break;
                // Reload request, sent after the topic loads, after a successful upvote and after
                // a successful submit.
                case 7:
                    requestCommentDetail();
                    break;
                case 8:
                    // Same server-message-first pattern as code 6, here for a failed upvote,
                    // followed by a list refresh of the adapter.
                    String supportFailure = DrabeTro.getCommentBack();
                    if (Tool.isStringDataNull(supportFailure)) {
                        toast.setText(R.string.SurportFailure);
                    } else {
                        toast.setText(supportFailure);
                        DrabeTro.setCommentBack("");
                    }
                    toast.show();
                    commentsListAdapter.notifyDataSetChanged();
                    showBlankBtn();
                    break;
                case 9:
                    String jubaoFailure = DrabeTro.getCommentBack();
                    if (Tool.isStringDataNull(jubaoFailure)) {
                        toast.setText(R.string.ReportJUFailure);
                    } else {
                        toast.setText(jubaoFailure);
                        DrabeTro.setCommentBack("");
                    }
                    toast.show();
                    break;
                case 10:
                    toast.setText(R.string.ReportJUSuccess);
                    toast.show();
                    commentsListAdapter.notifyDataSetChanged();
                    showBlankBtn();
                    break;
                case 11:
                    toast.setText(R.string.HadSurportFailure);
                    toast.show();
                    commentsListAdapter.notifyDataSetChanged();
                    showBlankBtn();
                    break;
                case 12:
                    toast.setText(R.string.HadReportJUFailure);
                    toast.show();
                    break;
                case 13:
                    // The topic lookup failed, so there is no topicId to load with. The loading
                    // view stops, the empty button is hidden and a dialog is shown instead of a
                    // toast.
                    mViewLoadTool.afterLoading(false);
                    progressBar.setVisibility(View.GONE);
                    comment_blank_imageBtn.setVisibility(View.GONE);
                    Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity.getString(R.string.wrong_data_null));
                    break;
                case 14:
                    toast.setText(R.string.net_isnot_response);
                    toast.show();
                    break;
                case 15:
                    toast.setText("请填写内容之后发表");
                    toast.show();
                    break;
                case 16:// 隐藏输入法
                    InputMethodManager imm1 = (InputMethodManager) DrabeTroCyComment.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm1.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
                    break;

                // Upvotes the comment chosen in the pop menu. The local database records upvoted
                // comment ids, so a repeat is refused without any request. On success the id is
                // stored with value 1 and code 7 reloads the list to show the new count, and any
                // exception ends in the same refusal toast as a failed request.
                case 17:
                    try {
                        if (DbUsingHelp.isExitCommentDealInfo(activity, (int) commentPopMenu.getComment().getComment_id())) {
                            ToastUtils.showToast(activity, "已经顶过");
                        } else {
                            Tool.SystemTwoOut("id    ", commentPopMenu.getComment().getComment_id() + "");
                            sdk.commentAction(topicId, commentPopMenu.getComment().getComment_id(), CyanSdk.CommentActionType.DING,
                                    new CyanRequestListener<CommentActionResp>() {
                                        @Override
                                        public void onRequestSucceeded(CommentActionResp resp) {
                                            ToastUtils.showToast(activity, "顶数" + resp.count);
                                            DbUsingHelp.updateCommentDealInfo(activity, new NewsDealInfo((int) commentPopMenu.getComment().getComment_id(), 1));
                                            Tool.SendMessage(handler, 7);
                                        }

                                        @Override
                                        public void onRequestFailed(CyanException e) {
                                            ToastUtils.showToast(activity, "不能顶了");
                                        }
                                    });
                        }

                    } catch (Exception e) {
                        ToastUtils.showToast(activity,"不能顶了");
                    }
                    break;
                case 18:// 提交评论
                    // Submits the bottom box's text to topicId with followCommentId, which is 0
                    // for a top-level comment and the chosen comment's id for a reply. On success
                    // the input collapses back to the entry bar, the text is cleared and code 7
                    // reloads. Failures reported by the request and exceptions thrown at call time
                    // both toast the SDK's error message.
                    String commentInfo = comment_bottom_Content.getText().toString();
                    try {
                        CyanRequestListener cyanRquestListener = new CyanRequestListener<SubmitResp>() {
                            @Override
                            public void onRequestSucceeded(SubmitResp resp) {
                                ToastUtils.showToast(activity, "发表成功,id:" + resp.id);
                                pop_comment_layout.setVisibility(View.GONE);
                                bottom_comment_layout.setVisibility(View.GONE);
                                input_comment_edit_layout.setVisibility(View.VISIBLE);
                                comment_bottom_Content.setText("");
                                Tool.SendMessage(handler, 7);
                            }

                            @Override
                            public void onRequestFailed(CyanException e) {
                                ToastUtils.showToast(activity, e.error_msg);
                            }

                        };
                        // isAanonymous picks the anonymous or the account-bound submit. Both pass
                        // the same text, reply target and remaining arguments.
                        if (isAanonymous == 0) {
                            sdk.anonymousSubmitComment(topicId, commentInfo, followCommentId, "",
                                    42, 0, "metadata", "", cyanRquestListener);

                        } else {
                            sdk.submitComment(topicId, commentInfo, followCommentId, "",
                                    42, 0, "metadata", cyanRquestListener);
                        }
                    } catch (CyanException e) {
                        ToastUtils.showToast(activity, e.error_msg);
                    }
                    break;
                case 19:
                    toast.setText("没有更多数据");
                    toast.show();
                    break;
                // Offline: finishes both pull states, then shows either the held comments or the
                // load-failure view, depending on whether any comments are held.
                case 22:
                    ToastUtils.showToast(activity,  activity.getString(R.string.net_isnot_response));
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    setLastUpdateTime();
                    showNoInternet();
                    break;
                case 23:
                    commentsListAdapter.notifyDataSetChanged();
                    showNoInternet();
                    break;
                // Repeats GetDataTask.onPostExecute's completion steps through the handler: code 0
                // first, then the pull-state and has-more updates.
                case 24:
                    Tool.SendMessage(handler, 0);
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(hasMoreItem);
                    setLastUpdateTime();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = this;
        BgTool.setTitleBg(activity);
        splashData = Tool.fetchSplashData(activity);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        CloseMe.add(this);

        // One Toast is shared by the handler, which changes its text with setText, so successive
        // messages reuse it rather than creating new toasts.
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        // Pop menu half the screen width. Its two items map to positions 0 (upvote) and 1 (reply)
        // in popmenuItemClickListener.
        commentPopMenu = new CommentPopMenu(activity, dm.widthPixels * 1 / 2);
        commentPopMenu.addItems(new String[]{"顶", "回复"});
        commentPopMenu.setOnItemClickListener(popmenuItemClickListener);
        findViewById(R.id.input_comment_edit).setOnClickListener(this);
        MyRelativeLayout all_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
        all_layout.setActivity(activity);

        comment_blank_imageBtn = findViewById(R.id.comment_blank_imageBtn);
        comment_blank_imageBtn.setVisibility(View.GONE);
        comment_blank_imageBtn.setOnClickListener(this);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getString(R.string.CommentsList));
        TextView send_btn = (TextView) findViewById(R.id.send_btn);
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        send_btn.setVisibility(View.GONE);
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        cancel_btn.setOnClickListener(this);

        bottom_comment_layout = findViewById(R.id.bottom_comment_layout);
        input_comment_edit_layout = findViewById(R.id.input_comment_edit_layout);
        TextView comment_bottom_cancel_btn = (TextView) findViewById(R.id.comment_bottom_cancel_btn);
        BgTool.setTextBgIconComment(activity, comment_bottom_cancel_btn, R.string.txicon_comment_cancel);
        comment_bottom_cancel_btn.setOnClickListener(this);
        TextView comment_bottom_send_btn = (TextView) findViewById(R.id.comment_bottom_send_btn);
        BgTool.setTextBgIconComment(activity, comment_bottom_send_btn, R.string.txicon_comment_sure);
        comment_bottom_send_btn.setOnClickListener(this);
        comment_bottom_Content = (EditText) findViewById(R.id.comment_bottom_Content);
        // The same EditText becomes the reply target returned by getEditText and is also handed to
        // all_layout.
        setEditText(comment_bottom_Content);
        all_layout.setEditText(comment_bottom_Content);

        pop_comment_layout = findViewById(R.id.pop_comment_layout);
        pop_comment_layout.setVisibility(View.GONE);
        pop_comment_gridview = (GridView) findViewById(R.id.pop_comment_gridview);
        cancel_pop = (TextView) findViewById(R.id.cancel_pop);
        pop_comment_layout.setOnClickListener(this);
        cancel_pop.setOnClickListener(this);

        progressBar = findViewById(R.id.loading_progressBar);
        mViewLoadTool = new ViewLoadTool(activity, this);
        // Loading view stays up until the first page arrives or the topic lookup fails.
        mViewLoadTool.inLoading();
        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        comments_listview = mPullListView.getRefreshableView();

        comments_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
        // Both directions check connectivity first. mIsStart must be set before the task is
        // constructed, because the task copies it in its field initializer.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if(Tool.isInternet(activity)){
                    mIsStart = true;
                    new GetDataTask().execute();
                }else{
                    Tool.SendMessage(handler, 22);
                }
            }
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if(Tool.isInternet(activity)) {
                    mIsStart = false;
                    new GetDataTask().execute();
                }else{
                    Tool.SendMessage(handler, 22);
                }
            }
        });
        // 最新一次刷新数据的时间
        setLastUpdateTime();
        // Tapping a row selects that comment for the pop menu. The first visible row passes 0 to
        // setViewBg, and any other row passes its list position.
        comments_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CyComment info = commentList.get(position);
                commentPopMenu.setComment(info);
                if (comments_listview.getFirstVisiblePosition() == position) {
                    commentPopMenu.setViewBg(view, 0);
                } else {
                    commentPopMenu.setViewBg(view, position);
                }
            }
        });

        // 0 is the default when the extra is absent, and it closes the screen with a toast.
        topicid = getIntent().getIntExtra("topicid", 0);
        if (topicid == 0) {
            ToastUtils.showToast(activity, "数据有误，无法评论");
            finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
        }
        // Starts with an empty list and adapter so that handler codes which only notify the
        // adapter have one before the first page loads.
        commentList = new ArrayList<>();
        commentsListAdapter = new CyCommentsListAdapter(activity, activity, commentList, topicid);
        comments_listview.setAdapter(commentsListAdapter);

        // The SDK is initialised from splash data before getInstance. loadTopic then resolves the
        // intent's topicid and title into the server's topicId.
        Tool.initCy(activity,splashData);
        sdk = CyanSdk.getInstance(this);
        String title = getIntent().getStringExtra("title");
        sdk.loadTopic("" + topicid, " ", title, "", pageNum, 1, "", 1, 10, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp loadResp) {
                // Resets to page 1 and keeps the server id; code 7 then starts the first list
                // load.
                curPageNo = 1;
                topicId = loadResp.topic_id;
                Tool.SystemOut("topicId" + topicId);
                Tool.SendMessage(handler, 7);

            }

            @Override
            public void onRequestFailed(CyanException e) {
                Tool.SendMessage(handler, 13);
            }
        });

    }


    /**
     * Position 0 sends code 17 to upvote the selected comment. Position 1 opens the bottom input
     * as a reply and sets followCommentId to the selected comment's id. The menu is dismissed
     * after either.
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            switch (position) {
                case 0:
                    Tool.SendMessage(handler, 17);
                    break;
                case 1:
                    getEditText().requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    bottom_comment_layout.setVisibility(View.VISIBLE);
                    input_comment_edit_layout.setVisibility(View.GONE);
                    comment_bottom_Content.requestFocus();
                    followCommentId = commentPopMenu.getComment().getComment_id();
                    break;
                default:
                    break;
            }
            commentPopMenu.dismiss();
        }
    };


    /**
     * 刷新评论列表
     */
    private void requestCommentDetail() {
        // Shows the loading view and asks the pull list to start its refresh. Offline, code 22
        // sets the error state instead.
        if (Tool.isInternet(activity)){
            mViewLoadTool.inLoading();
            mPullListView.doPullRefreshing(true, 50);
        } else {
            Tool.SendMessage(handler, 22);
        }
    }

    /**
     * 最新一次刷新数据的时间
     */
    private void setLastUpdateTime() {
        // Label uses the current time, so it is refreshed after every load attempt, successful or
        // not.
        String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    @Override
    public void onClick(View view) {
        // Click dispatcher shared by the views registered in onCreate and by the empty-state
        // button. The input manager is fetched once for the cases that show or hide the keyboard.
        InputMethodManager imm = (InputMethodManager) DrabeTroCyComment.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            case R.id.input_comment_edit:
                //刚开始的输入评论的登陆界面
                input_comment_edit_layout.setVisibility(View.GONE);
                bottom_comment_layout.setVisibility(View.VISIBLE);
                comment_bottom_Content.requestFocus();
                // This is a new top-level comment, so any earlier reply target is cleared.
                followCommentId = 0;
                imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
                break;
            case R.id.re_content_with_imageView:
                // 重新加载
                requestCommentDetail();
                break;
            case R.id.cancel_btn:
                // 关闭评论
                imm.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
                activity.finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.pop_comment_layout:
            case R.id.cancel_pop:
                //选择登陆平台的界面选择界面，隐藏
                pop_comment_layout.setVisibility(View.GONE);
                break;
            case R.id.comment_bottom_send_btn:
            /*
             * 评论，先去判断是否需要登陆
             * 1.有可用平台，跳转到平台选择界面 2.否则匿名发表
             */
                String content = comment_bottom_Content.getText().toString();
                // Whitespace-only text counts as empty: the box keeps focus and nothing is sent.
                if (content == null || content.trim().equals("")) {
                    ToastUtils.showToast(activity,R.string.CommentContentNotNull);
                    comment_bottom_Content.requestFocus();
                    return;
                }
                List<Platform> backPlatform = null;
                // Login is offered only when splash data asks for it and getPlatform finds at
                // least one supported platform. A null or empty result falls back to anonymous
                // posting.
                if (splashData.getIsCommentLogin() == 1) {
                    backPlatform = getPlatform();
                    if (Tool.isObjectDataNull(backPlatform) || backPlatform.size() == 0) {
                        isAanonymous = 0;
                        Tool.SendMessage(handler, 18);
                    } else {//跳转到平台选择界面
                        imm.hideSoftInputFromWindow(comment_bottom_Content.getWindowToken(), 0);
                        // The grid lists the platforms, and picking one continues in popAadapter's
                        // click handler.
                        pop_comment_layout.setVisibility(View.VISIBLE);
                        pop_comment_gridview.setAdapter(new popAadapter(backPlatform));
                        // A transparent selector hides the grid's default highlight.
                        pop_comment_gridview.setSelector(new ColorDrawable(0));
                    }
                } else {
                    isAanonymous = 0;
                    Tool.SendMessage(handler, 18);
                }
                break;
            case R.id.comment_bottom_cancel_btn:
                // 取消评论
                input_comment_edit_layout.setVisibility(View.VISIBLE);
                bottom_comment_layout.setVisibility(View.GONE);
                comment_bottom_Content.setText("");
                break;
            case R.id.comment_blank_imageBtn:
                // 当评论为空时，去评论
                if (!Tool.isInternet(activity)) {
                    // Offline taps show the network toast (code 2) instead of opening the input.
                    Tool.SendMessage(handler, 2);
                } else {
                    input_comment_edit_layout.setVisibility(View.GONE);
                    bottom_comment_layout.setVisibility(View.VISIBLE);
                    followCommentId = 0;
                    comment_bottom_Content.requestFocus();
                    imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                break;
            default:
                break;
        }
    }

    /**
     * With comments already shown, only the loading view is dismissed. With none,
     * mViewLoadTool.afterLoading(true) takes over the screen.
     */
    private void showNoInternet(){
        comment_blank_imageBtn.setVisibility(View.GONE);
        if (commentList.size() > 0) {
            mViewLoadTool.dismissLoad();
        }else{
            mViewLoadTool.afterLoading(true);
        }
    }

    /***
     * 没有评论的时候，显示空白按钮
     */
    private void showBlankBtn() {
        // The loading view always goes away. The empty-state button appears only when commentList
        // is empty, and in that case the footer hint is blanked so no load-more text shows.
        mViewLoadTool.dismissLoad();
        if (commentList.size() > 0) {
            comment_blank_imageBtn.setVisibility(View.GONE);
        } else {
            comment_blank_imageBtn.setVisibility(View.VISIBLE);
            FooterLoadingLayout footerLoadingView = (FooterLoadingLayout) mPullListView.getFooterLoadingLayout();
            TextView loadHintTextView = footerLoadingView.getmHintView();
            loadHintTextView.setText(" ");
        }
    }

    /****
     * @return 获取评论框
     */
    public EditText getEditText() {
        return editText;
    }

    /***
     * @param editText 编辑框
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with CloseMe.add in onCreate.
        CloseMe.remove(this);
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same exit animation as the cancel button and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Grid adapter over the list from getPlatform. Each cell shows the platform's icon and name
     * resolved from resources.
     */
    public class popAadapter extends BaseAdapter {

        List<Platform> backPlatForm;

        public popAadapter(List<Platform> backPlatForm) {
            this.backPlatForm = backPlatForm;
        }

        @Override
        public int getCount() {
            return backPlatForm.size();
        }

        @Override
        public Object getItem(int position) {
            return backPlatForm.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // View recycling: a cell is inflated and its views cached in a Holder tag only when no
            // convertView is offered.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.pop_cy_comment_item, null);
                holder.ivAppIcon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
                holder.tvAppName = (TextView) convertView.findViewById(R.id.tvAppName);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Platform plat = backPlatForm.get(position);
            holder.tvAppName.setText(getName(plat));
            holder.ivAppIcon.setImageBitmap(getIcon(plat));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This activity is registered for the platform's callbacks before showUser, so
                    // onComplete or onError receive the login result.
                    plat.setPlatformActionListener(DrabeTroCyComment.this);
                    String userName = plat.getDb().getUserName();
                    String userId = plat.getDb().getUserId();
                    // Without a stored user id or name, the platform is asked for the user with
                    // showUser(null) and login continues in onComplete. With both stored, the Cyan
                    // account is bound directly.
                    if (Tool.isStringDataNull(userId) || Tool.isStringDataNull(userName)) {
                        plat.showUser(null);
                        pop_comment_layout.setVisibility(View.GONE);
                    } else {
                        pop_comment_layout.setVisibility(View.GONE);
                        goToLogionCy(userId, userName);
                    }
                }
            });
            return convertView;
        }

        class Holder {
            ImageView ivAppIcon;
            TextView tvAppName;
        }
    }

    /**
     * 返回支持的第三方登陆平台
     */
    public List<Platform> getPlatform() {
        // Returns null when no platforms are configured. Otherwise it returns only the entries
        // named like TencentWeibo, SinaWeibo or QQ, which may be an empty list; the caller treats
        // null and empty alike.
        List<Platform> list = new ArrayList<Platform>();
        Platform[] platformList = DrabeTro.getPlatformList();
        if (Tool.isObjectDataNull(platformList) || platformList.length == 0) {
            return null;
        } else {
            for (Platform platforms : platformList) {
                if (TencentWeibo.NAME.equals(platforms.getName()) || SinaWeibo.NAME.equals(platforms.getName())
                        || QQ.NAME.equals(platforms.getName())) {
                    list.add(platforms);
                }
            }
            return list;
        }
    }

    /***
     * 获取图标
     */
    private Bitmap getIcon(Platform platform) {
        // Looks up the drawable named "logo_" plus the platform name, so a name Abc gives
        // logo_Abc. A null platform or name gives no bitmap.
        if (platform == null) {
            return null;
        }
        if (platform.getName() == null) {
            return null;
        }
        String iconId = "logo_" + platform.getName();
        int icon = com.mob.tools.utils.R.getBitmapRes(activity, iconId);
        return BitmapFactory.decodeResource(getResources(), icon);
    }
    /***
     * 获取名称
     */
    private String getName(Platform platform) {
        // Resolves the string resource whose name equals the platform name. A null platform or
        // name gives an empty string.
        if (platform == null) {
            return "";
        }
        if (platform.getName() == null) {
            return "";
        }
        int name = com.mob.tools.utils.R.getStringRes(activity, platform.getName());
        return activity.getString(name);
    }
    @Override
    public void onCancel(Platform platform, int action) {
        // Cancelling only logs the stored user. The platform grid was already hidden when the
        // platform was tapped.
        System.out.println(platform.getDb().getUserId());
        System.out.println(platform.getDb().getUserName());
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Reads the id and name from the platform's stored data and binds the Cyan account with
        // them. The concatenation with "" turns a null value into the text null rather than
        // passing null on.
        System.out.println(platform.getDb().getUserId());
        System.out.println(platform.getDb().getUserName());
        pop_comment_layout.setVisibility(View.GONE);
        goToLogionCy(platform.getDb().getUserId() + "", platform.getDb().getUserName() + "");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // A login error is reported through code 6, the comment-failure toast.
        System.out.println(platform.getDb().getUserId());
        System.out.println(platform.getDb().getUserName());
        Tool.SendMessage(handler, 6);
    }

    /**
     * Binds the Cyan SDK account to a social login, then submits. If the SDK's current account
     * already has the same refer id and nickname, it submits at once with isAanonymous 1.
     * Otherwise it sets a new AccountInfo and submits only after the SDK confirms; a failed set
     * only toasts the error and leaves isAanonymous unchanged.
     */
    public void goToLogionCy(final String id, final String name) {
        AccountInfo currenUser = sdk.getAccountInfo();
        if (!Tool.isObjectDataNull(currenUser) && id.equals(currenUser.isv_refer_id)
                && name.equals(currenUser.nickname)) {
            isAanonymous = 1;
            Tool.SendMessage(handler, 18);
        } else {
            AccountInfo userInfo = new AccountInfo();
            userInfo.isv_refer_id = id;
            userInfo.nickname = name;
            sdk.setAccountInfo(userInfo, new CallBack() {
                @Override
                public void success() {
                    ToastUtils.showToast(activity, "登录成功");
                    isAanonymous = 1;
                    Tool.SendMessage(handler, 18);
                }

                @Override
                public void error(CyanException e) {
                    ToastUtils.showToast(activity, e.error_msg);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_cy_comments;
    }

    /**
     * Fetches one page of comments off the main thread through DrabeTro's API. It merges the page
     * in onPostExecute on the main thread, so commentList and curPageNo change only there.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        /**
         * Copied from mIsStart when the task is created, so later pull gestures cannot change
         * which kind of load this task does.
         */
        private final boolean refresh = mIsStart;
        private List<CyComment> loaded;
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Void... params) {
            if (refresh == false) {
                try {
                    // 处理加载更多
                    CyCommentList drabeTroNewsList = null;
                    // Load-more asks for the page after curPageNo; for example, page 2 while only
                    // page 1 is shown. curPageNo itself moves only in onPostExecute.
                    drabeTroNewsList = DrabeTro.getApi().requestCommentsList2(activity, splashData.getSohu_changyan_appid(), topicId,pageNum,curPageNo + 1);
                    if (!Tool.isObjectDataNull(drabeTroNewsList)&&!Tool.isObjectDataNull(drabeTroNewsList.comments)&& drabeTroNewsList.comments.size() > 0) {
                        loaded = new ArrayList<>();
                        loaded.addAll(drabeTroNewsList.getComments());
                        // Full-page test: with pageNum 10, a page of 10 or 11 items keeps
                        // hasMoreItem true, and any other non-zero count sets it false.
                        if (drabeTroNewsList.comments.size() == pageNum||drabeTroNewsList.comments.size()==pageNum+1) {
                            hasMoreItem = true;// 有更多数据
                        } else {
                            hasMoreItem = false;// 没有更多数据
                        }
                    } else {
                        hasMoreItem = false;// 没有更多数据
                    }
                } catch (Exception e) {
                    // Any exception marks the task failed, and loaded stays null.
                    failed = true;
                }
            } else {
                try {
                    // 处理加载最新
                    CyCommentList drabeTroNewsList = null;
                    drabeTroNewsList = DrabeTro.getApi().requestCommentsList2(activity, splashData.getSohu_changyan_appid(), topicId,pageNum, 1);
                    // A successful refresh always yields a list, empty when the server has no
                    // comments, so it never sets commentList to null.
                    loaded = new ArrayList<>();
                    if (!Tool.isObjectDataNull(drabeTroNewsList)&&!Tool.isObjectDataNull(drabeTroNewsList.comments)&& drabeTroNewsList.comments.size() > 0) {
                        loaded.addAll(drabeTroNewsList.getComments());
                        if (drabeTroNewsList.comments.size() == pageNum||drabeTroNewsList.comments.size()==pageNum+1) {
                            hasMoreItem = true;// 有更多数据
                        } else {
                            hasMoreItem = false;// 没有更多数据
                        }
                    } else {
                        hasMoreItem = false;
                    }

                } catch (ApiException e) {
                    e.printStackTrace();
                    failed = true;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // On failure the list and page number stay as they were. The completion steps below
            // still run, so the pull spinners stop.
            if (failed) {
                Tool.SendMessage(handler, 14);
            } else if (refresh) {
                // Replacing the reference while curPageNo is 1 is what makes handler code 0
                // rebuild the adapter.
                curPageNo = 1;
                commentList = loaded;
            } else {
                // The page number advances even when the page came back empty. In that case loaded
                // is null and nothing is appended.
                curPageNo++;
                if (loaded != null) {
                    commentList.addAll(loaded);
                }
            }
            Tool.SendMessage(handler, 0);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            // Tells the list whether to keep offering load-more, using the value set in
            // doInBackground.
            mPullListView.setHasMoreData(hasMoreItem);
            // 每次更新完成时间
            setLastUpdateTime();
            super.onPostExecute(result);
        }
    }

}
