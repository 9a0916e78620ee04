/*
 * Robolectric tests that drive the article detail page against a server started once for the
 * class. Each test first stores splash data, then opens the page with an intent built by
 * Screens.row from a content id, 1 and a title. The tests decide that the article has loaded by
 * polling the shadowed WebView, or by waiting until the retry view is hidden. They cover the text
 * size chosen in the settings, favouriting into FavDBHelper, sharing through ShareSDK and by mail,
 * the saved copy read offline, a removed article, comments closed by the splash data, and links
 * inside the text.
 */
package com.drabetro.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.DrabeTroLinktoDetail;
import com.drabetro.android.DrabeTroSettingText;
import com.drabetro.android.DrabeTroWeiboLinkDetail;
import com.drabetro.btgdt.R;
import com.drabetro.db.FavDBHelper;
import com.drabetro.model.SplashData;
import com.drabetro.tool.Tool;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.regex.Pattern;

/** The article page: its text from the CMS, the text size chosen in the settings, favourite and share. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Runs once before any test in the class, so every test uses the same server and the articles
     * it answers for (1001, 1002, 1005 and 9999).
     */
    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Test
    public void articleShowsInChosenSizeAndIsKeptAndShared() throws Exception {
        // The splash data is stored before any screen starts, because the pages read settings from
        // it; commentsClosedByTheCmsAreRefused changes one of these settings.
        Screens.splash(false);
        DrabeTroSettingText settings = Ui.start(DrabeTroSettingText.class, new Intent());
        ListView sizes = settings.findViewById(R.id.setting_textfont_listview);
        // Lets the list lay out its rows; getChildAt returns only views that exist, so without the
        // pause the third row could be null.
        Ui.pass(Duration.ofMillis(100));
        // Picking the third size (index 2) closes the settings. Later the article applies it as
        // the call big(), so in this list index 2 is the size that maps to big.
        sizes.getChildAt(2).performClick();
        assertTrue(settings.isFinishing());

        DrabeTroArticaleDetail page = Ui.start(DrabeTroArticaleDetail.class,
                Screens.row(DrabeTroArticaleDetail.class, 1001, 1, "城区新建三座口袋公园 市民家门口添绿"));
        WebView web = page.findViewById(R.id.news_content_webview);
        // The text arrives from the server asynchronously, so loadDataWithBaseURL is recorded only
        // after the fetch; waitFor polls until it is.
        Ui.waitFor("the article text", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("三座口袋公园同时对外开放"));
        // The count is the one the server gives for article 1001.
        assertEquals("2", ((TextView) page.findViewById(R.id.newsdetail_top_commentnum)).getText().toString());
        // The shadow WebView never finishes a page by itself, so the test fires onPageFinished.
        // The page answers by loading the javascript call for the stored size.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals("javascript:$.controlFontSize.big()", shadowOf(web).getLastLoadedUrl());
        // The text loads the CMS's text-size script from the page's base, the address the WebView asks for it.
        ShadowWebView.LoadDataWithBaseURL text = shadowOf(web).getLastLoadDataWithBaseURL();
        URL script = new URL(new URL(text.baseUrl), text.data.replaceAll("(?s).*<script src=\"([^\"]+)\".*", "$1"));
        String js = new String(script.openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Checks that the fetched script defines big as a function that sets the body's font size,
        // so the javascript call checked above has something to run.
        assertTrue(js, Pattern.compile("\\bbig: function \\(\\) \\{ document\\.body\\.style\\.fontSize").matcher(js).find());

        // The collect button stores the article as a favourite. The helper then reads it back by
        // content id, which shows that the title was kept with the row.
        page.findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
        assertEquals(page.getString(R.string.ToFav), ShadowToast.getTextOfLatestToast());
        FavDBHelper favs = new FavDBHelper(RuntimeEnvironment.getApplication());
        assertEquals("城区新建三座口袋公园 市民家门口添绿", favs.GetFavEntity(1001).getTitle());
        // Closes the helper opened only for this check, so the database stays free for the page.
        favs.Close();

        page.findViewById(R.id.newsdetail_bottom_operation_share).performClick();
        // The share button shows a list dialog. Its first item is the Weibo platform, which the
        // click below uses.
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新浪微博", share.getListView().getAdapter().getItem(0).toString());
        shadowOf(share).clickOnItem(0);
        // The share is answered asynchronously, so the test polls for the success toast rather
        // than checking straight after the click.
        Ui.waitFor("the share answer", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The platform object keeps every share it was given. The last entry is this one, and its
        // url must end in the article's share path.
        List<Platform.ShareParams> kept = ShareSDK.getPlatform(SinaWeibo.NAME).shared;
        assertTrue(kept.get(kept.size() - 1).url.endsWith("/share/1001.html"));

        page.findViewById(R.id.newsdetail_bottom_operation_share).performClick();
        share = ShadowAlertDialog.getLatestAlertDialog();
        // Mail is the last item, so its index comes from the count rather than a fixed number;
        // with five items it is 4.
        int mailItem = share.getListView().getAdapter().getCount() - 1;
        assertEquals("邮件", share.getListView().getAdapter().getItem(mailItem).toString());
        shadowOf(share).clickOnItem(mailItem);
        // The mail intent is started on the application, so it is taken from the application's
        // queue of started activities.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with a bare mailto: data lets only mail apps answer, with no address
        // filled in.
        assertEquals("mailto:", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT); // the description, then the link once
        // After the description comes one space, then the link; \S+ accepts any host in front of
        // /share/1001.html, and the whole string must match.
        assertTrue(body, body.matches("三座口袋公园本周对外开放，周边居民步行五分钟即可到达。 \\S+/share/1001\\.html"));
    }

    @Test
    public void readArticleOpensOfflineFromItsSavedCopy() throws Exception {
        Screens.splash(false);
        DrabeTroArticaleDetail first = Ui.start(DrabeTroArticaleDetail.class,
                Screens.row(DrabeTroArticaleDetail.class, 1002, 1, "地铁五号线南延段开始试运行"));
        // The retry view hides once the article has loaded; this first online visit is what leaves
        // a saved copy of 1002.
        Ui.waitFor("the article", () -> !first.findViewById(R.id.re_content_with_imageView).isShown());

        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be put back before the retry.
        NetworkInfo up = net.getActiveNetworkInfo();
        // With no active network the app sees itself as offline.
        shadowOf(net).setActiveNetworkInfo(null);
        DrabeTroArticaleDetail again = Ui.start(DrabeTroArticaleDetail.class,
                Screens.row(DrabeTroArticaleDetail.class, 1002, 1, "地铁五号线南延段开始试运行"));
        // A short pass is enough here, since the saved copy is read without any network wait.
        Ui.pass(Duration.ofMillis(100));
        WebView web = again.findViewById(R.id.news_content_webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("南延段全长九公里"));
        // The retry view stays hidden, because the saved copy counts as a loaded article.
        assertFalse(again.findViewById(R.id.re_content_with_imageView).isShown());

        // Article 1005 was never opened, so it has no copy: offline, the page shows the no-network
        // toast and the retry view.
        DrabeTroArticaleDetail unread = Ui.start(DrabeTroArticaleDetail.class,
                Screens.row(DrabeTroArticaleDetail.class, 1005, 1, "社区食堂开张 老年居民就餐有优惠"));
        Ui.pass(Duration.ofMillis(100));
        assertEquals(unread.getString(R.string.net_isnot_response), ShadowToast.getTextOfLatestToast());
        View retry = unread.findViewById(R.id.re_content_with_imageView);
        assertTrue(retry.isShown());
        // The network is restored before the click, so the retry can reach the server and load the
        // text.
        shadowOf(net).setActiveNetworkInfo(up);
        retry.performClick();
        WebView unreadWeb = unread.findViewById(R.id.news_content_webview);
        Ui.waitFor("the article after the retry", () -> shadowOf(unreadWeb).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(unreadWeb).getLastLoadDataWithBaseURL().data.contains("社区食堂"));
    }

    @Test
    public void removedArticleClosesItsPage() throws Exception {
        Screens.splash(false);
        DrabeTroArticaleDetail page = Ui.start(DrabeTroArticaleDetail.class,
                Screens.row(DrabeTroArticaleDetail.class, 9999, 1, "已删除"));
        // The server gives no data for 9999; the page shows wrong_data_null and finishes itself,
        // which waitFor polls for.
        Ui.waitFor("the page to close", page::isFinishing);
        assertEquals(page.getString(R.string.wrong_data_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsClosedByTheCmsAreRefused() throws Exception {
        SplashData splash = Screens.splash(false);
        // The open flag is set to 0 and stored before the page starts, so the page reads comments
        // as closed.
        splash.setIsOpen(0);
        Tool.storeSplashData(RuntimeEnvironment.getApplication(), splash);
        DrabeTroArticaleDetail page = Ui.start(DrabeTroArticaleDetail.class,
                Screens.row(DrabeTroArticaleDetail.class, 1001, 1, "城区新建三座口袋公园 市民家门口添绿"));
        Ui.waitFor("the article", () -> !page.findViewById(R.id.re_content_with_imageView).isShown());
        page.findViewById(R.id.newsdetail_bottom_operation_write_layout).performClick();
        // No comment screen is started; a dialog carrying CantComment is shown instead.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(page.getString(R.string.CantComment)));
    }

    @Test
    public void linksInTheTextOpenTheirScreens() throws Exception {
        Screens.splash(false);
        DrabeTroArticaleDetail page = Ui.start(DrabeTroArticaleDetail.class,
                Screens.row(DrabeTroArticaleDetail.class, 1001, 1, "城区新建三座口袋公园 市民家门口添绿"));
        WebView web = page.findViewById(R.id.news_content_webview);
        Ui.waitFor("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cms://1101,3"));
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(DrabeTroLinktoDetail.class.getName(), link.getComponent().getClassName());
        assertEquals(1101, link.getIntExtra("contentid", 0));

        // A plain http link opens the web page screen, with the address passed in the extra named
        // vedioUrl.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.newsapp.example/page/about.html");
        Intent page2 = shadowOf(page).getNextStartedActivity();
        assertEquals(DrabeTroWeiboLinkDetail.class.getName(), page2.getComponent().getClassName());
        assertEquals("http://api.newsapp.example/page/about.html", page2.getStringExtra("vedioUrl"));
    }
}
