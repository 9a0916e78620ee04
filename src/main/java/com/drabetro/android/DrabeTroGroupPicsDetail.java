/*
 * Shows the pictures of one content item in a full-screen pager, with a sliding caption panel and
 * buttons to comment, share, favorite and download. onCreate reads contentid and the offline flag
 * from the launching intent. It then either parses a stored JSON file or starts
 * RequestNewsContentTask on a worker thread; both paths fill groupPicItem and groupPicSingles and
 * send message 1 to the handler, which builds ImagePagerAdapterNew on the UI thread. The adapter
 * pads the image list with an empty entry at each end: reaching the first page closes the screen,
 * and reaching the last bounces back to the last real picture. Tapping a picture toggles the
 * caption and counter panels, and dragging the caption resizes it.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.btgdt.R;
import com.drabetro.db.FavDBHelper;
import com.drabetro.db.NewsDealDBHelper;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.exception.DataInvalidException;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.Favdata;
import com.drabetro.model.GroupPicItem;
import com.drabetro.model.GroupPicSingle;
import com.drabetro.model.NewsDealInfo;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.model.SplashData;
import com.drabetro.photoview.PhotoView;
import com.drabetro.photoview.PhotoViewAttacher;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DownLoadUtil;
import com.drabetro.tool.ImageService;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.PictureChildViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity and click listener for every button registered in onCreate, including those in the
 * inflated share layout. The handler, the page listener and the adapter all read the same
 * groupPicItem, groupPicSingles and currentPoint fields.
 */
public class DrabeTroGroupPicsDetail extends FragmentActivity implements
        OnClickListener {
    private Activity       activity;
    private TextView       titletv;
    Toast                  toast;
    private android.view.LayoutInflater inflater;
    private View           viewline, layout, bottom_tool_layout;
    private LinearLayout   ll_bottom;
    private TextView       photo_current_size, tv_current_size, tv_bottomCurrent_size,
                           tv_size, tv_bottom_size, decroption, tool_favorite_imgBtn;

    private LinearLayout   ll_bottomSize, ll_content;
    /**
     * Records whether the bottom caption panel was visible when showOrHintContent last ran; that
     * decides whether the call hides or shows the panels.
     */
    private boolean        isShowing;
    /**
     * Raw Y of the previous touch event on the caption panel, so each event yields the distance
     * moved since the last event rather than since the finger went down.
     */
    private float          moveY;
    private TextView       newsdetail_top_commentnum;
    private String         result;
    /**
     * Collapsed caption panel height in pixels, set by initParams; changeContentHeight snaps back
     * to it and onPageSelected restores it.
     */
    private int            viewHeight;
    /**
     * Set from the "offlilne" intent extra; when true, the content is read from the stored offline
     * file instead of the network.
     */
    boolean                offline     = false;
    /**
     * Content id from the intent; 0 means none was given, which stops loading and disables
     * commenting and favoriting.
     */
    private int            contentid   = 0;
    GroupPicItem           groupPicItem                    = new GroupPicItem();
    private PictureChildViewPager pictureChildViewPager;
    float                  beforeLenght                    = 0.0f, afterLenght = 0.0f;
    // 判断是否处在缩放过程
    boolean                isScale                         = false;

    float                  currentScale                    = 1f;
    /**
     * Written in onCreate from the default display size; changeContentHeight uses screenHeight to
     * limit how tall the caption panel may grow.
     */
    public static int      screenWidth, screenHeight;
    protected ImageLoader  imageLoader = ImageLoader.getInstance();
    DisplayImageOptions    options;
    List<GroupPicSingle>   groupPicSingles;
    /**
     * Static scaled-down copy of the loading drawable, decoded once in onCreate.
     */
    public static Bitmap   viewpageBit;
    /**
     * Index of the visible page in the padded list, so 1 is the first real picture; onPageSelected
     * updates it and the download button reads it.
     */
    int                    currentPoint             = 0;
    // 用户和本地文章缓存用所对应的缓存对象
    DrabeTroItemBase         mDrabeTroItemBase          = new DrabeTroItemBase();

    /**
     * Created as a field, so it is bound to the thread that constructs the activity, the UI
     * thread. Other code sends it codes through Tool.SendMessage: 1 data ready, 2 missing content
     * id, 4 no network, 5 wrap back from the trailing padding page, 6 show the download result
     * text.
     */
    private Handler        handler                  = new Handler() {

                                                        public void handleMessage(Message msg) {
                                                            switch (msg.what) {
                                                                case 1:
                                                                    // 内容条目获取成功
                                                                    ImagePagerAdapterNew ipan = new ImagePagerAdapterNew(
                                                                            groupPicSingles);
                                                                    pictureChildViewPager
                                                                            .setAdapter(ipan);
                                                                    int comments = groupPicItem
                                                                            .getComments();
                                                                    newsdetail_top_commentnum
                                                                            .setText(comments
                                                                                    + "");
                                                                    // Moves to page 1, the first real picture, because
                                                                    // page 0 is the padding page whose selection
                                                                    // finishes the activity.
                                                                    handler.postDelayed(
                                                                            new Runnable() {

                                                                                @Override
                                                                                public void run() {
                                                                                    pictureChildViewPager
                                                                                            .setCurrentItem(1);
                                                                                }
                                                                            },
                                                                            100);

                                                                    break;
                                                                case 2:
                                                                    toast
                                                                            .setText(R.string.wrong_data_null);
                                                                    toast
                                                                            .show();
                                                                    break;
                                                                case 4:
                                                                    toast
                                                                            .setText(R.string.net_isnot_response);
                                                                    toast
                                                                            .show();
                                                                    break;
                                                                case 6:
                                                                    toast
                                                                            .setText(result);
                                                                    toast
                                                                            .show();
                                                                    break;
                                                                case 5:
                                                                    // Sent when the trailing padding page is selected;
                                                                    // size() - 2 is the last real picture. Example: 5
                                                                    // pictures give a padded size of 7, pages 1 to 5 are
                                                                    // real, and selecting page 6 jumps back to 5.
                                                                    pictureChildViewPager
                                                                            .setCurrentItem(groupPicSingles
                                                                                    .size() - 2);
                                                                    break;

                                                            }
                                                        }
                                                    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the title bar is removed and
        // the full-screen flag set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupitem_detail_second);
        // An empty URI or a failed load shows the default picture. RGB_565 uses 2 bytes per pixel
        // instead of the 4 of ARGB_8888, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.weibo_default_pic)
                .showImageOnFail(R.drawable.weibo_default_pic).imageScaleType(
                        ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
                .displayer(new SimpleBitmapDisplayer()).build();
        // try-with-resources closes the raw resource stream even when decoding fails.
        try (InputStream loadingStream = this.getResources().openRawResource(
                R.drawable.loading)) {
            viewpageBit = ImageUtil.outputSmallScaleBitmap(BitmapFactory
                    .decodeStream(loadingStream));
        } catch (IOException e) {
            e.printStackTrace();
        }
        CloseMe.add(this);
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);

        activity = this;
        // One reusable Toast: each use sets its text and then shows it, replacing the previous
        // message.
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // contentid keeps its default 0 unless the intent carries a nonzero value.
        if (getIntent().getIntExtra("contentid", 0) != 0) {
            contentid = getIntent().getIntExtra("contentid", 0);
        }
        if (getIntent().getBooleanExtra("offlilne", false)) {
            offline = getIntent().getBooleanExtra("offlilne", false);
        }
        try {
            // Item passed by the caller; it is later wrapped into a Favdata when the user
            // favorites this content.
            mDrabeTroItemBase = (DrabeTroItemBase) getIntent().getSerializableExtra(
                    "mDrabeTroItemBase");
        } catch (Exception e) {
            e.printStackTrace();
        }
        bottom_tool_layout = findViewById(R.id.bottom_tool_layout);
        ll_bottom = (LinearLayout) findViewById(R.id.grouppic_content_gallery_layout);
        titletv = (TextView) findViewById(R.id.image_title);
        tv_size = (TextView) findViewById(R.id.photo_size);
        tv_current_size = (TextView) findViewById(R.id.photo_current_size);
        tv_bottom_size = (TextView) findViewById(R.id.photo_bottom_size);
        tv_bottomCurrent_size = (TextView) findViewById(R.id.photo_bottom_current_size);
        decroption = (TextView) findViewById(R.id.image_note);
        viewline = findViewById(R.id.viewline);
        ll_bottomSize = (LinearLayout) findViewById(R.id.photo_bottom_size_layout);
        // The small counter below the picture starts hidden and only slides in when the caption
        // panel is hidden.
        ll_bottomSize.setVisibility(View.INVISIBLE);

        ll_content = (LinearLayout) findViewById(R.id.image_title_layout);
        // Dragging the caption panel resizes it. ACTION_DOWN only records moveY; each move or up
        // event passes the distance since the previous event. For example, a finger moving from
        // raw Y 800 to 780 gives -20, and the panel grows by 20 pixels.
        ll_content.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        changeContentHeight(event.getRawY() - moveY);
                        break;
                    case MotionEvent.ACTION_UP:
                        changeContentHeight(event.getRawY() - moveY);
                        break;
                }
                moveY = event.getRawY();

                // Consuming every event, including the down event, keeps the following move and up
                // events coming to this listener.
                return true;
            }
        });

        pictureChildViewPager = (PictureChildViewPager) findViewById(R.id.guidePages);
        // Keeps one page on each side of the visible page alive.
        pictureChildViewPager.setOffscreenPageLimit(1);
        pictureChildViewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // A page change while the caption panel is visible collapses the panel back to
                // viewHeight and removes any dimming of the pager.
                if (ll_bottom.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams params = (LayoutParams) ll_content
                            .getLayoutParams();
                    params.height = viewHeight;
                    ll_content.setLayoutParams(params);
                    pictureChildViewPager.clearAnimation();
                    // View.setAlpha exists only from API 11 on, so older devices just get the
                    // cleared animation.
                    if (Build.VERSION.SDK_INT >= 11) {
                        pictureChildViewPager.setAlpha(1f);
                    }
                }
                // Page 0 is padding, so swiping onto it closes the screen.
                if (arg0 == 0) {
                    activity.finish();
                } else if (arg0 == (groupPicSingles.size() - 1)) {
                    // Handled as message 5, which jumps back to the last real picture.
                    Tool.SendMessage(handler, 5);
                } else {
                    // Real pages map straight to list indexes, so the counter can show
                    // currentPoint as the 1-based picture number.
                    currentPoint = arg0;
                    resetViewState(currentPoint, groupPicSingles.get(
                            (currentPoint)).getNote());
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Message 1 posts the same move again after it sets the adapter.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                pictureChildViewPager.setCurrentItem(1);
            }
        }, 100);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // These Display size getters are deprecated, hence the deprecation suppression on
        // onCreate.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        TextView backTv = (TextView) findViewById(R.id.newsdetail_top_back);
        backTv.setOnClickListener(this);
        BgTool.setTextBgIcon(activity, backTv, R.string.txicon_app_return,
                R.color.gray_dark_bg);
        findViewById(R.id.divide_line).setVisibility(View.GONE);
        findViewById(R.id.tool_comment_imgBtn).setOnClickListener(this);
        TextView tool_back_imgBtn = (TextView) findViewById(R.id.tool_back_imgBtn);
        tool_back_imgBtn.setOnClickListener(this);
        tool_favorite_imgBtn = (TextView) findViewById(R.id.tool_favorite_imgBtn);
        tool_favorite_imgBtn.setOnClickListener(this);
        TextView imgBtn = (TextView) findViewById(R.id.tool_free_imgBtn);
        imgBtn.setOnClickListener(this);

        imgBtn = (TextView) findViewById(R.id.tool_comment_download);
        imgBtn.setOnClickListener(this);
        BgTool.setTextBgIcon(activity, imgBtn, R.string.txicon_download_btn,
                R.color.gray_dark_bg);
        BgTool.setTextBgIcon(activity, tool_back_imgBtn,
                R.string.txicon_goback_btn, R.color.gray_dark_bg);
        BgTool.setTextBgIcon(activity, (TextView) findViewById(R.id.tool_free_imgBtn),
                R.string.txicon_share_btn, R.color.gray_dark_bg);

        newsdetail_top_commentnum = (TextView) findViewById(R.id.newsdetail_top_commentnum);
        newsdetail_top_commentnum.setOnClickListener(this);

        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Share layout whose buttons route to onClick like the toolbar buttons.
        layout = inflater.inflate(R.layout.share_pop_layout, null);
        layout.findViewById(R.id.share_qq_btn).setOnClickListener(this);
        layout.findViewById(R.id.share_sms_btn).setOnClickListener(this);
        layout.findViewById(R.id.share_email_btn).setOnClickListener(this);
        layout.findViewById(R.id.share_sina_btn).setOnClickListener(this);
        // The favorite icon starts filled or empty depending on whether a favorite row already
        // exists for contentid.
        FavDBHelper helper = new FavDBHelper(activity);
        if (helper.Exist(contentid)) {
            BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
                    R.string.txicon_favorited, R.color.gray_dark_bg);
        } else {
            BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
                    R.string.txicon_to_favorite, R.color.gray_dark_bg);
        }
        // With the slide menu, the top bar is hidden and the bottom back button is used instead;
        // otherwise the top bar shows over the picture with a transparent background.
        if (Tool.isSlideMenu()) {
            findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
            tool_back_imgBtn.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.top_bar_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.top_bar_layout).setBackgroundColor(
                    getResources().getColor(R.color.transparent));
            tool_back_imgBtn.setVisibility(View.GONE);
        }
        helper.Close();
        // Needs the caption's line height, so it runs after the views are looked up.
        initParams();
        if (contentid != 0) {
            NewsDealInfo info = new NewsDealInfo();
            info.setContentid(contentid);
            info.setDealSuccess(0);
            info.setIsRead(1);
            NewsDealDBHelper helper1 = new NewsDealDBHelper(activity);
            // Marks the content as read, inserting a row only when none exists for this id, so
            // revisits add no duplicate.
            if (!helper1.Exist(contentid)) {
                helper1.SynchronyData2DB(info);
            }
            helper1.Close();
            if (offline) {
                // Offline path: the JSON stored at the saved file path is parsed from its "data"
                // object, with the stored image path passed along, and message 1 is sent without
                // any network request. On a JSON or data error only the stack trace is printed, so
                // no pages are built.
                try {
                    OfflineDBHelper offlineDBHelper = new OfflineDBHelper(
                            DrabeTroGroupPicsDetail.this);
                    OfflineDataInfo offlineDataInfo = offlineDBHelper
                            .GetFavEntity(contentid);

                    offlineDBHelper.Close();
                    String jsonStr = Tool.readText(offlineDataInfo
                            .getContentFilePath());
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    groupPicItem = new GroupPicItem(jsonObject
                            .getJSONObject("data"), offlineDataInfo
                            .getImagePath());

                    groupPicSingles = groupPicItem.getImages();
                    Tool.SendMessage(handler, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DataInvalidException e) {
                    e.printStackTrace();
                }
            } else {
                // The online path loads on a worker thread when a network is present; otherwise it
                // shows the no-network toast.
                runQuest(contentid);
            }

        } else {
            // 文章contentid为0，不能提交到服务器获取公告数据
            Tool.SendMessage(handler, 2);
        }
    }

    /**
     * The collapsed height is four caption lines plus a third of one; with a 30-pixel line height
     * that is 120 + 10 = 130 pixels.
     */
    private void initParams() {
        viewHeight = decroption.getLineHeight() * 4
                + (decroption.getLineHeight() / 3);
        LinearLayout.LayoutParams params = (LayoutParams) ll_content
                .getLayoutParams();
        params.height = viewHeight;
        ll_content.setLayoutParams(params);
    }

    /**
     * Runs on a tap on any picture. When the caption panel is visible, it slides down out of view,
     * the counter slides in, the top bar hides and the pager fades from 0.5 to full alpha.
     * Otherwise the reverse happens, and the top bar returns unless the slide menu is in use.
     */
    public void showOrHintContent() {
        isShowing = ll_bottom.getVisibility() == View.VISIBLE ? true : false;
        float toAlpha = 1f;
        float fromAlpha = 0.5f;
        if (isShowing) {
            // Translation values are fractions of each view's own height: 0 is its layout position
            // and 1 is one full height lower.
            setTranslateAnimation(isShowing, ll_bottom, 0f, 1f);
            setTranslateAnimation(!isShowing, ll_bottomSize, 1f, 0f);
            if (Tool.isSlideMenu()) {
                findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
            }
        } else {
            if (Tool.isSlideMenu()) {
                findViewById(R.id.top_bar_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.top_bar_layout).setVisibility(View.VISIBLE);
            }
            setTranslateAnimation(isShowing, ll_bottom, 1f, 0f);
            setTranslateAnimation(!isShowing, ll_bottomSize, 0f, 1f);
            fromAlpha = 1f;
            toAlpha = 0.5f;
        }

        // 防止上下滑出的时候也会跟着改变透明度
        if (ll_content.getHeight() > getResources().getDimension(R.dimen.DIMEN_300PX)) {
            setAlphAnimation(isShowing, pictureChildViewPager, fromAlpha, toAlpha);
        }

    }

    /**
     * Slides a view vertically for 500 ms. The view is made visible at the start so it can be seen
     * while moving. At the end, isShowing true leaves it INVISIBLE, keeping its space, and false
     * leaves it VISIBLE. No fill-after is set, so the view returns to its layout position and its
     * visibility alone decides whether it is seen.
     */
    private void setTranslateAnimation(final boolean isShowing, final View view,
                                       float fromY, float toY) {
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShowing) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        view.startAnimation(translateAnimation);
    }
    
    /**
     * Fades a view for 500 ms. The real alpha is reset to 1 first, and fill-after keeps the end
     * value on screen, so the dimming lives only in the animation; clearAnimation in
     * setViewPagerAlpha and onPageSelected removes it.
     */
    private void  setAlphAnimation(final boolean isShowing, final View view, float fromAlpha, float toAlpha) {
        Animation alphAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphAnimation.setDuration(500);
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(1f);
        }
        alphAnimation.setFillAfter(true);
        alphAnimation.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(alphAnimation);
       
    }
    

    /**
     * Resizes the caption panel by a drag delta f in pixels. A positive f (finger moving down)
     * shrinks the panel while it is taller than viewHeight; otherwise it snaps to viewHeight. A
     * negative f grows it while it is shorter than half the screen height minus three bottom
     * toolbar heights. The divider viewline is kept as tall as the title plus the visible caption
     * text.
     */
    private void changeContentHeight(float f) {
        LinearLayout.LayoutParams params = (LayoutParams) ll_content
                .getLayoutParams();
        if (f > 0) {
            if (ll_content.getHeight() > viewHeight) {
                // The check uses the height before this change, so the panel can end below
                // viewHeight by up to one delta until the next downward event snaps it back.
                params.height = params.height - ((int) f);

                viewline.setLayoutParams(new LinearLayout.LayoutParams(
                        viewline.getWidth(), decroption.getLayout().getHeight()
                                + titletv.getLayout().getHeight()));
            } else {
                params.height = viewHeight;
                // In the collapsed state the divider covers at most four caption lines, matching
                // viewHeight.
                if (decroption.getLineCount() < 4) {
                    viewline
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    viewline.getWidth(),
                                    decroption.getLineHeight()
                                            * decroption.getLineCount()
                                            + titletv.getLayout()
                                                    .getHeight()));
                } else {
                    viewline
                            .setLayoutParams(new LinearLayout.LayoutParams(
                                    viewline.getWidth(),
                                    decroption.getLineHeight()
                                            * 4
                                            + titletv.getLayout()
                                                    .getHeight()));
                }

            }
        } else if (f < 0) {
            // Example: a 1920-pixel screen with a 100-pixel toolbar gives a limit of 960 - 300 =
            // 660 pixels. Because the check comes before the change, the last step can pass the
            // limit by one delta.
            if (ll_content.getHeight() < ((screenHeight / 2) - (bottom_tool_layout
                    .getHeight() * 3))) {
                // f is negative here, so subtracting it adds height.
                params.height = params.height - ((int) f);

                viewline.setLayoutParams(new LinearLayout.LayoutParams(
                        viewline.getWidth(), decroption.getLayout().getHeight()
                                + titletv.getLayout().getHeight()));
            }
        }
        ll_content.setLayoutParams(params);
        setViewPagerAlpha();
    }

    /**
     * Replaces any running fade with a fixed alpha: 0.5 while the panel is taller than viewHeight,
     * 1 otherwise. getHeight is the last laid-out height, so it can lag the params just set until
     * the next layout pass.
     */
    private void setViewPagerAlpha() {
        pictureChildViewPager.clearAnimation();
        if (Build.VERSION.SDK_INT >= 11) {
            if (ll_content.getHeight() > viewHeight) {
                pictureChildViewPager.setAlpha(0.5f);
            } else {
                pictureChildViewPager.setAlpha(1f);
            }
        }
    }

    /**
     * 点击切换页面，重新设置计数和内容
     * 
     * @param CURRENT
     * @param selectNote
     */
    private void resetViewState(int CURRENT, String selectNote) {
        // The counter is written twice: once in the caption panel and once in the small bottom
        // counter that appears when the panel is hidden.
        titletv.setText(groupPicItem.getTitle() + "");

        tv_current_size.setText(CURRENT + "");
        tv_bottomCurrent_size.setText(CURRENT + "");
        tv_size.setText(" / " + (groupPicItem.getImages().size() - 2));
        tv_bottom_size.setText(" / " + (groupPicItem.getImages().size() - 2));
        resetTextState(selectNote);
    }

    /**
     * 设置描述文字，布局完成后按行数调整分隔线高度
     * 
     * @param selectNote
     */
    private void resetTextState(final String selectNote) {
        decroption.setText(selectNote);
        // The line count is only known after the new text is laid out, hence the post. Example: 3
        // lines of 30 pixels and a 40-pixel title give a 130-pixel divider.
        decroption.post(new Runnable() {

            @Override
            public void run() {
                viewline
                        .setLayoutParams(new LinearLayout.LayoutParams(viewline
                                .getWidth(), decroption.getLineHeight()
                                * decroption.getLineCount()
                                + titletv.getLayout().getHeight()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The activity's own launching intent is reused for the comment and share screens, so its
        // extras, such as contentid, go along with the new ones.
        Intent intent = this.getIntent();
        String shareContent = "";
        // The share text joins title, share URL and description with "###"; if building it throws,
        // only the title and a space are used.
        try {
            shareContent = groupPicItem.getTitle() + "###"
                    + groupPicItem.getShareurl() + "###"
                    + groupPicItem.getDescription();
        } catch (Exception e) {
            shareContent = groupPicItem.getTitle() + " ";
        }

        switch (v.getId()) {
            case R.id.tool_comment_download:
                // Preset to the failure text so that a FileNotFoundException still shows a message
                // through code 6; on success, the value saveImage returns replaces it.
                this.result = getString(R.string.saveFaliure);
                if (groupPicSingles == null) {
                    break;
                }
                // currentPoint indexes the padded list, so it matches the visible page.
                final String url = groupPicSingles.get(currentPoint).getImage();
                if (Tool.isInternet(activity)) {
                    // Downloading and saving run off the UI thread; the outcome comes back through
                    // the handler as code 6.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The file name is the MD5 of the URL plus the URL's text from its
                                // last dot, which keeps the original extension. Without a dot after
                                // the last slash, nothing is added.
                                result = ImageUtil.saveImage(Tool
                                        .md5(url)
                                        + ImageService.extensionOf(url),
                                        ImageUtil.returnBitMap(url));
                                Tool.SendMessage(handler, 6);
                            } catch (FileNotFoundException e) {
                                Tool.SendMessage(handler, 6);
                            }
                        }
                    }).start();

                } else {
                    // Without a network no thread starts, and the no-network toast appears.
                    Tool.SendMessage(handler, 4);
                }

                break;
            case R.id.newsdetail_top_commentnum:
            case R.id.tool_comment_imgBtn:
                // Comments need a content id and loaded item data.
                if (contentid == 0 || Tool.isObjectDataNull(groupPicItem)) {
                    toast.setText(R.string.FuntionCantBeUsed);
                    toast.show();
                } else {
                    // 判断开关
                    SplashData data = Tool.fetchSplashData(activity);
                    // Comments are refused when the item disallows them, when the splash data
                    // switch is off, or when the item has no topic id.
                    if (groupPicItem.getAllowcomment() == 0
                            || data.getIsOpen() == 0
                            || groupPicItem.getTopicid() == 0) {
                        Tool.showSureDialog(activity, this
                                .getString(R.string.WenXinTip), activity
                                .getString(R.string.CantComment));
                    } else {
                        // A flag in the splash data picks which of the two comment screens to
                        // open.
                        if (Tool.isIntBoolean(data.getSohu_changyan())) {
                            intent.setClass(activity, DrabeTroCyComment.class);
                        } else {
                            intent.setClass(activity, DrabeTroComment.class);
                        }

                        intent.putExtra("title", groupPicItem.getTitle());
                        intent.putExtra("topicid", groupPicItem.getTopicid());
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);
                    }
                }
                break;
            case R.id.share_email_btn:
                // Opens a chooser of apps for the mail intent; the message/rfc822 type asks for
                // email-capable apps.
                Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
                String[] tos = { "contact@mail.example" };
                String[] ccs = { "contact@mail.example" };
                myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
                myIntent.putExtra(android.content.Intent.EXTRA_CC, ccs);
                myIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent);
                myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        activity.getString(R.string.ShareArticalLink));
                myIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(myIntent, activity
                        .getString(R.string.Send)));
                break;
            case R.id.share_qq_btn:
                // The shareType extra selects the share target in DrabeTroShare, with the share
                // text passed as default content.
                intent.setClass(activity, DrabeTroShare.class);
                intent.putExtra("transmitOrComent", 0);
                intent.putExtra("shareType", "qq");
                intent.putExtra("defaultContent", shareContent);
                activity.startActivity(intent);
                break;
            case R.id.share_sina_btn:
                intent.setClass(activity, DrabeTroShare.class);
                intent.putExtra("transmitOrComent", 0);
                intent.putExtra("shareType", "sina");
                intent.putExtra("defaultContent", shareContent);
                activity.startActivity(intent);
                break;
            case R.id.share_sms_btn:
                // smsto: with no number opens an SMS composer prefilled from sms_body; if starting
                // it throws, the unavailable toast is shown instead.
                try {
                    Uri uri = Uri.parse("smsto:");
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    it.putExtra("sms_body", shareContent);
                    activity.startActivity(it);
                } catch (Exception e) {
                    toast.setText(R.string.FuntionCantBeUsed);
                    toast.show();
                }
                break;
            case R.id.tool_free_imgBtn:
                Tool.showShare(activity, false, null, shareContent,
                        groupPicItem.getShareurl(), groupPicItem.getThumb(),
                        groupPicItem.getTitle());
                break;
            case R.id.newsdetail_top_back:
                finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;
            case R.id.tool_favorite_imgBtn:
                // Toggles the favorite: an existing row for contentid is deleted, otherwise a new
                // one is stored. The icon flips only when the database call reports success.
                if (contentid == 0 || Tool.isObjectDataNull(groupPicItem)) {
                    toast.setText(R.string.FuntionCantBeUsed);
                    toast.show();
                } else {
                    Favdata favdata = new Favdata(mDrabeTroItemBase);
                    favdata.setContentid(contentid);
                    favdata.setModelid(2);
                    try {
                        // The time comes from the current Unix time in seconds passed as a string;
                        // if the conversion throws, the time is left unset.
                        favdata.setTime(TimeUtil
                                .GetServiceTime(System.currentTimeMillis()
                                        / 1000 + ""));
                    } catch (Exception e) {
                    }
                    FavDBHelper helper = new FavDBHelper(activity);
                    if (helper.Exist(contentid)) {
                        if (helper.Delete(contentid)) {
                            toast.setText(R.string.UnFav);
                            BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
                                    R.string.txicon_to_favorite,
                                    R.color.gray_dark_bg);
                        }
                    } else {
                        if (helper.SynchronyData2DB(favdata)) {
                            toast.setText(R.string.ToFav);
                            BgTool.setTextBgIcon(activity, tool_favorite_imgBtn,
                                    R.string.txicon_favorited,
                                    R.color.gray_dark_bg);
                        }
                    }
                    helper.Close();
                    toast.show();
                }

                break;
            case R.id.tool_back_imgBtn:
                finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
                break;

        }
    }

    /**
     * Called from onCreate only for a nonzero content id.
     */
    public void runQuest(int contentId) {
        if (Tool.isInternet(activity)) {
            new RequestNewsContentTask(contentId).start();
        } else {
            Tool.SendMessage(handler, 4);
        }
    }

    /**
     * 标准化请求异步获取网络数据源
     * 
     */
    public class RequestNewsContentTask extends Thread {
        int contentId;

        public RequestNewsContentTask(int contentId) {
            this.contentId = contentId;
        }

        /**
         * Fetches the item through DrabeTro.getApi() on this thread, using the activity's
         * contentid. It stores the item and its image list in the activity's fields, then hands
         * off to the UI thread with message 1. Any exception is only printed, so no pages appear
         * and no toast is shown.
         */
        @Override
        public void run() {
            try {
                groupPicItem = DrabeTro.getApi().requestGroupPicsContent(
                        DrabeTroGroupPicsDetail.this.contentid);
                groupPicSingles = groupPicItem.getImages();

                Tool.SendMessage(handler, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Analytics session tracking, paired with the call in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Distance between the first two touch points; the event must hold at least two pointers.
     * Example: points 3 apart in x and 4 apart in y give 5.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Undoes CloseMe.add and ShareSDK.initSDK from onCreate.
     */
    @Override
    protected void onDestroy() {
        CloseMe.remove(this);
        System.gc();
        ShareSDK.stopSDK(activity);
        super.onDestroy();
    }

    /**
     * Pager adapter whose page objects are the page views themselves. It keeps the outer list by
     * reference and adds an empty GroupPicSingle at both ends, so n pictures give n + 2 pages; a
     * second adapter built on the same list would add two more.
     */
    private class ImagePagerAdapterNew extends PagerAdapter {

        private List<GroupPicSingle> groupPicSingles;
        private LayoutInflater       inflater;

        ImagePagerAdapterNew(List<GroupPicSingle> groupPicSingles) {
            this.groupPicSingles = groupPicSingles;
            this.groupPicSingles.add(0, new GroupPicSingle());
            this.groupPicSingles.add(new GroupPicSingle());
            inflater = getLayoutInflater();
        }

        /**
         * Removes the page view, since each page object is the view added in instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return groupPicSingles.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated with the pager as parent so it gets layout params, but not attached yet; it
            // is added below at index 0.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
                    false);
            PhotoView imageView = (PhotoView) imageLayout
                    .findViewById(R.id.image);
            // Tapping a picture toggles the caption and counter panels.
            imageView.setOnPhotoTapListener(new PhotoTapListener());
            final ProgressBar spinner = (ProgressBar) imageLayout
                    .findViewById(R.id.loading);
            GroupPicSingle groupPicSingle = groupPicSingles.get(position);
            // Padding pages stay empty, with no spinner and nothing loaded.
            if (position == 0 || position == groupPicSingles.size() - 1) {
                spinner.setVisibility(View.GONE);
            } else {
                // Universal Image Loader fetches the picture asynchronously with the shared
                // options; the listener only drives the spinner and reports failures.
                imageLoader.displayImage(groupPicSingle.getImage(), imageView,
                        options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                spinner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                String message = null;
                                // Failure types not listed here leave message null.
                                switch (failReason.getType()) {
                                    case IO_ERROR:
                                        message = "Input/Output error";
                                        break;
                                    case DECODING_ERROR:
                                        message = "Image can't be decoded";
                                        break;
                                    case NETWORK_DENIED:
                                        message = "Downloads are denied";
                                        break;
                                    case OUT_OF_MEMORY:
                                        message = "Out Of Memory error";
                                        break;
                                    case UNKNOWN:
                                        message = "Unknown error";
                                        break;
                                }
                                Toast.makeText(activity, message,
                                        Toast.LENGTH_SHORT).show();

                                spinner.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                spinner.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            }

            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null saves no pager state, and restoreState ignores any state it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                showOrHintContent();
            }
        }

    }

    /**
     * position is a padded index, so 1 opens the first real picture; the activity's own intent
     * carries the url extra.
     */
    public void imagClick(int position) {
        Intent intent = this.getIntent();
        intent.setClass(activity, DrabeTroSingleImageShow.class);
        intent.putExtra("url", groupPicSingles.get(position).getImage());
        activity.startActivity(intent);
        ActivityTool.setAcitiityAnimation(activity, 0);
    }

    /**
     * Shows the picture from its local file when that file exists, scaled by ImageUtil, and hides
     * the spinner stored in the view's tag; otherwise it falls back to LoadImage. Any exception,
     * such as a null local path, is swallowed and the view stays as it was.
     */
    public void loadBitmap(int position, ImageView imageView) {
        imageView.setScaleType(ScaleType.FIT_CENTER);
        final ProgressBar spinner = (ProgressBar) imageView
                .getTag(R.string.pic_loading_tag);
        GroupPicSingle groupPicSingle = groupPicSingles.get(position);
        try {
            File file = new File(groupPicSingle.getLocalImagePath());
            if (file.exists()) {
                Bitmap bitmap = ImageUtil
                        .outputScaleBitmapByFile(file.getAbsolutePath(), activity);
                imageView.setImageBitmap(bitmap);
                spinner.setVisibility(View.GONE);
            } else {
                LoadImage(imageView, groupPicSingle);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Remote URLs, detected by "http" anywhere in the string, are downloaded only when a network
     * is present. Anything else is treated as a file path and shown if the file exists; otherwise
     * nothing changes.
     */
    public void LoadImage(ImageView mPowerImageContent,
                          final GroupPicSingle groupPicSingle) {
        if (groupPicSingle.getImage().contains("http")
                && Tool.isInternet(activity)) {
            DownLoadUtil.addGroupSingleHeader(activity, groupPicSingle,
                    mPowerImageContent, activity);
        } else {
            File file = new File(groupPicSingle.getImage());
            if (file.exists()) {
                mPowerImageContent.setImageBitmap(ImageUtil
                        .compressPicToBitmap(file));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the closing transition and returns true so the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTool.setAcitiityAnimation(activity, 1);
            return true;// 不再传递
        }
        return super.onKeyDown(keyCode, event);
    }
}
