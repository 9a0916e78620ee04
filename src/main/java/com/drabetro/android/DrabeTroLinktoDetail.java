/*
 * Shows one linked article. onCreate reads the contentid extra, records the item as read in the
 * local deal table, and starts a worker thread that fetches a LinkToNews record from the API. The
 * thread reports back through the handler. On success the handler fills in the comment count and
 * loads the record's link, passed through Tool.getFinallyUrl, into the WebView. The share, comment
 * and favorite actions and the swipe gestures all read the shared linkToNews and contentid state
 * and refuse to act until a fetch has succeeded. JavaScript dialogs become native alert dialogs,
 * and file uploads go through an image picker whose result onActivityResult hands back to the
 * stored callback.
 */
package com.drabetro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.btgdt.R;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.LinkToNews;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.SplashData;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.tool.ViewLoadTool;
import com.drabetro.tool.WebViewTool;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * The activity is its own click and touch listener, so one onClick switch and one onTouch method
 * serve every button and the WebView gestures.
 */
public class DrabeTroLinktoDetail extends DrabeTroAbscractActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * onCreate replaces this with the serializable extra of the same name; a missing extra leaves
     * it null, and it is only used again to build a Favdata when a favorite is saved.
     */
    DrabeTroItemBase mDrabeTroItemBase = new DrabeTroItemBase();
    private Activity activity;
    /**
     * Zero means no article id was passed: onCreate then skips the request and posts message 2,
     * and the comment and favorite actions show the can't-be-used toast.
     */
    private int contentid;
    private TextView newsdetail_top_commentnum, tool_favorite_imgBtn;
    private WebView webView;
    private WebSettings webSettings;
    private ViewLoadTool mViewLoadTool;
    /**
     * Assigned by the worker thread and null until a fetch returns; the share, comment and
     * favorite actions and the left swipe test it with Tool.isObjectDataNull before reading it.
     */
    LinkToNews linkToNews;
    /**
     * Created in onCreate before any request starts, because every handler message and most click
     * branches set its text and show it.
     */
    Toast toast;
    /**
     * Loaded once in onCreate; its isOpen flag can block commenting, and its sohu_changyan flag
     * picks which comment screen opens.
     */
    private SplashData splashData;

    /**
     * Runs on the main thread, because it is created during the activity's construction. The
     * worker thread reaches the UI only through these messages: 1 means loaded, 2 means empty
     * data, 4 means no network or a failed request. Case 1 relies on linkToNews having been set
     * before the message is sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case 1:// 成功
                    mViewLoadTool.dismissLoad();
                    int commentcount = linkToNews.getComments();
                    newsdetail_top_commentnum.setText("" + commentcount);
                    // The first load and every link the page follows later, in MyWebViewClient,
                    // both go through Tool.getFinallyUrl.
                    webView.loadUrl(Tool.getFinallyUrl(linkToNews.getLinkto()));
                    break;
                case 2:// 数据为空
                    mViewLoadTool.afterLoading(false);
                    toast.setText(R.string.wrong_data_null);
                    toast.show();
                    break;
                case 4:// 没网
                    mViewLoadTool.afterLoading(true);
                    toast.setText(R.string.net_isnot_response);
                    toast.show();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity with CloseMe; onDestroy removes it, so the two calls must stay
        // paired.
        CloseMe.add(this);
        activity = this;
        // Must be fetched here, before any click or swipe can read splashData's comment flags.
        splashData = Tool.fetchSplashData(activity);

        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);// 初始化分享
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // getIntExtra returns the default 0 when the extra is absent, so contentid stays 0 and the
        // no-data path at the end of onCreate is taken.
        if (getIntent().getIntExtra("contentid", 0) != 0) {
            contentid = getIntent().getIntExtra("contentid", 0);
        }
        // If the cast throws, the exception is caught and printed, and mDrabeTroItemBase keeps its
        // default instance.
        try {
            mDrabeTroItemBase = (DrabeTroItemBase)getIntent().getSerializableExtra("mDrabeTroItemBase");
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView = (WebView)findViewById(R.id.news_content_webview);
        webView.setVisibility(View.VISIBLE);
        // These listeners route every WebView touch through onTouch, where a long horizontal swipe
        // becomes back or open comments.
        webView.setOnClickListener(this);
        webView.setOnTouchListener(this);
        WebViewTool.initWebSettings(webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebViewClient1());

        TextView newsdetail_top_back = (TextView)findViewById(R.id.newsdetail_top_back);
        newsdetail_top_back.setOnClickListener(this);

        BgTool.setTextBgIcon(activity, newsdetail_top_back, R.string.txicon_app_return, R.color.color_999999);

        TextView tool_comment_imgBtn = (TextView)findViewById(R.id.tool_comment_imgBtn);
        tool_comment_imgBtn.setOnClickListener(this);
        TextView tool_back_imgBtn = (TextView)findViewById(R.id.tool_back_imgBtn);
        tool_back_imgBtn.setOnClickListener(this);
        tool_favorite_imgBtn = (TextView)findViewById(R.id.tool_favorite_imgBtn);
        tool_favorite_imgBtn.setOnClickListener(this);
        TextView tool_share_btn = (TextView)findViewById(R.id.tool_free_imgBtn);
        tool_share_btn.setOnClickListener(this);

        BgTool.setTextBgIcon(activity, tool_back_imgBtn, R.string.txicon_goback_btn, R.color.black);
        BgTool.setTextBgIcon(activity, tool_comment_imgBtn, R.string.txicon_comment_btn, R.color.black);
        BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited, R.color.black);
        BgTool.setTextBgIcon(activity, tool_share_btn, R.string.txicon_share_btn, R.color.black);
        newsdetail_top_commentnum = (TextView)findViewById(R.id.newsdetail_top_commentnum);
        newsdetail_top_commentnum.setOnClickListener(this);

        // In slide-menu mode only the bottom toolbar shows. Otherwise only the top bar shows, with
        // its own share button, and the top comment count is hidden.
        if (Tool.isSlideMenu()) {
            findViewById(R.id.bottom_tool_layout1).setVisibility(View.GONE);
            findViewById(R.id.bottom_tool_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.top_bar_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_tool_layout1).setVisibility(View.GONE);
            findViewById(R.id.bottom_tool_layout).setVisibility(View.GONE);
            findViewById(R.id.newsdetail_top_commentnum).setVisibility(View.GONE);
            TextView newsdetail_top_share = (TextView)findViewById(R.id.newsdetail_top_share);

            newsdetail_top_share.setVisibility(View.VISIBLE);
            newsdetail_top_share.setOnClickListener(this);
            BgTool.setTextBgIcon(activity, newsdetail_top_share, R.string.txicon_share_btn, R.color.color_999999);
        }

        // 根据是否已收藏切换收藏图标
        FavDBHelper favDBHelper = new FavDBHelper(activity);
        // This replaces the favorite icon set above, so the icon matches the database when the
        // screen opens.
        boolean isExist = favDBHelper.Exist(contentid);
        if (isExist) {
            BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited, R.color.black);
        } else {
            BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_to_favorite, R.color.black);
        }
        favDBHelper.Close();
        // The loader is shown before the request starts; the handler either dismisses it or calls
        // afterLoading for the error cases.
        mViewLoadTool = new ViewLoadTool(activity, this);
        mViewLoadTool.inLoading();
        if (contentid != 0) {
            // A read record with dealSuccess 0 is inserted only the first time this id is opened;
            // the Exist check keeps reopenings from adding duplicates.
            NewsDealInfo mInfo = new NewsDealInfo();
            mInfo.setContentid(contentid);
            mInfo.setDealSuccess(0);
            mInfo.setIsRead(1);
            NewsDealDBHelper helper = new NewsDealDBHelper(this);
            boolean isExit = helper.Exist(contentid);
            if (!isExit) {
                helper.SynchronyData2DB(mInfo);
            }
            helper.Close();
            runQuest(contentid);
        } else {
            // With no id there is nothing to fetch, so message 2 ends loading with the empty-data
            // toast.
            Tool.SendMessage(handler, 2);
        }
    }

    @Override
    public void onClick(View v) {
        // Reuses the launching Intent, so its extras, such as contentid and mDrabeTroItemBase,
        // travel along to the comment screen.
        Intent intent = getIntent();
        // Joins title, share URL and description with ### separators, e.g. "A###B###C". If
        // linkToNews is still null, getTitle throws, the catch finds it null, and shareTitle stays
        // empty.
        String shareTitle = "";
        try {
            shareTitle = linkToNews.getTitle() + "###" + linkToNews.getShareurl() + "###" + linkToNews.getDescription();
        } catch (Exception e) {
            if (linkToNews != null) {
                shareTitle = linkToNews.getTitle() + " ";
            }
        }

        switch (v.getId()) {
            case R.id.newsdetail_top_back:// 返回
                finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.newsdetail_top_close:// 分享
            case R.id.newsdetail_top_share:// 顶部分享
            case R.id.tool_free_imgBtn:// 分享
                // Sharing needs the fetched record for its URL, thumbnail and title, so a missing
                // record only shows the toast.
                if (Tool.isObjectDataNull(linkToNews)) {
                    toast.setText(R.string.FuntionCantBeUsed);
                    toast.show();
                    break;
                }
                Tool.showShare(activity, false, null, shareTitle, linkToNews.getShareurl(),
                        linkToNews.getThumb(), linkToNews.getTitle());
                break;
            case R.id.tool_comment_imgBtn:// 底部的评论
            case R.id.newsdetail_top_commentnum:// 顶部的评论
                // Commenting needs both a nonzero id and a fetched record; if either is missing,
                // the same can't-be-used toast is shown.
                if (contentid != 0) {
                    if (Tool.isObjectDataNull(linkToNews)) {
                        toast.setText(R.string.FuntionCantBeUsed);
                        toast.show();
                        break;
                    }
                } else {
                    toast.setText(R.string.FuntionCantBeUsed);
                    toast.show();
                    break;
                }

                // 该文章评论的机会打开、评论机制打开、可以评论的条件
                if (linkToNews.getAllowcomment() == 0 || splashData.getIsOpen() == 0
                        || (linkToNews.getTopicid() == 0)) {
                    Tool.showSureDialog(activity, getString(R.string.WenXinTip), activity
                            .getString(R.string.CantComment));
                    break;
                }
                // Both comment screens receive the same title and topicid extras, added below to
                // the reused launching intent.
                if (Tool.isIntBoolean(splashData.getSohu_changyan())) {// 进入畅言的评论页面
                    intent.setClass(activity, DrabeTroCyComment.class);
                } else {
                    intent.setClass(activity, DrabeTroComment.class);
                }

                intent.putExtra("title", linkToNews.getTitle());
                intent.putExtra("topicid", linkToNews.getTopicid());
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);

                break;

            case R.id.tool_back_imgBtn:// 底部返回按钮

                finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;

            case R.id.tool_favorite_imgBtn:// 底部 收藏
                // The favorite button needs the same id and fetched record as commenting.
                if (contentid != 0) {
                    if (Tool.isObjectDataNull(linkToNews)) {
                        toast.setText(R.string.FuntionCantBeUsed);
                        toast.show();
                        break;
                    }
                } else {
                    toast.setText(R.string.FuntionCantBeUsed);
                    toast.show();
                    break;
                }
                // The record is built before the database is checked, because only the lookup
                // below decides whether it is inserted or the existing favorite is deleted.
                Favdata favdata = new Favdata(mDrabeTroItemBase);
                favdata.setContentid(contentid);
                favdata.setModelid(3);
                try {
                    // Passes whole seconds as text, e.g. 12345678 ms becomes "12345"; if TimeUtil
                    // throws, the favorite is saved without a time.
                    String time = TimeUtil.GetServiceTime("" + System.currentTimeMillis() / 1000);// 获取当时时间

                    favdata.setTime(time);

                } catch (Exception e) {
                }

                FavDBHelper favDBHelper = new FavDBHelper(activity);// 创建收藏操作层
                // Toggles the favorite. An existing entry is deleted; otherwise the new record is
                // inserted. The icon and toast text change only when the database call reports
                // success.
                if (favDBHelper.Exist(contentid)) {// 存在收藏则删除
                    if (favDBHelper.Delete(contentid)) {
                        toast.setText(R.string.UnFav);
                        BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_to_favorite, R.color.black);
                    }

                } else {
                    if (favDBHelper.SynchronyData2DB(favdata)) {
                        toast.setText(R.string.ToFav);
                        BgTool.setTextBgIcon(activity, tool_favorite_imgBtn, R.string.txicon_favorited, R.color.black);
                    }
                }
                favDBHelper.Close();

                // The toast is shown in both branches; if the database call failed, it shows
                // whatever text it last held.
                toast.show();

                break;
            // Retry from the error view: restarts the loader and repeats the request for the same
            // contentid.
            case R.id.re_content_with_imageView:// 重新加载

                mViewLoadTool.inLoading();
                runQuest(contentid);
                break;

            case R.id.share_sina_btn:// 新浪
                // Sina and QQ sharing open DrabeTroShare with the reused intent, so the article
                // extras travel along with the share type and text.
                intent.setClass(activity, DrabeTroShare.class);
                intent.putExtra("transmitOrComent", 0);// 表示分享
                intent.putExtra("shareType", "sina");
                intent.putExtra("defaultContent", shareTitle);
                activity.startActivity(intent);
                break;
            case R.id.share_qq_btn:// QQ
                intent.setClass(activity, DrabeTroShare.class);
                intent.putExtra("transmitOrComent", 0);// 表示分享
                intent.putExtra("shareType", "qq");
                intent.putExtra("defaultContent", shareTitle);
                activity.startActivity(intent);
                break;
            case R.id.share_email_btn:// 邮箱
                // Sends the share text with a fixed To and Cc list to any app that accepts
                // message/rfc822, picked through a chooser.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                String[] recipients = new String[] { "share@newsroom.example", };

                String[] ccrecipients = new String[] { "share@newsroom.example" };
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
                emailIntent.putExtra(android.content.Intent.EXTRA_CC, ccrecipients);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareTitle);
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.ShareArticalLink));
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.Send)));

                break;
            case R.id.share_sms_btn:// 短信
                // startActivity throws ActivityNotFoundException when no app handles smsto:, and
                // the catch then shows the can't-be-used toast.
                try {
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent smsIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    smsIntent.putExtra("sms_body", shareTitle);
                    activity.startActivity(smsIntent);
                } catch (Exception e) {
                    toast.setText(R.string.FuntionCantBeUsed);
                    toast.show();
                }

                break;

        }
    }

    // 用线程请求新闻数据
    public void runQuest(int contentid) {
        // Requires both a nonzero id and a network connection; otherwise message 4 reports no
        // network, even when the real cause is a zero id.
        if (contentid != 0 && Tool.isInternet(activity)) {

            new RequestNewsContentTask(contentid).start();
        } else {
            Tool.SendMessage(handler, 4);// 没网
        }

    }

    // 请求数据
    public class RequestNewsContentTask extends Thread {

        int contentId;

        public RequestNewsContentTask(int contentId) {
            this.contentId = contentId;
        }

        @Override
        public void run() {

            // Runs off the main thread, so it touches no views; it only stores linkToNews and
            // posts 1, 2 or 4. Any exception, such as a failed network call, maps to message 4,
            // just like a missing connection.
            try {
                linkToNews = DrabeTro.getApi().requestLinkToNewsContent(contentid);
                if (Tool.isObjectDataNull(linkToNews)) {
                    Tool.SendMessage(handler, 2);// 数据为空
                } else {
                    Tool.SendMessage(handler, 1);// 成功

                }
            } catch (Exception e) {
                e.printStackTrace();
                Tool.SendMessage(handler, 4);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is no earlier page does
        // it close the screen with the exit animation. Other keys get the default handling.
        if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            webView.goBack();
            return true;
        }else  if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    // 清除文件缓存
    private int clearCacheFolder(File dir, long time) {
        // Recursively deletes entries whose lastModified, in milliseconds, is older than time, and
        // counts the deletions that succeed. A subfolder's children are handled before the
        // subfolder itself, since File.delete removes only an empty directory. For example, two
        // old files plus an old subfolder holding one old file gives 1 from the recursion, 1 for
        // the emptied subfolder and 2 for the files: 4. If anything throws, the count gathered so
        // far is returned.
        int deletedFiles = 0;
        try {
            if (dir != null && dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (int i = 0, len = children.length; i < len; i++) {
                    if (children[i].isDirectory()) {
                        deletedFiles += clearCacheFolder(children[i], time);
                    }
                    if (children[i].lastModified() < time) {
                        if (children[i].delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deletedFiles;

    }

    /**
     * 日志统计
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // Pairs with MobclickAgent.onPause, so the analytics session opened on resume is closed on
        // pause.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes the CloseMe and ShareSDK setup from onCreate before the base class tears down.
        CloseMe.remove(this);
        System.gc();
        ShareSDK.stopSDK(activity);// 分享
        super.onDestroy();
    }

    /**
     * Recorded on ACTION_DOWN; downXValue and lastTouchY are the reference points that the swipe
     * test on ACTION_UP measures from.
     */
    private float lastTouchX, lastTouchY;
    float downXValue;

    /**
     * Becomes true once a move strays more than 10 px horizontally from lastTouchX, and stays true
     * until the next ACTION_DOWN resets it.
     */
    private boolean hasMoved = false;

    private boolean moved(MotionEvent event) {
        // The conditional operator binds looser than ||, so it wraps the whole test. After a down
        // at x=100, a move to 108 gives false and a move to 115 gives true.
        return hasMoved ||
        (Math.abs(event.getX() - lastTouchX) > 10) ? true : false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The activity's own onTouchEvent result is returned unless a swipe is recognised below.
        boolean consumedTouchEvent = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                downXValue = event.getX();
                hasMoved = false;
                break;

            case MotionEvent.ACTION_MOVE:
                hasMoved = moved(event);
                break;
            case MotionEvent.ACTION_UP:
                float currentX = event.getX();
                float x_abs = Math.abs(downXValue - currentX);
                float y_abs = Math.abs(lastTouchY - event.getY());
                // A swipe needs more than 200 px of horizontal travel and less than 100 px of
                // vertical drift. For example, down at (50, 300) and up at (300, 340) gives x_abs
                // 250 and y_abs 40, moving right, so the screen closes. Returning true consumes
                // the event, so the WebView does not receive this up.
                if ((downXValue < currentX) && (x_abs > 200) && (y_abs < 100)) {// 从左向右滑动
                    finish();
                    ActivityTool.setAcitiityAnimation(activity, 1);
                    return true;
                }
                // A leftward swipe returns true whether or not the comment screen opens, so the
                // WebView never receives that up event.
                if ((downXValue > currentX) && (x_abs > 200) && (y_abs < 100)) {// 从右向左滑动
                    // 该文章评论的机会打开、评论机制打开、可以评论的条件
                    if (contentid != 0 && !Tool.isObjectDataNull(linkToNews) && linkToNews.getAllowcomment() != 0
                            && splashData.getIsOpen() != 0 && linkToNews.getTopicid() != 0) {
                        Intent intent = getIntent();
                        if (Tool.isIntBoolean(splashData.getSohu_changyan())) {// 进入畅言的评论页面
                            intent.setClass(activity, DrabeTroCyComment.class);
                        } else {
                            intent.setClass(activity, DrabeTroComment.class);
                        }

                        intent.putExtra("title", linkToNews.getTitle());
                        intent.putExtra("topicid", linkToNews.getTopicid());
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    }

                    return true;
                }
                break;
        }
        return consumedTouchEvent;
    }

    class MyWebViewClient1 extends WebChromeClient {
        /**
         * Shows the loading percentage in the title. setProgress uses the Activity scale of 0 to
         * 10000, so 45% becomes 4500; at 100% the title goes back to the app name.
         */
        public void onProgressChanged(WebView view, int newProgress) {
            setTitle("页面加载中，请稍候..." + newProgress + "%");
            Tool.SystemOut("进度" + newProgress + "%");
            setProgress(newProgress * 100);
            if (newProgress == 100) {
                setTitle(com.tencent.jg.R.string.app_name);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Tool.SystemOut("test");
                        }
                    }).create().show();
            // The alert is confirmed at once, so the page script carries on without waiting for
            // the button; the dialog only shows the message.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Confirm and prompt dialogs are not cancelable, so back cannot dismiss them without
            // giving the page a confirm or cancel answer.
            new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setCancelable(false).create().show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // The field starts with the page's default text, and whatever is in it goes back
            // through confirm, e.g. default "abc" edited to "abcd" returns "abcd".
            final EditText input = new EditText(activity);
            input.setText(defaultValue);
            new AlertDialog.Builder(activity).setTitle("提示" + defaultValue).setMessage(message).setView(input)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm(input.getText().toString());
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setCancelable(false).create().show();
            return true;
        }

        @Override
        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        /**
         * The three overloads differ only in signature; each stores the single-Uri callback and
         * opens the image picker under request code 1.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }
    }

    class MyWebViewClient extends WebViewClient {
        /**
         * Every navigation stays inside this WebView. The URL goes through Tool.getFinallyUrl just
         * like the first load, and returning true skips the default handling.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(Tool.getFinallyUrl(url));

            return true;
        }

        public void onProgressChanged(WebView view, int newProgress) {

        }

    }

    /**
     * Pending upload callbacks, kept from the moment a picker opens until onActivityResult
     * delivers a result and clears them.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Request codes that tell onActivityResult which pending callback a result belongs to.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    /**
     * Only image types are offered, through a chooser, under request code 1.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    /**
     * The array-based variant builds the chooser intent by hand and uses request code 2, so its
     * result is delivered as a Uri array.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or a missing data intent gives null to the single-Uri callback and an
        // empty array to the array callback. Each callback is cleared after use, so a later result
        // with no pending callback is ignored.
        if (requestCode == FILECHOOSER_RESULTCODE)
        {
            if (null == mUploadMessage)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5)
        {
            if (null == mUploadMessageForAndroid5)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null)
            {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[] { result });
            }
            else
            {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
            }
            mUploadMessageForAndroid5 = null;
        }
    }
}
