/*
 * Casts votes on DrabeTroVoteDetail against the server shared by the class, where each vote needs
 * the digits of a code image. open starts the screen by content id and waits for the options;
 * codeDialog clicks submit and waits for the dialog's image; read turns that image into digits;
 * type enters them and confirms. A vote takes these steps in this order: choose rows, open the
 * dialog, read, type. Outcomes are checked in toasts, prompts, the result list and the participant
 * count.
 */
package com.drabetro.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroVoteDetail;
import com.drabetro.btgdt.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

/** Votes with a code: choose, read the code image, type it, and the counts change; the rules before the vote is sent. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {

    /**
     * Runs once before any test of the class, so every test asks the same server.
     */
    @BeforeClass
    public static void server() {
        Ui.server();
    }

    /**
     * Sets the application context and the API client before each test, as the splash screen
     * would.
     */
    @org.junit.Before
    public void splash() {
        Topics.afterSplash();
    }

    private static DrabeTroVoteDetail open(int contentid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroVoteDetail.class);
        intent.putExtra("contentid", contentid);
        DrabeTroVoteDetail screen = Ui.start(DrabeTroVoteDetail.class, intent);
        ListView choices = screen.findViewById(R.id.vote_choiceList);
        // The wait ends only once the adapter exists and holds at least three options.
        Ui.waitFor("the vote's options", () -> choices.getAdapter() != null && choices.getAdapter().getCount() > 2);
        return screen;
    }

    /** Opens the code dialog from the submit button and waits for its image. */
    private static Dialog codeDialog(DrabeTroVoteDetail screen) {
        // Clearing the dialog record makes getLatestDialog return the dialog opened by this click.
        ShadowDialog.reset();
        screen.findViewById(R.id.signSendBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView image = dialog.findViewById(R.id.code_im);
        // The image arrives later than the dialog, so the dialog is returned only once its WebView
        // has loaded a URL.
        Ui.waitFor("the code image", () -> shadowOf(image).getLastLoadedUrl() != null);
        return dialog;
    }

    /** Reads the digits of the code image as a person would (dark dots in 3x5 cells, 6 px each). */
    private static String read(Dialog dialog) throws Exception {
        String url = shadowOf((WebView) dialog.findViewById(R.id.code_im)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("data:image/png;base64,"));
        // The image comes as a PNG data URL; its 22-character prefix is cut off and the rest is
        // decoded from base64.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(url.substring(22))));
        String[] font = { "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111" };
        StringBuilder code = new StringBuilder();
        // Digit d covers dot columns d*4+1 to d*4+3, and a digit is read only while its middle
        // column starts inside the image: an image 120 px wide gives d from 0 to 4, since
        // (4*4+2)*6 is 108 but (5*4+2)*6 is 132.
        for (int d = 0; (d * 4 + 2) * 6 < png.getWidth(); d++) {
            StringBuilder dots = new StringBuilder();
            for (int y = 0; y < 5; y++)
                for (int x = 0; x < 3; x++)
                    dots.append((png.getRGB((d * 4 + x + 1) * 6 + 3, (y + 1) * 6 + 3) & 0xff) < 0x80 ? '1' : '0');
            // The digit is the index of the dot pattern in the font array; a pattern not found
            // there would append -1.
            code.append(java.util.Arrays.asList(font).indexOf(dots.toString()));
        }
        return code.toString();
    }

    private static void type(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.comment_text)).setText(code);
        // Confirming sends the typed code, and the vote is decided on that answer.
        dialog.findViewById(R.id.sure_btn).performClick();
    }

    @Test
    public void voteWithTheCodeCountsTheChoice() throws Exception {
        DrabeTroVoteDetail screen = open(7001);
        assertTrue(Ui.texts(screen.getWindow().getDecorView()).contains("你最喜欢哪座城市公园"));
        // Vote 7001 takes a single choice, made by tapping its row.
        Topics.tapRow(screen.findViewById(R.id.vote_choiceList), "滨江公园");
        Dialog dialog = codeDialog(screen);
        String code = read(dialog);
        assertEquals("投票成功", Topics.toastAfter(() -> type(dialog, code)));
        ListView results = screen.findViewById(R.id.show_result_choiceList);
        assertTrue(results.isShown());
        String shown = Ui.texts(results);
        assertTrue(shown, shown.contains("滨江公园") && shown.contains("34.6%"));

        // Submitting again after voting is refused with a prompt, and reopening the vote shows the
        // server's new total.
        screen.findViewById(R.id.signSendBtn).performClick();
        assertEquals("您已经投过票了", Topics.prompt());
        DrabeTroVoteDetail again = open(7001);
        assertEquals("26", Topics.text(again, R.id.jion_total));
    }

    @Test
    public void choicesAndCodeAreCheckedBeforeTheVoteCounts() throws Exception {
        DrabeTroVoteDetail screen = open(7002);
        int before = Integer.parseInt(Topics.text(screen, R.id.jion_total));
        screen.findViewById(R.id.signSendBtn).performClick();
        // With nothing chosen, the refusal is a toast and no code dialog opens.
        assertEquals("您还没有选择任何选项", Topics.toast());

        ListView choices = screen.findViewById(R.id.vote_choiceList);
        // The image inside a choice row opens another screen, with the page address passed in the
        // "vedioUrl" extra.
        Topics.find(Topics.row(choices, "春晖社区"), android.widget.ImageView.class).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://api.newsapp.example/page/community.html", link.getStringExtra("vedioUrl"));
        Topics.tapRow(choices, "和平社区");
        Topics.tapRow(choices, "春晖社区");
        Topics.tapRow(choices, "临江社区");
        // The third choice is refused with a prompt, which leaves two choices made.
        assertEquals("已超过可选的最大数量", Topics.prompt());
        Topics.closePrompt();

        // Confirmed at once, before the code image came: nothing is sent and the dialog stays.
        ShadowDialog.reset();
        screen.findViewById(R.id.signSendBtn).performClick();
        Dialog early = ShadowDialog.getLatestDialog();
        assertEquals("获取验证码失败,请重试", Topics.toastAfter(() -> type(early, "0000")));
        assertTrue(early.isShowing());
        early.findViewById(R.id.cancel_btn).performClick();

        Dialog dialog = codeDialog(screen);
        // An empty code is refused on the device with a toast, and the dialog stays open.
        type(dialog, "");
        assertEquals("验证码内容不能为空", Topics.toast());
        assertTrue(dialog.isShowing());
        String right = read(dialog);
        Dialog first = dialog;
        // The wrong code is made to differ from the right one: "0000", or "1111" when the right
        // code is "0000".
        assertEquals("验证码错误", Topics.toastAfter(() -> type(first, right.equals("0000") ? "1111" : "0000")));
        // After a wrong code the submit button is still shown, so a new dialog with a fresh image
        // can be opened.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.signSendBtn).getVisibility());

        Dialog second = codeDialog(screen);
        String code = read(second);
        // The code from the second dialog's own image is accepted.
        assertEquals("投票成功", Topics.toastAfter(() -> type(second, code)));
        // Both choices count, so the total on a reopened screen rises by 2.
        assertEquals("one vote for each of the two choices", String.valueOf(before + 2), Topics.text(open(7002), R.id.jion_total));
    }

    @Test
    public void voteListsOpenTheTappedVote() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.drabetro.android.DrabeTroVoteAndSurveys.class);
        // isVote 1 makes the shared list screen show votes; the home vote tab below is chosen by
        // its type extra, and both lead to vote 7002.
        intent.putExtra("isVote", 1);
        Intent opened = Topics.open(Ui.start(com.drabetro.android.DrabeTroVoteAndSurveys.class, intent), "最美社区评选");
        assertEquals(DrabeTroVoteDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(7002, opened.getIntExtra("contentid", 0));

        intent = new Intent(RuntimeEnvironment.getApplication(), com.drabetro.android.newhome.DrabeTroHomeVote.class);
        intent.putExtra("type", "app:vote");
        opened = Topics.open(Ui.start(com.drabetro.android.newhome.DrabeTroHomeVote.class, intent), "最美社区评选");
        assertEquals(DrabeTroVoteDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(7002, opened.getIntExtra("contentid", 0));
    }
}
