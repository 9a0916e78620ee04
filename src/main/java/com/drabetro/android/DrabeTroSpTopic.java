/*
 * Shows a list of special topics under a header gallery of slides. Both are filled first from
 * cached JSON and then from the network through a pull-to-refresh list. onCreate builds the title
 * bar and list, shows the cached first page, then starts a pull-down refresh. Each refresh or
 * scroll-load runs a GetDataTask, which fetches in the background and hands results back through
 * the handler's numbered messages and through onPostExecute, where the adapter's list is changed.
 * onStart rebuilds the gallery from cached slides, and onPause/onResume store a timestamp so that
 * a return after more than five minutes starts a new refresh.
 */
package com.drabetro.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.SpecialNewsListAdapter;
import com.drabetro.adapter.SpecialPage_imagesAdapter;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.SpecialNews;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;
import com.drabetro.view.TopicGallery;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻专题列表页面
 * **/
public class DrabeTroSpTopic extends DrabeTroAbscractActivity implements View.OnClickListener {

    private ListView mnews_listview;
    private PullToRefreshListView mPullListView;
    private ImageView reload_imageView;
    private ProgressBar loading_progressBar;
    /**
     * Backing list of the list adapter; it is created once in onCreate and then only changed in
     * place with clear/addAll, so the adapter keeps seeing the same object.
     */
    List<DrabetroItem> spTopics;

    private Activity activity;

    private SpecialNewsListAdapter specialNewsListAdapter;
    public TopicGallery guidGallery;
    private View viewGallery;

    private TextView txt_gallerytitle;
    private RelativeLayout iamge_dec_layout;
    private LinearLayout pointLinear;
    /**
     * Slides for the header gallery; unlike spTopics this field is reassigned wholesale, both in
     * init1 and in the background task, and the handler reads whatever list it holds when a
     * message arrives.
     */
    List<DrabetroItem> spTopicSlides = new ArrayList<DrabetroItem>();
    /**
     * Index of the highlighted dot in pointLinear; changePointView unhighlights the child at this
     * index before moving it, so it has to match the dot that currently carries the current-point
     * drawable.
     */
    public int position = 0;
    /**
     * Selects the GetDataTask mode: true reloads slides and the first page, false appends the next
     * page; each refresh callback sets it just before starting a task.
     */
    private boolean mIsStart = true;
    /**
     * Written by the background task and passed to setHasMoreData in onPostExecute to tell the
     * list whether scroll-loading may continue.
     */
    private boolean hasMoreItem = true;

    /**
     * Set from the "isTab" intent extra; it decides the title-button layout, what the left button
     * does and whether back exits through the double-press check.
     */
    boolean isTab = false;
    /**
     * All view updates go through this handler so that work started in GetDataTask's background
     * thread reaches views on the main thread; each case is chosen by the message number sent with
     * Tool.SendMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // show data
                    specialNewsListAdapter.notifyDataSetChanged();

                    break;
                case 1: // slide list loaded
                    // Senders of message 1 check that spTopicSlides is non-empty first, which is
                    // what lets the caption step below read element 0 without a bounds check.
                    SpecialPage_imagesAdapter spImages = new SpecialPage_imagesAdapter(activity,
                            activity,
                            spTopicSlides);
                    guidGallery.setAdapter(spImages);
                    if (spTopicSlides.size() > 0) {
                        guidGallery.setVisibility(View.VISIBLE);
                        iamge_dec_layout.setVisibility(View.VISIBLE);
                    } else {
                        guidGallery.setVisibility(View.GONE);
                        iamge_dec_layout.setVisibility(View.GONE);
                    }
                    spImages.notifyDataSetChanged();

                    // One dot per slide is rebuilt from scratch, with the first dot marked current
                    // to match the position reset below; for example three slides give three dots
                    // with only the first highlighted.
                    pointLinear.removeAllViews();
                    int size = spTopicSlides.size();
                    for (int i = 0; i < size; i++) {
                        ImageView imageViewPoint = new ImageView(activity);
                        if (i == 0) {
                            imageViewPoint
                                    .setBackgroundResource(R.drawable.feature_point_cur);
                        } else {
                            imageViewPoint
                                    .setBackgroundResource(R.drawable.feature_point);
                        }
                        pointLinear.addView(imageViewPoint);
                    }
                    // A single slide hides the dot row, since one dot carries no paging
                    // information; two or more slides show it.
                    if (spTopicSlides.size() > 0 && spTopicSlides.size() == 1) {
                        pointLinear.setVisibility(View.GONE);
                    } else {
                        pointLinear.setVisibility(View.VISIBLE);
                    }
                    // position is the index of the currently highlighted dot (see
                    // changePointView), reset to the first one, so the caption matches that slide.
                    position = 0;
                    SpecialNews spNews = (SpecialNews) spTopicSlides.get(position);
                    txt_gallerytitle.setText(spNews.getTitle());
                    break;
                case 2: // no network while pulling
                    Tool.ShowToast(activity, activity.getString(R.string.net_isnot_response));
                    // Both refresh states are completed because this message is sent from either
                    // the pull-down or the pull-up callback, and the list would otherwise keep
                    // showing its refreshing header or footer.
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    setLastUpdateTime();
                    break;
                case 3: // slide list empty or unchanged
                    if (spTopicSlides.size() > 0) {
                        guidGallery.setVisibility(View.VISIBLE);
                        iamge_dec_layout.setVisibility(View.VISIBLE);
                    } else {
                        guidGallery.setVisibility(View.GONE);
                        iamge_dec_layout.setVisibility(View.GONE);
                    }
                    break;
                case 4: // network error
                    Tool.ShowToast(activity,
                            activity.getString(R.string.net_isnot_response));
                    // A network error also ends the loading state, so case 8 decides whether the
                    // reload image is shown.
                    Tool.SendMessage(handler, 8);
                    break;
                case 8: // hide loading progress
                    // With no items the reload image is shown so the user has something to tap to
                    // retry; with items only the progress bar is hidden.
                    if (spTopics.size() > 0) {
                        loading_progressBar.setVisibility(View.GONE);
                        reload_imageView.setVisibility(View.GONE);
                    } else {
                        loading_progressBar.setVisibility(View.GONE);
                        reload_imageView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 6: // data empty
                    loading_progressBar.setVisibility(View.GONE);
                    reload_imageView.setVisibility(View.VISIBLE);
                    break;
                case 5: // cached data shown
                    // Sent from onCreate after cached items have been copied into spTopics, so the
                    // list shows before any network request finishes.
                    loading_progressBar.setVisibility(View.GONE);
                    reload_imageView.setVisibility(View.GONE);
                    specialNewsListAdapter.notifyDataSetChanged();
                    break;

                case 11: // refresh
                    // Sent from onResume when the page has been away for more than five minutes;
                    // the refresh it starts runs the same pull-down path as a manual pull.
                    mPullListView.doPullRefreshing(true, 50);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreateDefault(savedInstanceState);
        // Registered here and removed again in onDestroy, so each registration is paired with
        // exactly one removal over the activity's life.
        CloseMe.add(this);
        activity = this;
        BgTool.setTitleBg(activity);
        TextView textView = (TextView) findViewById(R.id.title_tv);
        String titleName = activity.getIntent().getStringExtra("titleName");
        // An empty title extra falls back to the default special-topic title string; otherwise the
        // passed name is shown.
        if (Tool.isStringDataNull(titleName)) {
            textView.setText(getString(R.string.newsSpTopic));
        } else {
            textView.setText("" + titleName);
        }

        TextView send_btn = (TextView) findViewById(R.id.send_btn);
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);

        isTab = getIntent().getBooleanExtra("isTab", false);
        // Three layouts: tab with slide menu shows both buttons as menu openers, tab without slide
        // menu hides both, and a standalone page shows only a back button.
        if (isTab && Tool.isSlideMenu()) { // 菜单按钮
            send_btn.setVisibility(View.VISIBLE);
            BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
            BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);
        } else if (isTab && !Tool.isSlideMenu()) {
            cancel_btn.setVisibility(View.GONE);
            send_btn.setVisibility(View.GONE);
        } else {
            // Only the standalone page hands the activity to the root layout; the tab layouts skip
            // this step.
            MyRelativeLayout all_layout = (MyRelativeLayout) findViewById(R.id.all_layout);
            all_layout.setActivity(activity);

            send_btn.setVisibility(View.GONE);
            BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        }
        loading_progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        loading_progressBar.setVisibility(View.VISIBLE);

        reload_imageView = (ImageView) findViewById(R.id.reload_imageView);
        reload_imageView.setOnClickListener(this);

        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_item_news);
        // Pulling up at the bottom is off; the next page is loaded by scrolling to the end
        // instead, which still reaches onPullUpToRefresh.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mnews_listview = mPullListView.getRefreshableView();
        mnews_listview.setDividerHeight(1);
        mnews_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
        mnews_listview.setSelector(R.color.transparent);
        mnews_listview.setCacheColorHint(0);

        // The gallery is added as a list header, which shifts every list position by one; the item
        // click handler below relies on this offset.
        viewGallery = LayoutInflater.from(activity).inflate(
                R.layout.gallery_topic_image, null);
        mnews_listview.addHeaderView(viewGallery);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without network no task is started; message 2 only closes the refresh indicators
                // and shows a toast.
                if (Tool.isInternet(activity)) {
                    mIsStart = true;
                    new GetDataTask().execute();
                } else {
                    Tool.SendMessage(handler, 2);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (Tool.isInternet(activity)) {
                    mIsStart = false;
                    new GetDataTask().execute();
                } else {
                    Tool.SendMessage(handler, 2);
                }
            }
        });
        setLastUpdateTime();

        mnews_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the gallery header and positions past spTopics.size() belong to
                // the loading footer, so only 1..size map to items, read at position - 1; for
                // example position 3 opens spTopics.get(2).
                if (position < 1 || position > spTopics.size()) {
                    return;
                }
                // The activity's own intent is reused, so its extras such as titleName and isTab
                // travel to the detail page together with contentid.
                Intent intent = getIntent();
                intent.putExtra("contentid", ((SpecialNews) spTopics.get(position - 1)).getContentid());
                intent.setClass(activity, DrabeTroSpTopicDetail.class);
                // Recolouring the clicked title to the secondary text colour marks the item as
                // opened without waiting for the adapter to redraw.
                ColorStateList csl = (ColorStateList) activity.getBaseContext().getResources()
                        .getColorStateList(R.color.text_secondtext_color);
                TextView title = (TextView) view.findViewById(R.id.news_list_item_title);
                title.setTextColor(csl);
                activity.startActivity(intent);
                ActivityTool.setAcitiityAnimation(activity, 0);
            }
        });

        spTopics = new ArrayList<DrabetroItem>();

        specialNewsListAdapter = new SpecialNewsListAdapter(activity, activity, spTopics, "");
        mnews_listview.setAdapter(specialNewsListAdapter);
        // Cached first-page items are shown immediately; getFirstPagespTopics already returns an
        // empty list on parse errors, so an empty cache simply leaves the list blank until the
        // network answers.
        try {
            List<DrabetroItem> spNews = getFirstPagespTopics();
            if (spNews.size() > 0) {
                spTopics.clear();
                spTopics.addAll(spNews);
                Tool.SendMessage(handler, 5);
            }
        } catch (Exception e) {

        }

        // With network, a programmatic pull-down refresh starts after a 500 ms delay and fills
        // slides and list; without it, message 4 shows a toast and settles the loading views.
        if (Tool.isInternet(activity)) {
            loading_progressBar.setVisibility(View.VISIBLE);
            mPullListView.doPullRefreshing(true, 500);
        } else {
            Tool.SendMessage(handler, 4);
        }
    }

    /**
     * Stamps the pull-to-refresh header with the current time after each finished or failed
     * refresh.
     */
    private void setLastUpdateTime() {
        String text = TimeUtil
                .formatFreshDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // In the tab-with-slide-menu layout the left button opens the menu instead of
                // closing the page, matching the icons chosen in onCreate.
                if (isTab && Tool.isSlideMenu()) {
                    DrabeTro.getMySlidingMenu().showMenu();
                } else {
                    finish();
                    ActivityTool.setAcitiityAnimation(activity, 1);
                }
                break;
            case R.id.send_btn:
                if (isTab && Tool.isSlideMenu()) {
                    DrabeTro.getMySlidingMenu().showSecondaryMenu();
                }
                break;
            case R.id.reload_imageView:
                // Retrying hides the reload image and shows the progress bar, then runs the same
                // pull-down refresh as onCreate.
                if (Tool.isInternet(activity)) {
                    loading_progressBar.setVisibility(View.VISIBLE);
                    reload_imageView.setVisibility(View.GONE);
                    mPullListView.doPullRefreshing(true, 50);
                } else {
                    Tool.SendMessage(handler, 4);
                }

                break;
        }
    }

    /**
     * Fetches on a background thread and hands results to onPostExecute through the replaced and
     * appended fields, so spTopics is changed only on the main thread; each instance is used once,
     * as every refresh creates a new one.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        /**
         * Set only when a pulled first page should replace the whole list; null means keep the
         * current items.
         */
        private List<DrabetroItem> replaced;
        /**
         * Set only when a next page was loaded; its items are added after the existing ones.
         */
        private List<DrabetroItem> appended;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Void... arg0) {
            // Scroll-load path: the adapter fetches the next page, and the stored publish info for
            // the special list decides whether yet more pages exist; an empty result ends paging.
            if (!mIsStart) {
                List<DrabetroItem> spNews;
                try {
                    spNews = specialNewsListAdapter.refreshFooter(null);
                    if (!Tool.isObjectDataNull(spNews) && spNews.size() > 0) {
                        appended = spNews;
                        NewslistPublishInfo NewslistPublishInfo = DbUsingHelp
                                .selectNewslistPublishInfo(
                                        activity,
                                        -5,
                                        "app:special");
                        hasMoreItem = NewslistPublishInfo.isMoreNews();
                    } else {
                        hasMoreItem = false;
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    // Pull-down path: slides are requested first and reported through message 1 or
                    // 3; the finally block then reloads the first page even if the slide request
                    // failed.
                    spTopicSlides = DrabeTro.getApi()
                            .requestSpecialSlideList(activity, "");
                    if (spTopicSlides.size() > 0) {
                        Tool.SendMessage(handler, 1);
                    } else {
                        Tool.SendMessage(handler, 3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The cached first page is read before refreshHeader so the newly fetched
                        // first item's refresh time can be compared with the cached one.
                        List<DrabetroItem> firstPageList = getFirstPagespTopics();
                        List<DrabetroItem> spNews = specialNewsListAdapter.refreshHeader(null);
                        NewslistPublishInfo NewslistPublishInfo = DbUsingHelp
                                .selectNewslistPublishInfo(
                                        activity,
                                        -5,
                                        "app:special");
                        if (!Tool.isObjectDataNull(spNews) && spNews.size() > 0) {
                            // When a cache exists, the new page replaces the list only if the two
                            // first items carry different refresh times; equal times leave the
                            // shown list and the page counter untouched.
                            if (firstPageList.size() > 0) {
                                SpecialNews frontNews = (SpecialNews) spNews.get(0);
                                SpecialNews firstPageNews = (SpecialNews) firstPageList
                                        .get(0);
                                if (!frontNews.getLastRefreshTime().equals(
                                        firstPageNews.getLastRefreshTime())) {
                                    replaced = spNews;
                                    hasMoreItem = NewslistPublishInfo
                                            .getFirstPageHasMore();
                                    // After a replaced first page the adapter's page counter is
                                    // set to 2, so the next scroll-load asks for the second page.
                                    specialNewsListAdapter.setPage(2);
                                }
                            } else {
                                // No cached first page means nothing to compare against, so any
                                // fetched page is taken.
                                replaced = spNews;
                                hasMoreItem = NewslistPublishInfo
                                        .getFirstPageHasMore();
                                specialNewsListAdapter.setPage(2);
                            }
                        } else {
                            // An empty or failed first-page fetch still ends the loading state
                            // through message 8.
                            Tool.SendMessage(handler, 8);
                        }
                    } catch (ApiException e) {
                        Tool.SendMessage(handler, 8);
                    }
                }
            }
            // The result is unused; all data leaves the task through the replaced, appended and
            // hasMoreItem fields.
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // A replacement clears the list first, so stale items never mix with the new first
            // page.
            if (replaced != null) {
                spTopics.clear();
                spTopics.addAll(0, replaced);
            }
            if (appended != null) {
                spTopics.addAll(appended);
            }
            specialNewsListAdapter.notifyDataSetChanged();
            // Runs after every task, success or not, so the progress bar always disappears and the
            // reload image appears only when the list stayed empty.
            Tool.SendMessage(handler, 8);
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(hasMoreItem);
            setLastUpdateTime();
            super.onPostExecute(result);
        }
    }

    /**
     * 获取首页轮播图片
     */
    @Override
    public void onStart() {
        super.onStart();
        init1();
    }

    /**
     * Called from onStart, so it runs again on each return to the page: it looks up the gallery
     * views, reattaches listeners and reloads slides from the cache, then reports them through
     * message 1 or 3.
     */
    public void init1() {
        guidGallery = (TopicGallery) viewGallery
                .findViewById(R.id.image_wall_gallery);
        iamge_dec_layout = (RelativeLayout) viewGallery
                .findViewById(R.id.iamge_dec_layout);
        // Two synthesized touch events, a down and an up, plus a horizontal velocity of -800 and
        // zero vertical velocity, are passed straight to the gallery's onFling.
        MotionEvent e1, e2;
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        float x = (float) 89.333336;
        float y = (float) 265.33334;
        // Create a motion event with the ACTION_DOWN type
        e1 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x,
                y, 0);

        // Create a motion event with the ACTION_UP type
        downTime = SystemClock.uptimeMillis();
        eventTime = SystemClock.uptimeMillis();
        x = 300f;
        y = (float) 238.00003;
        e2 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x,
                y, 0);
        // initialize the velocity variable with an arbitrary value
        float velocityX = -800.0f;
        float velocityY = 0.0f;

        guidGallery.onFling(e1, e2, velocityX, velocityY);
        pointLinear = (LinearLayout) viewGallery
                .findViewById(R.id.gallery_point_linear);
        txt_gallerytitle = (TextView) viewGallery
                .findViewById(R.id.txt_gallerytitle);
        // Gallery positions index spTopicSlides directly; unlike the list, the gallery has no
        // header offset.
        guidGallery
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        Intent intent = new Intent();
                        intent.putExtra("contentid", ((SpecialNews) spTopicSlides.get(position)).getContentid());
                        intent.setClass(activity, DrabeTroSpTopicDetail.class);
                        activity.startActivity(intent);
                        ActivityTool.setAcitiityAnimation(activity, 0);

                    }
                });

        guidGallery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Each selection updates the caption and moves the highlighted dot to the
                        // selected slide.
                        SpecialNews spNews = (SpecialNews) spTopicSlides.get(position);
                        txt_gallerytitle.setText(spNews.getTitle());
                        changePointView(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        guidGallery.setVisibility(View.VISIBLE);
        iamge_dec_layout.setVisibility(View.VISIBLE);
        // Loading from the cache here lets the gallery fill before the network slide request in
        // GetDataTask returns.
        spTopicSlides = getFirstPagespTopicsSlide();
        if (spTopicSlides.size() > 0) {
            Tool.SendMessage(handler, 1);
        } else {
            Tool.SendMessage(handler, 3);
        }
    }

    /**
     * 将点移动到某个位置
     *
     * @param newPosition
     */
    public void changePointView(int newPosition) {
        // getChildAt returns null for an index outside the children, so an out-of-range old or new
        // index leaves the dots and position unchanged.
        View oldView = pointLinear.getChildAt(position);
        View newView = pointLinear.getChildAt(newPosition);

        if (oldView == null || newView == null) {
            return;
        }
        ImageView oldPointImageView = (ImageView) oldView;
        ImageView newPonitImageView = (ImageView) newView;
        oldPointImageView.setBackgroundResource(R.drawable.feature_point);

        newPonitImageView.setBackgroundResource(R.drawable.feature_point_cur);
        // Stored so the next call unhighlights this dot; for example moving from 0 to 2 resets dot
        // 0 and highlights dot 2.
        position = newPosition;
    }

    /**
     * Parses the cached slide JSON, expected as an object with a "time" string and a "data" array;
     * each array element becomes a SpecialNews tagged with that time.
     */
    public List<DrabetroItem> getFirstPagespTopicsSlide() {
        List<DrabetroItem> slideNewsList = new ArrayList<DrabetroItem>();
        try {
            String groupStr = null;
            groupStr = Tool.fetchVideoAndGroupInfo(activity,
                    "first_page_special_info_slide");
            // A missing or empty cache string skips parsing and yields an empty list.
            if (!Tool.isStringDataNull(groupStr)) {
                JSONObject jsonObject = new JSONObject(groupStr);
                String lastRefreshTime = jsonObject.getString("time");
                JSONArray slideNew = jsonObject.getJSONArray("data");
                int newSize = slideNew.length();
                for (int j = 0; j < newSize; j++) {
                    SpecialNews slideNews = new SpecialNews(
                            slideNew.getJSONObject(j), lastRefreshTime, 0);
                    slideNewsList.add(slideNews);
                }
            }
            return slideNewsList;

        } catch (Exception e) {
            // On a parse error the items parsed so far are returned, so a bad element at index 2
            // still leaves elements 0 and 1 in the list.
            return slideNewsList;
        }

    }

    /**
     * Reads the cached first page in the same "time"/"data" format as the slides; its first item's
     * time is what GetDataTask compares against a fresh fetch.
     */
    public List<DrabetroItem> getFirstPagespTopics() {
        List<DrabetroItem> firstnewsList = new ArrayList<DrabetroItem>();
        try {
            String firstNewsGroup = null;
            firstNewsGroup = Tool.fetchVideoAndGroupInfo(activity,
                    "first_page_special_info");
            if (!Tool.isStringDataNull(firstNewsGroup)) {
                JSONObject jsonObject = new JSONObject(firstNewsGroup);
                String lastRefreshTime = jsonObject.getString("time");
                JSONArray firstPageList = jsonObject.getJSONArray("data");
                int firseSize = firstPageList.length();
                for (int k = 0; k < firseSize; k++) {
                    SpecialNews firstPageNews = new SpecialNews(firstPageList.getJSONObject(k), lastRefreshTime, 0);
                    firstnewsList.add(firstPageNews);
                }
            }
            return firstnewsList;
        } catch (Exception e) {
            // A failure here also sends message 8 so the loading views settle; the partially
            // parsed list is still returned.
            Tool.SendMessage(handler, 8);
            return firstnewsList;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Tool.SystemOut("保存");
        // The pause moment is stored in seconds so onResume can measure time away.
        currentTime = System.currentTimeMillis() / 1000;
        Tool.saveLongToSP(activity, "refresh_zt", "time", currentTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gallery visibility is synced with the current slides, since the slide list may have
        // changed while the page was paused.
        if (spTopicSlides.size() > 0) {
            guidGallery.setVisibility(View.VISIBLE);
            iamge_dec_layout.setVisibility(View.VISIBLE);
        } else {
            guidGallery.setVisibility(View.GONE);
            iamge_dec_layout.setVisibility(View.GONE);
        }
        long lastRefreshTime = Tool.getLongFromSP(activity,
                "refresh_zt",
                "time");
        // -1 is treated as no stored value; the field then keeps its current value.
        if(lastRefreshTime != -1){
            currentTime = lastRefreshTime;
        }
        if (currentTime != 0) {
            // Away for more than 300 seconds triggers a refresh: paused at 1000 and resumed at
            // 1400 gives 400, so it refreshes; resumed at 1200 gives 200, so it does not.
            if ((System.currentTimeMillis() / 1000) - currentTime > 60 * 5) {
                Tool.SendMessage(handler, 11);
            }
            // The stored time is reset to 0 after each check, so a later resume without a new
            // pause does not refresh again.
            currentTime = 0L;
            Tool.saveLongToSP(activity, "refresh_zt", "time", currentTime);

        }
    }

    @Override
    protected void onDestroy() {
        CloseMe.remove(this);

        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On a tab page, back goes through the double-press exit check; on a standalone page
            // it closes the page with the closing animation.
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

    /**
     * Pause time in seconds, shared by onPause and onResume; 0 means no pending check.
     */
    private long currentTime = 0;

    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    private long exitTime = 0;

    public void ExitApp() {
        // Two presses within 2000 ms close the page: a press at 10000 shows the toast, a press at
        // 11500 finishes, a press at 12500 instead shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToastMust(activity, R.string.AgainToExit);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout resource returned for this activity.
        return R.layout.activity_home_videos;
    }

}
