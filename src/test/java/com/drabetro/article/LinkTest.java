/*
 * Drives the three link screens under Robolectric against what Ui.server sets up once for the
 * class. DrabeTroLinktoDetail and DrabeTroArticleLinktoDetail are opened with the intent
 * Screens.row builds for a tapped news list row, and DrabeTroLinkErWeiMa with a bare content
 * address and a title. Because the screens fetch their content asynchronously, the tests wait on
 * the WebView's last loaded URL or on the latest toast rather than asserting at once. Favorite
 * clicks are checked twice: once by toast, and once by reading FavDBHelper directly. The
 * slide-menu test swaps the app-wide splash data and puts null back in a finally block, so later
 * tests see the default layout.
 */
package com.drabetro.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroArticleLinktoDetail;
import com.drabetro.android.DrabeTroComment;
import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.android.DrabeTroLinktoDetail;
import com.drabetro.btgdt.R;
import com.drabetro.db.FavDBHelper;
import com.drabetro.model.SplashData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The link pages: a link item's page, an article link (live text) page, and a page opened from an address. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    /**
     * Ui.server runs once before any test starts a screen; every screen here reads its content
     * from it.
     */
    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Test
    public void linkItemOpensItsPageAndShares() throws Exception {
        // Splash data has to be stored before the screen starts, as the splash screen would have
        // done; false selects the non-cyan comment kind.
        Screens.splash(false);
        // Contentid 1101 with modelid 3 is the row that the CMS answers with guide.html.
        DrabeTroLinktoDetail page = Ui.start(DrabeTroLinktoDetail.class,
                Screens.row(DrabeTroLinktoDetail.class, 1101, 3, "市政府发布便民服务指南"));
        WebView web = page.findViewById(R.id.news_content_webview);
        // The URL arrives only after an asynchronous fetch, so the WebView shadow is polled until
        // it has loaded something.
        Ui.waitFor("the linked page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://api.newsapp.example/page/guide.html", shadowOf(web).getLastLoadedUrl());

        // Share opens a dialog, and picking its first item must end in the 分享成功 toast; that toast
        // comes later, so it is awaited.
        page.findViewById(R.id.newsdetail_top_share).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(share != null && share.isShowing());
        shadowOf(share).clickOnItem(0);
        Ui.waitFor("the share answer", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void articleLinkIsKeptAndLeadsToItsComments() throws Exception {
        Screens.splash(false);
        DrabeTroArticleLinktoDetail page = Ui.start(DrabeTroArticleLinktoDetail.class,
                Screens.row(DrabeTroArticleLinktoDetail.class, 1102, 11, "本周社区活动预告"));
        WebView web = page.findViewById(R.id.news_content_webview);
        Ui.waitFor("the linked page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://api.newsapp.example/page/notice.html", shadowOf(web).getLastLoadedUrl());
        // The shown title equals the one given to Screens.row for this row.
        assertEquals("本周社区活动预告", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());

        // Keeping the article writes a FavDBHelper row keyed by contentid 1102 that carries the
        // row's modelid 11. The helper is closed once it has been checked.
        page.findViewById(R.id.tool_favorite_imgBtn).performClick();
        assertEquals(page.getString(R.string.ToFav), ShadowToast.getTextOfLatestToast());
        FavDBHelper favs = new FavDBHelper(RuntimeEnvironment.getApplication());
        assertEquals(11, favs.GetFavEntity(1102).getModelid());
        favs.Close();

        // The comment tool starts DrabeTroComment and passes the contentid as the topicid extra.
        // The shadow records that intent instead of launching it.
        page.findViewById(R.id.tool_comment_imgBtn).performClick();
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(DrabeTroComment.class.getName(), comments.getComponent().getClassName());
        assertEquals(1102, comments.getIntExtra("topicid", 0));
    }

    @Test
    public void missingLinkItemShowsNoData() throws Exception {
        Screens.splash(false);
        // Contentid 9999 gets no data, so the screen answers with the wrong_data_null toast and
        // shows the retry area. Its tools then refuse with FuntionCantBeUsed.
        DrabeTroArticleLinktoDetail page = Ui.start(DrabeTroArticleLinktoDetail.class,
                Screens.row(DrabeTroArticleLinktoDetail.class, 9999, 11, "已删除"));
        Ui.waitFor("the no-data answer",
                () -> page.getString(R.string.wrong_data_null).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.findViewById(R.id.re_content_with_imageView).isShown());
        page.findViewById(R.id.tool_favorite_imgBtn).performClick();
        assertEquals(page.getString(R.string.FuntionCantBeUsed), ShadowToast.getTextOfLatestToast());
        // The reset makes the second FuntionCantBeUsed check depend on the second click, not on
        // the toast left by the first.
        ShadowToast.reset();
        page.findViewById(R.id.tool_free_imgBtn).performClick();
        assertEquals(page.getString(R.string.FuntionCantBeUsed), ShadowToast.getTextOfLatestToast());

        // The plain link screen gets the same missing contentid, and its share button refuses the
        // same way.
        DrabeTroLinktoDetail link = Ui.start(DrabeTroLinktoDetail.class,
                Screens.row(DrabeTroLinktoDetail.class, 9999, 3, "已删除"));
        Ui.waitFor("the no-data answer",
                () -> link.getString(R.string.wrong_data_null).equals(ShadowToast.getTextOfLatestToast()));
        link.findViewById(R.id.newsdetail_top_share).performClick();
        assertEquals(link.getString(R.string.FuntionCantBeUsed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressPageLoadsAndRetriesAfterAnError() {
        DrabeTroLinkErWeiMa page = Ui.start(DrabeTroLinkErWeiMa.class,
                new Intent().putExtra("content", "api.newsapp.example/page/about.html").putExtra("titleName", "关于"));
        WebView web = page.findViewById(R.id.news_content_webview);
        assertEquals("http://api.newsapp.example/page/about.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("关于", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());

        // A web address stays in the WebView (false). A tel: link is handed to the system as an
        // ACTION_VIEW intent (true).
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.newsapp.example/page/user.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        // Simulates a failed load: error code -2 ("host lookup") followed by the page finishing.
        // This leaves the retry area shown with net_error. Clicking it switches the text to
        // loading, and a later finish without an error hides the area.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "http://api.newsapp.example/page/about.html");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://api.newsapp.example/page/about.html");
        View retry = page.findViewById(R.id.re_content_with_imageView);
        TextView state = page.findViewById(R.id.add_load_text);
        assertTrue(retry.isShown());
        assertEquals(page.getString(R.string.net_error), state.getText().toString());
        retry.performClick();
        assertEquals(page.getString(R.string.loading), state.getText().toString());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://api.newsapp.example/page/about.html");
        assertFalse(retry.isShown());
    }

    @Test
    public void inTheSlideMenuLayoutALinkItemIsKeptAndRemoved() throws Exception {
        // Setting the model to slide makes the screen show its bottom tool bar. The finally block
        // clears the shared splash data so that no other test inherits it.
        SplashData splash = Screens.splash(false);
        splash.setModel("slide");
        DrabeTro.setSplashData(splash);
        try {
            DrabeTroLinktoDetail page = Ui.start(DrabeTroLinktoDetail.class,
                    Screens.row(DrabeTroLinktoDetail.class, 1101, 3, "市政府发布便民服务指南"));
            WebView web = page.findViewById(R.id.news_content_webview);
            Ui.waitFor("the linked page", () -> shadowOf(web).getLastLoadedUrl() != null);
            assertTrue(page.findViewById(R.id.bottom_tool_layout).isShown());

            View keep = page.findViewById(R.id.tool_favorite_imgBtn);
            // The same button toggles. The first click keeps the item (ToFav, modelid 3 stored
            // under 1101), and the second removes it (UnFav, no row left).
            keep.performClick();
            assertEquals(page.getString(R.string.ToFav), ShadowToast.getTextOfLatestToast());
            FavDBHelper favs = new FavDBHelper(RuntimeEnvironment.getApplication());
            assertEquals(3, favs.GetFavEntity(1101).getModelid());
            keep.performClick();
            assertEquals(page.getString(R.string.UnFav), ShadowToast.getTextOfLatestToast());
            assertFalse(favs.Exist(1101));
            favs.Close();
        } finally {
            DrabeTro.setSplashData(null);
        }
    }
}
