/*
 * Drives the special-topic screens against the server shared by the class: the home specials
 * column and the specials list both lead to special 6002, and a special's expandable sections open
 * their news items as article details. Each test first waits with Ui.waitFor until the server's
 * data shows, then taps as a user would and checks the intent that the tap started. The slides row
 * above the specials list has its own caption, and tapping that row must start nothing.
 */
package com.drabetro.topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.DrabeTroSpTopicDetail;
import com.drabetro.android.newhome.DrabeTroHomeSpecial;
import com.drabetro.btgdt.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Specials: the list of specials, a special's sections with their news, and a news item opened from it. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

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

    @Test
    public void specialShowsItsSectionsAndOpensTheirNews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroHomeSpecial.class);
        // The type extra picks the specials column of the home screen.
        intent.putExtra("type", "app:special");
        Activity home = Ui.start(DrabeTroHomeSpecial.class, intent);
        // The list can show before it is filled, so the wait also needs the named special among
        // its texts.
        Ui.waitFor("the specials", () -> Ui.shownList(home.getWindow().getDecorView()) != null
                && Ui.texts(Ui.shownList(home.getWindow().getDecorView())).contains("春季安全生产专项行动"));
        // tapRow uses the row's own click listener, or that of its first child that has one,
        // rather than the list's item listener.
        Topics.tapRow(Ui.shownList(home.getWindow().getDecorView()), "春季安全生产专项行动");
        Activity special = Ui.next(home);
        assertEquals(DrabeTroSpTopicDetail.class, special.getClass());
        ExpandableListView sections = special.findViewById(R.id.expandableListView);
        // The adapter is set only once the sections have loaded, so reading texts before this
        // would find none.
        Ui.waitFor("the sections", () -> sections.getExpandableListAdapter() != null);
        String shown = Ui.texts(sections);
        assertTrue(shown, shown.contains("动态"));

        // Both news titles must be among the shown texts before one of them is tapped.
        assertTrue(shown, shown.contains("春季招聘会提供岗位八千余个") && shown.contains("一季度全市外贸进出口同比增长"));
        Topics.tapRow(sections, "春季招聘会提供岗位八千余个");
        Intent opened = shadowOf(special).getNextStartedActivity();
        assertEquals(DrabeTroArticaleDetail.class.getName(), opened.getComponent().getClassName());
        // The news item opens as an article detail with content id 1003.
        assertEquals(1003, opened.getIntExtra("contentid", 0));
    }

    @Test
    public void specialsScreenOpensTheTappedSpecialBelowItsSlides() {
        Activity list = Ui.start(com.drabetro.android.DrabeTroSpTopic.class, new Intent());
        Ui.waitFor("the specials", () -> Ui.shownList(list.getWindow().getDecorView()) != null
                && Ui.texts(Ui.shownList(list.getWindow().getDecorView())).contains("春季安全生产专项行动"));
        // This list reacts through its item listener, so the tap goes through tapItem.
        Topics.tapItem(Ui.shownList(list.getWindow().getDecorView()), "春季安全生产专项行动");
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(DrabeTroSpTopicDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(6002, opened.getIntExtra("contentid", 0));
    }

    @Test
    public void tappingTheSlidesRowAboveTheSpecialsOpensNothing() {
        Activity list = Ui.start(com.drabetro.android.DrabeTroSpTopic.class, new Intent());
        TextView caption = list.findViewById(R.id.txt_gallerytitle);
        Ui.waitFor("the specials below their slides", () -> Ui.shownList(list.getWindow().getDecorView()) != null
                && caption.isShown() && "聚焦城市更新".equals(caption.getText().toString()));
        // The slides row sits above the specials in the same list and shows the first slide's
        // caption; an item click on it must start no activity.
        Topics.tapItem(Ui.shownList(list.getWindow().getDecorView()), "聚焦城市更新");
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void specialsColumnNamesAndOpensTheSlideSwipedTo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroHomeSpecial.class);
        intent.putExtra("type", "app:special");
        Activity home = Ui.start(DrabeTroHomeSpecial.class, intent);
        TextView title = home.findViewById(R.id.gallery_title);
        Gallery slides = home.findViewById(R.id.image_wall_gallery);
        Ui.waitFor("the first slide", () -> title.isShown() && "聚焦城市更新".equals(title.getText().toString()));
        slides.setSelection(1); // where a swipe to the left leaves the banner
        // Lets half a second pass so that the gallery reports the new selection and the caption
        // follows it.
        Ui.pass(Duration.ofMillis(500));
        assertEquals("春季安全生产专项行动", title.getText().toString());
        // An item click at position 1 with the selected view acts as a tap on the second slide,
        // which opens the same special 6002 as the list does.
        slides.performItemClick(slides.getSelectedView(), 1, slides.getSelectedItemId());
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DrabeTroSpTopicDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(6002, opened.getIntExtra("contentid", 0));
    }
}
