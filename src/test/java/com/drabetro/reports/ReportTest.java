package com.drabetro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.btgdt.R;
import com.drabetro.tool.Tool;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Reader reports: the report form with its fields from the CMS, pictures and a video from the pickers, the upload. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private Application app;
    private File street, crowd, clip;

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Before
    public void splashAndMedia() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // What the splash screen does on start: the API, and the report settings (no login, upload address) stored.
        ((DrabeTro) app).initApi();
        Tool.storeSplashData(app, DrabeTro.getApi().requestSplashData(1080, 1920));
        File dir = app.getExternalFilesDir("DCIM");
        street = file(dir, "street.jpg", 2048);
        crowd = file(dir, "crowd.jpg", 3072);
        clip = file(dir, "clip.mp4", 40 * 1024);
        Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void reportWithFieldsPicturesAndVideoIsSent() throws Exception {
        DrabeTroBaoLiaoNew form = open();
        type(form, R.id.baoliao_title, "暴雨后东湖路积水");
        type(form, R.id.baoliao_content, "东湖路口积水没过脚踝，车辆绕行。");
        field(form, 0, "王先生");
        field(form, 1, "13800138000");

        form.findViewById(R.id.take_photos).performClick();
        GridView pics = form.findViewById(R.id.baoliao_pics_gridview);
        assertTrue(pics.isShown());
        pics.getAdapter().getView(0, null, pics).performClick();
        option(R.id.alertdialog_option_two);
        pick(form, gallery -> {
            GridView grid = gallery.findViewById(R.id.galleryitem_grid);
            Ui.waitFor("the device's pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
            for (int i = 0; i < 2; i++) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_picturelist_select).performClick();
            }
        });
        assertEquals(3, pics.getAdapter().getCount());

        form.findViewById(R.id.take_videos).performClick();
        form.findViewById(R.id.baoliao_show_vedio).performClick();
        option(R.id.alertdialog_option_two);
        pick(form, videos -> {
            GridView grid = videos.findViewById(R.id.galleryitem_grid);
            Ui.waitFor("the device's videos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        });

        form.findViewById(R.id.send_btn).performClick();
        Ui.waitFor("the report to be sent", form::isFinishing);
        assertEquals("爆料成功，感谢您的参与", ShadowToast.getTextOfLatestToast());

        JsonObject video = last("video");
        assertEquals("爆料_暴雨后东湖路积水", video.get("name").getAsString());
        JsonObject report = last("baoliao");
        assertEquals("暴雨后东湖路积水", report.get("title").getAsString());
        assertEquals("东湖路口积水没过脚踝，车辆绕行。", report.get("content").getAsString());
        assertEquals("王先生", report.get("name").getAsString());
        assertEquals("13800138000", report.get("phone").getAsString());
        assertEquals(video.get("video_uuid").getAsString(), report.get("video").getAsString());
        JsonArray uploads = kept("upload");
        String[] aids = report.get("image").getAsString().split(",");
        assertEquals(2, aids.length);
        for (String aid : aids) {
            String name = uploads.get(Integer.parseInt(aid) - 1).getAsJsonObject().get("filename").getAsString();
            assertTrue(name, name.equals("street.jpg") || name.equals("crowd.jpg"));
        }
    }

    // ---- helpers

    /** The report form as the find grid opens it, once its fields have come from the CMS. */
    private DrabeTroBaoLiaoNew open() {
        Intent intent = new Intent(app, DrabeTroBaoLiaoNew.class).putExtra("isTab", false).putExtra("titleName", "爆料");
        DrabeTroBaoLiaoNew form = Ui.start(DrabeTroBaoLiaoNew.class, intent);
        LinearLayout fields = form.findViewById(R.id.baoliao_people_info_layout);
        Ui.waitFor("the report fields", () -> fields.getChildCount() == 3);
        return form;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void field(Activity form, int index, String text) {
        LinearLayout fields = form.findViewById(R.id.baoliao_people_info_layout);
        ((EditText) fields.getChildAt(index).findViewById(R.id.drabetro_et_signle)).setText(text);
    }

    private static void option(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    interface Choice {
        void make(Activity picker);
    }

    /** Opens the picker the form asked for, lets the user choose, submits and hands the result back to the form. */
    private static void pick(Activity form, Choice choice) throws Exception {
        IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertNotNull("no picker started", asked);
        @SuppressWarnings("unchecked")
        Activity picker = Ui.start((Class<Activity>) Class.forName(asked.intent.getComponent().getClassName()),
                parceled(asked.intent));
        choice.make(picker);
        View submit = picker.findViewById(R.id.gallery_submit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(picker.isFinishing());
        shadowOf(form).callOnActivityResult(asked.requestCode, shadowOf(picker).getResultCode(),
                parceled(shadowOf(picker).getResultIntent()));
    }

    /** An intent as it reaches the other screen on a device: through a parcel, not as the same objects. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static File file(File dir, String name, int size) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** The writes of one kind that the CMS stand-in kept, read over HTTP. */
    static JsonArray kept(String kind) throws Exception {
        try (InputStream in = new URL("http://api.newsapp.example/kept/" + kind).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    static JsonObject last(String kind) throws Exception {
        JsonArray all = kept(kind);
        assertFalse("nothing kept: " + kind, all.isEmpty());
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** The device's media store (a device: under Robolectric none): the pictures and videos the test put on it. */
    public static class DeviceMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File dir = getContext().getExternalFilesDir("DCIM");
            MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.TITLE });
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                boolean video = files[i].getName().endsWith(".mp4");
                if (video == uri.toString().contains("/video/")) {
                    rows.addRow(new Object[] { i + 1, files[i].getPath(), "Camera", video ? 12000 : 0, files[i].getName() });
                }
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
