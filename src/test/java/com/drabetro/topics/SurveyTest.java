/*
 * Fills in and sends survey 8001 on DrabeTroSurveyDetail against the server shared by the class.
 * open starts the screen and waits until the form container holds its four question rows;
 * question(screen, i) returns row i, inside which Topics.find locates a choice ListView or an
 * EditText. Answers are given by tapping rows and typing text, then the send button is clicked,
 * and the outcome is read from a toast, a prompt or the participant count, which is compared with
 * its value before sending.
 */
package com.drabetro.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroSurveyDetail;
import com.drabetro.btgdt.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Surveys: the form built from the questions, answered and sent, and what is refused before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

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
    @Before
    public void splash() {
        Topics.afterSplash();
    }

    private static DrabeTroSurveyDetail open(int contentid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroSurveyDetail.class);
        intent.putExtra("contentid", contentid);
        DrabeTroSurveyDetail screen = Ui.start(DrabeTroSurveyDetail.class, intent);
        ViewGroup form = screen.findViewById(R.id.survey_addLinearLayout);
        // The rows are built after the questions arrive, so the count reaching 4 means the form is
        // complete: rows 0 and 1 hold choice lists and row 2 a text field.
        Ui.waitFor("the survey's questions", () -> form.getChildCount() == 4);
        return screen;
    }

    /** The question at the given place of the form. */
    private static View question(DrabeTroSurveyDetail screen, int i) {
        return ((ViewGroup) screen.findViewById(R.id.survey_addLinearLayout)).getChildAt(i);
    }

    @Test
    public void answeredSurveyIsSentAndCounted() {
        DrabeTroSurveyDetail screen = open(8001);
        assertTrue(Ui.texts(screen.getWindow().getDecorView()).contains("公共交通出行满意度调查"));
        // Here the count view holds only the number, so it is parsed directly.
        int before = Integer.parseInt(Topics.text(screen, R.id.jion_total));
        Topics.tapRow(Topics.find(question(screen, 0), ListView.class), "地铁");
        ListView improve = Topics.find(question(screen, 1), ListView.class);
        Topics.tapRow(improve, "班次");
        // Question 1 takes more than one choice, so both taps stay chosen.
        Topics.tapRow(improve, "准点");
        Topics.find(question(screen, 2), EditText.class).setText("35");
        assertEquals("提交成功，感谢您的参与",
                Topics.toastAfter(() -> screen.findViewById(R.id.signSendBtn).performClick()));
        assertTrue(screen.isFinishing());
        // Reopening the survey fetches the count again, which must now be one higher.
        assertEquals(String.valueOf(before + 1), Topics.text(open(8001), R.id.jion_total));
    }

    @Test
    public void neededAnswersAndChoiceLimitAreChecked() {
        DrabeTroSurveyDetail screen = open(8001);
        // With no answer given, the refusal shows as a prompt before anything is sent.
        screen.findViewById(R.id.signSendBtn).performClick();
        assertEquals("必填项不能为空", Topics.prompt());
        Topics.closePrompt();

        Topics.tapRow(Topics.find(question(screen, 0), ListView.class), "公交");
        ListView improve = Topics.find(question(screen, 1), ListView.class);
        Topics.tapRow(improve, "班次");
        Topics.tapRow(improve, "准点");
        // A third choice on question 1 is refused with a toast, so the limit is two; tapping the
        // second choice again clears it and leaves room for the third one.
        assertEquals("已超过可选的最大数量", Topics.toastAfter(() -> Topics.tapRow(improve, "车厢环境")));
        Topics.tapRow(improve, "准点");
        Topics.tapRow(improve, "车厢环境");
        assertEquals("提交成功，感谢您的参与",
                Topics.toastAfter(() -> screen.findViewById(R.id.signSendBtn).performClick()));
        // After a successful send, no prompt is showing.
        assertFalse(Topics.prompt().length() > 0);
    }

    @Test
    public void surveyListsOpenTheTappedSurvey() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.drabetro.android.DrabeTroVoteAndSurveys.class);
        // isVote 0 makes the shared votes-and-surveys screen list surveys; the home survey tab
        // below is chosen by its type extra instead.
        intent.putExtra("isVote", 0);
        Intent opened = Topics.open(Ui.start(com.drabetro.android.DrabeTroVoteAndSurveys.class, intent), "公共交通出行满意度调查");
        assertEquals(DrabeTroSurveyDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(8001, opened.getIntExtra("contentid", 0));

        intent = new Intent(RuntimeEnvironment.getApplication(), com.drabetro.android.newhome.DrabeTroHomeSurvey.class);
        intent.putExtra("type", "app:survey");
        opened = Topics.open(Ui.start(com.drabetro.android.newhome.DrabeTroHomeSurvey.class, intent), "公共交通出行满意度调查");
        assertEquals(DrabeTroSurveyDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(8001, opened.getIntExtra("contentid", 0));
    }

    @Test
    public void typedOtherAnswerStandsForTheChoice() {
        DrabeTroSurveyDetail screen = open(8001);
        ListView way = Topics.find(question(screen, 0), ListView.class);
        Topics.tapRow(way, "地铁");
        // Choosing the row reveals a text field inside the list for a typed answer; find returns
        // the first visible EditText, which is that field.
        EditText other = Topics.find(way, EditText.class);
        other.setText("骑车");
        // Question 1 is answered with a single choice, which is enough for the survey to be
        // accepted.
        Topics.tapRow(Topics.find(question(screen, 1), ListView.class), "准点");
        assertEquals("提交成功，感谢您的参与",
                Topics.toastAfter(() -> screen.findViewById(R.id.signSendBtn).performClick()));
    }
}
