/*
 * Shows one category's audio list in a pull-to-refresh list, filled first from the local database
 * cache and then from the network. A pull down runs GetDataTask to reload the first page, which
 * replaces both the shared news list and the cached rows. A pull up runs it to fetch the next
 * page, which is appended. The task's background work never touches the list or views; it posts
 * messages to handler, which edits news, notifies the adapter and switches the loading, empty or
 * error placeholder. mIsStart tells the task and the placeholder which kind of load ran last, and
 * currentTime drives an automatic refresh after the page has been away over 300 seconds.
 */
package com.drabetro.view.drag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.GroupAudiosListAdapterSecond;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.NewslistPublishInfo;
import com.drabetro.model.VideoNews;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;
import com.drabetro.view.refresh.PullToRefreshBase;
import com.drabetro.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsAudioFirstFragment extends Fragment implements View.OnClickListener {

    Activity activity;
    NewsDBHelper newsDBhelper;
    private PullToRefreshListView mPullListView;
    private ListView mnews_listview;
    private GroupAudiosListAdapterSecond newsAdapter;
    private RelativeLayout rl_loadData;
    private ImageView iv_loadData;
    private ProgressBar proBar_loadData;
    private TextView tv_loadData;
    public boolean timeFlag = true;
    public int position = 0;
    public Thread timeThread = null;
    private int mCatid = 0;
    private String mcatName; // 当前栏目对应的名称
    /**
     * Seconds since the epoch when the page was last paused or hidden; 0 means no timestamp, which
     * turns the 300-second refresh check off.
     */
    private long currentTime = 0L;
    /**
     * Backing list given to the adapter; it is changed only by handler's messages and
     * getNewsDataFromDB, never directly by GetDataTask's background work.
     */
    List<DrabetroItem> news = new ArrayList<DrabetroItem>();

    /**
     * True for a first-page reload (pull down, startup, retry tap) and false for a next-page load;
     * doInBackground and showBaseNoDataLoad both read it.
     */
    private boolean mIsStart = true;
    /**
     * Written in doInBackground and handed to the list in onPostExecute, which runs after it, so
     * the footer knows whether more pages exist.
     */
    private boolean hasMoreItem = true;
    private static final String IMAGE_DATA_EXTRA = "resId";
    private boolean isLoading = false;

    /**
     * Only catID goes into the arguments; onCreate uses -1 when there are no arguments at all.
     */
    public static NewsAudioFirstFragment newInstance(int resId) {
        final NewsAudioFirstFragment f = new NewsAudioFirstFragment();
        final Bundle args = new Bundle();
        args.putInt("catID", resId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance does not put catName, so mcatName stays null unless the caller adds that key
        // to the arguments.
        mCatid = getArguments() != null ? getArguments().getInt("catID") : -1;
        mcatName = getArguments() != null ? getArguments().getString("catName") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_news_fragment,
                container, false);
        rl_loadData = (RelativeLayout) mView.findViewById(R.id.re_content_with_imageView);
        rl_loadData.setOnClickListener(this);
        iv_loadData = (ImageView) mView.findViewById(R.id.add_load_image);
        proBar_loadData = (ProgressBar) mView.findViewById(R.id.add_load_progress);
        proBar_loadData.setVisibility(View.GONE);
        tv_loadData = (TextView) mView.findViewById(R.id.add_load_text);
        mPullListView = (PullToRefreshListView) mView.findViewById(R.id.lv_item_news);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        mnews_listview = mPullListView.getRefreshableView();
        mnews_listview.setDivider(getResources().getDrawable(R.drawable.news_list_line));
        mnews_listview.setSelector(R.color.transparent);
        mnews_listview.setCacheColorHint(0);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When offline no task runs; message 8 closes the refresh state that this pull
                // opened and shows the error.
                if (Tool.isInternet(activity)) {
                    //下拉刷新
                    mIsStart = true;
                    new GetDataTask().execute();

                } else {
                    Tool.SendMessage(handler, 8);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (Tool.isInternet(activity)) {
                    //上拉加载
                    mIsStart = false;
                    new GetDataTask().execute();
                } else {
                    Tool.SendMessage(handler, 8);
                }
            }
        });
        setLastUpdateTime();
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The adapter is built here because activity is first assigned just above, and it is given
        // the news list that handler later edits.
        newsAdapter = new GroupAudiosListAdapterSecond(activity, news, mCatid, "", mcatName);
        mnews_listview.setAdapter(newsAdapter);
        // Cached rows are posted before the network refresh starts, so the list has content while
        // the first page loads.
        getNewsDataFromDB();
        if (Tool.isInternet(activity)) {
            BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
                    R.drawable.icon_load_loading, R.string.loading);
            mPullListView.doPullRefreshing(true, 50);
        } else {
            // Offline at startup: message 4 shows the net-error placeholder only if the cache left
            // news empty, plus a toast.
            Tool.SendMessage(handler, 4);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // For example, hidden at 1000 s and shown again at 1400 s gives 400, which is over 300
            // and refreshes; shown again at 1200 s gives 200 and no refresh.
            long curTime = System.currentTimeMillis() / 1000;
            long timecha = curTime - currentTime;
            if (currentTime != 0L && timecha > 300) {
                mPullListView.doPullRefreshing(true, 50);
            } else {
                // Clearing the timestamp keeps an old hide time from firing a refresh on a later
                // show; the refresh branch leaves it set.
                currentTime = 0L;
            }
        } else {
            currentTime = System.currentTimeMillis() / 1000;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes when the page is shown again more than 300 seconds after it was paused.
        if (getUserVisibleHint() && currentTime != 0L
                && System.currentTimeMillis() / 1000 - currentTime > 300) {
            mPullListView.doPullRefreshing(true, 50);
        }
    }

    /**
     * Replaces news with this category's cached audios and posts message 0 to show them; VideoNews
     * rows fit because addAll accepts any subtype of DrabetroItem.
     */
    public void getNewsDataFromDB() {
        List<VideoNews> newsFromDB_2 = DbUsingHelp.GetAudiosListByPage(activity, mCatid);
        // An empty or null cache result keeps whatever items news already holds instead of
        // clearing it.
        if (!Tool.isObjectDataNull(newsFromDB_2) && newsFromDB_2.size() > 0) {
            news.clear();
            news.addAll(newsFromDB_2);
        }
        if (!Tool.isObjectDataNull(news) && news.size() > 0) {
            Tool.SendMessage(handler, 0);
        }
    }

    /**
     * Runs on the looper of the thread that built the fragment; every change to news and every
     * adapter notify goes through here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    newsAdapter.notifyDataSetChanged();
                    showBaseNoDataLoad(false);
                    break;

                // 256 is UPDATE_DATA, a next page appended to the end; the placeholder is left to
                // the message 0 that onPostExecute sends.
                case 256:
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<DrabetroItem> listTemp = (List<DrabetroItem>) msg.obj;
                        news.addAll(listTemp);
                        newsAdapter.notifyDataSetChanged();
                    }
                    break;
                // 257 is UPDATE_DATA_ADD, a fresh first page that replaces all items; a null list
                // leaves the old items shown.
                case 257:
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<DrabetroItem> listTemp = (List<DrabetroItem>) msg.obj;
                        news.clear();
                        news.addAll(0, listTemp);
                        newsAdapter.notifyDataSetChanged();
                        showBaseNoDataLoad(false);
                    }
                    break;
                // Unlike 8, this leaves the refresh states alone; it is sent at startup, on retry,
                // and for a failed next-page load, where onPostExecute closes them.
                case 4:
                    showBaseNoDataLoad(true);
                    Tool.ShowToast(activity, "网络不给力，请稍后重试");
                    break;
                // Offline during either pull direction, or after a failed refresh: both refresh
                // states are closed as well as showing the error.
                case 8:
                    showBaseNoDataLoad(true);
                    Tool.ShowToast(activity, "网络不给力，请稍后重试");
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    setLastUpdateTime();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * These values, 256 and 257, are the literal cases that handler switches on.
     */
    private final int UPDATE_DATA = 0x100;
    private final int UPDATE_DATA_ADD = 0x101;

    /**
     * Loads either the first page or the next page off the UI thread. It returns null on success
     * and an empty array when a first-page load throws, and onPostExecute turns that into message
     * 0 or 8.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        // 后台处理部分
        @Override
        protected String[] doInBackground(Void... params) {
            if (!mIsStart) {
                try {
                    // The adapter picks the page to fetch; an empty or null result sets
                    // hasMoreItem to false, so paging stops.
                    List<DrabetroItem> listAfterRefresh = newsAdapter.refreshFooter(null);
                    if (!Tool.isObjectDataNull(listAfterRefresh) && listAfterRefresh.size() > 0) {
                        Tool.SendMessage(handler, UPDATE_DATA, listAfterRefresh);
                        NewslistPublishInfo publishInfo = DbUsingHelp.selectNewslistPublishInfo(activity, mCatid, "app:audio");
                        hasMoreItem = publishInfo.isMoreNews();
                    } else {
                        hasMoreItem = false;
                    }

                } catch (ApiException e) {
                    e.printStackTrace();
                    // The method still returns null after this, so onPostExecute also sends
                    // message 0 behind this 4.
                    Tool.SendMessage(handler, 4);
                }

            } else {
                try {
                    // The publish info is read before the list is posted, so if it throws nothing
                    // is posted; the cache is rewritten only after the new list is queued.
                    // setPage(2) then makes the next footer load ask for page 2.
                    List<DrabetroItem> listAfterRefresh = newsAdapter.refreshHeader(null);
                    NewslistPublishInfo publishInfo = DbUsingHelp.selectNewslistPublishInfo(activity, mCatid, "app:audio");
                    Tool.SendMessage(handler, UPDATE_DATA_ADD, listAfterRefresh);
                    DbUsingHelp.DeleteAndInsertAudios(activity, listAfterRefresh, mCatid, mcatName);
                    hasMoreItem = publishInfo.getFirstPageHasMore();
                    // 默认第一次请求的是第一页
                    newsAdapter.setPage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A non-null result makes onPostExecute send 8 instead of 0.
                    return new String[0];
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // 完成动作
        @Override
        protected void onPostExecute(String[] result) {
            // Both states are closed because either pull direction may have started this task.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
            mPullListView.setHasMoreData(hasMoreItem);
            setLastUpdateTime();
            // This message is queued after any 256 or 257 sent from doInBackground, so the
            // placeholder check in case 0 always sees the updated list; 8 reports a failed refresh.
            Tool.SendMessage(handler, result == null ? 0 : 8);
            super.onPostExecute(result);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the placeholder retries the first-page load, or shows the net error again
            // when offline.
            case R.id.re_content_with_imageView:
                if (Tool.isInternet(activity)) {
                    BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
                            R.drawable.icon_load_loading, R.string.loading);
                    mPullListView.doPullRefreshing(true, 50);
                } else {
                    Tool.SendMessage(handler, 4);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Shows the placeholder only when the last load was a first-page load and news is empty;
     * isNetError picks the net-down image over the no-data one. For example, a failed next-page
     * load with an empty list sets mIsStart false, so the placeholder is hidden.
     */
    public void showBaseNoDataLoad(boolean isNetError) {
        if (mIsStart && (Tool.isObjectDataNull(news) || news.size() == 0)) {
            if (isNetError) {
                BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
                        R.drawable.icon_load_net_down, R.string.net_error);
            } else {
                BgTool.setLoadDataLayout(rl_loadData, tv_loadData, iv_loadData, proBar_loadData,
                        R.drawable.icon_load_data_none, R.string.collectisnull);

            }
        } else {
            rl_loadData.setVisibility(View.GONE);
        }
    }

    private void setLastUpdateTime() {
        // The refresh header's label shows the time of the latest refresh attempt, whether or not
        // it succeeded.
        String text = TimeUtil.formatFreshDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the check in onResume: returning more than 300 seconds later triggers a
        // refresh.
        currentTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
