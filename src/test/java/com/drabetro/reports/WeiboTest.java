package com.drabetro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroWeibo;
import com.drabetro.android.DrabeTroWeiboDetail;
import com.drabetro.android.DrabeTroWeiboLinkDetail;
import com.drabetro.android.DrabeTroWeiboPics;
import com.drabetro.btgdt.R;
import com.drabetro.tool.Tool;
import com.drabetro.view.refresh.FooterLoadingLayout;
import com.drabetro.view.refresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The official weibo: the account's posts, a post with its comments, its pictures and its links. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {

    private Application app;

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Before
    public void splash() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ((DrabeTro) app).initApi();
        Tool.storeSplashData(app, DrabeTro.getApi().requestSplashData(1080, 1920));
    }

    @Test
    public void postsThenAPostWithCommentsPicturesAndVideo() {
        DrabeTroWeibo weibo = Ui.start(DrabeTroWeibo.class,
                new Intent(app, DrabeTroWeibo.class).putExtra("isTab", false).putExtra("titleName", "微博"));
        Ui.waitFor("the posts", () -> Ui.shownList(weibo.getWindow().getDecorView()) != null);
        ListView list = Ui.shownList(weibo.getWindow().getDecorView());
        String shown = Ui.texts(weibo.getWindow().getDecorView());
        assertTrue(shown, shown.contains("12800听众"));
        assertTrue(shown, shown.contains("120收听"));
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        String first = Ui.texts(row(list, 0));
        assertTrue(first, first.contains("南延段今天开始试运行"));
        String repost = Ui.texts(row(list, 2));
        assertTrue(repost, repost.contains("湿地公园的白鹭回来了"));

        // The second post's video opens as a link page.
        row(list, 1).findViewById(R.id.vedio_show).performClick();
        Intent video = shadowOf(weibo).getNextStartedActivity();
        assertEquals(DrabeTroWeiboLinkDetail.class.getName(), video.getComponent().getClassName());
        assertEquals("http://api.newsapp.example/media/v3001.mp4", video.getStringExtra("vedioUrl"));
        Activity page = Ui.start(DrabeTroWeiboLinkDetail.class, video);
        Ui.pass(Duration.ofMillis(100));
        assertEquals("http://api.newsapp.example/media/v3001.mp4", shadowOf(FindTest.findWebView(page)).getLastLoadedUrl());

        row(list, 0).performClick();
        Activity detail = Ui.next(weibo);
        assertEquals(DrabeTroWeiboDetail.class, detail.getClass());
        Ui.waitFor("the post's comments", () -> Ui.texts(detail.getWindow().getDecorView()).contains("终于等到了"));
        String post = Ui.texts(detail.getWindow().getDecorView());
        assertTrue(post, post.contains("#地铁五号线# 南延段今天开始试运行"));
        assertTrue(post, post.contains("12800听众"));
        assertTrue(post, post.contains("南区上班族"));

        GridView pictures = detail.findViewById(R.id.gridview);
        assertEquals(1, pictures.getAdapter().getCount());
        pictures.getAdapter().getView(0, null, pictures).performClick();
        Activity viewer = Ui.next(detail);
        assertEquals(DrabeTroWeiboPics.class, viewer.getClass());
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void scrollingToTheEndAsksForMoreUntilTheCmsHasNone() {
        DrabeTroWeibo weibo = Ui.start(DrabeTroWeibo.class, new Intent(app, DrabeTroWeibo.class));
        Ui.waitFor("the posts", () -> Ui.shownList(weibo.getWindow().getDecorView()) != null);
        PullToRefreshListView pull = weibo.findViewById(R.id.lv_item_news);
        ListView list = pull.getRefreshableView();
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            Ui.pass(Duration.ofMillis(50));
        }
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TextView hint = ((FooterLoadingLayout) pull.getFooterLoadingLayout()).getmHintView();
        Ui.waitFor("the end of the posts", () -> "没有更多数据了".equals(hint.getText().toString()));
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void postOpenedOfflineLoadsOnReloadAndShowsWhatItReposts() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, DrabeTroWeiboDetail.class).putExtra("id", "3001").putExtra("Followers", 12800)
                .putExtra("Following", 120);
        DrabeTroWeiboDetail detail = Ui.start(DrabeTroWeiboDetail.class, intent);
        Ui.pass(Duration.ofMillis(100));
        View reload = detail.findViewById(R.id.reload_imageView);
        assertTrue(reload.isShown());
        assertEquals(app.getString(R.string.net_isnot_response), ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(online);
        reload.performClick();
        Ui.waitFor("the post", () -> Ui.texts(detail.getWindow().getDecorView()).contains("湿地公园的白鹭回来了"));
        String post = Ui.texts(detail.getWindow().getDecorView());
        assertFalse(reload.isShown());
        assertTrue(post, post.contains("@观鸟爱好者:今天在湿地公园拍到了白鹭。"));
        assertTrue(post, post.contains("来自手机客户端"));
    }

    /** The list row of a post (the header aside), laid out as the list shows it. */
    private static View row(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        return list.getAdapter().getView(position, null, list);
    }
}
