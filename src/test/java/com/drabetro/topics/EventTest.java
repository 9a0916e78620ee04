/*
 * Drives the event screens in Robolectric against the server that Ui.server starts once for the
 * class: the list opens a detail, the detail opens its map or its sign-up form, and the form is
 * filled row by row and sent. The helpers chain in a fixed order: detail starts a screen by
 * content id, loaded waits until its title shows, signUp clicks through to the form and waits for
 * its rows, and field then reads a row by index. Counts are compared with the value read before
 * the action rather than with a fixed number, because one server answers every test in the class.
 */
package com.drabetro.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroActionDetail;
import com.drabetro.android.DrabeTroActionMapShow;
import com.drabetro.android.DrabeTroActionSignUpDetail;
import com.drabetro.android.DrabeTroActions;
import com.drabetro.btgdt.R;
import com.drabetro.model.ActionContent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Events: the list, the detail with its map, and signing up through the event's own form. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * Runs once before any test of the class, so all tests send their requests to the same server.
     */
    @BeforeClass
    public static void server() {
        Ui.server();
    }

    /**
     * Runs before each test so that every screen finds the application context and the API client
     * set, as they would be after the splash screen.
     */
    @Before
    public void splash() {
        Topics.afterSplash();
        // Each test gets new storage folders; the file provider keeps the folders it first saw in a static cache.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache",
                new java.util.HashMap<>());
    }

    /**
     * The event is chosen by the "contentid" extra; the tests use 9001, an event with a place, and
     * 9002, which the map test treats as an online event with no place.
     */
    private static DrabeTroActionDetail detail(int contentid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroActionDetail.class);
        intent.putExtra("contentid", contentid);
        return loaded(Ui.start(DrabeTroActionDetail.class, intent));
    }

    /**
     * A non-empty title is the sign that the event's answer has arrived and been shown; the screen
     * is returned as it is, so this can wrap both Ui.start and Ui.next.
     */
    private static DrabeTroActionDetail loaded(DrabeTroActionDetail screen) {
        Ui.waitFor("the event", () -> Topics.text(screen, R.id.action_title).length() > 0);
        return screen;
    }

    /** The sign-up form of an event, opened from its detail as the user does. */
    private static DrabeTroActionSignUpDetail signUp(DrabeTroActionDetail detail, int fields) {
        // The form is the activity this click starts, taken with Ui.next; the cast fails if the
        // click started some other screen.
        detail.findViewById(R.id.action_sign_up_btn).performClick();
        DrabeTroActionSignUpDetail form = (DrabeTroActionSignUpDetail) Ui.next(detail);
        ViewGroup fieldsView = form.findViewById(R.id.addLinearLayout);
        // The rows are built only after the form's description loads, so indexing them too early
        // would find none; event 9001 gives 4 rows and event 9002 gives 3.
        Ui.waitFor("the sign-up form", () -> fieldsView.getChildCount() == fields);
        return form;
    }

    /**
     * Row i of the field container, counted in the order shown; the tests look inside each row for
     * its EditText or ListView with Topics.find.
     */
    private static View field(Activity form, int i) {
        return ((ViewGroup) form.findViewById(R.id.addLinearLayout)).getChildAt(i);
    }

    @Test
    public void eventFromTheListShowsItsPlaceOnTheMap() {
        DrabeTroActions list = Ui.start(DrabeTroActions.class, new Intent());
        // The list is filled from the server's answer, so the test waits for a shown list before
        // tapping the event through the list's item listener.
        Ui.waitFor("the events", () -> Ui.shownList(list.getWindow().getDecorView()) != null);
        Topics.tapItem(Ui.shownList(list.getWindow().getDecorView()), "周末亲子植树活动");
        DrabeTroActionDetail detail = loaded((DrabeTroActionDetail) Ui.next(list));
        assertEquals("周末亲子植树活动", Topics.text(detail, R.id.action_title));
        assertEquals("城东湿地公园北门", Topics.text(detail, R.id.action_adress_detail));

        // The map screen shows the address as a toast when the map is tapped, and its send button
        // starts a VIEW intent whose geo: URI holds latitude and longitude.
        detail.findViewById(R.id.action_map_btn).performClick();
        DrabeTroActionMapShow map = (DrabeTroActionMapShow) Ui.next(detail);
        assertEquals("城东湿地公园北门", Topics.toastAfter(() -> map.findViewById(R.id.map_show).performClick()));
        map.findViewById(R.id.send_btn).performClick();
        Intent navigate = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals("geo:30.2741,120.1551", navigate.getDataString());
        // For event 9002 the map button is GONE, so it takes no space, rather than merely
        // invisible.
        assertEquals("an online event has no place", View.GONE, detail(9002).findViewById(R.id.action_map_btn).getVisibility());
    }

    @Test
    public void anEventAnswerWithoutAKeyOrWithAMistypedOneKeepsTheOtherKeys() throws Exception {
        // The event is built straight from JSON with no screen: "maxpersons" holds text instead of
        // a number and other keys are absent, yet address, start time and gender must still come
        // through.
        ActionContent event = new ActionContent(new JSONObject("{\"contentid\": 9003, \"modelid\": 7, \"title\": \"夜跑\","
                + " \"address\": \"滨江步道\", \"starttime\": 1893283200, \"maxpersons\": \"不限\", \"gender\": 1}"));
        assertEquals("滨江步道", event.getAddress());
        assertEquals(1893283200L, event.getStarttime());
        assertEquals(1, event.getGender());
    }

    @Test
    public void signUpIsSentAndCounted() {
        DrabeTroActionDetail detail = detail(9001);
        String before = Topics.text(detail, R.id.jion_total);
        // The first two rows hold text fields and the third a single-choice list of party sizes,
        // chosen here by tapping its row.
        DrabeTroActionSignUpDetail form = signUp(detail, 4);
        Topics.find(field(form, 0), EditText.class).setText("张三");
        Topics.find(field(form, 1), EditText.class).setText("13900000001");
        Topics.tapRow(Topics.find(field(form, 2), ListView.class), "2人");
        // toastAfter clears earlier toasts first, so the text read is the answer to this click.
        assertEquals("报名成功", Topics.toastAfter(() -> form.findViewById(R.id.signSendBtn).performClick()));
        // A successful sign-up closes the form.
        assertTrue(form.isFinishing());
        // Every non-digit is stripped from the earlier count text, so a text holding 12 gives 12,
        // and a freshly opened detail must then show 13 in the same wording.
        int signed = Integer.parseInt(before.replaceAll("\\D", "")) + 1;
        assertEquals("已 " + signed + "人报名", Topics.text(detail(9001), R.id.jion_total));
    }

    @Test
    public void formIsCheckedBeforeAndByTheServer() {
        DrabeTroActionSignUpDetail form = signUp(detail(9001), 4);
        // With nothing filled in, the form is refused on the device: a prompt shows at once and no
        // wait is needed.
        form.findViewById(R.id.signSendBtn).performClick();
        assertEquals("必填项不能为空", Topics.prompt());
        // The prompt is closed so that the later prompt() call reads the server's dialog, not this
        // one still showing.
        Topics.closePrompt();

        Topics.find(field(form, 0), EditText.class).setText("李四");
        Topics.find(field(form, 1), EditText.class).setText("12345");
        Topics.tapRow(Topics.find(field(form, 2), ListView.class), "1人");
        form.findViewById(R.id.signSendBtn).performClick();
        // The short phone number passes the local check, so the refusal comes from the server and
        // shows as a prompt while the form stays open.
        Ui.waitFor("the server's answer", () -> !Topics.prompt().isEmpty());
        assertEquals("手机号格式不正确", Topics.prompt());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void eventsTabOpensTheTappedEvent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.drabetro.android.newhome.DrabeTroHomeAction.class);
        // The events tab of the home screen is chosen by the type extra; Topics.open returns the
        // intent the tap started, so only its target class and content id are checked.
        intent.putExtra("type", "app:activity");
        Intent opened = Topics.open(Ui.start(com.drabetro.android.newhome.DrabeTroHomeAction.class, intent),
                "“我眼中的城市”摄影作品征集");
        assertEquals(DrabeTroActionDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(9002, opened.getIntExtra("contentid", 0));
    }

    @Test
    public void signedInReaderSignsUpOnlyOnce() throws Exception {
        // The test logs in through the API client and stores the user the way the app does, so the
        // form is sent as that reader.
        org.json.JSONObject login = com.drabetro.android.DrabeTro.getApi().requestToLogin("reader", "123456");
        com.drabetro.tool.Tool.storeUserInfo(RuntimeEnvironment.getApplication(),
                new com.drabetro.model.User(login.getJSONObject("data")));
        // The same form is sent twice: the first time it is accepted, and the second time the
        // server refuses a second sign-up by the same reader.
        for (String answer : new String[] { "报名成功", "您已经报过名了" }) {
            DrabeTroActionSignUpDetail form = signUp(detail(9001), 4);
            Topics.find(field(form, 0), EditText.class).setText("读者");
            Topics.find(field(form, 1), EditText.class).setText("13800000000");
            Topics.tapRow(Topics.find(field(form, 2), ListView.class), "1人");
            form.findViewById(R.id.signSendBtn).performClick();
            // Success closes the form with a toast and a refusal keeps it open with a prompt, so
            // the wait accepts either one and the assertion reads whichever fits.
            Ui.waitFor("the server's answer", () -> form.isFinishing() || !Topics.prompt().isEmpty());
            assertEquals(answer, form.isFinishing() ? Topics.toast() : Topics.prompt());
        }
    }

    @Test
    public void photoFromTheCameraIsUploadedWithTheSignUp() throws Exception {
        // With external storage mounted, the form can make the file that the camera writes to.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Event 9002's form has 3 rows: a text field, the photo picker, and a phone text field.
        DrabeTroActionSignUpDetail form = signUp(detail(9002), 3);
        Topics.find(field(form, 0), EditText.class).setText("摄影爱好者");
        form.findViewById(R.id.signSendBtn).performClick();
        Ui.waitFor("the server's answer", () -> !Topics.prompt().isEmpty());
        // Sent without a photo, the form is refused by the server, whose answer names the missing
        // field.
        assertEquals("请填写：作品", Topics.prompt());
        Topics.closePrompt();

        com.drabetro.cmsview.DrabeTroImageView photo = (com.drabetro.cmsview.DrabeTroImageView) field(form, 1);
        // Empties the queue of activities started for a result, so the next entry read is the one
        // the photo tap starts.
        while (shadowOf(form).getNextStartedActivityForResult() != null) {
            // screens started before: not the camera
        }
        photo.getImageView().performClick();
        // Tapping the picture opens a chooser dialog, and its first item is the one expected to
        // start the camera.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // If nothing was started, the failure message carries the latest toast, which shows what
        // the form answered instead.
        assertTrue("no camera; toast: " + Topics.toast(), started != null);
        Intent camera = started.intent;
        assertEquals(camera.toString(), android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera (a device) takes the picture: it writes it where the form asked and answers OK.
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(picture, "jpg", new java.io.File(photo.getImagePath()));
        // The OK result is delivered to the form for the camera intent; the delete button turning
        // VISIBLE shows the picture was taken in.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, photo.getImageViewDel().getVisibility());

        // The server turns down the phone number after the photo went up; the corrected form is sent again.
        Topics.find(field(form, 2), EditText.class).setText("12345");
        form.findViewById(R.id.signSendBtn).performClick();
        Ui.waitFor("the server's answer", () -> !Topics.prompt().isEmpty());
        assertEquals("联系电话格式不正确", Topics.prompt());
        Topics.closePrompt();
        Topics.find(field(form, 2), EditText.class).setText("13900000002");
        form.findViewById(R.id.signSendBtn).performClick();
        // After the phone number is corrected, the same form is sent again with the photo it
        // already holds, and the server must accept it.
        Ui.waitFor("the server's answer", () -> form.isFinishing() || !Topics.prompt().isEmpty());
        assertEquals("报名成功", form.isFinishing() ? Topics.toast() : Topics.prompt());
    }
}
