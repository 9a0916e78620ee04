/*
 * Checks two stored lists through their helpers. News rows are written per column by
 * DbUsingHelp.DeleteAndInsertListNews and read back through NewsDBHelper. Column rows are synced
 * by ColumnDBHelper and read back through DbUsingHelp.getColumnListByPage. Each test writes, then
 * collects the ids read back into plain lists, so assertEquals checks both the order and the
 * members.
 */
package com.drabetro.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.drabetro.db.ColumnDBHelper;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.NewsDBHelper;
import com.drabetro.model.Column;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The stored lists the jobs read back: a column's news list replaced on refresh, and the column list. */
@RunWith(RobolectricTestRunner.class)
public class DbRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A content id of 0 is what the test below uses as an item without an id; the column id is set
     * separately from the constructor.
     */
    private static News news(int contentid, int catid) {
        News n = new News(contentid, 1, false);
        n.setCataId(catid);
        n.setTitle("新闻" + contentid);
        return n;
    }

    /**
     * Opens a helper for this one read and closes it afterwards, keeping the content ids in the
     * order the query returns them.
     */
    private List<Integer> stored(int catid) {
        NewsDBHelper db = new NewsDBHelper(app);
        List<Integer> ids = new ArrayList<>();
        for (News n : db.GetNewsListByPage(catid))
            ids.add(n.getContentid());
        db.Close();
        return ids;
    }

    @Test
    public void refreshReplacesOnlyItsOwnColumnsList() {
        // Columns 1 and 2 are filled first so the later refresh of column 1 can be shown to leave
        // column 2's item 3 alone.
        DbUsingHelp.DeleteAndInsertListNews(app, Arrays.<DrabetroItem>asList(news(1, 1), news(2, 1)), 1, "1");
        DbUsingHelp.DeleteAndInsertListNews(app, Arrays.<DrabetroItem>asList(news(3, 2)), 2, "2");
        // the next refresh of column 1: the same item twice and one without id are stored once and not at all
        DbUsingHelp.DeleteAndInsertListNews(app,
                Arrays.<DrabetroItem>asList(news(4, 1), news(2, 1), news(4, 1), news(0, 1)), 1, "1");
        // Column 1's old item 1 is gone and only the new list is kept: 4 once though passed twice,
        // then 2, with the id-0 item absent.
        assertEquals(Arrays.asList(4, 2), stored(1));
        assertEquals(Arrays.asList(3), stored(2));
    }

    private static Column column(int catid, String type, int localsort, int visible) {
        Column c = new Column();
        c.setCatid(catid);
        c.setCatname("栏目" + catid);
        c.setClassifyid(type);
        c.setLocalsort(localsort);
        c.setIsvisiable(visible);
        return c;
    }

    private List<Integer> shown(String type) {
        List<Integer> ids = new ArrayList<>();
        for (Column c : DbUsingHelp.getColumnListByPage(app, 1, type))
            ids.add(c.getCatid());
        return ids;
    }

    @Test
    public void columnsAreKeptOncePerTypeShownInTheUsersOrderAndClearedPerType() {
        // Column 1 appears under both the news and pic types, and column 3 is hidden (visible 0).
        List<Column> news = Arrays.asList(column(1, "news", 3, 1), column(2, "news", 1, 1),
                column(3, "news", 2, 0), column(1, "pic", 1, 1));
        ColumnDBHelper db = new ColumnDBHelper(app);
        db.SynchronyData2DB(news);
        // Syncing the same list a second time must not duplicate any row.
        db.SynchronyData2DB(news);
        // Only visible news columns, ascending by localsort: 2 (sort 1) before 1 (sort 3), with
        // hidden 3 left out.
        assertEquals(Arrays.asList(2, 1), shown("news"));
        assertEquals(Arrays.asList(1), shown("pic"));

        // Column 1 is moved to sort 0 and column 3 is made visible, giving 1 (0), 2 (1), 3 (2).
        db.SynchronyLocalSort2DB(1, 0, "news");
        db.SynchronyVisiable2DB(3, 1, "news");
        assertEquals(Arrays.asList(1, 2, 3), shown("news"));

        // Clearing the news type must leave the pic row of column 1.
        db.DeleteAll("news");
        db.Close();
        assertEquals(Arrays.asList(), shown("news"));
        assertEquals(Arrays.asList(1), shown("pic"));
    }
}
