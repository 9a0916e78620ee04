package com.drabetro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.DrabeTroSetting;
import com.drabetro.btgdt.R;
import com.drabetro.db.ColumnDBHelper;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.model.Column;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.service.btgdt.DownloadService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Offline download: the settings screen starts DownloadService, which fetches each shown column's zip from the
 * CMS, unpacks it and registers its items; without a network an article opened as offline shows the saved copy.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    private Application app;

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadService.isStart = false;
        DownloadService.stopService = false;
    }

    @Test
    public void downloadFromSettingsThenReadAnArticleOffline() {
        // the column list as the app stored it from the CMS: one shown news column
        Column column = new Column();
        column.setCatid(2);
        column.setCatname("本地");
        column.setClassifyid("news");
        column.setIsvisiable(1);
        ColumnDBHelper columns = new ColumnDBHelper(app);
        columns.SynchronyData2DB(column);
        columns.Close();

        DrabeTroSetting settings = Ui.start(DrabeTroSetting.class, new Intent());
        settings.findViewById(R.id.lixianSetting_layout).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);

        TextView done = settings.findViewById(R.id.lixian_text);
        Ui.waitFor("the download to finish", () ->
                app.getString(R.string.offlineDataDownSuccess).equals(done.getText().toString()));
        OfflineDBHelper offline = new OfflineDBHelper(app);
        List<OfflineDataInfo> local = offline.GetFavListByCatid(2);
        offline.Close();
        assertEquals(3, local.size()); // 1004, 1005 and 1102
        assertTrue(new File(local.get(0).getImagePath(), "image/a1004-1.png").isFile());

        // no network now: the article opened as offline shows its saved copy and its saved picture
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent open = new Intent(app, DrabeTroArticaleDetail.class).putExtra("contentid", 1004)
                .putExtra("offlilne", true);
        DrabeTroArticaleDetail detail = Ui.start(DrabeTroArticaleDetail.class, open);
        WebView page = detail.findViewById(R.id.news_content_webview);
        Ui.waitFor("the saved article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("老城区二十条背街小巷改造全部完工"));
        assertTrue(html, html.contains("src=\"file://" + local.get(0).getImagePath() + "/image/a1004-1.png\""));
        assertEquals(app.getString(R.string.net_isnot_response), ShadowToast.getTextOfLatestToast());
        // and it now counts as read, the others of the column not
        assertTrue(DbUsingHelp.checkIsRead(app, 1004));
        assertFalse(DbUsingHelp.checkIsRead(app, 1005));
    }
}
