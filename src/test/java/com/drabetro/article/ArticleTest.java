package com.drabetro.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.DrabeTroSettingText;
import com.drabetro.btgdt.R;
import com.drabetro.db.FavDBHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The article page: its text from the CMS, the text size chosen in the settings, favourite and share. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Test
    public void articleShowsInChosenSizeAndIsKeptAndShared() throws Exception {
        Screens.splash(false);
        DrabeTroSettingText settings = Ui.start(DrabeTroSettingText.class, new android.content.Intent());
        ListView sizes = settings.findViewById(R.id.setting_textfont_listview);
        Ui.pass(Duration.ofMillis(100));
        sizes.getChildAt(2).performClick();
        assertTrue(settings.isFinishing());

        DrabeTroArticaleDetail page = Ui.start(DrabeTroArticaleDetail.class,
                Screens.row(DrabeTroArticaleDetail.class, 1001, 1, "城区新建三座口袋公园 市民家门口添绿"));
        WebView web = page.findViewById(R.id.news_content_webview);
        Ui.waitFor("the article text", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("三座口袋公园同时对外开放"));
        assertEquals("2", ((TextView) page.findViewById(R.id.newsdetail_top_commentnum)).getText().toString());
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals("javascript:$.controlFontSize.big()", shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.newsdetail_bottom_operation_collect).performClick();
        assertEquals(page.getString(R.string.ToFav), ShadowToast.getTextOfLatestToast());
        FavDBHelper favs = new FavDBHelper(RuntimeEnvironment.getApplication());
        assertEquals("城区新建三座口袋公园 市民家门口添绿", favs.GetFavEntity(1001).getTitle());
        favs.Close();

        page.findViewById(R.id.newsdetail_bottom_operation_share).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新浪微博", share.getListView().getAdapter().getItem(0).toString());
        shadowOf(share).clickOnItem(0);
        Ui.waitFor("the share answer", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
