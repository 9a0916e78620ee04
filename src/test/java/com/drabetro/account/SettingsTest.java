/*
 * Robolectric tests open the settings screen and its subscreens, each starting from the
 * application Started.app(0) leaves and the test server started once per class. Each test changes
 * a setting through clicks and then checks both the value Tool keeps and what the app does because
 * of it: the text size mark, whether a push message posts a notification, whether a news picture
 * loads, the cache size and the pages shown. Subscreens are reached by clicking a row and taking
 * the next started activity with Ui.next.
 */
package com.drabetro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroAboutUs;
import com.drabetro.android.DrabeTroFeedBack;
import com.drabetro.android.DrabeTroSetting;
import com.drabetro.android.DrabeTroSettingText;
import com.drabetro.api.Config;
import com.drabetro.btgdt.R;
import com.drabetro.tool.Tool;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Settings: text size, push on/off, images on wifi only, clear cache, feedback, about and statement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Reset before each test by Started.app(0), which stores an empty user and start data with the
     * mobile check off.
     */
    private Application app;

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Before
    public void started() throws Exception {
        app = Started.app(0);
    }

    /**
     * A new settings activity each time, so a second call shows only what was kept.
     */
    private DrabeTroSetting settings() {
        return Ui.start(DrabeTroSetting.class, new Intent(app, DrabeTroSetting.class));
    }

    /**
     * A missing toast text becomes "null", so comparisons do not throw.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textSizeChoiceIsKeptAndMarked() {
        DrabeTroSetting settings = settings();
        settings.findViewById(R.id.textsetting_layout).performClick();
        DrabeTroSettingText text = (DrabeTroSettingText) Ui.next(settings);
        // A short pause lets the font list fill before its adapter is read.
        Ui.pass(Duration.ofMillis(100));
        ListView list = text.findViewById(R.id.setting_textfont_listview);
        assertEquals(Config.FontSize.length, list.getAdapter().getCount());
        // Row 2 is built fresh from the adapter and clicked; the screen closes and keeps
        // Config.Size[2] as the text size.
        list.getAdapter().getView(2, null, list).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Config.Size[2], Tool.fetchSettingConfig(app).getTextSize());

        DrabeTroSettingText again = Ui.start(DrabeTroSettingText.class, new Intent(app, DrabeTroSettingText.class));
        Ui.pass(Duration.ofMillis(100));
        ListView shown = again.findViewById(R.id.setting_textfont_listview);
        // On a new screen the selected mark is visible on row 2 only, and on no other row.
        for (int row = 0; row < Config.FontSize.length; row++) {
            View mark = shown.getAdapter().getView(row, null, shown).findViewById(R.id.setting_selectd_btn);
            assertEquals("row " + row, row == 2, mark.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void pushAndWifiOnlySwitchesAreKeptAndObeyed() {
        DrabeTroSetting settings = settings();
        ToggleButton push = settings.findViewById(R.id.setting_push_alert);
        ToggleButton wifiOnly = settings.findViewById(R.id.setting_offline_alert);
        // Push starts on and wifi-only off; after one click each, a new settings screen shows both
        // changed.
        assertTrue("push is on at first", push.isChecked());
        assertFalse(wifiOnly.isChecked());
        push.performClick();
        wifiOnly.performClick();

        DrabeTroSetting again = settings();
        assertFalse(((ToggleButton) again.findViewById(R.id.setting_push_alert)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.setting_offline_alert)).isChecked());

        // Push off: a pushed message shows no notification; on again: it shows.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The broadcast is limited to this app's package and carries a text message as the push
        // receiver expects.
        Intent pushed = new Intent(XGPushBaseReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_TEXT)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "今日要闻");
        app.sendBroadcast(pushed);
        Ui.pass(Duration.ofMillis(100));
        // With push off no notification is posted; after push is switched back on, the same
        // broadcast posts one.
        assertEquals(0, shadowOf(notifications).size());
        again.findViewById(R.id.setting_push_alert).performClick();
        app.sendBroadcast(pushed);
        Ui.pass(Duration.ofMillis(100));
        assertEquals(1, shadowOf(notifications).size());

        // Wifi only: on a mobile network a news picture is not loaded; on wifi it is.
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ImageView picture = new ImageView(app);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // On a mobile network with wifi-only on, the view gets the placeholder icon resource
        // instead of the picture.
        Tool.setNewsItemImage(app, "http://api.newsapp.example/media/a.png", picture, Tool.getOptions(0), R.drawable.icon);
        assertEquals(R.drawable.icon, shadowOf(picture.getDrawable()).getCreatedFromResId());
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ImageView onWifi = new ImageView(app);
        Tool.setNewsItemImage(app, "http://api.newsapp.example/media/a.png", onWifi, Tool.getOptions(0), R.drawable.icon);
        // On wifi the view ends up with either no drawable yet or one that is not the placeholder,
        // so a load still in progress also passes.
        assertTrue(onWifi.getDrawable() == null
                || shadowOf(onWifi.getDrawable()).getCreatedFromResId() != R.drawable.icon);
    }

    @Test
    public void clearCacheEmptiesItAndShowsZero() throws Exception {
        File cached = new File(app.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Two MiB of zero bytes in the cache directory, so the size shown must start with a
            // non-zero digit before the "M".
            out.write(new byte[2 * 1024 * 1024]);
        }
        DrabeTroSetting settings = settings();
        TextView size = settings.findViewById(R.id.qingchu_text);
        Ui.waitFor("the cache size", () -> size.getText().toString().matches("[1-9][0-9.]*M"));

        settings.findViewById(R.id.qcSetting_layout).performClick();
        // After the clear the size reads "0.0M" and the cached file is gone.
        Ui.waitFor("the cache cleared", () -> "0.0M".equals(size.getText().toString()));
        assertEquals(app.getString(R.string.clearChacheSuccess), toast());
        assertFalse(cached.exists());

        settings.findViewById(R.id.qcSetting_layout).performClick();
        // A second clear finds nothing, and its toast says so straight away.
        assertEquals(app.getString(R.string.NoChacheToClear), toast());
    }

    @Test
    public void feedbackIsSentOnlyWithContentAndAValidEmail() {
        DrabeTroSetting settings = settings();
        settings.findViewById(R.id.backfeedSetting_layout).performClick();
        DrabeTroFeedBack feedback = (DrabeTroFeedBack) Ui.next(settings);
        feedback.findViewById(R.id.send_btn).performClick();
        // Empty content is refused first; with content typed in, a malformed email is refused next
        // and the screen stays open.
        assertEquals(app.getString(R.string.feedbackNotNull), toast());
        ((EditText) feedback.findViewById(R.id.feedback_content_tv)).setText("夜间模式的字太小了");
        ((EditText) feedback.findViewById(R.id.feedback_email_tv)).setText("not-an-email");
        feedback.findViewById(R.id.send_btn).performClick();
        assertEquals(app.getString(R.string.userEmailNotIllegal), toast());
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.feedback_email_tv)).setText("reader@mail.example");
        feedback.findViewById(R.id.send_btn).performClick();
        // Content and a valid address together are sent, and the screen closes once the server
        // accepts them.
        Ui.waitFor("the feedback sent", feedback::isFinishing);
        assertEquals("感谢您的反馈，我们会认真处理", toast());
    }

    @Test
    public void aboutShowsTheAppAndItsVersionAndTheStatementTheAgreement() throws Exception {
        DrabeTroSetting settings = settings();
        settings.findViewById(R.id.guanyuSetting_layout).performClick();
        DrabeTroAboutUs about = (DrabeTroAboutUs) Ui.next(settings);
        WebView page = about.findViewById(R.id.news_content_webview);
        // The about page is loaded as data, so its HTML is read back and must contain the app name
        // and the installed version name.
        String shown = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains(app.getString(R.string.app_name)));
        assertTrue(shown, shown.contains(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName));

        settings.findViewById(R.id.smSetting_layout).performClick();
        DrabeTroAboutUs statement = (DrabeTroAboutUs) Ui.next(settings);
        WebView agreement = statement.findViewById(R.id.news_content_webview);
        // The statement row opens the same activity, here loading the agreement page by URL and
        // with a non-empty title.
        assertEquals("http://api.newsapp.example/page/user.html", shadowOf(agreement).getLastLoadedUrl());
        assertNotEquals("", ((TextView) statement.findViewById(R.id.title_tv)).getText().toString());
    }
}
