/*
 * Activity that shows a swipeable row of column pages with a tab indicator, and a drop-down panel
 * for editing which columns appear. onCreate runs init, which reads the intent and screen size and
 * registers the activity, then initView. initView builds the title bar, the edit panel and the
 * pager, in that order. The columns list is loaded from the local database. The pager, the
 * indicator, the title and the slide-menu modes all read it. After the panel closes with edits,
 * the pager is rebuilt from it. currentItem tracks the visible page and is reset to 0 whenever the
 * pager adapter is recreated.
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

/**
 * Implements the click, touch and item-click listeners itself, so one instance handles the title
 * buttons, the panel buttons and both column grids.
 */
public class DrabeTroHomeAction extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    Activity activity;
    private DisplayMetrics dm;
    //顶部显示内容
    private TextView title_tv, cancel_btn, send_btn;
    private PagerViewActionAdapter newActionAdapter;
    //顶部滑动菜单
    private DragGrid gridview_use; // 用户增加罗拉菜单
    private OtherGridView gridview_unuse; // 可増加罗拉菜单
    // 用户元素与非用户元素的分开Adapter
    private DragAdapter useAdapter;
    private OtherAdapter unUseAdapter;
    private View view_above;
    private RelativeLayout head_layout;
    private TextView change_column_down;
    //ViewPager组件(内容显示组件)
    private ViewPager newViewPager;
    //能够显示滚动多个页面的TitleIndicator
    private TabPageIndicator indicator;

    // 刷新标题与当前页的消息
    private final int MY_NEWSTOP_CAT = 0;
    // 传入的栏目类型
    private String type;
    private SplashData splashData;
    private String mcatName;
    private RelativeLayout column_listview_layout;
    private SlidingMenu mSlidingMenu;
    //DragGrid
    List<Column> columns = new ArrayList<Column>(); // 顶部滚动类别
    List<Column> unColumns = new ArrayList<Column>(); // 用户底部可加
    //当前页的位置
    private int currentItem = 0;

    private int mCatid = 0;
    //上次按返回键的时间
    private long exitTime = 0;
    /**
     * The message only carries MY_NEWSTOP_CAT. The title comes from mcatName, so mcatName must be
     * assigned before the message is sent, as PageListener does.
     */
    @SuppressLint("HandlerLeak")
    //更新标题并切换到当前页
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MY_NEWSTOP_CAT) {
                setDefaultTitle(mcatName);
                newViewPager.setCurrentItem(currentItem);
            }
        }
    };

    /**
     * 栏目分类，用于读取本地栏目数据
     */
    public String ColummClassFy = "activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before initView. initDragView needs type, activity and the column lists,
        // and DealPush receives activity, which is only set inside init.
        super.onCreate(savedInstanceState);
        //1.无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.centerview_layout_pic_tabindicator);

        //2.数据的展开
        init();

        //3.内容的显示
        initView();
        //4.处理推送
        Tool.DealPush(activity, getIntent());
    }

    //2.数据的展开
    private void init() {
        //传递的参数（type）
        type = getIntent().getExtras().getString("type");

        //获得设备的width，height
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores the screen size in DrabeTro's static setters for use outside this activity.
        DrabeTro.setmDeviceHeight(dm.heightPixels);
        DrabeTro.setmDeviceWidth(dm.widthPixels);
        // Matched by CloseMe.remove in onDestroy.
        CloseMe.add(this);//Activity的list中
        //Activity实例赋值
        activity = this;
        // Registers this instance with DrabeTro as the current home activity.
        DrabeTro.setMyDrabeTroHomeAction(this);
        Configure.init(this);
        splashData = Tool.fetchSplashData(activity);
    }


    /**
     * Read from the "isTab" extra in initHeadGridAdapter. It selects the slide-menu, top-tab or
     * plain back-button layout, and double-press exit on back.
     */
    private boolean isTab = false;

    //3.内容的显示
    private void initView() {
        // Order matters: initDragView uses views found in initTopView, and initPagerView builds
        // its adapter from the columns loaded by initDragView.
        initTopView();
        initDragView();
        initPagerView();
    }

    private void initPagerView() {
        indicator = (TabPageIndicator) this.findViewById(R.id.indicator);
        newViewPager = (ViewPager) findViewById(R.id.newViewPager);
        newViewPager.setOffscreenPageLimit(0);
        // onTouch always returns false, so this listener never consumes the pager's swipes.
        newViewPager.setOnTouchListener(this);
        initHeadGridAdapter();
        newViewPager.setOnPageChangeListener(new PageListener());
    }

    private void initDragView() {
        BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
        BgTool.setTitleBg(activity);

        if (type != null) {
            // Preset so the fallback column below is named after the app string. The name is
            // overwritten by the first column's name at the end either way.
            mcatName = getString(R.string.ActionApp);
            // 显示下拉by R.id.change_column_down 注册ID
            change_column_down.setVisibility(View.VISIBLE);
            // 读取已选与未选栏目
            columns = getColumnData(1);
            // Argument 1 gives the columns shown as tabs and 0 the columns the user may add.
            unColumns = getColumnData(0);

            if (columns != null && columns.size() != 0) {

                // 初始化 view_above
                view_above = ((ViewStub) findViewById(R.id.view_newscontainer_above)).inflate();

                view_above.findViewById(R.id.page_above_balnk).setOnClickListener(this);
                view_above.findViewById(R.id.above_back).setOnClickListener(this);
                TextView change_column_up = (TextView) view_above.findViewById(R.id.change_column_up);
                change_column_up.setOnClickListener(this);

                BgTool.setTextBgIcon(activity, change_column_up, R.string.txicon_app_up_jian, R.color.black);
                
                // 栏目编辑的两个表格
                gridview_use = (DragGrid) view_above.findViewById(R.id.gridview_use);
                gridview_unuse = (OtherGridView) view_above.findViewById(R.id.gridview_unuse);
                // 增加Adapter
                useAdapter = new DragAdapter(this, columns);
                gridview_use.setAdapter(useAdapter);
                unUseAdapter = new OtherAdapter(this, unColumns);
                gridview_unuse.setAdapter(unUseAdapter);
                // 事件处理

                gridview_use.setOnItemClickListener(this);
                gridview_unuse.setOnItemClickListener(this);
                head_layout.setVisibility(View.VISIBLE);
                // The panel starts hidden. change_column_down slides it in with the animal
                // listener.
                view_above.setVisibility(View.GONE);

            } else {
                // 隐藏下拉
                change_column_down.setVisibility(View.GONE);
                // 增加column对象
                columns.add(0, new Column(0, 0, mcatName, "", "", 0, 0, 0, 1, ColummClassFy));
                // With only the one fallback column there is nothing to switch between, so the tab
                // strip is hidden.
                head_layout.setVisibility(View.GONE);
            }
            mcatName = columns.get(0).getCatname();
            setDefaultTitle(mcatName);
        }
    }

    private void initTopView() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        send_btn = (TextView) findViewById(R.id.send_btn);
        send_btn.setVisibility(View.GONE);
        cancel_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        head_layout = (RelativeLayout) findViewById(R.id.head_layout);

        column_listview_layout = (RelativeLayout) findViewById(R.id.column_listview_layout);
        change_column_down = (TextView) findViewById(R.id.change_column_down);
        change_column_down.setOnClickListener(this);

    }

    private void initHeadGridAdapter() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) column_listview_layout.getLayoutParams();
        // Default strip height is 32dp. The tab-without-slide-menu branch below raises it to 44dp
        // before the params are applied.
        layoutParams.height = DensityUtil.dip2px(this, 32); //更改高度
        BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian, R.color.color_262626);
        change_column_down.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));//更改下拉的箭头开关颜色
        // Any exception in the layout choice falls back to the back-arrow icon on cancel_btn, the
        // same as the non-tab case.
        try {
            isTab = getIntent().getBooleanExtra("isTab", false);

            if (isTab && Tool.isSlideMenu()) {
                View titleBar = this.findViewById(R.id.titleBar);
                mSlidingMenu = DrabeTro.getMySlidingMenu();
                // Touches on the tab strip and title bar are excluded from the sliding menu's own
                // gestures.
                mSlidingMenu.addIgnoredView(head_layout);
                mSlidingMenu.addIgnoredView(titleBar);
                BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_leftmenu_btn);
                send_btn.setVisibility(View.VISIBLE);
                BgTool.setTextBgIcon(activity, send_btn, R.string.txicon_rightmenu_btn);

            } else if (isTab && !Tool.isSlideMenu()) {
                BgTool.setTitleBgGone(activity);
                layoutParams.height = DensityUtil.dip2px(this, 44);//DensityUtil=工具类,解析屏幕
                BgTool.setViewBg(activity, column_listview_layout);
                BgTool.setViewBg(activity, change_column_down);
                indicator.setTop(true);

                BgTool.setTextBgIcon(activity, change_column_down, R.string.txicon_app_down_jian, R.color.white);
            } else {
                BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);
            }

        } catch (Exception e) {
            BgTool.setTextBgIcon(activity, cancel_btn, R.string.txicon_goback_btn);//顶端返回的Text状态颜色
        }

        column_listview_layout.setLayoutParams(layoutParams);//应用栏目栏的高度

        //ViewPager组件设置栏目mlist
        currentItem = 0;
        // This method runs at start-up and again after column edits. Each time it creates a new
        // pager adapter over columns and jumps to page 0.
        if (columns != null) {
            if (type != null) {
                newActionAdapter = new PagerViewActionAdapter(getSupportFragmentManager(), activity, columns, type);
                newViewPager.setAdapter(newActionAdapter);
            }

            if (isTab && Tool.isSlideMenu()) {
                //默认的刚进来
                if (columns.size() <= 1) {
                    defaultMode = 2;
                    defaultTouchMode = 1;

                } else {
                    defaultMode = 0;
                    defaultTouchMode = 1;
                }
                mSlidingMenu.setMode(defaultMode);
                mSlidingMenu.setTouchModeAbove(defaultTouchMode);
            }

            // Binding the indicator after the pager has its adapter lets the indicator read the
            // current page titles.
            indicator.setViewPager(newViewPager);//将ViewPager与我们自定义的TitleIndicator绑定起来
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
        CloseMe.remove(this);// 清除对象
        // CloseMe.remove mirrors the CloseMe.add in init.
        System.gc();
        super.onDestroy();
    }

    public void setDefaultTitle(String title) {
        // Keeps mcatName in step with the visible title.
        mcatName = title;
        title_tv.setText(title);
    }

    /**
     * mCatid stays 0 until the edit panel closes with changes, which sets it from the current
     * column.
     */
    public int getmCatid() {
        return mCatid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:// 返回
                // Before the left menu opens, the modes are set from its current visibility. If
                // the menu is already shown, the stored defaults are restored. Otherwise
                // setNoneMode applies 2/2.
                if (isTab && Tool.isSlideMenu()) {
                    boolean isshown = mSlidingMenu.getMenu().isShown();
                    if (isshown) {
                        // 转换应用程序到内容模式
                        setMyDefaultMode();
                    } else {
                        // 禁止滑动切换内容模式|ismenu
                        setNoneMode();
                    }
                    mSlidingMenu.showMenu();
                } else {
                    // Without a slide menu the button finishes the activity with the same exit
                    // animation as the back key.
                    finish();
                    ActivityTool.setAcitiityAnimation(activity, 1);
                }
                break;
            case R.id.send_btn:// Menu from right enter or exit
                // Same mode switch as cancel_btn, applied to the secondary menu.
                if (isTab && Tool.isSlideMenu()) {
                    // 当前菜单是否显示
                    boolean ismenu = mSlidingMenu.getSecondaryMenu().isShown();
                    if (ismenu) {
                        // 转换应用程序到内容模式
                        setMyDefaultMode();
                    } else {
                        // 禁止滑动切换内容模式|ismenu
                        setNoneMode();
                    }
                    mSlidingMenu.showSecondaryMenu();
                }
                break;
            case R.id.page_above_balnk:// 返回
                // Tapping the blank area and change_column_up both close the panel with
                // animationListener, which applies any edits when the animation ends.
                ActivityTool.leaveFromTop(activity, view_above, animationListener);
                break;
            case R.id.change_column_down:
                // Opens the panel. When the animation finishes, animal refreshes both grids.
                ActivityTool.entryFromTop(activity, view_above, animal);
                break;

            case R.id.change_column_up:
                ActivityTool.leaveFromTop(activity, view_above, animationListener);
                break;

            default:
                break;
        }
    }

    public void setMyDefaultMode() {
        // Restores the values last computed by initHeadGridAdapter or PageListener.
        mSlidingMenu.setTouchModeAbove(defaultTouchMode);
        mSlidingMenu.setMode(defaultMode);
    }

    public void setNoneMode() {
        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setMode(2);
    }

    /**
     * Start values before any page change. initHeadGridAdapter overwrites them in slide-menu tab
     * mode.
     */
    private int defaultMode = 2;
    private int defaultTouchMode = 1;

    /**
     * change column list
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
            // Refreshes both grids once the panel has finished sliding in.
            unUseAdapter.notifyDataSetChanged();
            useAdapter.notifyDataSetChanged();
        }
    };
    //栏目编辑面板收起后应用栏目变化
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //数据发生改变
            if (useAdapter.getIsChange()) {
                //更新数据，通知更新
                useAdapter.changeColumn();
                unUseAdapter.changeColumn();
                // initHeadGridAdapter resets currentItem to 0. The two lines below therefore
                // always read the first column, e.g. after removing the third tab the title shows
                // the first column's name and id.
                initHeadGridAdapter();

                //重新获得当前item的名字和番号
                mcatName = columns.get(currentItem).getCatname();
                mCatid = columns.get(currentItem).getCatid();
                setDefaultTitle(mcatName);
            }
            useAdapter.setIsChange(false);
        }
    };

    //返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. In tab mode it needs a second press, otherwise it finishes
        // with the exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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

    //退出程序（两次返回，才能退出）
    public void ExitApp() {
        // exitTime starts at 0, so the first press always shows the toast. Example: press at t,
        // toast, exitTime = t. A second press at t+1500 exits, while one at t+2500 shows the toast
        // again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToastMust(activity, R.string.AgainToExit);
            exitTime = System.currentTimeMillis();
        } else {
            // Removes the WindowManagerUtil overlay view before finishing.
            WindowManagerUtil.getInstance().removeView();
            finish();
        }
    }

    //根据类名和是否打开去区分是否打开
    public List<Column> getColumnData(int entity_type) {
        // Reads local columns filtered by entity_type and the ColummClassFy key "activity".
        return DbUsingHelp.getLocalColumn(activity, entity_type, ColummClassFy);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridview_unuse: {
                // Moving from the addable grid: the column is appended to the used adapter, then
                // dropped from the addable one.
                Column column = ((OtherAdapter) parent.getAdapter()).getItem(position);
                useAdapter.addItem(column);
                unUseAdapter.setRemove(position);
                unUseAdapter.remove();
                break;
            }
            case R.id.gridview_use: {
                // 第一个栏目不能移除
                if (position == 0) {
                    return;
                }
                Column column = ((DragAdapter) parent.getAdapter()).getItem(position);
                unUseAdapter.addItem(column);
                // setRemove(position) comes first because remove() takes no argument.
                useAdapter.setRemove(position);
                useAdapter.remove();
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return false;
    }

    //页面切换监听
    private class PageListener implements ViewPager.OnPageChangeListener {

        //滑动页面的时候选择目前的页面
        @Override
        public void onPageSelected(int index) {
            // Any exception while switching pages is caught, and the pager and indicator are sent
            // back to page 0.
            try {
                if (currentItem != index) {
                    if (type != null) {
                        // The visibility hint moves from the old page's fragment to the new one.
                        newActionAdapter.getItem(currentItem).setUserVisibleHint(false);
                    }
                    currentItem = index;
                    if (type != null) {
                        newActionAdapter.getItem(currentItem).setUserVisibleHint(true);
                    }
                    indicator.setCurrentItem(currentItem);
                    if (columns != null) {
                        mcatName = columns.get(index).getCatname();
                        // The title update and setCurrentItem run later through the handler, after
                        // mcatName has been set on the line above.
                        Tool.SendMessage(handler, MY_NEWSTOP_CAT);

                        // first = 0 ,last = 1,default = 2
                        if (isTab && Tool.isSlideMenu()) {
                            // Modes depend on the page's position in the list. Example with 4
                            // columns: index 0 gives 0/1, index 3 gives 1/1, and index 1 or 2
                            // gives 2/2. With one column, index 0 matches first.
                            int mCount = columns.size();
                            if (index == 0) {
                                defaultMode = 0;
                                defaultTouchMode = 1;

                            } else if (index == mCount - 1) {
                                defaultMode = 1;
                                defaultTouchMode = 1;

                            } else {
                                defaultMode = 2;
                                defaultTouchMode = 2;
                            }

                            Tool.SystemOut("defaultTouchMode" + defaultTouchMode);
                            // The new defaults are applied immediately and also kept for
                            // setMyDefaultMode.
                            mSlidingMenu.setTouchModeAbove(defaultTouchMode);
                            mSlidingMenu.setMode(defaultMode);
                        }
                    }
                }
            } catch (Exception e) {
                // Recovery path: return the pager and indicator to the first page.
                currentItem = 0;
                indicator.setCurrentItem(currentItem);
                indicator.notifyDataSetChanged();
                newViewPager.setCurrentItem(currentItem);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Only logs the scroll state. No state changes here.
            Tool.SystemTwoOut("arg0+arg0", "" + arg0);
        }

    }

}
