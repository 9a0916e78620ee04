/*
 * A Robolectric test that lowers the app's version name to 0.9 and stores the state of a returning
 * user: splash data fetched from the CMS, the privacy version agreed and the guide seen. It starts
 * SplashActivity and expects a non-cancellable update dialog while no app activity opens. After
 * the update button is tapped with external storage unmounted, it expects a new dialog with the
 * same message.
 */
package com.drabetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.SplashActivity;
import com.drabetro.model.SplashData;
import com.drabetro.tool.Tool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/** The update check of the splash: an app older than the CMS's lowest version (1.0) must update before it goes on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Test
    public void anAppBelowTheLowestVersionMustUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The version name is changed in Robolectric's package record before the splash reads it;
        // 0.9 is below the CMS's lowest version, 1.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // A returning reader: the start data of the last run kept, the declaration agreed, the guide seen.
        DrabeTro.setContext(app);
        ((DrabeTro) app).initApi();
        // Fetched through the app's own API from the CMS server, so the stored data matches what
        // the splash will receive.
        SplashData last = DrabeTro.getApi().requestSplashData(480, 800);
        Tool.storeSplashData(app, last);
        // Recording this privacy version as agreed keeps the declaration dialog from showing.
        Tool.setPrivacyVersion(app, last.privacyVersion);
        Tool.storeIsFirstCome(app, false);

        SplashActivity splash = Ui.start(SplashActivity.class, new Intent(app, SplashActivity.class));
        Ui.waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你的版版本较低，需要升级才能使用", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        // Five seconds pass so that any delayed move to the next activity would have been
        // recorded.
        Ui.pass(Duration.ofSeconds(5));
        // Drains every recorded start; only intents without a component, which name no class of
        // the app, are allowed.
        for (Intent started; (started = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull("no screen of the app opens", started.getComponent());
        }

        // External storage is unmounted before the tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // the package cannot be stored
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A different dialog carrying the same message shows the update being offered again.
        Ui.waitFor("the update offered again", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog
                && "你的版版本较低，需要升级才能使用".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }
}
