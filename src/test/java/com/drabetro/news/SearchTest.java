/*
 * Starts DrabeTroSearchNews, types a word and fires the editor's search action, then checks the
 * result list and which article a row opens. The second test searches for a word with no match,
 * which must show the data_is_null toast and no list. It then searches offline through the send
 * button, which must show net_isnot_response. Seed.app writes tab-style data before each test.
 */
package com.drabetro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.DrabeTroSearchNews;
import com.drabetro.btgdt.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** News search: a word typed and searched for lists the news that hold it; a row opens its article. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Before
    public void seed() throws Exception {
        Seed.app("tab");
    }

    static DrabeTroSearchNews search(String word) {
        DrabeTroSearchNews screen = Ui.start(DrabeTroSearchNews.class,
                new Intent(RuntimeEnvironment.getApplication(), DrabeTroSearchNews.class));
        EditText editor = screen.findViewById(R.id.search_editer);
        editor.setText(word);
        // IME_ACTION_SEARCH reaches the editor's action listener just as the keyboard's search key
        // would.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen;
    }

    @Test
    public void searchListsTheMatchingNewsAndOpensOne() {
        DrabeTroSearchNews screen = search("公园");
        View root = screen.getWindow().getDecorView();
        Ui.waitFor("the results", () -> Ui.shownList(root) != null);
        ListView list = Ui.shownList(root);
        String shown = Ui.texts(list);
        assertTrue(shown, shown.contains("城区新建三座口袋公园"));
        // A news item without the word must be absent, so the list shows matches only and not all
        // news.
        assertFalse(shown, shown.contains("地铁五号线"));
        assertTrue(shown, shown.contains("湿地公园春色正浓"));

        // The first child is the top result, and its contentid 1001 must be passed to the article.
        View row = list.getChildAt(0);
        row.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DrabeTroArticaleDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(1001, opened.getIntExtra("contentid", 0));
    }

    @Test
    public void noMatchOrNoNetworkTellsSo() {
        DrabeTroSearchNews screen = search("没有这个词");
        Ui.waitFor("the empty answer", () -> screen.getString(R.string.data_is_null)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Ui.shownList(screen.getWindow().getDecorView()));

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        // Clears the toast left by the empty search, so the latest toast read later can only come
        // from the offline search.
        ShadowToast.reset();
        EditText editor = screen.findViewById(R.id.search_editer);
        editor.setText("公园");
        // This time the send button starts the search instead of the editor action.
        screen.findViewById(R.id.send_btn).performClick();
        Ui.pass(Duration.ofSeconds(1));
        assertEquals(screen.getString(R.string.net_isnot_response), ShadowToast.getTextOfLatestToast());
        assertNull(Ui.shownList(screen.getWindow().getDecorView()));
    }
}
