/*
 * Shows group pictures as a two-column waterfall that grows page by page and loads or frees images
 * as they scroll near or away from view. Data reaches the UI through the handler: message 1
 * appends a freshly fetched list, message 2 lays out data already read from the offline cache, and
 * message 3 shows the empty background. init_flow builds the columns, AddItemToContainer places
 * ten items per page, and AddImage drops each card into the shortest column while recording
 * cumulative heights in pin_mark. OnScrollLis compares per-column top and bottom indexes against
 * those heights, and its onBottom adds the next page or asks for more data.
 */
package com.drabetro.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drabetro.android.DrabeTro;
import com.drabetro.btgdt.R;
import com.drabetro.model.GroupPic;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.Tool;
import com.drabetro.view.MyRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterPullActivity extends BtBaseActivity implements View.OnClickListener {

    public static boolean isVersion = false;

    PopupWindow pop;
    View layout;
    /**
     * Visible height of the scroll view, refreshed on each scroll event and used as the unit for
     * load and recycle distances.
     */
    int scroll_height;
    private int bottomIndex[];// 第i列底部图片的下标
    private int topIndex[];// 第i列顶部图片的下标
    private int lineIndex[];// 第i列的到那个元素
    private int column_height[];// 记录每列的高度
    private int item_width;// 每个的宽度
    private Display display;
    /**
     * 每一列的pin [i][j]:第i列，距离第j张图片的高度
     */
    private HashMap<Integer, Integer>[] pin_mark;
    private ArrayList<LinearLayout> waterfall_items;
    private LinearLayout waterfall_container;
    private Context context;
    /**
     * Picture views keyed by flow id, which is the running loaded_count at creation; flowAt looks
     * cards up here.
     */
    private HashMap<Integer, FlowView> iviews;
    /**
     * Thumbnail file name of each picture, keyed by the same flow id.
     */
    private HashMap<Integer, String> pins;
    private final int COLUMN_COUNT_VALUE2 = 2;// 列数
    private OnScrollLis onScrollListener;
    /**
     * 假定初始化的堆区数为10，测试时可以根据屏幕高度进行调整，以达到最佳效果
     */
    private int page_count = 10;
    /**
     * current_page is the last page placed from GroupPics; loaded_count counts every card added so
     * far and numbers them from 1.
     */
    private int current_page = 0, loaded_count = 0;

    private LazyScrollView waterfall_scroll;
    private List<GroupPic> GroupPics = new ArrayList<GroupPic>();
    /**
     * 是否还可以加载新的页数
     */
    boolean canAddNew = false;
    /**
     * Cards keyed by content id as a string; a repeated content id replaces the earlier card in
     * the map.
     */
    private HashMap<String, FlowNum> flush_shoucang;
    private ProgressBar progressBar;
    private ImageView image_bg;
    /**
     * Stays false until a page has been filled to its end; while false, message 1 builds the whole
     * layout instead of appending a page.
     */
    private boolean notFirstPage = false;
    private boolean reFirstPage = false;
    /**
     * Runs on the main thread; every message first closes the progress dialog and hides the
     * progress bar.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissPD();
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    List<GroupPic> GroupPics_new = (List<GroupPic>) msg.obj;

                    // An empty list, as MainThread sends after a failure, changes nothing beyond
                    // the closed dialog and hidden bar.
                    if (!Tool.isObjectDataNull(GroupPics_new)) {

                        if (GroupPics_new.size() > 0) {
                            int len = GroupPics_new.size();
                            for (int i = 0; i < len; i++) {
                                GroupPic GroupPics = GroupPics_new.get(i);
                                WaterPullActivity.this.GroupPics.add(GroupPics);
                            }
                            progressBar.setVisibility(View.GONE);
                            image_bg.setVisibility(View.GONE);
                            // The first batch builds the columns and shows the scroll view; later
                            // batches add only the next page, since earlier pages are already on
                            // screen.
                            if (!notFirstPage) {
                                init_flow();
                                waterfall_scroll.setVisibility(View.VISIBLE);
                                waterfall_scroll
                                        .setOnScrollListener(onScrollListener);
                            } else {
                                if (reFirstPage) {
                                    current_page = 0;
                                    AddItemToContainer(current_page, page_count);
                                } else {
                                    AddItemToContainer(++current_page, page_count);
                                }
                            }

                        }
                    }
                    break;
                case 2:
                    // GroupPics was already filled from the cache by reAddView, so this only lays
                    // it out.
                    init_flow();
                    progressBar.setVisibility(View.GONE);
                    image_bg.setVisibility(View.GONE);
                    waterfall_scroll.setVisibility(View.VISIBLE);
                    waterfall_scroll.setOnScrollListener(onScrollListener);
                    break;
                case 3:
                    image_bg.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    waterfall_scroll.setVisibility(View.GONE);
                    Tool.ShowToast(WaterPullActivity.this,
                            getString(R.string.wrong_data_null));
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_fall_activity_index);
        // Closed by the handler or by reAddView's empty-cache paths.
        showPD("正在加载...", true, null);

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        String titleName = getIntent().getStringExtra("titleName");
        if (Tool.isStringDataNull(titleName)) {
            title_tv.setText(getString(R.string.newsPics));
        } else {
            title_tv.setText(titleName + "");// 设置标题
        }
        TextView send_btn = (TextView) findViewById(R.id.send_btn);
        TextView cancel_btn = (TextView) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        BgTool.setTitleBg(this);

        // isTab and the slide-menu setting choose among three header setups: both buttons with
        // menu icons, no buttons, or only a back button with the layout given this activity.
        isTab = getIntent().getBooleanExtra("isTab", false);
        if (isTab && Tool.isSlideMenu()) {
            send_btn.setVisibility(View.VISIBLE);
            BgTool.setTextBgIcon(this, cancel_btn,
                    R.string.txicon_goback_btn);
            BgTool.setTextBgIcon(this, send_btn,
                    R.string.txicon_rightmenu_btn);
        } else if (isTab && (!Tool.isSlideMenu())) {
            cancel_btn.setVisibility(View.GONE);
            send_btn.setVisibility(View.GONE);
        } else {
            MyRelativeLayout utilLayout = (MyRelativeLayout) findViewById(R.id.all_layout);
            utilLayout.setActivity(this);
            send_btn.setVisibility(View.GONE);
            BgTool.setTextBgIcon(this, cancel_btn,
                    R.string.txicon_goback_btn);
        }


        onScrollListener = new OnScrollLis();
        waterfall_scroll = (LazyScrollView) findViewById(R.id.waterfall_scroll);
        progressBar = (ProgressBar) findViewById(R.id.addHeadProgress);
        image_bg = (ImageView) findViewById(R.id.image_bg);

        progressBar.setVisibility(View.VISIBLE);
        image_bg.setVisibility(View.VISIBLE);

        // Tapping the empty background retries the load with a fresh progress dialog.
        image_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPD("正在加载...", true, null);
                reAddView();
            }

        });
        reAddView();
    }

    /**
     * Marks the layout as not yet built, starts a new card map and, only without a connection,
     * fills GroupPics from the cached first page. The cached string is read as a JSON object with
     * a "time" string and a "data" array, and each array element becomes a GroupPic stamped with
     * that one time. With entries it sends message 2 to lay them out, otherwise it shows the empty
     * background and sends message 3; parse exceptions are only printed.
     */
    private void reAddView() {
        notFirstPage = false;
        waterfall_scroll.getView();

        flush_shoucang = new HashMap<String, FlowNum>();
        // 无网络时读取缓存的首页数据
        if (!Tool.isInternet(this)) {
            try {
                String data = Tool.fetchVideoAndGroupInfo(this,
                        "first_page_group_info");
                if (!Tool.isStringDataNull(data)) {
                    JSONObject object = new JSONObject(data);

                    String updateTime = object.getString("time");
                    JSONArray array = object.getJSONArray("data");

                    // Cleared first so a retry does not append the cached items a second time.
                    GroupPics.clear();
                    for (int i = 0, len = array.length(); i < len; i++) {
                        GroupPic GroupPics = new GroupPic(
                                array.getJSONObject(i), updateTime);
                        this.GroupPics.add(GroupPics);
                    }
                    if (GroupPics.size() > 0) {
                        image_bg.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        waterfall_scroll.setVisibility(View.VISIBLE);
                        Tool.SendMessage(handler, 2);
                    } else {
                        dismissPD();
                        image_bg.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        waterfall_scroll.setVisibility(View.GONE);
                        Tool.SendMessage(handler, 3);
                    }
                } else {
                    dismissPD();
                    image_bg.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    waterfall_scroll.setVisibility(View.GONE);
                    Tool.SendMessage(handler, 3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 初始化瀑布流各列的数据
     */
    private void init_flow() {
        display = getWindowManager().getDefaultDisplay();
        item_width = display.getWidth() / COLUMN_COUNT_VALUE2;// 每列加载的
        // 尺寸

        column_height = new int[COLUMN_COUNT_VALUE2];// 用来存储每列的高度

        this.context = WaterPullActivity.this;

        iviews = new HashMap<Integer, FlowView>();
        pins = new HashMap<Integer, String>();

        pin_mark = new HashMap[COLUMN_COUNT_VALUE2];

        lineIndex = new int[COLUMN_COUNT_VALUE2];
        bottomIndex = new int[COLUMN_COUNT_VALUE2];
        topIndex = new int[COLUMN_COUNT_VALUE2];
        for (int i = 0; i < COLUMN_COUNT_VALUE2; i++) {
            lineIndex[i] = -1;
            bottomIndex[i] = -1;
            pin_mark[i] = new HashMap<Integer, Integer>();
        }
        InitLayout();
    }

    /**
     * Adds one vertical layout per column to the container, each item_width wide with 2-pixel
     * padding, then places the first page.
     */
    private void InitLayout() {

        waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
        waterfall_items = new ArrayList<LinearLayout>();

        for (int i = 0; i < COLUMN_COUNT_VALUE2; i++) {
            LinearLayout itemLayout = new LinearLayout(this);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayout.setPadding(2, 2, 2, 2);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setLayoutParams(param);
            waterfall_items.add(itemLayout);
            waterfall_container.addView(itemLayout);
        }

        AddItemToContainer(current_page, page_count);
    }

    /**
     * Places the items of one page, from page_size * pageindex up to the next page start or the
     * list end: with page_size 10 and pageindex 1 that is indexes 10 to 19, and with only 15
     * pictures it stops at 14. Each card gets loaded_count as its id and ceil(loaded_count / 2.0)
     * as its row, so cards 1 and 2 share row 1 and cards 3 and 4 share row 2.
     */
    private void AddItemToContainer(int pageindex, int page_size) {
        int pos = page_size * pageindex;// 分页后的位置，例如，pageSize=10,则第一次pos为0
        int len = GroupPics.size();

        for (int i = pos, j = page_size * (pageindex + 1); i < j && i < len; i++) {
            loaded_count++;
            GroupPic GroupPics = this.GroupPics.get(i);
            AddImage(GroupPics, (int) Math.ceil(loaded_count / 2.0),
                    loaded_count);
            // canAddNew ends true only when the last placed item closes a full page, or the page
            // starts on the list's last item; a short page such as 10 to 14 of 15 leaves it false.
            // A page past the list end places nothing and leaves both flags unchanged.
            if (i == j - 1 || pos == len - 1) {
                canAddNew = true;
                notFirstPage = true;
            } else {
                canAddNew = false;
            }
        }
    }

    /**
     * Builds the picture view and its card for one item, adds the card to the shortest column,
     * records that column's new height as the bottom edge of the card's line, then starts loading
     * the picture.
     */
    private void AddImage(GroupPic GroupPics, int count, int flowId) {
        // 初始化view
        FlowView view = new FlowView(context);
        view.setRowIndex(count);
        view.setId(flowId);

        FlowTag tag = new FlowTag();
        tag.setFlowId(flowId);
        tag.setFileName(GroupPics.getThumb());
        tag.setBean(GroupPics);
        tag.setItemWidth(item_width);
        view.setFlowTag(tag);
        int width = GroupPics.getWidth();
        int height = GroupPics.getHeight();

        // A missing width or height falls back to 140 by 105, which keeps a 4:3 shape and keeps
        // the division below from dividing by zero.
        if (width == 0 || height == 0) {
            width = 140;
            height = 105;
        }

        // 设置view显示
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Scales the picture to the column width with integer division, so an 800 by 600 picture
        // in a 360-pixel column gets a height of 270.
        int iHeight = view.getFlowTag().getItemWidth() * height / width;
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(view.getFlowTag().getItemWidth(),
                    iHeight);
        } else {
            lp.height = iHeight;
            lp.width = view.getFlowTag().getItemWidth();
        }
        view.setAdjustViewBounds(true);
        view.setLayoutParams(lp);

        // 加载view
        String tagStr = view.getFlowTag().getFileName();

        // Despite its name this holds a column index, the one whose total height is smallest.
        int minTotalHeight = GetMinValue(column_height);
        view.setColumnIndex(minTotalHeight);

        // The column total adds the shown image height plus the card's measured height.
        column_height[minTotalHeight] += iHeight;

        FlowNum flowNum = new FlowNum(this);
        // The card carries its own tag with the same id, file name and bean, because its click
        // handler reads the bean from that tag.
        FlowTag flowTag = new FlowTag();
        flowTag.setFlowId(loaded_count);
        flowTag.setFileName(GroupPics.getThumb());
        flowTag.setBean(GroupPics);
        flowTag.setItemWidth(item_width);
        flowNum.setFlowTag(flowTag);
        flowNum.setText_company(GroupPics.getTitle());
        flowNum.setLogo(view);

        flush_shoucang.put(String.valueOf(GroupPics.getContentid()), flowNum);

        column_height[minTotalHeight] += flowNum.getMeasuredHeight();
        // 加载view,并缓存
        waterfall_items.get(minTotalHeight).addView(flowNum);
        pins.put(view.getId(), tagStr);
        iviews.put(view.getId(), view);

        // pin_mark[column][line] holds the running column height after that card, which is its
        // bottom edge; bottomIndex follows the newest line.
        lineIndex[minTotalHeight]++;
        pin_mark[minTotalHeight].put(lineIndex[minTotalHeight],
                column_height[minTotalHeight]);
        bottomIndex[minTotalHeight] = lineIndex[minTotalHeight];
        view.LoadImage();
    }

    /**
     * Returns the index of the smallest value; the strict comparison keeps the lower index on
     * ties, so two equal columns choose column 0.
     */
    private int GetMinValue(int[] array) {
        int temp = 0;
        for (int i = 0, len = array.length; i < len; i++) {
            temp = array[i] < array[temp] ? i : temp;
        }
        return temp;
    }

    /**
     * The picture of the item on that line of the column, or null. Each item is one FlowNum child
     * of its column, holding its FlowView, which iviews keeps under the item's flow id.
     */
    private FlowView flowAt(LinearLayout column, int line) {
        View item = column.getChildAt(line);
        return item instanceof FlowNum ? iviews.get(((FlowNum) item).getFlowTag().getFlowId()) : null;
    }

    /**
     * Loads and frees pictures within two visible heights of the scroll position, moving each
     * column's top and bottom index by at most one per event.
     */
    private class OnScrollLis implements LazyScrollView.OnScrollListener {

        @Override
        public void onAutoScroll(int l, int t, int oldl, int oldt) {

            scroll_height = waterfall_scroll.getMeasuredHeight();
            if (t > oldt) {
                // Scrolling down past two screen heights: with a 1000-pixel view at t = 2500, a
                // bottom card whose edge is at most 4500 is reloaded and the bottom index
                // advances, no further than the newest line, and a top card whose edge is above
                // 500 is recycled and the top index advances.
                if (t > (scroll_height * 2)) {
                    for (int i = 0; i < COLUMN_COUNT_VALUE2; i++) {
                        LinearLayout waterfall_col = waterfall_items.get(i);
                        // 对图片的加载进行处理
                        if (pin_mark[i].get(bottomIndex[i]) <= (t + (scroll_height * 2))) {
                            if (flowAt(waterfall_items.get(i), bottomIndex[i]) != null) {
                                flowAt(waterfall_items.get(i), bottomIndex[i]).Reload();
                                bottomIndex[i] = Math.min(bottomIndex[i] + 1,
                                        lineIndex[i]);
                            }
                        }

                        // 对图片的回收处理
                        if (pin_mark[i].get(topIndex[i]) < (t - (scroll_height * 2))) {
                            if (flowAt(waterfall_col, topIndex[i]) != null) {

                                flowAt(waterfall_col, topIndex[i])
                                        .recycle();
                                topIndex[i]++;
                            }
                        }
                    }
                }
            } else {
                // Scrolling up reverses this: the bottom card is recycled once its edge lies more
                // than two heights below t, and the top card is reloaded while the top index moves
                // back, never below 0.
                if (t > (scroll_height * 2)) {
                    for (int i = 0; i < COLUMN_COUNT_VALUE2; i++) {
                        LinearLayout waterfall_col = waterfall_items.get(i);
                        if (pin_mark[i].get(bottomIndex[i]) > (t + (scroll_height * 2))) {

                            if (flowAt(waterfall_col, bottomIndex[i]) != null) {

                                flowAt(waterfall_col, bottomIndex[i])
                                        .recycle();
                                bottomIndex[i]--;
                            }
                        }
                        if (pin_mark[i].get(topIndex[i]) >= (t - (scroll_height * 2))) {
                            if (flowAt(waterfall_col, topIndex[i]) != null) {
                                flowAt(waterfall_col, topIndex[i])
                                        .Reload();
                                topIndex[i] = Math.max(topIndex[i] - 1, 0);
                            }
                        }
                    }
                }
            }
            //处理顶部区域
            if (t < scroll_height) {

                // Near the top of the list the first three lines of each column are reloaded on
                // every event.
                for (int i = 0; i < COLUMN_COUNT_VALUE2; i++) {

                    LinearLayout waterfall_col = waterfall_items.get(i);

                    for (int count = 0; count < 3; count++) {
                        if (flowAt(waterfall_col, count) != null) {
                            flowAt(waterfall_col, count)
                                    .Reload();
                        }
                    }
                }
            }

        }

        @Override
        public void onTop() {

        }

        @Override
        public void onBottom() {
            // Only with a connection: when the last page ended full it shows the loading dialog
            // and asks for more data, otherwise it places the next page from pictures already
            // held.
            if (Tool.isInternet(WaterPullActivity.this)) {
                if (canAddNew) {
                    notFirstPage = true;
                    showPD(getString(R.string.loading), true, null);
                    Tool.fetchLastRequestTime(WaterPullActivity.this,
                            "last_request_group_pic_time");
                } else {
                    AddItemToContainer(++current_page, page_count);
                }
            }
        }

        @Override
        public void onScroll() {

        }

    }

    // Back
    private long exitTime = 0;
    boolean isTab = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: in tab mode it needs a second press within two seconds, otherwise it
        // closes the activity at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTab) {
                ExitApp();
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public void ExitApp() {
        // exitTime starts at 0, so the first press always shows the hint and records the time; a
        // second press within 2000 ms finishes.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(WaterPullActivity.this,
                    getString(R.string.AgainToExit), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // In tab mode with a slide menu this button opens the menu instead of closing the
                // activity.
                if (isTab && Tool.isSlideMenu()) {
                    DrabeTro.getMySlidingMenu().showMenu();
                } else {
                    finish();
                }
                break;
            case R.id.send_btn:
                // Shown only in tab mode with a slide menu, where it opens the right menu.
                if (isTab && Tool.isSlideMenu()) {
                    DrabeTro.getMySlidingMenu().showSecondaryMenu();
                }
                break;

            default:
                break;
        }
    }
}
