/*
 * Drives the find screen under Robolectric: its app grid, the intents its tiles start, the QR scan
 * flow and the offline case. Before each test, splash() initialises the API, stores the splash
 * data it returns and reports a camera as present. open() starts the screen with tab extras and
 * waits until the adapter lists the expected apps. tap() clicks a tile chosen by its label, and
 * each started intent is then read back, in order, from the shadow activity. The scan flow runs
 * CaptureActivity with a text extra, then ScannerResultActivity, then the page whose WebView
 * findWebView() locates.
 */
package com.drabetro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.android.DrabeTroFind;
import com.drabetro.android.DrabeTroLinkErWeiMa;
import com.drabetro.btgdt.R;
import com.drabetro.model.AppsModel;
import com.drabetro.tool.Tool;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.ScannerResultActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Find: the apps grid from the CMS, and the QR scan whose result opens a link. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    /**
     * Used twice: as the text handed to the scanner and as the content extra the 关于我们 tile must
     * carry, so the apps data behind that tile has to hold exactly this value.
     */
    private static final String LINK = "http://api.newsapp.example/page/about.html";
    private Application app;

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Before
    public void splash() throws Exception {
        // The application must be a DrabeTro for the cast on the next line to succeed, and
        // initApi() has to run before getApi() is used.
        app = RuntimeEnvironment.getApplication();
        ((DrabeTro) app).initApi();
        Tool.storeSplashData(app, DrabeTro.getApi().requestSplashData(1080, 1920));
        // With a camera reported, the 扫一扫 tile starts the scanner; the tiles test switches this
        // off to get the camera warning instead.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    @Test
    public void appsGridOpensTheScannerWhoseLinkOpens() {
        DrabeTroFind find = open();
        GridView grid = find.findViewById(R.id.find_gridview);
        // One name per line, as names() builds it; passing the list as the assertion message
        // prints every tile when the check fails.
        String names = names(grid);
        // contains() checks substrings of that list: the grid must hold 爆料, 扫一扫 and 关于我们, but no
        // 微博 tile.
        assertTrue(names, names.contains("爆料") && !names.contains("微博") && names.contains("扫一扫") && names.contains("关于我们"));

        tap(grid, "扫一扫");
        // Robolectric records the intent instead of opening the scanner, so the test starts
        // CaptureActivity itself from a copy of that intent.
        Intent scan = shadowOf(find).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // No camera here: the scanner stand-in is handed what the camera would read.
        Activity scanner = Ui.start(CaptureActivity.class, new Intent(scan).putExtra("text", LINK));
        Activity result = Ui.next(scanner);
        assertEquals(ScannerResultActivity.class, result.getClass());
        assertEquals(LINK, ((TextView) result.findViewById(R.id.scanner_result_text)).getText().toString());

        result.findViewById(R.id.scanner_result_click_web).performClick();
        Activity page = Ui.next(result);
        assertEquals(DrabeTroLinkErWeiMa.class, page.getClass());
        // Opening the page also finishes the result screen.
        assertTrue(result.isFinishing());
        Ui.pass(Duration.ofMillis(100));
        // The WebView is found in the page's view tree, and its shadow must report the scanned
        // link as the last URL loaded.
        assertEquals(LINK, shadowOf(findWebView(page)).getLastLoadedUrl());
    }

    @Test
    public void tilesOpenTheirScreensAndTheScannerNeedsACamera() {
        DrabeTroFind find = open();
        GridView grid = find.findViewById(R.id.find_gridview);
        tap(grid, "爆料");
        Intent report = shadowOf(find).getNextStartedActivity();
        assertEquals(DrabeTroBaoLiaoNew.class.getName(), report.getComponent().getClassName());
        assertEquals("爆料", report.getStringExtra("titleName"));
        // The default passed here is true, so the check passes only if the isTab extra is present
        // and false.
        assertFalse(report.getBooleanExtra("isTab", true));
        tap(grid, "关于我们");
        Intent about = shadowOf(find).getNextStartedActivity();
        assertEquals(DrabeTroLinkErWeiMa.class.getName(), about.getComponent().getClassName());
        // Link tiles open DrabeTroLinkErWeiMa with the address in the content extra; 服务指南 shows
        // that this holds for an https address too.
        assertEquals(LINK, about.getStringExtra("content"));
        tap(grid, "服务指南");
        Intent guide = shadowOf(find).getNextStartedActivity();
        assertEquals(DrabeTroLinkErWeiMa.class.getName(), guide.getComponent().getClassName());
        assertEquals("https://api.newsapp.example/page/guide.html", guide.getStringExtra("content"));

        // Switched off after the grid has loaded, so the screen has to check the feature when the
        // tile is tapped.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        tap(grid, "扫一扫");
        assertNull(shadowOf(find).getNextStartedActivity());
        assertEquals(app.getString(R.string.msg_check_camera), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanResultsThatAreNoLinkOfferDialAndSearch() {
        ScannerResultActivity phone = scanned("13800138000");
        phone.findViewById(R.id.scanner_result_click_web).performClick();
        assertNull(shadowOf(phone).getNextStartedActivity());
        assertFalse(phone.isFinishing());
        phone.findViewById(R.id.scanner_result_click_tel).performClick();
        Intent dial = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel://13800138000", dial.getDataString());

        ScannerResultActivity words = scanned("城市 新闻&app");
        words.findViewById(R.id.scanner_result_click_search).performClick();
        // The search address carries the text percent-encoded, with the space as %20 and & as %26,
        // so the & cannot split the query string.
        assertEquals("http://www.baidu.com/s?wd=%E5%9F%8E%E5%B8%82%20%E6%96%B0%E9%97%BB%26app",
                shadowOf(words).getNextStartedActivity().getDataString());

        // This link opens through ACTION_VIEW with the link as its data, whereas the link in the
        // first test opened DrabeTroLinkErWeiMa.
        ScannerResultActivity weibo = scanned("http://weibo.cn/qr/userinfo?uid=1000");
        weibo.findViewById(R.id.scanner_result_click_web).performClick();
        Intent view = shadowOf(weibo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://weibo.cn/qr/userinfo?uid=1000", view.getDataString());

        weibo.findViewById(R.id.send_btn).performClick(); // scan again
        assertEquals(CaptureActivity.class.getName(), shadowOf(weibo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineFindShowsTheStoredAppsOrANetErrorThatReloadsOnATap() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the test can go back online later; a null active network is what makes the
        // device read as offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, DrabeTroFind.class).putExtra("isTab", true).putExtra("type", "app:find");
        DrabeTroFind find = Ui.start(DrabeTroFind.class, intent);
        Ui.pass(Duration.ofMillis(100));
        TextView hint = find.findViewById(R.id.add_load_text);
        assertTrue(find.findViewById(R.id.re_content_with_imageView).isShown());
        assertEquals(app.getString(R.string.net_error), hint.getText().toString());
        assertEquals(app.getString(R.string.net_isnot_response), ShadowToast.getTextOfLatestToast());

        // Back online, a tap on the error panel reloads; the wait ends once the grid shows the
        // 关于我们 tile.
        shadowOf(network).setActiveNetworkInfo(online);
        find.findViewById(R.id.re_content_with_imageView).performClick();
        GridView grid = find.findViewById(R.id.find_gridview);
        Ui.waitFor("the apps", () -> grid.isShown() && grid.getAdapter() != null && names(grid).contains("关于我们"));
        assertFalse(find.findViewById(R.id.re_content_with_imageView).isShown());

        // Stored from that answer, the apps show again when the screen opens offline.
        shadowOf(network).setActiveNetworkInfo(null);
        // Opened offline with the same intent, the screen must show the grid from what the
        // previous load stored, with the same names in the same order.
        DrabeTroFind again = Ui.start(DrabeTroFind.class, intent);
        Ui.pass(Duration.ofMillis(100));
        GridView stored = again.findViewById(R.id.find_gridview);
        assertTrue(stored.isShown());
        assertEquals(names(grid), names(stored));
    }

    // ---- helpers

    /** The scan result screen as the scanner stand-in opens it for a code that reads text. */
    private ScannerResultActivity scanned(String text) {
        Activity scanner = Ui.start(CaptureActivity.class, new Intent(app, CaptureActivity.class).putExtra("text", text));
        // The cast fails with ClassCastException if CaptureActivity opens any other screen.
        return (ScannerResultActivity) Ui.next(scanner);
    }

    /** The find screen as the tab screen opens it, once its grid has come from the CMS. */
    private DrabeTroFind open() {
        Intent intent = new Intent(app, DrabeTroFind.class).putExtra("isTab", true).putExtra("titleName", "发现")
                .putExtra("type", "app:find");
        DrabeTroFind find = Ui.start(DrabeTroFind.class, intent);
        GridView grid = find.findViewById(R.id.find_gridview);
        // && evaluates left to right, so names(grid) runs only once the adapter is set; names()
        // would throw on a null adapter.
        Ui.waitFor("the apps", () -> grid.isShown() && grid.getAdapter() != null && names(grid).contains("关于我们"));
        return find;
    }

    /** The names of the grid's tiles, one a line. */
    private static String names(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item is cast to AppsModel; for two tiles A and B the result is A, newline, B,
            // newline, with a trailing newline.
            names.append(((AppsModel) grid.getAdapter().getItem(i)).getName()).append('\n');
        }
        return names.toString();
    }

    /** Taps the grid's tile of that name. */
    private static void tap(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A fresh tile view is built for each position from the adapter, so tiles that are not
            // laid out on screen can still be found and clicked.
            android.view.View tile = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) tile.findViewById(R.id.tvAppName)).getText().toString())) {
                // The click goes to the icon layout inside the tile rather than through the grid's
                // item click, so it reaches whatever listener the adapter set on that view.
                tile.findViewById(R.id.ivAppIcon_laytou).performClick();
                // The first tile with a matching label wins; a later tile with the same name is
                // never reached.
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    static WebView findWebView(Activity page) {
        // The search starts at the window's decor view, so it covers the whole window and not just
        // the content view.
        return findWebView(page.getWindow().getDecorView());
    }

    private static WebView findWebView(android.view.View view) {
        // Depth-first: a view is checked before its children, and the children in index order, so
        // the first WebView met is returned.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null means there is no WebView anywhere below this view.
        return null;
    }
}
