/*
 * Checks the home screen's column panel, which change_column_down opens to show the used and
 * unused column grids and change_column_up closes to apply the changes. Taps move columns between
 * the two grids, and drags reorder the used grid. Afterwards the order is read from the adapters,
 * from the database through DbUsingHelp, and from the tab indicator. Seed.app writes tab-style
 * splash data and the columns before each test.
 */
package com.drabetro.news;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.Ui;
import com.drabetro.android.newhome.DrabeTroHome;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Column ordering: the home screen's column panel, moving columns between the used and unused grids. */
@RunWith(RobolectricTestRunner.class)
public class ColumnOrderTest {

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Before
    public void seed() throws Exception {
        Seed.app("tab");
    }

    @Test
    public void movedColumnsAreStoredAndShownInTheirNewOrder() {
        DrabeTroHome home = HomeTest.home();
        home.findViewById(R.id.change_column_down).performClick();
        // The panel opens with an animation, so a second of looper time passes before the grids
        // are read.
        Ui.pass(Duration.ofSeconds(1));
        GridView used = home.findViewById(R.id.gridview_use);
        GridView unused = home.findViewById(R.id.gridview_unuse);
        assertEquals("头条 要闻 本地 财经 科技", names(used));

        // Tapping the first used column leaves it in place. Tapping position 1 twice removes 要闻
        // and then 本地, because each removal shifts the next column into position 1.
        tap(used, 0);
        tap(used, 1);
        tap(used, 1);
        assertEquals("头条 财经 科技", names(used));
        assertEquals("要闻 本地", names(unused));
        // Tapping an unused column appends it to the end of the used grid.
        tap(unused, 0);
        assertEquals("头条 财经 科技 要闻", names(used));
        assertEquals("本地", names(unused));

        home.findViewById(R.id.change_column_up).performClick();
        Ui.pass(Duration.ofSeconds(1));
        // Visible flag 1 reads the used columns and 0 the unused ones; the headline column is not
        // stored among the used ones, yet the indicator still shows it first.
        assertEquals("财经 科技 要闻", stored(home, 1));
        assertEquals("本地", stored(home, 0));
        String tabs = Ui.texts(home.findViewById(R.id.indicator));
        assertEquals("头条\n财经\n科技\n要闻\n", tabs);
    }

    @Test
    public void draggedColumnTakesItsNewPlaceAndKeepsItButTheHeadlineStays() {
        DrabeTroHome home = HomeTest.home();
        home.findViewById(R.id.change_column_down).performClick();
        Ui.pass(Duration.ofSeconds(1));
        GridView used = home.findViewById(R.id.gridview_use);
        // Dragging the first column onto the second changes nothing, because the headline keeps
        // its place.
        drag(home, used.getChildAt(0), used.getChildAt(1));
        assertEquals("头条 要闻 本地 财经 科技", names(used));
        // Dragging the fourth column onto the second inserts it at index 1 and shifts 要闻 and 本地
        // one place right.
        drag(home, used.getChildAt(3), used.getChildAt(1));
        assertEquals("头条 财经 要闻 本地 科技", names(used));

        home.findViewById(R.id.change_column_up).performClick();
        Ui.pass(Duration.ofSeconds(1));
        assertEquals("财经 要闻 本地 科技", stored(home, 1));
        assertEquals("头条\n财经\n要闻\n本地\n科技\n", Ui.texts(home.findViewById(R.id.indicator)));
    }

    /** A long press on one column, moved onto another and let go. */
    static void drag(DrabeTroHome home, View from, View to) {
        // All three events share one down time so they form a single gesture; the two-second wait
        // after the down lets the long press register before the move.
        long time = android.os.SystemClock.uptimeMillis();
        touch(home, time, MotionEvent.ACTION_DOWN, from);
        Ui.pass(Duration.ofSeconds(2));
        touch(home, time, MotionEvent.ACTION_MOVE, to);
        Ui.pass(Duration.ofSeconds(1));
        touch(home, time, MotionEvent.ACTION_UP, to);
        Ui.pass(Duration.ofSeconds(1));
    }

    /** A finger on the screen at the middle of a view, as the window gets it. */
    static void touch(DrabeTroHome home, long down, int action, View at) {
        int[] place = new int[2];
        at.getLocationInWindow(place);
        // The event is placed at the view's centre in window coordinates, which is what
        // dispatching through the decor view expects.
        MotionEvent event = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action,
                place[0] + at.getWidth() / 2f, place[1] + at.getHeight() / 2f, 0);
        home.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(GridView grid, int position) {
        // Builds a fresh row view for the position instead of using a shown child, and passes the
        // position as the id too.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Ui.pass(Duration.ofMillis(100));
    }

    /**
     * Joins the catnames of all adapter items with single spaces, in adapter order.
     */
    static String names(AdapterView<?> grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.append(i == 0 ? "" : " ").append(((Column) grid.getAdapter().getItem(i)).getCatname());
        }
        return out.toString();
    }

    /**
     * Reads the stored news columns with the given visible flag through the app's database helper,
     * joined the same way as names.
     */
    static String stored(DrabeTroHome home, int visible) {
        List<Column> columns = DbUsingHelp.getLocalColumn(home, visible, "news");
        return columns.stream().map(Column::getCatname).collect(Collectors.joining(" "));
    }
}
