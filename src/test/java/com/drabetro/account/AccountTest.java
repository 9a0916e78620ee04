/*
 * Robolectric tests drive the account screens against the test server started once per class,
 * checking what each screen shows and what Tool keeps on the device afterwards. Before every test,
 * Started.app(0) stores an empty User and turns the mobile check off, so each test starts logged
 * out. The SMS codes the server sends reach the tests only through standard output. server()
 * copies every printed line that mentions "SMS to " into the shared buffer, and codes(), sms() and
 * sendCode() read codes back from it. Helpers such as login(), logIn(), register() and newUser()
 * type into the fields and click the way a user would, and then wait for the screen to finish.
 */
package com.drabetro.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.DrabeTroPrivacy;
import com.drabetro.Ui;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroCenterChange;
import com.drabetro.android.DrabeTroCenterMessage;
import com.drabetro.android.DrabeTroChangPhone;
import com.drabetro.android.DrabeTroCheckCaptcha;
import com.drabetro.android.DrabeTroLoginActivity;
import com.drabetro.android.DrabeTroMe;
import com.drabetro.btgdt.R;
import com.drabetro.model.User;
import com.drabetro.tool.Tool;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Account: login, register (plain and with an SMS code), phone binding, profile edit, the me page and logout,
 * against the CMS stand-in, which keeps registered users and their profiles.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** The SMS lines the JVM prints: the stand-in prints each code it sends there, as a phone would show it. */
    private static final StringBuffer printed = new StringBuffer();
    /**
     * Shared by every test; user names and phone numbers are drawn from it, so users registered in
     * one test do not clash with those the server kept from earlier ones.
     */
    private static final Random random = new Random();

    /**
     * Replaced before each test by the application Started.app returns, with its user and start
     * data reset.
     */
    private Application app;

    @BeforeClass
    public static void server() {
        // The server is started first; only lines printed after System.out is replaced below are
        // captured.
        Ui.server();
        // The earlier stream is kept so that everything printed still reaches the console as
        // before.
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            // Synchronized so that bytes written by different threads do not mix in the one line
            // buffer.
            @Override
            public synchronized void write(int b) {
                out.write(b);
                line.write(b);
                // A line is decoded only once it ends, because a multi-byte UTF-8 character can
                // arrive over several write calls; for example, "SMS to 13900004521: 4821\n" is
                // appended whole.
                if (b == '\n') {
                    String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
                    if (text.contains("SMS to ")) {
                        printed.append(text);
                    }
                    // Cleared after each newline, kept or not, so the next check sees only the
                    // next line.
                    line.reset();
                }
            }
        }, true));
    }

    @Before
    public void started() throws Exception {
        // Zero turns the mobile check off; tests that need it call mobileCode(1) before they open
        // a screen.
        app = Started.app(0);
    }

    private void mobileCode(int on) throws Exception {
        // Rewrites the stored start data, so only screens started after this call see the new
        // setting.
        Started.mobileCode(app, on);
    }

    /** The n-th SMS code (from 1) the stand-in sent to a number, once it is sent. */
    private static String sms(String mobile, int n) {
        // The buffer holds every code sent during the class, so n counts per number and from 1: n
        // = 2 waits for a second code to that number and returns element 1.
        Ui.waitFor("SMS " + n + " to " + mobile, () -> codes(mobile).size() >= n);
        return codes(mobile).get(n - 1);
    }

    /**
     * Asks for a code on a code screen and reads the n-th SMS; waits, as a person would, for the screen to take the
     * answer (its resend countdown starts) before the code is typed in.
     */
    private static String sendCode(Activity screen, String mobile, int n) {
        // The number is typed before the click, and the send button must still take clicks at this
        // point.
        type(screen, R.id.check_phone_et, mobile);
        TextView send = screen.findViewById(R.id.check_phone_send_tv);
        assertTrue(send.isClickable());
        send.performClick();
        // The code is read from standard output, as the server printed it, and not from the
        // screen.
        String code = sms(mobile, n);
        // The wait ends when the button text ends with the countdown suffix, which shows that the
        // screen has taken the server's answer; the button then refuses clicks until the countdown
        // is over.
        Ui.waitFor("the resend countdown", () -> send.getText().toString().endsWith("秒后重新获取"));
        assertFalse(send.isClickable());
        return code;
    }

    private static List<String> codes(String mobile) {
        // Scans the whole buffer each time, so codes come back in the order they were printed; the
        // number is all digits and needs no regex quoting. If no code was sent to that number, the
        // list is empty.
        Matcher m = Pattern.compile("SMS to " + mobile + ": (\\d+)").matcher(printed);
        List<String> codes = new ArrayList<>();
        while (m.find()) {
            codes.add(m.group(1));
        }
        return codes;
    }

    private static String mobile() {
        // Eleven digits: "139" and eight zero-padded digits, so nextInt giving 4521 yields
        // 13900004521.
        return "139" + String.format("%08d", random.nextInt(100000000));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * String.valueOf turns a missing toast text into "null", so the equals checks in wait
     * conditions compare strings instead of throwing.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private DrabeTroLoginActivity login(int panel) {
        // The extra selects the panel the screen opens on: 0 shows the login layout and 1 the
        // register layout, as the tests below check.
        return Ui.start(DrabeTroLoginActivity.class,
                new Intent(app, DrabeTroLoginActivity.class).putExtra("isRegistActivity", panel));
    }

    private void logIn(DrabeTroLoginActivity login, String name, String password) {
        type(login, R.id.setting_login_name_et, name);
        type(login, R.id.setting_login_password_et, password);
        ((CheckBox) login.findViewById(R.id.btn_privacy_agree)).setChecked(true);
        assertTrue(login.findViewById(R.id.setting_login_btn).isClickable());
        // The button is checked as clickable first, so a disabled button fails the test here and
        // not later in a wait.
        login.findViewById(R.id.setting_login_btn).performClick();
    }

    private void register(DrabeTroLoginActivity login, String name, String email, String password) {
        type(login, R.id.setting_register_name_et, name);
        type(login, R.id.setting_register_email_et, email);
        type(login, R.id.setting_register_password_et, password);
        ((CheckBox) login.findViewById(R.id.agree_checkbox)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.btn_register_privacy_agree)).setChecked(true);
        // Both agreement boxes are ticked; registrationRulesAndServerRefusals shows that leaving
        // agree_checkbox off brings a refusal toast.
        login.findViewById(R.id.setting_register_btn).performClick();
    }

    /** A new user, registered through the register panel; logged in after it. */
    private String newUser() {
        // The password "secret77" is the one logIn and loggedInCentre use later for the same user.
        String name = "u" + random.nextInt(1000000);
        DrabeTroLoginActivity login = login(1);
        register(login, name, name + "@mail.example", "secret77");
        // With the mobile check off the screen closes once the server accepts, leaving the new
        // user stored as logged in.
        Ui.waitFor("the registration to close", login::isFinishing);
        return name;
    }

    @Test
    public void loginFromTheMePageKeepsTheUserAndShowsIt() {
        DrabeTroMe me = Ui.start(DrabeTroMe.class, new Intent(app, DrabeTroMe.class));
        assertEquals("点击登录", ((TextView) me.findViewById(R.id.user_login_tv)).getText().toString());
        // With nobody stored, the me page shows the login prompt, and a click on it opens the
        // login screen.
        me.findViewById(R.id.user_login_tv).performClick();
        DrabeTroLoginActivity login = (DrabeTroLoginActivity) Ui.next(me);
        assertTrue(login.findViewById(R.id.setting_login_layout).isShown());

        logIn(login, "reader", "123456");
        Ui.waitFor("the login to close", login::isFinishing);
        // The fields checked below come from the server's record for "reader", which fetchUserInfo
        // returns once the login is stored.
        assertEquals(app.getString(R.string.LoginSuccess), toast());
        User user = Tool.fetchUserInfo(app);
        assertEquals("reader", user.getUserName());
        assertEquals("读者", user.getUsertruename());

        DrabeTroMe again = Ui.start(DrabeTroMe.class, new Intent(app, DrabeTroMe.class));
        assertEquals("reader", ((TextView) again.findViewById(R.id.user_login_tv)).getText().toString());
        // Once someone is logged in, a click on the title bar goes to the profile centre instead
        // of the login screen.
        again.findViewById(R.id.titleBar).performClick();
        assertEquals(DrabeTroCenterMessage.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOrEmptyFieldsLogNobodyIn() {
        DrabeTroLoginActivity login = login(0);
        type(login, R.id.setting_login_name_et, "reader");
        ((CheckBox) login.findViewById(R.id.btn_privacy_agree)).setChecked(true);
        // With the name but no password, the button refuses clicks even though the privacy box is
        // ticked.
        assertFalse("no password, no login button", login.findViewById(R.id.setting_login_btn).isClickable());

        logIn(login, "reader", "wrong-password");
        Ui.waitFor("the refusal", () -> toast().equals("用户名或密码错误"));
        assertFalse(login.isFinishing());
        // A user id of 0 means the empty User from Started is still stored and nobody is logged
        // in.
        assertEquals(0, Tool.fetchUserInfo(app).getUserid());
    }

    @Test
    public void thePrivacyLinkOpensTheTermsWhoseAgreeUnlocksAfterTenSeconds() {
        // Hands the login screen the stored start data, which the splash screen would otherwise
        // have put in DrabeTro first.
        DrabeTro.setSplashData(Tool.fetchSplashData(app)); // as the splash leaves it
        DrabeTroLoginActivity login = login(0);
        TextView box = login.findViewById(R.id.btn_privacy_agree);
        ((Spanned) box.getText()).getSpans(0, box.length(), ClickableSpan.class)[0].onClick(box);
        Activity terms = Ui.next(login);
        assertEquals(DrabeTroPrivacy.class, terms.getClass());
        View agree = terms.findViewById(R.id.btn_agree);
        // The agree button is checked only after ten seconds of simulated time have passed; on
        // failure the message shows its text.
        Ui.pass(Duration.ofSeconds(10));
        assertTrue(((TextView) agree).getText().toString(), agree.isEnabled());
        agree.performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void forgotPasswordAsksForTheResetMailOfAMatchingAccount() {
        DrabeTroLoginActivity login = login(0);
        login.findViewById(R.id.setting_login_lostPassTv).performClick();
        assertTrue(login.findViewById(R.id.setting_forget_layout).isShown());
        type(login, R.id.setting_forget_name_et, "reader");
        type(login, R.id.setting_forget_email_et, "someone@mail.example");
        login.findViewById(R.id.setting_forget_up_btn).performClick();
        // A name and email that do not match leave the forget panel in place.
        Ui.waitFor("the refusal", () -> toast().equals("用户名与邮箱不匹配"));
        assertTrue(login.findViewById(R.id.setting_forget_layout).isShown());

        type(login, R.id.setting_forget_email_et, "reader@newsapp.example");
        login.findViewById(R.id.setting_forget_up_btn).performClick();
        // The address stored for "reader" matches, so the reset mail is sent and the screen goes
        // back to the login panel.
        Ui.waitFor("the reset mail", () -> toast().equals("重置密码的邮件已发送到您的邮箱"));
        assertTrue(login.findViewById(R.id.setting_login_layout).isShown());
        assertFalse(login.findViewById(R.id.setting_forget_layout).isShown());
    }

    @Test
    public void thirdPartySignInNeedsTheAgreementAndGoesOnToTheCms() {
        DrabeTroLoginActivity login = login(0);
        assertTrue(login.findViewById(R.id.login_qq).isShown());
        login.findViewById(R.id.login_qq).performClick();
        // Without the agreement ticked, the click only toasts and nothing is sent.
        assertEquals(app.getString(R.string.please_agree_agreement), toast());

        ((CheckBox) login.findViewById(R.id.btn_privacy_agree)).setChecked(true);
        login.findViewById(R.id.login_qq).performClick();
        // With the box ticked, the sign-in goes on to the server, which returns a user that is
        // kept.
        Ui.waitFor("the sign-in", login::isFinishing);
        assertEquals(app.getString(R.string.LoginSuccess), toast());
        assertEquals("QQ用户", Tool.fetchUserInfo(app).getUsertruename());
    }

    @Test
    public void registeredUserIsKeptAndCanLogInAgain() {
        assertTrue(login(1).findViewById(R.id.setting_register_layout).isShown());
        String name = newUser();
        assertEquals(name, Tool.fetchUserInfo(app).getUserName());

        // Storing an empty User logs out on the device only, so the login below shows that the
        // server kept the account.
        Tool.storeUserInfo(app, new User());
        DrabeTroLoginActivity again = login(0);
        logIn(again, name, "secret77");
        Ui.waitFor("the login to close", again::isFinishing);
        assertEquals(name, Tool.fetchUserInfo(app).getUserName());
    }

    @Test
    public void registrationRulesAndServerRefusals() {
        DrabeTroLoginActivity login = login(1);
        type(login, R.id.setting_register_name_et, "someone");
        type(login, R.id.setting_register_email_et, "someone@mail.example");
        type(login, R.id.setting_register_password_et, "secret77");
        ((CheckBox) login.findViewById(R.id.btn_register_privacy_agree)).setChecked(true);
        // Only agree_checkbox is left unticked, so the first refusal is about the disclaimer.
        login.findViewById(R.id.setting_register_btn).performClick();
        assertEquals(app.getString(R.string.toAgreeDisclaimer), toast());
        register(login, "someone", "not-an-email", "secret77");
        // These refusals are checked straight after the click, with no wait, because the screen
        // rejects a bad email or a short password before sending anything.
        assertEquals(app.getString(R.string.userEmailNotIllegal), toast());
        register(login, "someone", "someone@mail.example", "abc");
        assertEquals(app.getString(R.string.userPassWordNotLowsix), toast());
        assertFalse(login.isFinishing());

        register(login, "reader", "another@mail.example", "secret77");
        // "reader" already exists on the server, so this refusal arrives asynchronously and needs
        // a wait.
        Ui.waitFor("the server's refusal", () -> toast().equals("用户名已存在"));
        assertFalse(login.isFinishing());
        // After the refusal the button accepts a new try, and no user has been stored.
        assertTrue("the button takes a new try", login.findViewById(R.id.setting_register_btn).isClickable());
        assertEquals(0, Tool.fetchUserInfo(app).getUserid());
    }

    @Test
    public void withMobileCheckRegistrationGoesThroughTheSmsCode() throws Exception {
        mobileCode(1);
        String name = "m" + random.nextInt(1000000), mobile = mobile();
        DrabeTroLoginActivity login = login(1);
        register(login, name, name + "@mail.example", "secret77");
        // With the mobile check on, a registration the rules accept hands on to the captcha screen
        // before any user is kept.
        assertTrue(login.isFinishing());
        DrabeTroCheckCaptcha captcha = (DrabeTroCheckCaptcha) Ui.next(login);
        assertEquals(0, Tool.fetchUserInfo(app).getUserid());

        String code = sendCode(captcha, mobile, 1);
        // The wrong code is chosen to differ from the real one: "1111" if the server sent "0000",
        // otherwise "0000".
        type(captcha, R.id.check_phone_back_et, "0000".equals(code) ? "1111" : "0000");
        captcha.findViewById(R.id.send_check_number).performClick();
        Ui.waitFor("the wrong code refused", () -> toast().equals("验证码错误"));
        assertFalse(captcha.isFinishing());

        // A fresh code, the second one sent to this number, is requested and typed; accepting it
        // completes the registration.
        type(captcha, R.id.check_phone_back_et, sendCode(captcha, mobile, 2));
        captcha.findViewById(R.id.send_check_number).performClick();
        Ui.waitFor("the captcha screen to close", captcha::isFinishing);
        assertEquals(app.getString(R.string.RegisterSuccess), toast());
        User user = Tool.fetchUserInfo(app);
        assertEquals(name, user.getUserName());
        assertEquals(mobile, user.getUserphone());
        // The stored user carries the bound number, and its mobile auth flag is "1".
        assertEquals("1", user.getMobileauth());
    }

    @Test
    public void withMobileCheckAnUnboundLoginBindsAPhoneFirst() throws Exception {
        String name = newUser(), mobile = mobile();
        // Logs out on the device so that the login below goes to the server; the mobile check is
        // turned on only after registering, so newUser finishes without a code.
        Tool.storeUserInfo(app, new User());

        mobileCode(1);
        DrabeTroLoginActivity login = login(0);
        logIn(login, name, "secret77");
        Ui.waitFor("the login to hand on", login::isFinishing);
        // A login whose account has no phone yet hands on to the captcha screen without storing
        // the user.
        assertEquals("not kept before the phone is bound", 0, Tool.fetchUserInfo(app).getUserid());
        DrabeTroCheckCaptcha captcha = (DrabeTroCheckCaptcha) Ui.next(login);

        type(captcha, R.id.check_phone_back_et, sendCode(captcha, mobile, 1));
        captcha.findViewById(R.id.send_check_number).performClick();
        Ui.waitFor("the captcha screen to close", captcha::isFinishing);
        User user = Tool.fetchUserInfo(app);
        assertEquals(name, user.getUserName());
        assertEquals(mobile, user.getUserphone());

        // The server kept the binding: a later login needs no code.
        Tool.storeUserInfo(app, new User());
        DrabeTroLoginActivity again = login(0);
        logIn(again, name, "secret77");
        Ui.waitFor("the login to close", again::isFinishing);
        // The second login passes straight through, and the stored user comes back with the bound
        // number.
        assertEquals(app.getString(R.string.LoginSuccess), toast());
        assertEquals(mobile, Tool.fetchUserInfo(app).getUserphone());
    }

    /**
     * Logs in with the password newUser set, waits for the login screen to close, then opens a new
     * profile centre that reads the stored user.
     */
    private DrabeTroCenterMessage loggedInCentre(String name) {
        DrabeTroLoginActivity login = login(0);
        logIn(login, name, "secret77");
        Ui.waitFor("the login", login::isFinishing);
        return Ui.start(DrabeTroCenterMessage.class, new Intent(app, DrabeTroCenterMessage.class));
    }

    @Test
    public void profileEditIsSentKeptAndShown() {
        String user = newUser();
        DrabeTroCenterMessage centre = loggedInCentre(user);

        centre.findViewById(R.id.user_qq_layout).performClick();
        DrabeTroCenterChange change = (DrabeTroCenterChange) Ui.next(centre);
        type(change, R.id.new_change_et, "0123");
        change.findViewById(R.id.send_btn).performClick();
        // "0123" is refused by the screen before anything is sent; "12345678" is accepted and
        // closes it.
        assertEquals(app.getString(R.string.QQNotIlleage), toast());
        assertFalse(change.isFinishing());
        type(change, R.id.new_change_et, "12345678");
        change.findViewById(R.id.send_btn).performClick();
        assertTrue(change.isFinishing());
        // Robolectric does not carry a result from one activity to another, so the edit screen's
        // result code and intent are handed back to the centre by hand, matched to the intent it
        // started for a result.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent,
                shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());

        centre.findViewById(R.id.user_name_layout).performClick();
        DrabeTroCenterChange name = (DrabeTroCenterChange) Ui.next(centre);
        type(name, R.id.new_change_et, "新读者");
        name.findViewById(R.id.send_btn).performClick();
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent,
                shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("新读者", ((TextView) centre.findViewById(R.id.user_name)).getText().toString());

        centre.findViewById(R.id.send_btn).performClick();
        // Saving is refused until a sex is chosen; picking "male" in the dialog fills the field.
        assertEquals(app.getString(R.string.usersexNotNull), toast());
        centre.findViewById(R.id.user_sex_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.male).performClick();
        assertEquals("男", ((TextView) centre.findViewById(R.id.user_sex)).getText().toString());
        centre.findViewById(R.id.send_btn).performClick();
        // The save goes to the server and closes the centre; the stored user then has the new name
        // and QQ number.
        Ui.waitFor("the profile to be saved", centre::isFinishing);
        assertEquals(app.getString(R.string.changeUserInfoSuccess), toast());
        assertEquals("新读者", Tool.fetchUserInfo(app).getUsertruename());
        assertEquals("12345678", Tool.fetchUserInfo(app).getUserqq());

        // The server kept it: the next login brings it back, and the centre shows it.
        DrabeTroCenterMessage again = loggedInCentre(user);
        assertEquals("新读者", ((TextView) again.findViewById(R.id.user_name)).getText().toString());
        assertEquals("12345678", ((TextView) again.findViewById(R.id.user_qq)).getText().toString());
        assertEquals("男", ((TextView) again.findViewById(R.id.user_sex)).getText().toString());
    }

    @Test
    public void changePhoneBindsTheNewNumber() throws Exception {
        String user = newUser();
        mobileCode(1);
        DrabeTroCenterMessage centre = loggedInCentre(user);
        // The phone row is checked as shown with the mobile check on before it is clicked.
        assertTrue(centre.findViewById(R.id.user_phone_layout).isShown());
        centre.findViewById(R.id.user_phone_layout).performClick();
        DrabeTroChangPhone phone = (DrabeTroChangPhone) Ui.next(centre);
        String mobile = mobile();
        type(phone, R.id.check_phone_back_et, sendCode(phone, mobile, 1));
        phone.findViewById(R.id.send_check_number).performClick();
        Ui.waitFor("the phone screen to close", phone::isFinishing);
        // The number is stored once the code is accepted, and the result handed back updates the
        // centre's phone field.
        assertEquals(mobile, Tool.fetchUserInfo(app).getUserphone());
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent,
                shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        assertEquals(mobile, ((TextView) centre.findViewById(R.id.user_phone)).getText().toString());
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsCroppedIntoAFileOfItsOwnAndUploaded() throws Exception {
        DrabeTroCenterMessage centre = loggedInCentre(newUser());
        File photo = File.createTempFile("gallery", ".jpg");
        byte[] original = "the photo as taken".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), original);
        centre.findViewById(R.id.user_header_image_layout).performClick();
        // Item 1 of the avatar dialog picks from the gallery; the returned URI points to the
        // temporary photo file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(centre).getNextStartedActivityForResult().intent;
        // The gallery result leads to a crop request, answered here with a 240 by 240 bitmap.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)));
        // The gallery file keeps its original bytes, so the crop went to a separate file.
        assertArrayEquals(original, Files.readAllBytes(photo.toPath()));
        // The upload is taken as done once the stored user has a local image path.
        Ui.waitFor("the upload", () -> !Tool.isStringDataNull(Tool.fetchUserInfo(app).getLocalImagePath()));
    }

    @Test
    public void logoutForgetsTheUser() {
        DrabeTroCenterMessage centre = loggedInCentre(newUser());
        centre.findViewById(R.id.exit_layout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Only the positive button of the confirmation dialog logs out: the centre closes and the
        // stored user id goes back to 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitFor("the centre to close", centre::isFinishing);
        assertEquals(0, Tool.fetchUserInfo(app).getUserid());
    }
}
