/*
 * Robolectric tests of the CMS comment screen, using the server started once for the class. Each
 * test stores splash data, then opens DrabeTroComment either through the article page's comment
 * button (open) or directly with a topicid extra. The helper menu clicks a row and picks an item
 * from the popup it shows; the tests then poll Screens.shown or the latest toast for the outcome.
 * They cover the list, posting, replying, support and report with their refusals on a repeat,
 * comments still there when the screen is reopened, the rules on posting, paging of 20, and a row
 * that quotes the comment it answers.
 */
package com.drabetro.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.DrabeTroComment;
import com.drabetro.android.DrabeTroLoginActivity;
import com.drabetro.btgdt.R;
import com.drabetro.model.Comment;
import com.drabetro.model.SplashData;
import com.drabetro.tool.Tool;
import com.drabetro.view.refresh.FooterLoadingLayout;
import com.drabetro.view.refresh.ILoadingLayout;
import com.drabetro.view.refresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The CMS comments of an item: the list, a new comment, a reply, support and report, paging, and the rules around posting. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    /** The comment screen as the article page opens it (its comment button). */
    private static DrabeTroComment open(int contentid, String title) throws Exception {
        // The comment button is clicked only after the retry view hides, that is, once the article
        // has loaded. Ui.next returns the activity that the click started.
        DrabeTroArticaleDetail page = Ui.start(DrabeTroArticaleDetail.class,
                Screens.row(DrabeTroArticaleDetail.class, contentid, 1, title));
        Ui.waitFor("the article", () -> !page.findViewById(R.id.re_content_with_imageView).isShown());
        page.findViewById(R.id.newsdetail_bottom_operation_write_layout).performClick();
        return (DrabeTroComment) Ui.next(page);
    }



    /** Opens the menu of a comment row and picks one of its items (0 support, 1 reply, 2 report). */
    private static void menu(DrabeTroComment screen, String comment, int item) {
        // Looks for the first row whose comment text equals the given text exactly; break stops
        // there, so if two rows match, the first one is used.
        ListView list = Ui.shownList(screen.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Comment) list.getAdapter().getItem(i)).getContent().equals(comment)) {
                list.performItemClick(Screens.row(list, i), i, i);
                break;
            }
        }
        // The row click shows a popup window. The latest popup on the application is that menu,
        // and its GridView holds the items.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView items = pop.getContentView().findViewById(R.id.listView);
        // The child at the item's index is clicked, with the index passed as both position and id.
        items.performItemClick(items.getChildAt(item), item, item);
    }

    @Test
    public void commentsListThenPostReplyAndSupport() throws Exception {
        Screens.splash(false);
        DrabeTroComment screen = open(1002, "地铁五号线南延段开始试运行");
        // The server already has comments on topic 1002; waiting for one of them shows that the
        // first load is done.
        Ui.waitFor("the comments", () -> Screens.shown(screen).contains("盼着早点通车！"));

        Screens.send(screen, "试运行顺利，期待载客。");
        Ui.waitFor("the answer", () -> screen.getString(R.string.CommentSuccess).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.shown(screen).contains("试运行顺利，期待载客。"));

        // Reply (item 1) prepares the bottom box. The reply is then typed and sent through the
        // same box as a new comment.
        menu(screen, "盼着早点通车！", 1);
        ((EditText) screen.findViewById(R.id.comment_bottom_Content)).setText("同盼！");
        screen.findViewById(R.id.comment_bottom_send_btn).performClick();
        Ui.waitFor("the reply", () -> Screens.shown(screen).contains("同盼！"));

        menu(screen, "盼着早点通车！", 0);
        Ui.waitFor("the support", () -> screen.getString(R.string.SurportSuccess).equals(ShadowToast.getTextOfLatestToast()));
        // After the support toast, the row shows 6 followed by the support label.
        Ui.waitFor("the new count", () -> Screens.shown(screen).contains("6 " + screen.getString(R.string.Surport)));
        // A second support on the same comment is refused with its own toast; the same happens for
        // report below.
        menu(screen, "盼着早点通车！", 0);
        Ui.waitFor("the refusal", () -> "您已经顶过这条评论了".equals(ShadowToast.getTextOfLatestToast()));
        menu(screen, "盼着早点通车！", 2);
        Ui.waitFor("the report", () -> screen.getString(R.string.ReportJUSuccess).equals(ShadowToast.getTextOfLatestToast()));
        menu(screen, "盼着早点通车！", 2);
        Ui.waitFor("the report refusal", () -> "您已经举报过这条评论了".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening directly with only a topicid shows the new comment and the reply, so both were
        // kept on the server and not only in the first screen's list.
        DrabeTroComment again = Ui.start(DrabeTroComment.class, new Intent().putExtra("topicid", 1002));
        Ui.waitFor("the kept comments", () -> Screens.shown(again).contains("试运行顺利，期待载客。") && Screens.shown(again).contains("同盼！"));
    }

    @Test
    public void postingRules() throws Exception {
        SplashData splash = Screens.splash(false);
        DrabeTroComment screen = Ui.start(DrabeTroComment.class, new Intent().putExtra("topicid", 1005));
        // Topic 1005 has no comments, so the blank image is shown.
        Ui.waitFor("the empty list", () -> screen.findViewById(R.id.comment_blank_imageBtn).isShown());

        Screens.send(screen, "");
        // The toast is checked without waiting, so the screen refuses empty text at once, without
        // a request.
        assertEquals(screen.getString(R.string.CommentContentNotNull), ShadowToast.getTextOfLatestToast());

        // The login flag is stored after the screen started and still takes effect, so the screen
        // reads it when a comment is sent.
        splash.setIsCommentLogin(1);
        Tool.storeSplashData(RuntimeEnvironment.getApplication(), splash);
        Screens.send(screen, "要登录吗");
        assertEquals(DrabeTroLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Without a topicid the screen shows a dialog carrying wrong_data_null.
        DrabeTroComment none = Ui.start(DrabeTroComment.class, new Intent());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(none.getString(R.string.wrong_data_null)));
    }

    @Test
    public void scrollingToTheEndLoadsOlderCommentsUntilThereAreNoMore() throws Exception {
        Screens.splash(false);
        DrabeTroComment screen = Ui.start(DrabeTroComment.class, new Intent().putExtra("topicid", 1006));
        // Twenty-one comments are posted straight through the API, each returning true, which is
        // one more than the first page holds.
        for (int i = 1; i <= 21; i++) {
            assertTrue(DrabeTro.getApi().requestToComment(screen, 1006, "", 0, "第" + i + "条评论", 0));
        }
        Ui.waitFor("the first page", () -> Screens.shown(screen).contains("第21条评论"));
        PullToRefreshListView pull = screen.findViewById(R.id.lv_item_news);
        ListView list = pull.getRefreshableView();
        FooterLoadingLayout footer = (FooterLoadingLayout) pull.getFooterLoadingLayout();
        // Footer views are subtracted so that only comment rows are counted: 20 on the first page.
        Ui.waitFor("the whole first page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20);
        Ui.scrollToEnd(list);
        // The next page is loaded when scrolling settles, so the test reports the idle state to
        // the pull list itself.
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page brings the one remaining comment (20 + 1 = 21). Because it is shorter
        // than a page, the footer turns to NO_MORE_DATA.
        Ui.waitFor("the older page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 21
                && footer.getState() == ILoadingLayout.State.NO_MORE_DATA);
        // The test scrolls again so that the last row, the oldest comment, is on screen before the
        // text is read.
        Ui.scrollToEnd(list);
        assertTrue(Screens.shown(screen).contains("第1条评论"));
    }

    @Test
    public void aCommentWithNoPlaceShowsItsWriterAndTheCommentItAnswers() throws Exception {
        Screens.splash(false);
        DrabeTroComment screen = open(1001, "城区新建三座口袋公园 市民家门口添绿");
        Ui.waitFor("the comments", () -> Screens.shown(screen).contains("希望多装几盏路灯。"));
        ListView list = Ui.shownList(screen.getWindow().getDecorView());
        String reply = "";
        // If several rows contain the text, the last one is kept; if none does, reply stays empty
        // and the assertion fails with an empty message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Ui.texts(Screens.row(list, i)).contains("希望多装几盏路灯。")) {
                reply = Ui.texts(Screens.row(list, i));
            }
        }
        assertTrue(reply, reply.contains("网友") && reply.contains("东城居民") && reply.contains("家门口就有公园，晚饭后散步方便多了。"));
    }
}
