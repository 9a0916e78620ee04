/*
 * Covers the picture area under Robolectric. DrabeTroHomePic lists picture groups, as a ViewPager
 * with one page per column when the app is seeded with tabs. DrabeTroGroupPicsDetail shows one
 * group's pictures with a note and a page number. Each test initialises the API as the splash
 * would, then waits on list texts, notes or toasts because both screens load asynchronously. In
 * the viewer, paging past the last picture leaves the pager on it, while moving to index 0
 * finishes the screen. Without a network or a contentid, both screens answer with toasts.
 */
package com.drabetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroGroupPicsDetail;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.btgdt.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picture groups: the list screen and the detail viewer. */
@RunWith(RobolectricTestRunner.class)
public class PicsTest {

    @BeforeClass
    public static void server() {
        // Ui.server runs once per class, before any picture screen loads.
        Ui.server();
    }

    /** What the splash does for every later screen. */
    @org.junit.Before
    public void splashSetsUpTheApi() {
        ((com.drabetro.android.DrabeTro) RuntimeEnvironment.getApplication()).initApi();
    }

    @Test
    public void listOpensAGroupAndItsPicturesShow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroHomePic.class);
        intent.putExtra("isTab", false);
        intent.putExtra("titleName", "图片");
        intent.putExtra("type", "app:picture");
        Activity home = Ui.start(DrabeTroHomePic.class, intent);
        Ui.waitFor("the picture groups", () -> Ui.shownList(home.getWindow().getDecorView()) != null
                && Ui.texts(Ui.shownList(home.getWindow().getDecorView())).contains("山间梯田披绿装"));
        ListView list = Ui.shownList(home.getWindow().getDecorView());
        String shown = Ui.texts(list);
        assertTrue(shown, shown.contains("湿地公园春色正浓") && shown.contains("山间梯田披绿装"));
        // Three groups remain once headers and footers are subtracted from the adapter count.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first data row sits right after the headers among the laid-out children.
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Activity detail = Ui.next(home);
        assertEquals(DrabeTroGroupPicsDetail.class, detail.getClass());
        Ui.waitFor("the first picture's note", () -> Ui.texts(detail.getWindow().getDecorView()).contains("清晨的湿地公园"));
    }

    @Test
    public void eachPictureColumnListsItsOwnGroups() throws Exception {
        // Seeded with "tab", the picture screen shows its columns in a ViewPager: two of them, the
        // second titled 人物.
        com.drabetro.news.Seed.app("tab");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroHomePic.class);
        intent.putExtra("isTab", false);
        intent.putExtra("type", "app:picture");
        android.support.v4.app.FragmentActivity home = Ui.start(DrabeTroHomePic.class, intent);
        android.support.v4.view.ViewPager pager = home.findViewById(R.id.newViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("人物", pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1);
        // The wait uses the fragment that getItem(1) returns, so its view has to exist and list
        // that column's one group.
        android.support.v4.app.Fragment people = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        Ui.waitFor("the second column's groups", () -> people.getView() != null && Ui.shownList(people.getView()) != null
                && Ui.texts(Ui.shownList(people.getView())).contains("凌晨四点的环卫工人"));
        ListView list = Ui.shownList(people.getView());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(Ui.texts(list), Ui.texts(list).contains("凌晨四点的环卫工人"));
    }

    @Test
    public void viewerTurnsPagesAndClosesBeforeTheFirst() {
        Intent intent = new Intent();
        intent.putExtra("contentid", 2001);
        Activity detail = Ui.start(DrabeTroGroupPicsDetail.class, intent);
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.guidePages);
        android.widget.TextView note = detail.findViewById(R.id.image_note);
        android.widget.TextView number = detail.findViewById(R.id.photo_current_size);
        Ui.waitFor("the first picture", () -> note.getText().toString().startsWith("清晨"));
        // The first picture is numbered 1.
        assertEquals("1", number.getText().toString());
        Ui.pass(java.time.Duration.ofMillis(300)); // the viewer moves to the first picture 100 ms after it loads
        // Pager index 3 shows number 3, together with the third picture's note.
        pager.setCurrentItem(3);
        Ui.pass(java.time.Duration.ofMillis(500));
        assertEquals("3", number.getText().toString());
        assertEquals("游客沿木栈道观赏春景。", note.getText().toString());
        // Index 4 lies past the last picture: the pager returns to 3 and the screen stays open.
        pager.setCurrentItem(4);
        Ui.pass(java.time.Duration.ofMillis(500));
        assertEquals("past the last picture", 3, pager.getCurrentItem());
        assertFalse(detail.isFinishing());
        // Index 0 lies before the first picture and finishes the viewer.
        pager.setCurrentItem(0);
        Ui.pass(java.time.Duration.ofMillis(500));
        assertTrue("before the first picture", detail.isFinishing());
    }

    @Test
    public void withoutANetworkTheListAndTheViewerSaySo() {
        android.net.ConnectivityManager net = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screens see no connection.
        shadowOf(net).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroHomePic.class);
        intent.putExtra("isTab", false);
        intent.putExtra("type", "app:picture");
        Activity home = Ui.start(DrabeTroHomePic.class, intent);
        Ui.pass(java.time.Duration.ofMillis(500));
        // The list screen reports it twice, with a toast and with net_error shown in its layout.
        assertEquals("网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.texts(home.getWindow().getDecorView()).contains(home.getString(R.string.net_error)));

        Intent group = new Intent();
        group.putExtra("contentid", 2001);
        // The viewer reports the same lack of network with a different message,
        // net_isnot_response.
        Activity detail = Ui.start(DrabeTroGroupPicsDetail.class, group);
        Ui.pass(java.time.Duration.ofMillis(500));
        assertEquals(detail.getString(R.string.net_isnot_response), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerWithoutAContentSaysSo() {
        // Without a contentid extra, the viewer answers with wrong_data_null.
        Activity detail = Ui.start(DrabeTroGroupPicsDetail.class, new Intent());
        Ui.pass(java.time.Duration.ofMillis(500));
        assertEquals(detail.getString(R.string.wrong_data_null), ShadowToast.getTextOfLatestToast());
    }
}
