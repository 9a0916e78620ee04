/*
 * Drives the video screens end to end under Robolectric. A list screen is started with intent
 * extras, and the test waits until its rows hold an expected title. It then clicks a row and
 * follows each started activity through the detail page to the player. The player checks read the
 * VideoView's shadow for its URI and play state. Another test fires the shadow's error listener
 * and expects the player to close with a toast. Ui.server runs once per class and initApi before
 * each test, because every screen here reads through the app's API.
 */
package com.drabetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.VideoView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroVideos;
import com.drabetro.android.DrabeTroVideosDetail;
import com.drabetro.android.DrabetroVideoViewAtivity;
import com.drabetro.android.newhome.DrabeTroHomeVideo;
import com.drabetro.btgdt.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Videos: the list, the detail page and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Runs once before any test in the class, so all tests share the server that Ui sets up.
     */
    @BeforeClass
    public static void server() {
        Ui.server();
    }

    /** What the splash does for every later screen. */
    @Before
    public void splashSetsUpTheApi() {
        ((DrabeTro) RuntimeEnvironment.getApplication()).initApi();
    }

    @Test
    public void listOpensAVideoThatPlays() {
        // These are the same three extras that HomeTest passes to DrabeTroHome, here with the
        // video type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroHomeVideo.class);
        intent.putExtra("isTab", false);
        intent.putExtra("titleName", "视频");
        intent.putExtra("type", "app:video");
        Activity home = Ui.start(DrabeTroHomeVideo.class, intent);
        // The list is looked up again inside the condition because it may not exist until the
        // first load finishes; the null check comes first so Ui.texts never gets null.
        Ui.waitFor("the videos", () -> Ui.shownList(home.getWindow().getDecorView()) != null
                && Ui.texts(Ui.shownList(home.getWindow().getDecorView())).contains("新闻早班车"));
        ListView list = Ui.shownList(home.getWindow().getDecorView());
        assertTrue(Ui.texts(list), Ui.texts(list).contains("新闻早班车"));

        // Header views come first among the children, so with the list at the top, index
        // getHeaderViewsCount is the first data row.
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        // Ui.next is taken here to return the activity that home started.
        Activity detail = Ui.next(home);
        assertEquals(DrabeTroVideosDetail.class, detail.getClass());
        Ui.waitFor("the video's page", () -> Ui.texts(detail.getWindow().getDecorView()).contains("每天五分钟"));

        detail.findViewById(R.id.playvideo).performClick();
        Activity player = Ui.next(detail);
        assertEquals(DrabetroVideoViewAtivity.class, player.getClass());
        ShadowVideoView video = shadowOf(findVideo(player));
        // The player must receive the video URL that the detail page holds, and START means play
        // was called on the view.
        assertEquals("http://api.newsapp.example/media/v3001.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void videosScreenOpensTheTappedVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroVideos.class);
        intent.putExtra("isTab", false);
        intent.putExtra("titleName", "视频");
        Activity videos = Ui.start(DrabeTroVideos.class, intent);
        Ui.waitFor("the videos", () -> Ui.shownList(videos.getWindow().getDecorView()) != null
                && Ui.texts(Ui.shownList(videos.getWindow().getDecorView())).contains("防汛应急演练现场"));
        ListView list = Ui.shownList(videos.getWindow().getDecorView());
        // The adapter count includes headers and footers, so subtracting both leaves the video
        // rows; for example, a count of 4 with one header and no footer gives 3.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(Ui.texts(list), Ui.texts(list.getChildAt(1)).contains("防汛应急演练现场"));
        // Child 1 is one past the first visible position, so that sum is its adapter position;
        // performItemClick goes to the list's item listener rather than to a click on the row
        // view.
        list.performItemClick(list.getChildAt(1), list.getFirstVisiblePosition() + 1, 0);
        Activity detail = Ui.next(videos);
        assertEquals(DrabeTroVideosDetail.class, detail.getClass());
        Ui.waitFor("the video's page", () -> Ui.texts(detail.getWindow().getDecorView()).contains("多部门联合开展防汛演练"));
    }

    @Test
    public void playerClosesWhenThereIsNothingToPlay() {
        // The intent has a title but no videourl extra, so the player must finish during start and
        // show the can_not_play toast.
        Intent none = new Intent();
        none.putExtra("title", "新闻早班车");
        Activity player = Ui.start(DrabetroVideoViewAtivity.class, none);
        assertTrue(player.isFinishing());
        assertEquals(player.getString(R.string.can_not_play), ShadowToast.getTextOfLatestToast());

        Intent broken = new Intent();
        broken.putExtra("videourl", "http://api.newsapp.example/media/v3001.mp4");
        Activity second = Ui.start(DrabetroVideoViewAtivity.class, broken);
        assertFalse(second.isFinishing());
        // The shadow returns the listener the player registered; calling it with
        // MEDIA_ERROR_UNKNOWN simulates failed playback, after which the screen must close with
        // the same toast.
        shadowOf(findVideo(second)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(second.isFinishing());
        assertEquals(second.getString(R.string.can_not_play), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Assumes the VideoView is the first child of the layout root inside android.R.id.content; a
     * deeper layout would break the cast.
     */
    static VideoView findVideo(Activity player) {
        android.view.ViewGroup content = player.findViewById(android.R.id.content);
        return (VideoView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
    }
}
