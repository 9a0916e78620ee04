/*
 * Robolectric tests of the Cyan comment screen, using the server started once for the class. Every
 * test stores splash data with true, and the article page's top comment count then opens
 * DrabeTroCyComment. The screen can also be started directly with topicid and title extras. The
 * helper menu clicks a row and picks from its popup. The tests poll the shown list and the toasts
 * for the list, posting, reply, ding with its refusal, the rules on empty text and missing topic,
 * and paging of 10.
 */
package com.drabetro.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.cy.DrabeTroCyComment;
import com.drabetro.btgdt.R;
import com.drabetro.model.cy.CyComment;
import com.drabetro.view.refresh.FooterLoadingLayout;
import com.drabetro.view.refresh.ILoadingLayout;
import com.drabetro.view.refresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Cyan comments of an item (when the CMS turns them on): the topic's list, a new comment, a reply, ding, paging. */
@RunWith(RobolectricTestRunner.class)
public class CyCommentTest {

    @BeforeClass
    public static void server() {
        Ui.server();
    }



    /** Opens the menu of a comment row and picks one of its items (0 ding, 1 reply). */
    private static void menu(DrabeTroCyComment screen, String comment, int item) {
        // Looks for the first row whose comment content equals the text exactly, and clicks only
        // that row.
        ListView list = Ui.shownList(screen.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CyComment) list.getAdapter().getItem(i)).content.equals(comment)) {
                list.performItemClick(Screens.row(list, i), i, i);
                break;
            }
        }
        // The latest popup on the application is the row's menu; index 0 dings and index 1
        // replies.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView items = pop.getContentView().findViewById(R.id.listView);
        items.performItemClick(items.getChildAt(item), item, item);
    }

    @Test
    public void cyanCommentsListPostReplyAndDing() throws Exception {
        Screens.splash(true);
        DrabeTroArticaleDetail page = Ui.start(DrabeTroArticaleDetail.class,
                Screens.row(DrabeTroArticaleDetail.class, 1001, 1, "城区新建三座口袋公园 市民家门口添绿"));
        Ui.waitFor("the article", () -> !page.findViewById(R.id.re_content_with_imageView).isShown());
        // With the splash stored as true, the comment count at the top of the article opens the
        // Cyan screen, which Ui.next returns.
        page.findViewById(R.id.newsdetail_top_commentnum).performClick();
        DrabeTroCyComment screen = (DrabeTroCyComment) Ui.next(page);
        Ui.waitFor("the topic's comments", () -> Screens.shown(screen).contains("公园设计得很用心。"));

        Screens.send(screen, "周末带孩子去看看。");
        Ui.waitFor("the new comment", () -> Screens.shown(screen).contains("周末带孩子去看看。"));
        // Only the start of the toast is compared, so any text after the success words is
        // accepted.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发表成功"));

        // Reply (item 1) prepares the bottom box, and the reply is sent through it.
        menu(screen, "公园设计得很用心。", 1);
        ((EditText) screen.findViewById(R.id.comment_bottom_Content)).setText("同感。");
        screen.findViewById(R.id.comment_bottom_send_btn).performClick();
        Ui.waitFor("the reply", () -> Screens.shown(screen).contains("同感。"));

        menu(screen, "公园设计得很用心。", 0);
        // The ding toast carries the new count, 1, which the row then shows next to the support
        // label.
        Ui.waitFor("the ding", () -> "顶数1".equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitFor("the new count", () -> Screens.shown(screen).contains("1 " + screen.getString(R.string.Surport)));
        // A second ding on the same comment is refused.
        menu(screen, "公园设计得很用心。", 0);
        Ui.waitFor("the refusal", () -> "已经顶过".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening with topicid and title shows both posts, so they were kept by the service.
        DrabeTroCyComment again = Ui.start(DrabeTroCyComment.class,
                new Intent().putExtra("topicid", 1001).putExtra("title", "城区新建三座口袋公园 市民家门口添绿"));
        Ui.waitFor("the kept comments", () -> Screens.shown(again).contains("周末带孩子去看看。") && Screens.shown(again).contains("同感。"));
    }

    @Test
    public void emptyCommentAndMissingTopicAreRefused() throws Exception {
        Screens.splash(true);
        DrabeTroCyComment screen = Ui.start(DrabeTroCyComment.class,
                new Intent().putExtra("topicid", 1005).putExtra("title", "社区食堂开张 老年居民就餐有优惠"));
        Ui.waitFor("the empty topic", () -> screen.findViewById(R.id.comment_blank_imageBtn).isShown());
        // Text of spaces only is refused like empty text, and the toast is shown at once.
        Screens.send(screen, "   ");
        assertEquals(screen.getString(R.string.CommentContentNotNull), ShadowToast.getTextOfLatestToast());

        // With no extras, the screen shows a toast and finishes at once.
        DrabeTroCyComment none = Ui.start(DrabeTroCyComment.class, new Intent());
        assertEquals("数据有误，无法评论", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortOne() throws Exception {
        Screens.splash(true);
        DrabeTroCyComment screen = Ui.start(DrabeTroCyComment.class,
                new Intent().putExtra("topicid", 1007).putExtra("title", "小微企业贷款利率继续下行"));
        Ui.waitFor("the empty topic", () -> screen.findViewById(R.id.comment_blank_imageBtn).isShown());
        // Each comment is waited for before the next one is sent, so the eleven arrive in order.
        for (int i = 1; i <= 11; i++) {
            String text = "第" + i + "条畅言";
            Screens.send(screen, text);
            Ui.waitFor(text, () -> Screens.shown(screen).contains(text));
        }
        PullToRefreshListView pull = screen.findViewById(R.id.lv_item_news);
        ListView list = pull.getRefreshableView();
        FooterLoadingLayout footer = (FooterLoadingLayout) pull.getFooterLoadingLayout();
        // A page holds 10 comment rows, footers left out, although 11 comments exist.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        Ui.scrollToEnd(list);
        // Reporting the idle state after the scroll is what triggers loading the next page.
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next page adds the one remaining comment (10 + 1 = 11); being short, it turns the
        // footer to NO_MORE_DATA.
        Ui.waitFor("the next page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11
                && footer.getState() == ILoadingLayout.State.NO_MORE_DATA);
        Ui.scrollToEnd(list);
        assertTrue(Screens.shown(screen).contains("第1条畅言"));
    }
}
