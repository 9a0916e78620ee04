/*
 * Exercises offline download end to end and Tool.Unzip on its own. The first test stores one
 * visible news column and clicks the settings screen's offline item. It then runs the
 * DownloadService that the click asked for and waits for the success text and for the service to
 * stop itself. Next it reads the rows OfflineDBHelper holds for that column and opens one article
 * with no network. The unzip test builds small zips in the app's files folder and checks which
 * content ids stay registered per column after each unpack. setUp resets the service's static
 * flags before every test.
 */
package com.drabetro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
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
import com.drabetro.android.DrabeTroMe;
import com.drabetro.android.DrabeTroSetting;
import com.drabetro.btgdt.R;
import com.drabetro.db.ColumnDBHelper;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.OfflineDBHelper;
import com.drabetro.model.Column;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.service.btgdt.DownloadService;
import com.drabetro.tool.Tool;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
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
        // Started once for the whole class rather than before each test.
        Ui.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The download writes to external storage, so storage is reported as mounted before each
        // test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These flags are static and are not reset with the application, so they are cleared here
        // to let each test start the service from a known state.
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
        // The only visible news column, so the service downloads catid 2 alone.
        columns.SynchronyData2DB(column);
        columns.Close();

        DrabeTroSetting settings = Ui.start(DrabeTroSetting.class, new Intent());
        settings.findViewById(R.id.lixianSetting_layout).performClick();
        // Robolectric only records the startService call; the service is then built with that same
        // intent so its onStartCommand runs inside the test.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) means no flags and start id 1.
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();

        TextView done = settings.findViewById(R.id.lixian_text);
        // The success string shows in the settings screen's lixian_text, which is how the screen
        // learns that the service has finished.
        Ui.waitFor("the download to finish", () ->
                app.getString(R.string.offlineDataDownSuccess).equals(done.getText().toString()));
        Ui.waitFor("the service to stop itself", () -> shadowOf(service).isStoppedBySelf());
        OfflineDBHelper offline = new OfflineDBHelper(app);
        List<OfflineDataInfo> local = offline.GetFavListByCatid(2);
        offline.Close();
        // The first row's image path is the folder the column's zip was unpacked into, and the
        // saved picture lies under its image subfolder.
        assertEquals(3, local.size()); // 1004, 1005 and 1102
        assertTrue(new File(local.get(0).getImagePath(), "image/a1004-1.png").isFile());

        // no network now: the article opened as offline shows its saved copy and its saved picture
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The extra key is spelled "offlilne"; with it set and no network, the page is built from
        // the saved copy.
        Intent open = new Intent(app, DrabeTroArticaleDetail.class).putExtra("contentid", 1004)
                .putExtra("offlilne", true);
        DrabeTroArticaleDetail detail = Ui.start(DrabeTroArticaleDetail.class, open);
        WebView page = detail.findViewById(R.id.news_content_webview);
        Ui.waitFor("the saved article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("老城区二十条背街小巷改造全部完工"));
        // (?s) lets .* run across the multi-line HTML, and \d+ accepts any numbered offline_
        // folder beside the unpacked one.
        assertTrue(html, html.matches("(?s).*src=\"file://" + new File(local.get(0).getImagePath()).getParent()
                + "/offline_\\d+/image/a1004-1.png\".*")); // the headline's copy or the column's
        // The missing network is also reported by the no-response toast.
        assertEquals(app.getString(R.string.net_isnot_response), ShadowToast.getTextOfLatestToast());
        // and it now counts as read, the others of the column not
        assertTrue(DbUsingHelp.checkIsRead(app, 1004));
        assertFalse(DbUsingHelp.checkIsRead(app, 1005));
    }

    @Test
    public void theMeTabStartsTheDownload() {
        DrabeTroMe me = Ui.start(DrabeTroMe.class, new Intent());
        me.findViewById(R.id.lixianSetting_layout).performClick();
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(me.findViewById(R.id.lixianSetting_layout_show).isShown());
    }

    /**
     * Every entry gets the same small JSON body and only the names differ; the content/ entries
     * are the items the tests expect to be registered, so content/77.json gives 77.
     */
    private static File zip(File file, String... names) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write("{\"state\":true,\"data\":{\"modelid\":1}}".getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return file;
    }

    private List<Integer> registered(int catid) {
        OfflineDBHelper offline = new OfflineDBHelper(app);
        List<Integer> ids = new ArrayList<>();
        for (OfflineDataInfo info : offline.GetFavListByCatid(catid))
            ids.add(info.getContentid());
        offline.Close();
        return ids;
    }

    @Test
    public void unpackingReplacesOnlyTheColumnsCopyAndRefusesEntriesOutsideItsFolder() throws Exception {
        // The zips and the folders they are unpacked into sit side by side in this folder under
        // the app's files.
        File dir = new File(app.getFilesDir(), "zips");
        dir.mkdirs();
        OfflineDataInfo column = new OfflineDataInfo();
        column.setCatid(9);
        column.setCatName("测试");
        // list.json is not an item; only content/77.json and content/78.json register ids for
        // column 9.
        Tool.Unzip(zip(new File(dir, "a.zip"), "list.json", "content/77.json", "content/78.json").getPath(),
                new File(dir, "a").getPath(), app, column);
        assertEquals(Arrays.asList(77, 78), registered(9));

        // a newer zip of the column: its items only
        Tool.Unzip(zip(new File(dir, "b.zip"), "list.json", "content/78.json", "content/79.json").getPath(),
                new File(dir, "b").getPath(), app, column);
        // 77 is gone: unpacking replaces the column's rows instead of adding to them, so 78 stays
        // and 79 is new.
        assertEquals(Arrays.asList(78, 79), registered(9));

        // another column's zip with an item of this one: each column keeps its own row of it
        OfflineDataInfo other = new OfflineDataInfo();
        other.setCatid(10);
        Tool.Unzip(zip(new File(dir, "d.zip"), "list.json", "content/79.json").getPath(),
                new File(dir, "d").getPath(), app, other);
        // Column 10 registering 79 must leave column 9's own row for 79 in place.
        assertEquals(Arrays.asList(78, 79), registered(9));
        assertEquals(Arrays.asList(79), registered(10));

        // an entry that climbs out of the column's folder: refused, nothing written there, the copy kept
        try {
            // ../../80.json resolved from dir/c lands in the app's files folder itself, and Unzip
            // must throw IOException for it.
            Tool.Unzip(zip(new File(dir, "c.zip"), "content/80.json", "../../80.json").getPath(),
                    new File(dir, "c").getPath(), app, column);
            fail("unpacked an entry outside its folder");
        } catch (IOException expected) {
        }
        // The files folder is dir's parent, which is where the escaping entry would have landed.
        assertFalse(new File(dir.getParentFile(), "80.json").exists());
        // The failed unpack leaves column 9 as it was, with neither a new 80 nor a lost 78 or 79.
        assertEquals(Arrays.asList(78, 79), registered(9));
    }
}
