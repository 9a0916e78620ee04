/*
 * Drives the two reader report forms under Robolectric and checks what the server recorded.
 * DrabeTroBaoLiaoNew gets its name and phone fields from the API; DrabeTroBroke opens from the
 * settings or the 我的 tab. Before each test, the FileProvider cache is reset, the API is
 * initialised, the splash data is stored, two pictures are written to the app's DCIM folder and
 * DeviceMedia is registered as the media store that lists that folder to the pickers. pick() runs
 * the picker a form started, lets a Choice select items and hands the result back through a
 * parcel. kept() and last() read the recorded writes of one kind over HTTP as JSON.
 */
package com.drabetro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.android.DrabeTroLoginActivity;
import com.drabetro.android.broke.DrabeTroBroke;
import com.drabetro.android.pic.utils.MediaUtils;
import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.btgdt.R;
import com.drabetro.model.SplashData;
import com.drabetro.model.User;
import com.drabetro.tool.Tool;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** Reader reports: the report form with its fields from the CMS, pictures and a video from the pickers, the upload. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private Application app;
    /**
     * Two pictures of 2048 and 3072 bytes, written before each test; the gallery lists both, and
     * upload records are matched against their names.
     */
    private File street, crowd;

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Before
    public void splashAndMedia() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets new storage folders; the file provider keeps the folders it first saw in a static cache.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache",
                new java.util.HashMap<>());
        // What the splash screen does on start: the API, and the report settings (no login, upload address) stored.
        ((DrabeTro) app).initApi();
        Tool.storeSplashData(app, DrabeTro.getApi().requestSplashData(1080, 1920));
        // The same folder DeviceMedia lists, so any file written here appears in the pickers: .mp4
        // files as videos, all others as pictures.
        File dir = app.getExternalFilesDir("DCIM");
        street = file(dir, "street.jpg", 2048);
        crowd = file(dir, "crowd.jpg", 3072);
        // Registered under MediaStore.AUTHORITY, so the pickers' media queries reach DeviceMedia.
        Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void reportWithFieldsPicturesAndVideoIsSent() throws Exception {
        // A video next to the two pictures: the video picker then lists one item, while the
        // gallery still lists two.
        file(street.getParentFile(), "clip.mp4", 40 * 1024);
        DrabeTroBaoLiaoNew form = open();
        type(form, R.id.baoliao_title, "暴雨后东湖路积水");
        type(form, R.id.baoliao_content, "东湖路口积水没过脚踝，车辆绕行。");
        // Field 0 is the name and field 1 the phone, as the recorded report's name and phone show.
        field(form, 0, "王先生");
        field(form, 1, "13800138000");

        form.findViewById(R.id.take_photos).performClick();
        GridView pics = form.findViewById(R.id.baoliao_pics_gridview);
        assertTrue(pics.isShown());
        // Position 0 is the add tile while no picture is chosen; it opens a dialog whose second
        // option picks from the device.
        pics.getAdapter().getView(0, null, pics).performClick();
        option(R.id.alertdialog_option_two);
        pick(form, gallery -> tickAll(gallery, 2));
        // The add tile plus the two chosen pictures: 1 + 2 = 3.
        assertEquals(3, pics.getAdapter().getCount());

        form.findViewById(R.id.take_videos).performClick();
        form.findViewById(R.id.baoliao_show_vedio).performClick();
        option(R.id.alertdialog_option_two);
        pick(form, videos -> {
            GridView grid = videos.findViewById(R.id.galleryitem_grid);
            Ui.waitFor("the device's videos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
            // The video picker selects by item click, whereas the gallery selects through each
            // item's select box.
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        });

        form.findViewById(R.id.send_btn).performClick();
        // The form finishing is the sign that the whole send, uploads included, has completed.
        Ui.waitFor("the report to be sent", form::isFinishing);
        assertEquals("爆料成功，感谢您的参与", ShadowToast.getTextOfLatestToast());

        // The video is uploaded under 爆料_ followed by the title, and the report refers to it by
        // the video_uuid the server returned.
        JsonObject video = last("video");
        assertEquals("爆料_暴雨后东湖路积水", video.get("name").getAsString());
        JsonObject report = last("baoliao");
        assertEquals("暴雨后东湖路积水", report.get("title").getAsString());
        assertEquals("东湖路口积水没过脚踝，车辆绕行。", report.get("content").getAsString());
        assertEquals("王先生", report.get("name").getAsString());
        assertEquals("13800138000", report.get("phone").getAsString());
        assertEquals(video.get("video_uuid").getAsString(), report.get("video").getAsString());
        JsonArray uploads = kept("upload");
        // The image field is a comma-separated list of upload ids; each id is 1-based, so id 3 is
        // the third kept upload, at index 2.
        String[] aids = report.get("image").getAsString().split(",");
        assertEquals(2, aids.length);
        // Only membership is checked, since the two uploads may be recorded in either order.
        for (String aid : aids) {
            String name = uploads.get(Integer.parseInt(aid) - 1).getAsJsonObject().get("filename").getAsString();
            assertTrue(name, name.equals("street.jpg") || name.equals("crowd.jpg"));
        }
    }

    @Test
    public void photoFromTheCameraIsUploadedWithTheReport() throws Exception {
        // With the permission granted, the first dialog option starts an image capture for a
        // result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        DrabeTroBaoLiaoNew form = open();
        type(form, R.id.baoliao_title, "路口红绿灯坏了");
        type(form, R.id.baoliao_content, "南北方向一直是红灯。");
        field(form, 0, "孙女士");
        field(form, 1, "13600136000");
        form.findViewById(R.id.take_photos).performClick();
        GridView pics = form.findViewById(R.id.baoliao_pics_gridview);
        pics.getAdapter().getView(0, null, pics).performClick();
        option(R.id.alertdialog_option_one);

        IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera (a device: none here) writes the photo where it was asked to.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The form chose the output URI; the test writes 4096 bytes under
        // MediaUtils.IMAGE_FLODER_PATH with the URI's last segment as the file name, where the
        // form is expected to find the photo.
        File photo = new File(MediaUtils.IMAGE_FLODER_PATH, output.getLastPathSegment());
        file(photo.getParentFile(), photo.getName(), 4096);
        // The result carries no data intent, so the form has to locate the photo from the output
        // it asked for.
        shadowOf(form).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The add tile plus the camera photo.
        assertEquals(2, pics.getAdapter().getCount());

        form.findViewById(R.id.send_btn).performClick();
        Ui.waitFor("the report to be sent", form::isFinishing);
        JsonObject report = last("baoliao");
        assertEquals("路口红绿灯坏了", report.get("title").getAsString());
        // With one picture the image field holds a single id, so it parses without splitting.
        JsonObject upload = kept("upload").get(Integer.parseInt(report.get("image").getAsString()) - 1).getAsJsonObject();
        assertEquals(photo.getName(), upload.get("filename").getAsString());
    }

    @Test
    public void sendNeedsTitleAndContent() throws Exception {
        DrabeTroBaoLiaoNew form = open();
        View send = form.findViewById(R.id.send_btn);
        // The title's remaining-characters counter.
        TextView left = form.findViewById(R.id.newsbrokeedit_titlesize);
        // With both fields empty, the title check comes first.
        send.performClick();
        assertEquals(app.getString(R.string.BaolliaoAppTitleNotNull), ShadowToast.getTextOfLatestToast());
        // At forty characters the counter shows 4 in red and send is disabled; at four characters
        // it shows 32. Both fit a 36-character limit: 40 is 4 over, and 36 − 4 = 32.
        type(form, R.id.baoliao_title, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
        assertEquals("4", left.getText().toString());
        assertEquals(Color.RED, left.getCurrentTextColor());
        assertFalse(send.isEnabled());
        type(form, R.id.baoliao_title, "路灯不亮");
        assertEquals("32", left.getText().toString());

        type(form, R.id.baoliao_content, "东湖路的路灯一周没亮。");
        // Title and content filled together are what enable send at this point.
        assertTrue(send.isEnabled());

        // With a picture the button stays on when the text is taken out, but the report still needs its text.
        form.findViewById(R.id.take_photos).performClick();
        GridView pics = form.findViewById(R.id.baoliao_pics_gridview);
        pics.getAdapter().getView(0, null, pics).performClick();
        option(R.id.alertdialog_option_two);
        // Eight more pictures make ten in the folder along with street and crowd, so tickAll waits
        // for exactly 10.
        for (int i = 0; i < 8; i++) {
            file(street.getParentFile(), "more" + i + ".jpg", 1024);
        }
        pick(form, gallery -> tickAll(gallery, 10));
        // The CMS allows 9 pictures: the gallery refuses a tenth, and so does the form's add tile.
        assertEquals(app.getString(R.string.select_image_left) + 9 + app.getString(R.string.select_image_right),
                ShadowToast.getTextOfLatestToast());
        // Nine pictures plus the add tile, which sits last, at position 9, once pictures are
        // present.
        assertEquals(10, pics.getAdapter().getCount());
        pics.getAdapter().getView(9, null, pics).performClick();
        assertEquals(app.getString(R.string.newsbroke_audio_not_gt_x) + "9个", ShadowToast.getTextOfLatestToast());
        // Clearing the content leaves send enabled, because a picture is attached.
        type(form, R.id.baoliao_content, "");
        assertTrue(send.isEnabled());
        // Counted before the send, so an unchanged count after a second's pause shows that nothing
        // reached the server.
        int before = kept("baoliao").size();
        send.performClick();
        assertEquals(app.getString(R.string.BaolliaoAppContentNotNull), ShadowToast.getTextOfLatestToast());
        Ui.pass(Duration.ofSeconds(1));
        assertFalse(form.isFinishing());
        assertEquals(before, kept("baoliao").size());
    }

    @Test
    public void refusedReportShowsTheReasonAndCanBeSentAgain() throws Exception {
        DrabeTroBaoLiaoNew form = open();
        type(form, R.id.baoliao_title, "小区门口井盖松动");
        type(form, R.id.baoliao_content, "井盖一踩就晃。");
        // Only the phone is filled; the name stays empty, and it is the server's answer that
        // brings the 请填写姓名 toast.
        field(form, 1, "13800138000");
        View send = form.findViewById(R.id.send_btn);
        send.performClick();
        Ui.waitFor("the CMS's answer", () -> "请填写姓名".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the form stays open, send is enabled again and the progress bar is
        // hidden, so the same form can send again.
        assertFalse(form.isFinishing());
        assertTrue(send.isEnabled());
        assertFalse(form.findViewById(R.id.progressBar_baoliao_up).isShown());

        field(form, 0, "李女士");
        send.performClick();
        Ui.waitFor("the report to be sent", form::isFinishing);
        assertEquals("李女士", last("baoliao").get("name").getAsString());
    }

    @Test
    public void loginAndFieldRulesWhenTheCmsAsksForLogin() throws Exception {
        SplashData splash = Tool.fetchSplashData(app);
        // The stored splash settings are changed to require a login, and stored back before the
        // form is opened.
        splash.setIsBaoliaoLogin(1);
        Tool.storeSplashData(app, splash);
        DrabeTroBaoLiaoNew form = open();
        type(form, R.id.baoliao_title, "公交站牌被撞倒");
        type(form, R.id.baoliao_content, "站牌倒在人行道上。");
        // With no user stored, send shows the name toast and starts the login screen.
        form.findViewById(R.id.send_btn).performClick();
        assertEquals(app.getString(R.string.BaolliaoAppNameNotNull), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(form).getNextStartedActivity();
        assertEquals(DrabeTroLoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of -1 means the check passes only if the isRegistActivity extra is present
        // and 0.
        assertEquals(0, login.getIntExtra("isRegistActivity", -1));

        // Logged in, the fields are checked on the device before anything is sent.
        Tool.storeUserInfo(app, new User(DrabeTro.getApi().requestToLogin("reader", "123456").getJSONObject("data")));
        int before = kept("baoliao").size();
        field(form, 0, "张先生");
        // Five digits are refused as a phone number, and nothing is sent.
        field(form, 1, "12345");
        form.findViewById(R.id.send_btn).performClick();
        assertEquals(app.getString(R.string.BaolliaoAppPhoneNotillegal), ShadowToast.getTextOfLatestToast());
        field(form, 1, "");
        form.findViewById(R.id.send_btn).performClick();
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        Ui.pass(Duration.ofSeconds(1));
        // A second has passed, and the count of recorded reports must not have grown.
        assertEquals(before, kept("baoliao").size());
        field(form, 1, "13900139000");
        form.findViewById(R.id.send_btn).performClick();
        Ui.waitFor("the report to be sent", form::isFinishing);
        assertEquals("13900139000", last("baoliao").get("phone").getAsString());
    }

    @Test
    public void tooLargeVideoIsRefusedAndAFailedUploadSendsTheReportWithout() throws Exception {
        File big = new File(street.getParentFile(), "big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // setLength makes a file of exactly 20 MB without writing any bytes; its size alone
            // puts it over the limit.
            f.setLength(20L * 1024 * 1024); // the CMS allows less than 20 MB
        }
        DrabeTroBaoLiaoNew form = open();
        type(form, R.id.baoliao_title, "河边有人钓鱼");
        type(form, R.id.baoliao_content, "禁钓区有人钓鱼。");
        field(form, 0, "赵先生");
        field(form, 1, "13700137000");
        form.findViewById(R.id.take_videos).performClick();
        form.findViewById(R.id.baoliao_show_vedio).performClick();
        option(R.id.alertdialog_option_two);
        pick(form, videos -> {
            GridView grid = videos.findViewById(R.id.galleryitem_grid);
            Ui.waitFor("the device's videos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        });
        // The number of recorded videos before sending, to show afterwards that none was added.
        int videos = kept("video").size();
        form.findViewById(R.id.send_btn).performClick();
        assertEquals(app.getString(R.string.VideoCantBigger) + "20M", ShadowToast.getTextOfLatestToast());
        // The size check stops the send on the device and leaves send enabled.
        assertTrue(form.findViewById(R.id.send_btn).isEnabled());

        // With the file deleted, the size check passes and the video upload fails with a toast;
        // the report is still sent, with its video field empty.
        assertTrue(big.delete()); // gone from the device before it could be uploaded
        form.findViewById(R.id.send_btn).performClick();
        Ui.waitFor("the report to be sent", form::isFinishing);
        assertTrue(ShadowToast.showedToast("视频上传失败"));
        assertEquals(videos, kept("video").size());
        JsonObject report = last("baoliao");
        assertEquals("河边有人钓鱼", report.get("title").getAsString());
        assertEquals("", report.get("video").getAsString());
    }

    @Test
    public void otherReportFormShowsPicturesAndVideoAndAsksBeforeSendingOrLeaving() throws Exception {
        file(street.getParentFile(), "clip.mp4", 40 * 1024);
        Intent intent = new Intent(app, DrabeTroBroke.class).putExtra("aboutType", 2); // as the settings open it
        DrabeTroBroke form = Ui.start(DrabeTroBroke.class, intent);
        View send = form.findViewById(R.id.send_btn);
        // This form starts with send disabled, and a title alone does not enable it; the two
        // pictures below do.
        assertFalse(send.isEnabled());
        type(form, R.id.newsbrokeedit_title, "人行道被占");
        assertFalse(send.isEnabled());

        form.findViewById(R.id.newsbrokeedit_image).performClick();
        option(R.id.alertdialog_option_two);
        pick(form, gallery -> tickAll(gallery, 2));
        LinearLayout row = form.findViewById(R.id.newsbrokeedit_image_layout1);
        assertTrue(row.isShown());
        // Each chosen picture shows as one child view of this row.
        assertEquals(2, row.getChildCount());
        assertTrue(send.isEnabled());

        // The same video is picked twice; the form keeps only one, and the second pick shows the
        // newsbroke_video_ishave toast.
        for (int time = 0; time < 2; time++) {
            form.findViewById(R.id.newsbrokeedit_video).performClick();
            option(R.id.alertdialog_option_two);
            pick(form, videos -> {
                GridView grid = videos.findViewById(R.id.galleryitem_grid);
                Ui.waitFor("the device's videos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
                grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            });
        }
        assertEquals(1, ((LinearLayout) form.findViewById(R.id.newsbrokeedit_video_layout)).getChildCount());
        assertEquals(app.getString(R.string.newsbroke_video_ishave), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.newsbrokeedit_type).performClick();
        // The type label's first dialog option sets the type to public.
        option(R.id.alertdialog_option_one);
        assertEquals(app.getString(R.string.newsbroke_type_public),
                ((TextView) form.findViewById(R.id.newsbrokeedit_type)).getText().toString());

        send.performClick();
        // Send first asks for confirmation, and cancelling keeps the form open.
        assertEquals(app.getString(R.string.sure_send_newsbrokeedit), dialogText(R.id.alertdialog_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_cancel).performClick();
        // Back goes through onKeyDown and asks before leaving; only confirming finishes the form.
        form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.sure_exit_newsbrokeedit), dialogText(R.id.alertdialog_message));
        assertFalse(form.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_certain).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void otherReportFormFromTheMePageSendsItsPictures() throws Exception {
        // A logged-in reader: the report's name is taken from the stored user, since this form has
        // no name field.
        Tool.storeUserInfo(app, new User(DrabeTro.getApi().requestToLogin("reader", "123456").getJSONObject("data")));
        DrabeTroBroke form = sendFromTheMePage();
        Ui.waitFor("the report to be sent", form::isFinishing);
        assertEquals("爆料成功，感谢您的参与", ShadowToast.getTextOfLatestToast());
        JsonObject report = last("baoliao");
        assertEquals("涵洞积水", report.get("title").getAsString());
        assertEquals("reader", report.get("name").getAsString());
        // Here the video field holds a JSON array of upload answers, each with data.id as the
        // 1-based upload id.
        JsonArray files = JsonParser.parseString(report.get("video").getAsString()).getAsJsonArray();
        assertEquals(2, files.size());
        JsonArray uploads = kept("upload");
        Set<String> names = new HashSet<>();
        for (JsonElement file : files) {
            int aid = file.getAsJsonObject().getAsJsonObject("data").get("id").getAsInt();
            names.add(uploads.get(aid - 1).getAsJsonObject().get("filename").getAsString());
        }
        // A set comparison: both pictures were uploaded, in any order.
        assertEquals(Set.of(street.getName(), crowd.getName()), names);
    }

    @Test
    public void aGuestsOtherReportReachesTheCmsWhichAsksForTheName() throws Exception {
        // With no user stored, the server answers with its name prompt and the form stays open.
        DrabeTroBroke form = sendFromTheMePage();
        Ui.waitFor("the CMS's answer", () -> "请填写姓名".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }

    /** From the tab screen's 我的, the other report form with a title, a text and two pictures, sent. */
    private DrabeTroBroke sendFromTheMePage() throws Exception {
        DrabeTroTabActivity tabs = Ui.start(DrabeTroTabActivity.class, new Intent(app, DrabeTroTabActivity.class));
        ViewGroup items = tabs.findViewById(R.id.hometab_itemgroup);
        // The last tab item is 我的; on its page, the tuijianSetting_layout entry opens
        // DrabeTroBroke.
        items.getChildAt(items.getChildCount() - 1).performClick(); // 我的
        ((TabHost) tabs.findViewById(R.id.mytabhost)).getCurrentView().findViewById(R.id.tuijianSetting_layout).performClick();
        DrabeTroBroke form = (DrabeTroBroke) Ui.next(tabs);
        View send = form.findViewById(R.id.send_btn);
        assertFalse(send.isEnabled());
        type(form, R.id.newsbrokeedit_title, "涵洞积水");
        type(form, R.id.newsbrokeedit_content, "桥下涵洞积水半米深。");
        form.findViewById(R.id.newsbrokeedit_image).performClick();
        option(R.id.alertdialog_option_two);
        pick(form, gallery -> tickAll(gallery, 2));

        send.performClick();
        // Two dialogs follow send, first the confirmation and then the suggestion to send over
        // Wi-Fi; confirming both starts the send.
        option(R.id.alertdialog_certain);
        assertEquals(app.getString(R.string.suggest_send_with_wifi), dialogText(R.id.alertdialog_message));
        option(R.id.alertdialog_certain);
        // Returns straight after the last confirmation, so each caller waits for the outcome it
        // expects.
        return form;
    }

    // ---- helpers

    /** In the gallery: waits for the device's pictures and ticks each. */
    private static void tickAll(Activity gallery, int count) {
        GridView grid = gallery.findViewById(R.id.galleryitem_grid);
        // The condition requires exactly count items, so extra or missing files in the folder keep
        // it false.
        Ui.waitFor("the device's pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == count);
        for (int i = 0; i < count; i++) {
            // Ticks each item through the select box of a freshly built item view.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_picturelist_select).performClick();
        }
    }

    private static String dialogText(int id) {
        // Only the most recent dialog is read, and it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The report form as the find grid opens it, once its fields have come from the CMS. */
    private DrabeTroBaoLiaoNew open() {
        Intent intent = new Intent(app, DrabeTroBaoLiaoNew.class).putExtra("isTab", false).putExtra("titleName", "爆料");
        DrabeTroBaoLiaoNew form = Ui.start(DrabeTroBaoLiaoNew.class, intent);
        LinearLayout fields = form.findViewById(R.id.baoliao_people_info_layout);
        // Three child rows show that the fields from the API have arrived; rows 0 and 1 serve as
        // name and phone.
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
        // Clicks in the most recent dialog only; earlier dialogs are not searched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
    }

    /**
     * The user's selection inside a started picker, which pick() runs before submitting.
     */
    interface Choice {
        void make(Activity picker);
    }

    /** Opens the picker the form asked for, lets the user choose, submits and hands the result back to the form. */
    private static void pick(Activity form, Choice choice) throws Exception {
        // Consumes the next intent started for a result, so each pick matches the picker that the
        // last tap opened.
        IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertNotNull("no picker started", asked);
        // The picker class is loaded by name from the intent's component and started with a
        // parceled copy of that intent.
        @SuppressWarnings("unchecked")
        Activity picker = Ui.start((Class<Activity>) Class.forName(asked.intent.getComponent().getClassName()),
                parceled(asked.intent));
        choice.make(picker);
        // Submit must be enabled, so a choice that selected nothing fails here.
        View submit = picker.findViewById(R.id.gallery_submit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and a parceled copy of its result intent go to the form's
        // onActivityResult under the original request code.
        shadowOf(form).callOnActivityResult(asked.requestCode, shadowOf(picker).getResultCode(),
                parceled(shadowOf(picker).getResultIntent()));
    }

    /** An intent as it reaches the other screen on a device: through a parcel, not as the same objects. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds so the read starts at the written intent; recycle() in finally returns the
            // parcel even if reading throws.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static File file(File dir, String name, int size) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Zero-filled content of the given size; an existing file of that name is overwritten.
            out.write(new byte[size]);
        }
        return f;
    }

    /** The writes of one kind that the CMS stand-in kept, read over HTTP. */
    static JsonArray kept(String kind) throws Exception {
        // Reads the recorded writes of that kind as a UTF-8 JSON array; getAsJsonArray throws if
        // the answer is not an array.
        try (InputStream in = new URL("http://api.newsapp.example/kept/" + kind).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    static JsonObject last(String kind) throws Exception {
        JsonArray all = kept(kind);
        // Fails with the kind's name if nothing was recorded; otherwise the last element is taken
        // as the most recent write.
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
            // The same folder that splashAndMedia writes the test files to.
            File dir = getContext().getExternalFilesDir("DCIM");
            MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.TITLE });
            // Ids come from each file's place in this listing, with pictures and videos counted
            // together, so the ids of one type can skip numbers.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                boolean video = files[i].getName().endsWith(".mp4");
                // A URI containing /video/ selects the .mp4 files; any other query gets all other
                // files, as pictures.
                if (video == uri.toString().contains("/video/")) {
                    // Videos report a duration of 12000 and pictures 0; every row has the Camera
                    // bucket and the file name as its title.
                    rows.addRow(new Object[] { i + 1, files[i].getPath(), "Camera", video ? 12000 : 0, files[i].getName() });
                }
            }
            // projection, selection, args and order are ignored, so every query returns all five
            // columns.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing: they return no type and no inserted URI, and
            // report zero rows deleted or updated.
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
