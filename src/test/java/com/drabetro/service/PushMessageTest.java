/*
 * Feeds pass-through messages to the app by broadcasting the push SDK's receiver action with the
 * content as an extra. It then checks the notification posted, the rows stored in DbUsingHelp and
 * what opens when the notification's PendingIntent is sent. JSON content carrying contentid,
 * modelid, title and alert becomes both a notification and a stored message. Plain text becomes
 * only a notification, and a repeat or the push-off setting suppresses both. The last test pages
 * the DrabeTroMessage list by selecting its end and reporting the scroll as idle.
 */
package com.drabetro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroArticaleDetail;
import com.drabetro.android.DrabeTroMessage;
import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.NotificationContent;
import com.drabetro.tool.Tool;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Messages from push: a pass-through message of the push service (its stand-in's broadcast) becomes a
 * notification and a row of the message list; a tap on the notification opens the item; the list pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private Application app;
    private NotificationManager notifications;

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The push service hands the app a pass-through message, as its SDK's receiver broadcast does. */
    private void push(String content) {
        // The package is set so the broadcast is explicit to this app and reaches its receiver.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content));
        // Lets 100 ms pass so the receiver has run and posted its notification before any
        // assertion.
        Ui.pass(Duration.ofMillis(100));
    }

    /**
     * The JSON is assembled by hand and title and alert go in unescaped, so they must not contain
     * quotes or backslashes.
     */
    private static String message(int contentid, int modelid, String title, String alert) {
        return "{\"contentid\":" + contentid + ",\"modelid\":" + modelid + ",\"title\":\"" + title
                + "\",\"alert\":\"" + alert + "\"}";
    }

    private List<Notification> shown() {
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensTheArticleAndListsItRead() throws Exception {
        push(message(1003, 1, "春季招聘会提供岗位八千余个", "招聘会明日开幕"));
        assertEquals(1, shown().size());
        Notification notification = shown().get(0);
        // The notification's text is the alert, not the title.
        assertEquals("招聘会明日开幕", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the app is in front when the user taps the notification
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // With the tab activity on top of the one running task, the app counts as being in front,
        // and the tap opens the article directly; the third test, which sets up no task, gets the
        // launcher activity instead.
        task.topActivity = new ComponentName(app, DrabeTroTabActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        notification.contentIntent.send();
        // send() delivers asynchronously, so this waits until some activity start has been
        // recorded.
        Ui.waitFor("the article to open", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DrabeTroArticaleDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(1003, opened.getIntExtra("contentid", 0));

        DrabeTroMessage list = Ui.start(DrabeTroMessage.class, new Intent(app, DrabeTroMessage.class));
        ListView rows = Ui.shownList(list.getWindow().getDecorView());
        Ui.pass(Duration.ofMillis(100));
        String texts = Ui.texts(rows);
        assertTrue(texts, texts.contains("春季招聘会提供岗位八千余个") && texts.contains("招聘会明日开幕"));
        // The first data row comes after the headers; its title uses the secondary text colour
        // because the item has just been opened.
        TextView title = rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.news_list_item_title);
        assertEquals(app.getResources().getColor(R.color.text_secondtext_color), title.getCurrentTextColor());
    }

    @Test
    public void pushRules() {
        // the same message again, after the user dismissed the first: not shown twice, stored once
        push(message(1005, 1, "社区食堂开张", "老年居民就餐有优惠"));
        // cancelAll stands for the user dismissing the first notification, so a second one would
        // be visible if the repeat were not recognised.
        notifications.cancelAll();
        push(message(1005, 1, "社区食堂开张", "老年居民就餐有优惠"));
        assertEquals(0, shown().size());
        // Page 1 of size 20 holds every stored message, and there is only one.
        assertEquals(1, DbUsingHelp.getNotificationContents(app, 1, 20).size());

        // push turned off in the settings: nothing shown, nothing stored
        Tool.storePushEnable(app, false);
        // With push off, message 1006 is neither shown nor stored, so the count stays at 1.
        push(message(1006, 1, "外贸进出口同比增长", "一季度数据发布"));
        assertEquals(0, shown().size());
        assertEquals(1, DbUsingHelp.getNotificationContents(app, 1, 20).size());
        // Push is turned back on so the plain-text message below is handled.
        Tool.storePushEnable(app, true);

        // plain text: shown as it is, not a row of the message list
        push("今晚有雨");
        // The plain text is the only notification present and is used as its text unchanged; the
        // stored count does not move.
        assertEquals("今晚有雨", shown().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, DbUsingHelp.getNotificationContents(app, 1, 20).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapAfterEveryScreenClosedStartsTheAppWhichOpensThePushedItem() throws Exception {
        push(message(1007, 1, "小微企业贷款利率继续下行", "利率下行"));
        // the process lives on (the push came in) but the user has closed every screen
        shown().get(0).contentIntent.send();
        Ui.waitFor("the app to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started component must be the one in the package's launch intent.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                started.getComponent());

        // the app starts as it does for a user who has used it before, and its home page opens the item
        Tool.storeIsFirstCome(app, false);
        // The splash class is loaded by the name taken from the launch intent, and that same
        // intent is passed so its extras reach the splash.
        Activity splash = Ui.start((Class<Activity>) Class.forName(started.getComponent().getClassName()), started);
        Ui.waitFor("the splash to go on", () -> {
            Dialog declaration = ShadowDialog.getLatestDialog();
            // If the declaration dialog with an agree button is showing, 11 seconds are let pass
            // before agree is clicked; each poll then advances 500 ms until the splash finishes.
            if (declaration != null && declaration.isShowing() && declaration.findViewById(R.id.btn_agree) != null) {
                Ui.pass(Duration.ofSeconds(11));
                declaration.findViewById(R.id.btn_agree).performClick();
            }
            Ui.pass(Duration.ofMillis(500));
            return splash.isFinishing();
        });
        Activity tab = Ui.next(splash);
        Ui.waitFor("the pushed article to open", () -> {
            // Any activity other than the article is taken off the queue, so the wait stops only
            // once the article is next.
            Intent next = shadowOf(app).peekNextStartedActivity();
            boolean article = next != null && next.getComponent() != null
                    && DrabeTroArticaleDetail.class.getName().equals(next.getComponent().getClassName());
            if (next != null && !article)
                shadowOf(app).getNextStartedActivity();
            return article;
        });
        // Content id 1007 has been carried from the push through the splash and home page to the
        // article.
        assertEquals(1007, shadowOf(app).getNextStartedActivity().getIntExtra("contentid", 0));
        assertEquals(DrabeTroTabActivity.class, tab.getClass());
    }

    @Test
    public void messageListPagesNewestFirstAndTellsEmptyAndBrokenRows() {
        DrabeTroMessage empty = Ui.start(DrabeTroMessage.class, new Intent(app, DrabeTroMessage.class));
        Ui.pass(Duration.ofMillis(100));
        // With nothing stored, opening the list gives only the nomessage toast.
        assertEquals(app.getString(R.string.nomessage), ShadowToast.getTextOfLatestToast());
        empty.finish();

        // Eleven messages are stored; number 11 is the newest and, with content id 0 and model id
        // 0, has no item to open.
        for (int i = 1; i <= 11; i++) {
            NotificationContent m = new NotificationContent();
            m.setContentid(i == 11 ? 0 : 500 + i);
            m.setModelid(i == 11 ? 0 : 1);
            m.setTitle("消息" + i);
            m.setAlert("内容" + i);
            DbUsingHelp.insertNotificationContent(app, m);
        }
        DrabeTroMessage list = Ui.start(DrabeTroMessage.class, new Intent(app, DrabeTroMessage.class));
        ListView rows = Ui.shownList(list.getWindow().getDecorView());
        int head = rows.getHeaderViewsCount();
        // The first page holds exactly PAGESIZE rows once headers and footers are excluded, and
        // the newest, message 11, comes first.
        assertEquals(DrabeTroMessage.PAGESIZE, rows.getAdapter().getCount() - head - rows.getFooterViewsCount());
        assertEquals("消息11", ((NotificationContent) rows.getAdapter().getItem(head)).getTitle());

        // scrolled to the end: the last two come in, and no more are asked for
        rows.setSelection(rows.getAdapter().getCount() - 2);
        Ui.pass(Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) list.findViewById(R.id.lv_item_news))
                .onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // All 11 messages are listed once the second page has been added.
        Ui.waitFor("the second page", () -> rows.getAdapter().getCount() - head - rows.getFooterViewsCount() == 11);
        // The oldest message lands at head + 10, so the order stays newest first across both
        // pages.
        assertEquals("消息1", ((NotificationContent) rows.getAdapter().getItem(head + 10)).getTitle());

        // a row with no item to open: told so, and marked read
        rows.setSelection(0);
        Ui.pass(Duration.ofMillis(100));
        // The first row is message 11, which has no item: a toast appears, the newest stored row
        // (page 1, size 1) is marked read, and nothing opens.
        rows.performItemClick(rows.getChildAt(head), head, head);
        assertEquals(app.getString(R.string.wrong_data_null), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DbUsingHelp.getNotificationContents(app, 1, 1).get(0).getIsRead());
        assertFalse(shadowOf(app).peekNextStartedActivity() != null);

        // without a network a row with an item is not opened: told so
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Row head + 1 is message 10, which does have an item, but without a network only the
        // no-response toast appears.
        rows.performItemClick(rows.getChildAt(head + 1), head + 1, head + 1);
        assertEquals(app.getString(R.string.net_isnot_response), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(app).peekNextStartedActivity() != null);
    }
}
