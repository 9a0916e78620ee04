/*
 * Shows a set of survey channels as swipeable ViewPager pages under a tab indicator, with a title
 * bar and a drop-down editor for moving channels between a "chosen" grid and an "other" grid.
 * onCreate runs init, which reads the "type" extra, screen metrics and global registrations, then
 * initView, which binds the title bar, loads channels from the local database into the editor and
 * builds the pager. That order is required: initDragView uses views bound by initTopView, and
 * initHeadGridAdapter needs the columns list filled by initDragView. Page changes go through
 * PageListener, which moves the title update onto the Handler and switches the sliding-menu modes.
 * Closing the editor rebuilds the pager when the chosen grid has changed.
 */
package com.drabetro.android.newhome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.adapter.DragAdapter;
import com.drabetro.adapter.OtherAdapter;
import com.drabetro.adapter.PagerViewActionAdapter;
import com.drabetro.android.DrabeTro;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;
import com.drabetro.model.SplashData;
import com.drabetro.slidemenu.SlidingMenu;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.CloseMe;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;
import com.drabetro.view.DragGrid;
import com.drabetro.view.OtherGridView;
import com.drabetro.view.audio.WindowManagerUtil;
import com.drabetro.view.drag.Configure;

import java.util.ArrayList;
import java.util.List;

public class DrabeTroHomeSurvey extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
    /**
     * Set to this in init and used as the Context for every tool call; null until init runs.
     */
    Activity activity;

    // handler常量
    private final int MY_NEWSTOP_CAT = 0;
    // 频道列表数据
    List<Column> columns = new ArrayList<Column>();

    /** 其它栏目列表 **/
    List<Column> unColumns = new ArrayList<Column>();

    // viewpager布局
    private ViewPager newViewPager;

    /**
     * Index of the shown page, used to index both columns and the pager adapter;
     * initHeadGridAdapter and the error path in onPageSelected reset it to 0.
     */
    private int currentItem = 0; // 当前checked所在位置
    private TabPageIndicator indicator;

    private DisplayMetrics dm;

    /**
     * Only updated when the editor closes with changes, then read back through getmCatid.
     */
    private int mCatid = 0;
    private TextView title_tv, cancel_btn, send_btn;

    // 手机返回键退出 标记
    private long exitTime = 0;

    private RelativeLayout head_layout;

    /**
     * Category key passed to the local column query and stored in the placeholder Column when no
     * channels are saved.
     */
    public String ColummClassFy = "survey";

    /*------------------Inner Class--------------------------------------*/
    private class PageListener implements ViewPager.OnPageChangeListener

    {
        /**
         * Only logs the scroll state; nothing else reacts to it.
         */
        public void onPageScrollStateChanged(int state) {
            Tool.SystemTwoOut("arg0+arg0", state + "");
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Keeps currentItem, fragment visibility hints, the title and the sliding-menu mode in
         * step with the selected page.
         */
        public void onPageSelected(int position) {
            try {
                // Reselecting the page already shown does nothing.
                if (currentItem != position) {
                    // The pager adapter is only created when type is non-null, so visibility hints
                    // are only switched then.
                    if (type != null) {
                        // 将上一个Fragment设为不可见
                        newActionAdapter.getItem(currentItem).setUserVisibleHint(false);
                        currentItem = position;
                        newActionAdapter.getItem(currentItem).setUserVisibleHint(true);
                    }
                    indicator.setCurrentItem(currentItem);

                    if (columns != null) {
                        mcatName = columns.get(position).getCatname();
                        // The title is updated through the Handler, which also re-applies
                        // currentItem to the pager.
                        Tool.SendMessage(handler, MY_NEWSTOP_CAT);
                        /**--------------------判断是否开启滑动菜单------------------------- **/
                        if (isTab && Tool.isSlideMenu()) {
                            // With 5 columns: position 0 gives mode 0 and touch mode 1, position 4
                            // gives mode 1 and touch mode 1, and positions 1 to 3 give mode 2 and
                            // touch mode 2.
                            int ct = columns.size();
                            if (position == 0) {
                                defaultMode = 0; // 一级菜单滑动
                                defaultTouchMode = 1;
                            } else if (position == (ct - 1)) {
                                defaultMode = 1; // 二级菜单滑动
                                defaultTouchMode = 1;
                            } else {
                                defaultMode = 2;
                                defaultTouchMode = 2;
                            }
                            Tool.SystemOut("defaultTouchMode" + defaultTouchMode);
                            mSlidingMenu.setTouchModeAbove(defaultTouchMode);
                            mSlidingMenu.setMode(defaultMode);

                        }
                    }
                }

            } catch (Exception e) {
                // Any exception, for example an index past the end of columns, sends the pager and
                // indicator back to the first page.
                currentItem = 0;
                indicator.setCurrentItem(currentItem);
                indicator.notifyDataSetChanged();
                newViewPager.setCurrentItem(currentItem);

            }

        }
    }

    // 其它更多栏目
    private View view_above;
    private DragGrid gridview_use; // 用户所选择的栏目编辑界面
    private OtherGridView gridview_unuse; // 其它栏目编辑界面
    private DragAdapter useAdapter; // 用户栏目的GRIDVIEW的ADAPTER
    private OtherAdapter unUseAdapter; // 其它栏目列表ADAPTER

    /**
     * Row holding the tab indicator and the down arrow; initHeadGridAdapter sets its height to
     * 32dp, or 44dp in tab mode without a sliding menu.
     */
    private RelativeLayout column_listview_layout;
    private TextView change_column_down;

    private PagerViewActionAdapter newActionAdapter;

    private String mcatName; // 分类名字

    // 侧拉菜单
    private SlidingMenu mSlidingMenu;
    /**
     * Mode pair that setMyDefaultMode restores; initHeadGridAdapter and onPageSelected recompute
     * it for the current page.
     */
    private int defaultMode = 2;
    private int defaultTouchMode = 1;

    /**
     * Read from the "isTab" intent extra in initHeadGridAdapter; it stays false until then.
     */
    boolean isTab = false;
    /**
     * Read from the extras in init; when it is null, no channels are loaded and no pager adapter
     * is created.
     */
    private String type = null;
    private SplashData splashData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.centerview_layout_pic_tabindicator);
        init();
        initView();
        // 处理推送
        Tool.DealPush(activity, getIntent());
    }

    // 页面初始化

    private void init() {
        // 读取页面类型
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras; "type" itself may be missing, which leaves type
        // null.
        type = bundle.getString("type");
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size is stored globally in DrabeTro for other classes to read.
        DrabeTro.setmDeviceHeight(dm.heightPixels);
        DrabeTro.setmDeviceWidth(dm.widthPixels);
        // Registered here and removed again in onDestroy.
        CloseMe.add(this);
        activity = this;
        DrabeTro.setMyDrabeTroHomeSurvey(this);
        Configure.init(this);
        // 载入本地开机图配置数据
        splashData = Tool.fetchSplashData(activity);
    }

    // 与页面UI初始化

    private void initView() {

        // 顶部内容
        initTopView();

        // 初始化长按编辑栏目
        initDragView();
        // viewpager布局
        initPagerView();
    }

    private void initPagerView() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        newViewPager = (ViewPager) findViewById(R.id.newViewPager);
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still kept alive.
        newViewPager.setOffscreenPageLimit(0);

        newViewPager.setOnTouchListener(this);
        // Builds the adapter and indicator before the page listener is attached.
        initHeadGridAdapter();
        newViewPager.setOnPageChangeListener(new PageListener());
    }

    // 初始化长按编辑栏目

    private void initDragView() {
        // cancel_btn must already be bound, which initTopView has done.
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        // 标头设置图标背景
        BgTool.setTitleBg(activity);
        if (type != null) {
            mcatName = getString(R.string.SurveyApp);
            // Argument 1 loads the chosen channels and 0 loads the remaining ones, both for the
            // survey category.
            columns = getColumnData(1);
            unColumns = getColumnData(0);
            change_column_down.setVisibility(View.VISIBLE);
            // The editor stub is inflated only when saved channels exist; a ViewStub can be
            // inflated once, and this runs once from onCreate.
            if (columns != null && columns.size() != 0) {
                // view_above为设置的view
                view_above = ((ViewStub) findViewById(R.id.view_newscontainer_above)).inflate();
                view_above.findViewById(R.id.page_above_balnk).setOnClickListener(this);
                view_above.findViewById(R.id.above_back).setOnClickListener(this);
                TextView change_column_tv = (TextView) view_above.findViewById(R.id.change_column_up);
                change_column_tv.setOnClickListener(this);
                BgTool.setTextBgIcon(activity, change_column_tv,
                        R.string.txicon_app_up_jian, R.color.black);
                gridview_use = (DragGrid) view_above.findViewById(R.id.gridview_use);
                gridview_unuse = (OtherGridView) view_above.findViewById(R.id.gridview_unuse);
                useAdapter = new DragAdapter(this, columns);
                gridview_use.setAdapter(useAdapter);
                unUseAdapter = new OtherAdapter(this, unColumns);
                gridview_unuse.setAdapter(unUseAdapter);
                gridview_use.setOnItemClickListener(this);
                gridview_unuse.setOnItemClickListener(this);
                head_layout.setVisibility(View.VISIBLE);
                view_above.setVisibility(View.GONE);
            } else {
                change_column_down.setVisibility(View.GONE);
                // With no saved channels, a single placeholder column named after the survey app
                // gives the pager one page, and the header row and editor arrow are hidden.
                columns.add(0, new Column(0, 0, mcatName, "", "", 0, 0, 0, 1, ColummClassFy));
                head_layout.setVisibility(View.GONE);
            }
            // The title comes from the first column, which is either the first saved channel or
            // the placeholder.
            mcatName = columns.get(0).getCatname();
            setDefaultTitle(mcatName);
        }

    }


    /**
     * 顶部内容
     */
    private void initTopView() {
        // Binds the title bar and header-row views that initDragView and initHeadGridAdapter use
        // later.
        title_tv = (TextView) findViewById(R.id.title_tv);
        cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        send_btn = (TextView) findViewById(R.id.send_btn);
        // Hidden by default; it is shown only in tab mode when the sliding menu is enabled.
        send_btn.setVisibility(View.GONE);
        cancel_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);

        head_layout = (RelativeLayout) findViewById(R.id.head_layout);
        column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
        change_column_down = (TextView) findViewById(R.id.change_column_down);
        change_column_down.setOnClickListener(this);

    }


    /**
     * Runs from initPagerView and again after the editor commits changes. It picks one of three
     * layouts (tab with sliding menu, tab without it, not a tab), creates a new pager adapter from
     * columns, and returns to page 0.
     */
    private void initHeadGridAdapter() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) column_listview_layout.getLayoutParams();
        // Default row height; only the tab mode without a sliding menu raises it to 44dp.
        layoutParams.height = DensityUtil.dip2px(this, 32.0F);
        BgTool.setTextBgIcon(activity, change_column_down,
                R.string.txicon_app_down_jian, R.color.color_262626);
        change_column_down.setBackgroundColor(getResources().getColor(
                R.color.color_f4f4f4));
        try {
            isTab = getIntent().getBooleanExtra("isTab", false);
            if (isTab && Tool.isSlideMenu()) {
		/*头部标题*/
                View titleBar = findViewById(R.id.titleBar);
		
		/*--------------------设置滑动菜单属性--------------------*/
                mSlidingMenu = DrabeTro.getMySlidingMenu();
                //只有用户点击频道栏目界面，用户才可以滑动频道栏目
                mSlidingMenu.addIgnoredView(head_layout);
                // Ignored views keep the sliding menu from taking swipes on the tab row and the
                // title bar.
                mSlidingMenu.addIgnoredView(titleBar);
                //标头设置菜单图标
                BgTool.setTextBgIcon(activity, cancel_btn,
                        R.string.txicon_leftmenu_btn);
                // In this mode the right button opens the secondary menu instead of staying
                // hidden.
                send_btn.setVisibility(View.VISIBLE);
                BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);

            } else if (isTab && !Tool.isSlideMenu()) {
                BgTool.setTitleBgGone(activity);

                //修改频道栏目行height
                layoutParams.height = DensityUtil.dip2px(this, 44.0F);
                BgTool.setViewBg(activity, column_listview_layout);
                BgTool.setViewBg(activity, change_column_down);
                indicator.setTop(true);
                BgTool.setTextBgIcon(activity, change_column_down,
                        R.string.txicon_app_down_jian, R.color.white);

            } else {
                //标头设置返回图标
                BgTool.setTextBgIcon(activity, cancel_btn,
                        R.string.txicon_goback_btn);
            }

        } catch (Exception e) {
            //标头设置返回图标
            BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        }
        // Applied after the branches so the 44dp height takes effect.
        column_listview_layout.setLayoutParams(layoutParams);

        // A rebuilt adapter always starts at the first page, so later code can assume currentItem
        // is 0.
        currentItem = 0; // 给一个初始化值
        if (null != columns) {
            if (type != null) {
                // Each call creates a new adapter from the current columns list, replacing the
                // previous one.
                newActionAdapter = new PagerViewActionAdapter(getSupportFragmentManager(), activity, columns, type);
                newViewPager.setAdapter(newActionAdapter);
            }

            if (isTab && Tool.isSlideMenu()) {
                // With one page or none, mode 2 is used; otherwise mode 0, because page 0 is now
                // shown.
                if (columns.size() <= 1) {
                    defaultMode = 2;
                    defaultTouchMode = 1;
                } else {
                    defaultMode = 0; // 一级菜单滑动
                    defaultTouchMode = 1;
                }

                mSlidingMenu.setMode(defaultMode);
                mSlidingMenu.setTouchModeAbove(defaultTouchMode);

            }

            // The indicator is bound to the pager before its position is set and it is redrawn.
            indicator.setViewPager(newViewPager);

            indicator.setCurrentItem(currentItem);

            indicator.notifyDataSetChanged();
            newViewPager.setCurrentItem(currentItem);

        }

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        
        CloseMe.remove(this);
        System.gc();


        super.onDestroy();
    }


    /**
     * Also stores the title in mcatName, so the Handler and the editor see the same name.
     */
    public void setDefaultTitle(String title) {
        mcatName = title;
        title_tv.setText(title);
    }

    public int getmCatid() {
        return mCatid;
    }

    /**
     * Handles the title buttons and the editor's open and close controls.
     */
    public void onClick(View v) {
        switch (v.getId()) { // 标题的返回按钮
            case R.id.cancel_btn:
                if (isTab && Tool.isSlideMenu()) {
                    // If the left menu is already showing, the page's default modes are restored;
                    // otherwise both modes are set to 2 before the menu is shown.
                    if (mSlidingMenu.getMenu().isShown()) {
                        setMyDefaultMode();
                    } else {
                        setNoneMode();
                    }

                    mSlidingMenu.showMenu();


                } else {
                    finish();
                    ActivityTool.setAcitiityAnimation(activity, 1);
                }

                break;

            case R.id.change_column_down:
                // Opens the editor; this arrow is only visible when view_above was inflated in
                // initDragView.
                ActivityTool.entryFromTop(activity, view_above, animal);

                break;
            case R.id.change_column_up:
            case R.id.page_above_balnk:
                // Closing the editor ends in animationListener, which commits any changes.
                ActivityTool.leaveFromTop(activity, view_above, animationListener);

                break;
            case R.id.send_btn:
                if (isTab && Tool.isSlideMenu()) {
                    if (mSlidingMenu.getSecondaryMenu().isShown()) {
                        setMyDefaultMode();
                    } else {
                        setNoneMode();
                    }


                    mSlidingMenu.showSecondaryMenu();


                }

                break;
        }
    }

    /**
     * Restores the mode pair last worked out for the current page.
     */
    public void setMyDefaultMode() {

        mSlidingMenu.setTouchModeAbove(defaultTouchMode);
        mSlidingMenu.setMode(defaultMode);
    }

    /**
     * Sets touch mode 2 and mode 2 together before a menu is shown from a title button.
     */
    public void setNoneMode() {
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setMode(2);
    }

    /**
     * Listener for the editor closing. When the chosen grid changed, both adapters commit their
     * lists and the pager is rebuilt. The title then comes from columns at currentItem, which the
     * rebuild has reset to 0.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // 判断newsHeadGrid是否改变
            if (useAdapter.getIsChange() == true) {
                useAdapter.changeColumn();
                unUseAdapter.changeColumn();
                initHeadGridAdapter();
                mcatName = columns.get(currentItem).getCatname();
                mCatid = columns.get(currentItem).getCatid();
                setDefaultTitle(mcatName);
            }
            useAdapter.setIsChange(false);
        }

    };

    /**
     * Listener for the editor opening; it refreshes both grids so they show the current lists.
     */
    private Animation.AnimationListener animal = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            unUseAdapter.notifyDataSetChanged();
            useAdapter.notifyDataSetChanged();

        }

    };

    // 增加自定义handler
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread, so the title and pager can be changed from here.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MY_NEWSTOP_CAT:
                    // 设置头部导航信息
                    setDefaultTitle(mcatName);
                    // 控制新闻tabPage定位
                    newViewPager.setCurrentItem(currentItem);
                    break;
            }
        }
    };

    /**
     * 手机返回键退出程序
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In tab mode Back needs a second press to exit; otherwise it finishes with the exit
        // animation and consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isTab) {
                ExitApp();
            } else {
                finish();
                ActivityTool.setAcitiityAnimation(activity, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 双击，退出程序
     */
    public void ExitApp() {
        // 判断2次点击事件时间

        if ((System.currentTimeMillis() - exitTime) > 2000) {
            // Example: exitTime 0 and a press at 10000 ms is a gap of more than 2000, so a toast
            // shows and exitTime becomes 10000; a press at 11500 (gap 1500) finishes, while one at
            // 12500 shows the toast again.
            ToastUtils.showToastMust(activity, R.string.AgainToExit);
            exitTime = System.currentTimeMillis();
        } else {
            // 避免回来退出不成功兼容
            WindowManagerUtil.getInstance().removeView();
            finish();
        }


    }


    /**
     * Reads channels for this category from the local database; initDragView passes 1 for chosen
     * and 0 for other.
     */
    public List<Column> getColumnData(int selected) {
        return DbUsingHelp.getLocalColumn(activity, selected, ColummClassFy);
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridview_unuse:
                // Tapping an other channel moves it into the chosen grid.
                final Column column = ((OtherAdapter) parent.getAdapter()).getItem(position);
                useAdapter.addItem(column);
                unUseAdapter.setRemove(position);
                unUseAdapter.remove();
                break;
            case R.id.gridview_use:
                // The first chosen channel cannot be moved back to the other grid.
                if (position != 0) {
                    final Column column1 = ((DragAdapter) parent.getAdapter()).getItem(position);
                    unUseAdapter.addItem(column1);
                    useAdapter.setRemove(position);
                    useAdapter.remove();
                }
                break;
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false leaves the touch to the ViewPager's own swipe handling.
        return false;
    }

}
