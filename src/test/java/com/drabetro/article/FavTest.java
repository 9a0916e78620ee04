/*
 * Robolectric tests of the favourites screen, using the server started once for the class. The
 * screen is built through an ActivityController, so a test can pause and resume it. Favourites are
 * added either with the article page's collect button or written straight into FavDBHelper. The
 * tests check the listed titles, opening a row, removing an item from its page and seeing the list
 * refresh on resume, the toast for an empty list, and paging to the end.
 */
package com.drabetro.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.DrabeTroFavNews;
import com.drabetro.btgdt.R;
import com.drabetro.db.FavDBHelper;
import com.drabetro.model.Favdata;
import com.drabetro.view.refresh.FooterLoadingLayout;
import com.drabetro.view.refresh.ILoadingLayout;
import com.drabetro.view.refresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The favourites: the list of what the user kept, opening one, and removing it from its page. */
@RunWith(RobolectricTestRunner.class)
public class FavTest {

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    /** The favourites screen as the find page's "app:favorite" opens it. */
    private static ActivityController<DrabeTroFavNews> favourites() {
        // setup takes the activity through create, start and resume, with the extras the find page
        // passes.
        return Robolectric.buildActivity(DrabeTroFavNews.class,
                new Intent().putExtra("isTab", false).putExtra("titleName", "我的收藏")).setup();
    }

    private static DrabeTroArticaleDetail article(int contentid, String title) throws Exception {
        DrabeTroArticaleDetail page = Ui.start(DrabeTroArticaleDetail.class,
                Screens.row(DrabeTroArticaleDetail.class, contentid, 1, title));
        // The test waits for the article to load, so the collect button is clicked with the
        // article's data in place.
        Ui.waitFor("the article", () -> !page.findViewById(R.id.re_content_with_imageView).isShown());
        return page;
    }

    private static String shown(DrabeTroFavNews screen) {
        ListView list = Ui.shownList(screen.getWindow().getDecorView());
        // Returns an empty string while no list is shown, so the callers' contains checks simply
        // keep polling.
        return list == null ? "" : Ui.texts(list);
    }

    @Test
    public void keptArticlesAreListedOpenedAndRemoved() throws Exception {
        Screens.splash(false);
        article(1001, "城区新建三座口袋公园 市民家门口添绿").findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
        article(1003, "春季招聘会提供岗位八千余个").findViewById(R.id.newsdetail_bottom_operation_collect).performClick();

        ActivityController<DrabeTroFavNews> controller = favourites();
        DrabeTroFavNews screen = controller.get();
        Ui.waitFor("the favourites", () -> shown(screen).contains("春季招聘会提供岗位八千余个"));
        assertTrue(shown(screen).contains("城区新建三座口袋公园 市民家门口添绿"));

        ListView list = Ui.shownList(screen.getWindow().getDecorView());
        // The second row is article 1003, the later of the two favourited, which the intent's
        // contentid confirms.
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DrabeTroArticaleDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(1003, opened.getIntExtra("contentid", 0));

        DrabeTroArticaleDetail page = Ui.start(DrabeTroArticaleDetail.class, opened);
        Ui.waitFor("the article", () -> !page.findViewById(R.id.re_content_with_imageView).isShown());
        // Clicking collect on an article that is already a favourite removes it, shown by the
        // UnFav toast.
        page.findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
        assertEquals(page.getString(R.string.UnFav), ShadowToast.getTextOfLatestToast());

        // Pausing and resuming makes the screen reload, and the removed article drops out of the
        // list.
        controller.pause().resume();
        Ui.waitFor("the list without it", () -> !shown(screen).contains("春季招聘会提供岗位八千余个"));
        assertTrue(shown(screen).contains("城区新建三座口袋公园 市民家门口添绿"));
    }

    @Test
    public void noFavouritesSaysSo() {
        DrabeTroFavNews screen = favourites().get();
        Ui.pass(Duration.ofMillis(100));
        // With no favourites stored, the screen shows the addFav toast instead of a list.
        assertEquals(screen.getString(R.string.addFav), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheEndLoadsTheRestAfterARemoval() {
        FavDBHelper favs = new FavDBHelper(RuntimeEnvironment.getApplication());
        // Twelve favourites with ids 1001 to 1012 are written; removing 1003 leaves 11.
        for (int i = 1; i <= 12; i++) {
            Favdata fav = new Favdata();
            fav.setContentid(1000 + i);
            fav.setModelid(1);
            fav.setTitle("收藏第" + i + "条");
            favs.SynchronyData2DB(fav);
        }
        favs.Delete(1003);
        favs.Close();

        DrabeTroFavNews screen = favourites().get();
        PullToRefreshListView pull = screen.findViewById(R.id.lv_item_news);
        ListView list = pull.getRefreshableView();
        FooterLoadingLayout footer = (FooterLoadingLayout) pull.getFooterLoadingLayout();
        // The first page has loaded once the adapter holds more than nine rows; item 11 is not in
        // it yet.
        Ui.waitFor("the first page", () -> list.getAdapter().getCount() > 9);
        assertFalse(shown(screen).contains("收藏第11条"));
        // Each turn scrolls to the end, reports the idle state and waits until the footer stops
        // refreshing. Two turns bring in the remaining rows.
        for (int turn = 0; turn < 2; turn++) {
            Ui.scrollToEnd(list);
            pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Ui.waitFor("the next page", () -> footer.getState() != ILoadingLayout.State.REFRESHING);
        }
        // Header and footer views are subtracted, so only favourites are counted: 12 written minus
        // 1 removed gives 11.
        assertEquals(11, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        Ui.scrollToEnd(list);
        assertTrue(shown(screen).contains("收藏第11条") && shown(screen).contains("收藏第12条"));
        // The footer's text is trimmed before it is compared with the no-more-data message.
        assertEquals("没有更多数据了", Ui.texts(footer).trim());
    }
}
