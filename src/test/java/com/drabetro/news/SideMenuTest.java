/*
 * Checks the two layouts chosen by the splash style model. With "slide", it starts
 * DrabeTroActivity, a TabHost of sections; its left menu switches tabs and its right menu holds
 * tools such as search. With "tab", the home screen's left button opens search directly. The news
 * activity and the sliding menu are read from static getters on DrabeTro once the screen is up.
 */
package com.drabetro.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroActivity;
import com.drabetro.android.DrabeTroSearchNews;
import com.drabetro.btgdt.R;
import com.drabetro.slidemenu.SlidingMenu;
import com.drabetro.tool.Tool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Side menus: with the splash's style model "slide" the app opens the sliding-menu screen, whose left menu lists the
 * sections and whose right menu holds the tools.
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Test
    public void leftMenuSwitchesSectionsAndRightMenuOpensTools() throws Exception {
        // Seeding with "slide" must make Tool.isSlideMenu true before the screen starts.
        Seed.app("slide");
        assertTrue(Tool.isSlideMenu());
        DrabeTroActivity screen = Ui.start(DrabeTroActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DrabeTroActivity.class));
        TabHost tabs = screen.findViewById(R.id.mytabhost);
        Ui.waitFor("the news section", () -> Ui.shownList(tabs) != null);
        Activity news = DrabeTro.getMyDrabeTroHome();
        assertEquals("app:news", tabs.getCurrentTabTag());
        SlidingMenu menus = DrabeTro.getMySlidingMenu();

        // In this model cancel_btn on the news screen opens the left menu, and the wait lets the
        // slide finish.
        news.findViewById(R.id.cancel_btn).performClick();
        Ui.pass(Duration.ofSeconds(1));
        assertTrue(menus.getMenu().isShown());
        ListView sections = menus.getMenu().findViewById(R.id.model_listview);
        // Drops the 应用 line, trims, and turns line breaks into spaces; the result must list the
        // four sections in order.
        assertEquals("新闻 图片 视频 音频", Ui.texts(sections).replace("应用\n", "").trim().replace('\n', ' '));
        // Item 1 is the picture section; choosing it must close the menu and switch the current
        // tab.
        sections.performItemClick(sections.getChildAt(1), 1, 1);
        Ui.pass(Duration.ofSeconds(1));
        assertFalse(menus.getMenu().isShown());
        assertEquals("app:picture", tabs.getCurrentTabTag());
        assertTrue(Ui.texts(tabs.getCurrentView()).contains("风光"));

        tabs.setCurrentTabByTag("app:news");
        news.findViewById(R.id.send_btn).performClick();
        Ui.pass(Duration.ofSeconds(1));
        assertTrue(menus.getSecondaryMenu().isShown());
        // The right menu adds the CMS's app entries after it opens, so the test waits for one of
        // them before looking for search.
        Ui.waitFor("the CMS's apps in the right menu", () -> Ui.texts(menus.getSecondaryMenu()).contains("直播"));
        clickable(find(menus.getSecondaryMenu(), "搜索")).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DrabeTroSearchNews.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void tabModelHasNoMenusAndTheHomeLeftButtonSearches() throws Exception {
        Seed.app("tab");
        assertFalse(Tool.isSlideMenu());
        Activity home = HomeTest.home();
        // In the tab model, the same button must start search instead of opening a menu.
        home.findViewById(R.id.cancel_btn).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DrabeTroSearchNews.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string, and returns
     * null when there is none.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View clickable(View view) {
        // Climbs from the view through its parents to the nearest view with a click listener,
        // since the matched text view need not handle clicks itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
