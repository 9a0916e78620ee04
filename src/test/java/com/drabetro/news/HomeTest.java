/*
 * Starts DrabeTroHome as a news tab and checks its column pages: the headline list with slides,
 * paging by scrolling to the end, pull-down refresh, opening articles, and behaviour offline.
 * Network loss is simulated by setting the shadow ConnectivityManager's active network to null,
 * and tests that go on to load restore the saved info first. ColumnOrderTest and SideMenuTest
 * reuse home, and other tests reuse loadMore and slidesGoingRound. Seed.app writes tab-style
 * splash data and the columns before each test.
 */
package com.drabetro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.newhome.DrabeTroHome;
import com.drabetro.btgdt.R;
import com.drabetro.model.News;
import com.drabetro.model.SlidePic;
import com.drabetro.service.btgdt.DownloadService;
import com.drabetro.view.refresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** News columns: the home screen's column pages with their slides, list, refresh, load more and opening an item. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Before
    public void seed() throws Exception {
        Seed.app("tab");
    }

    /**
     * ColumnOrderTest and SideMenuTest share this helper, so changing its extras changes what
     * those tests open.
     */
    static DrabeTroHome home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroHome.class);
        intent.putExtra("isTab", true);
        intent.putExtra("titleName", "新闻");
        intent.putExtra("type", "app:news");
        return Ui.start(DrabeTroHome.class, intent);
    }

    @Test
    public void headlineColumnShowsSlidesAndNewsLoadsMoreAndOpensAnArticle() {
        DrabeTroHome home = home();
        View screen = home.getWindow().getDecorView();
        Ui.waitFor("the headline list", () -> Ui.shownList(screen) != null);
        ListView list = Ui.shownList(screen);
        String shown = Ui.texts(screen);
        assertTrue(shown, shown.contains("头条"));
        assertTrue(shown, shown.contains("要闻"));
        assertTrue(shown, shown.contains("城区新建三座口袋公园"));
        // The count is taken before paging and includes header and footer views, so a larger count
        // later means a page was appended.
        int first = list.getAdapter().getCount();

        // The ListView sits directly inside the PullToRefreshListView, which owns the loading
        // footer and the scroll handling used by loadMore.
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        loadMore(list, pull);
        // Waits for both the longer list and the footer's end-of-data text, so the second page
        // must also be the last.
        Ui.waitFor("the second page, the last", () -> list.getAdapter().getCount() > first
                && Ui.texts((View) pull.getFooterLoadingLayout()).contains("没有更多数据了"));

        list.setSelection(0);
        Ui.pass(Duration.ofMillis(100));
        // With the list back at the top, headers minus the first visible position gives the child
        // index of the first news row; for example, one header with first visible 0 gives child 1.
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        row.performClick();
        // Reads the started intent without running the article activity.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DrabeTroArticaleDetail.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheColumnSaysSoThenLoadsOnATapAndKeepsWhatItLoaded() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The real network info is kept in online so it can be put back before the retry tap.
        shadowOf(network).setActiveNetworkInfo(null);
        DrabeTroHome home = home();
        View screen = home.getWindow().getDecorView();
        Ui.pass(Duration.ofSeconds(1));
        assertEquals("网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Page 0 of the ViewPager is the headline column; its placeholder must show the net_error
        // text while no list is shown anywhere on screen.
        View page = ((ViewPager) home.findViewById(R.id.newViewPager)).getChildAt(0);
        View placeholder = page.findViewById(R.id.re_content_with_imageView);
        assertTrue(placeholder.isShown());
        assertTrue(Ui.texts(placeholder).contains(home.getString(R.string.net_error)));
        assertNull(Ui.shownList(screen));

        shadowOf(network).setActiveNetworkInfo(online);
        // The tap retries the load; once a list appears, the placeholder must be hidden.
        placeholder.performClick();
        Ui.waitFor("the list after the tap", () -> Ui.shownList(page) != null);
        assertFalse(placeholder.isShown());
        home.finish();

        // The second start is offline again, so the rows it shows must come from what the first
        // start stored.
        shadowOf(network).setActiveNetworkInfo(null);
        DrabeTroHome again = home();
        Ui.pass(Duration.ofSeconds(1));
        String shown = Ui.texts(again.getWindow().getDecorView());
        assertTrue(shown, shown.contains("城区新建三座口袋公园"));
        assertTrue(shown, shown.contains("三座口袋公园本周对外开放"));
    }

    @Test
    public void eachColumnsSlidesMoveOnThroughItsOwnPicturesAndComeRound() {
        DrabeTroHome home = home();
        ViewPager pager = home.findViewById(R.id.newViewPager);
        assertEquals(4, slidesGoingRound(pager.getChildAt(0)).size()); // 头条: every column's slides
        pager.setCurrentItem(1);
        List<String> news = slidesGoingRound(pager.getChildAt(1)); // 要闻: its own two
        assertEquals(2, news.size());
        assertTrue(news.toString(), news.containsAll(Arrays.asList("城区新建三座口袋公园 市民家门口添绿", "地铁五号线南延段开始试运行")));
        pager.setCurrentItem(0);
        assertEquals(4, slidesGoingRound(pager.getChildAt(0)).size());
    }

    /** The banner's titles, in the order it shows them, from the one shown until that one comes round again. */
    static List<String> slidesGoingRound(View page) {
        TextView title = page.findViewById(R.id.gallery_title);
        Gallery banner = page.findViewById(R.id.image_wall_gallery);
        // The title is filled asynchronously, so the test waits for non-empty text first.
        Ui.waitFor("a slide", () -> title.isShown() && title.getText().length() > 0);
        List<String> shown = new ArrayList<>();
        String first = title.getText().toString();
        String at = first;
        do {
            // The shown title must match the banner's selected item, so the caption and the
            // gallery stay in step.
            assertEquals(at, ((SlidePic) banner.getSelectedItem()).getTitle());
            shown.add(at);
            String was = at;
            // Each pass waits for the banner to advance on its own; the title is copied into was
            // because the lambda needs an effectively final value.
            Ui.waitFor("the next slide", () -> !was.equals(title.getText().toString()));
            at = title.getText().toString();
        } while (!first.equals(at) && shown.size() < 9);
        return shown;
    }

    @Test
    public void withoutNetworkADownloadedColumnShowsItsRowsAndOpensTheSavedArticle() {
        // External storage is marked mounted first, because the download service writes there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // isStoppedBySelf becomes true once the service calls stopSelf, which this test takes as
        // the download having finished.
        Ui.waitFor("the download", () -> shadowOf(service).isStoppedBySelf());
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        DrabeTroHome home = home();
        ViewPager pager = home.findViewById(R.id.newViewPager);
        for (int column = 0; column < 2; column++) { // 头条 and 要闻 both hold the article
            pager.setCurrentItem(column);
            View page = pager.getChildAt(column);
            Ui.waitFor("the downloaded rows", () -> Ui.texts(page).contains("城区新建三座口袋公园"));
            ListView list = Ui.shownList(page);
            // Starts at the first data row's child index and walks down until the row with that
            // title.
            int row = list.getHeaderViewsCount() - list.getFirstVisiblePosition();
            while (!Ui.texts(list.getChildAt(row)).contains("城区新建三座口袋公园")) row++;
            list.getChildAt(row).performClick();
            DrabeTroArticaleDetail article = (DrabeTroArticaleDetail) Ui.next(home);
            WebView text = article.findViewById(R.id.news_content_webview);
            // The saved article reaches the WebView through loadDataWithBaseURL, so the shadow's
            // record of that call holds its HTML.
            Ui.waitFor("the saved article", () -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
            String html = shadowOf(text).getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains("三座口袋公园同时对外开放"));
        }
    }

    @Test
    public void pullingDownAfterLoadingMoreStartsOverFromTheFirstPage() {
        DrabeTroHome home = home();
        View screen = home.getWindow().getDecorView();
        Ui.waitFor("the headline list", () -> Ui.shownList(screen) != null);
        ListView list = Ui.shownList(screen);
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        int first = list.getAdapter().getCount();
        loadMore(list, pull);
        Ui.waitFor("the second page", () -> list.getAdapter().getCount() > first);

        list.setSelection(0);
        Ui.pass(Duration.ofMillis(100));
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Eleven events make one downward drag: a down, nine moves 40 pixels apart, and an up at
        // the last move's height, from 20 to 380 pixels below the list's top; each short pause
        // lets the list follow the step.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + 100,
                    at[1] + 20 + Math.min(step, 9) * 40, 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
            Ui.pass(Duration.ofMillis(20));
        }
        // The refresh must replace the appended page, bringing the count back to exactly the first
        // page's count; a second loadMore must then append a page again.
        Ui.waitFor("the first page again", () -> list.getAdapter().getCount() == first);
        loadMore(list, pull);
        Ui.waitFor("the second page again", () -> list.getAdapter().getCount() > first);
    }

    @Test
    public void aNewsRowWithNoPictureOpensItsArticle() {
        DrabeTroHome home = home();
        View screen = home.getWindow().getDecorView();
        Ui.waitFor("the headline list", () -> Ui.shownList(screen) != null);
        ListView list = Ui.shownList(screen);
        int at = list.getHeaderViewsCount();
        while (!"小微企业贷款利率继续下行".equals(((News) list.getItemAtPosition(at)).getTitle())) at++;
        list.setSelection(at);
        Ui.pass(Duration.ofMillis(100));
        // After setSelection, the row's child index is its position minus the first visible
        // position.
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        row.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DrabeTroArticaleDetail.class.getName(), opened.getComponent().getClassName());
        // The article must be opened with that row's contentid, 1007 in the served data.
        assertEquals(1007, opened.getIntExtra("contentid", 0));
    }

    /**
     * Selecting count minus 2 brings the last rows into view; the idle scroll state is then passed
     * straight to PullToRefreshListView, which the tests rely on to load the next page.
     */
    static void loadMore(ListView list, PullToRefreshListView pull) {
        list.setSelection(list.getCount() - 2);
        Ui.pass(Duration.ofMillis(100));
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
