/*
 * A Robolectric test that opens the manifest's launcher activity as a first-time user would. It
 * agrees to the privacy dialog after ten seconds, pages through the guide and taps the welcome
 * button. It then starts the activity the splash asked for, waits for its list, prints its texts
 * and saves a PNG of it. Finally it checks that the activity is the tab activity. Native graphics
 * mode makes the drawing produce real pixels, and every wait advances the main looper through Ui.
 */
package com.drabetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.btgdt.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the manifest's launcher screen, the privacy declaration, the splash and the first-run guide pages, as a
 * first-time user goes through them, to the first screen after them. It prints that screen and saves a picture of it
 * as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void server() {
        // Starts the CMS server once, before the class's test runs.
        Ui.server();
    }

    @Test
    public void launcherLeadsThroughSplashToTheTabScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Taking the launcher intent from the manifest makes the test follow whatever class it
        // names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Activity splash = Ui.start((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        System.out.println("start: " + splash.getClass().getName());

        Ui.waitFor("the privacy declaration", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog declaration = ShadowDialog.getLatestDialog();
        View agree = declaration.findViewById(R.id.btn_agree);
        // Ten seconds of looper time pass before the test expects the agree button to be enabled.
        Ui.pass(Duration.ofSeconds(10));
        assertTrue("agree enabled after ten seconds", agree.isEnabled());
        agree.performClick();

        ViewPager guide = splash.findViewById(R.id.viewpage);
        Ui.waitFor("the guide pages", () -> splash.findViewById(R.id.introduction_layout).isShown());
        // Starts at 1 because page 0 already shows; each page gets half a second of looper time.
        for (int page = 1; page < guide.getAdapter().getCount(); page++) {
            guide.setCurrentItem(page);
            Ui.pass(Duration.ofMillis(500));
        }
        splash.findViewById(R.id.welcomebtn).performClick();

        // Each check first advances half a second, since the splash finishes only after work
        // posted to the looper.
        Ui.waitFor("the splash to hand on", () -> {
            Ui.pass(Duration.ofMillis(500));
            return splash.isFinishing();
        });
        // Robolectric records startActivity calls instead of acting on them; Ui.next builds and
        // resumes the recorded activity.
        Activity first = Ui.next(splash);
        Ui.waitFor("the first column's list", () -> Ui.shownList(first.getWindow().getDecorView()) != null);
        // One more second lets the content settle before it is read and drawn.
        Ui.pass(Duration.ofSeconds(1));
        String shown = Ui.texts(first.getWindow().getDecorView());
        System.out.println("shows: " + first.getClass().getName() + "\n" + shown);
        save(first.getWindow().getDecorView(), new File("target/start.png"));
        assertEquals(DrabeTroTabActivity.class, first.getClass());
    }

    private static void save(View view, File file) throws Exception {
        // At least 1 px each way, because createBitmap rejects a zero size, which an unmeasured
        // view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file.getAbsolutePath());
    }
}
