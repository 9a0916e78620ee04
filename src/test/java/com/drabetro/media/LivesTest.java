/*
 * Opens the lives list as the find grid does and taps a live by its title, then checks the live's
 * page. A playable live starts DrabetroVideoViewAtivity with its m3u8 URL. A live that is over or
 * has no stream shows the can_not_play dialog instead. A radio live plays through MediaService.
 * openLive waits for the row, clicks it through performItemClick and waits until the detail screen
 * shows the title. AudioTest's playable and runService supply the media duration and run the
 * service that the page starts.
 */
package com.drabetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabeTroLives;
import com.drabetro.android.DrabeTroLivesDetail;
import com.drabetro.android.DrabetroVideoViewAtivity;
import com.drabetro.btgdt.R;
import com.drabetro.view.audio.MediaService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Lives: the list, the live's page and its stream. */
@RunWith(RobolectricTestRunner.class)
public class LivesTest {

    @BeforeClass
    public static void server() {
        // Ui.server runs once per class, before any lives screen loads.
        Ui.server();
    }

    /** What the splash does for every later screen. */
    @Before
    public void splashSetsUpTheApi() {
        ((DrabeTro) RuntimeEnvironment.getApplication()).initApi();
    }

    @Test
    public void listOpensALiveWhoseStreamPlays() {
        Activity detail = openLive("市民议事会现场直播");
        // The play button starts the video screen, and VideosTest.findVideo finds its VideoView.
        detail.findViewById(R.id.vedio_play_btn).performClick();
        Activity player = Ui.next(detail);
        assertEquals(DrabetroVideoViewAtivity.class, player.getClass());
        ShadowVideoView video = shadowOf(VideosTest.findVideo(player));
        assertEquals("http://live.media.example/media/l5001.m3u8", video.getVideoURIString());
        // START shows that the VideoView was told to play the stream.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void aLiveThatIsOverDoesNotPlay() {
        Activity detail = openLive("城市马拉松赛事回看");
        detail.findViewById(R.id.vedio_play_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(detail.getString(R.string.can_not_play), shadowOf(dialog).getMessage().toString());
        // The dialog is the only effect: no screen is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aLiveWithoutAStreamDoesNotPlayAndItsPageCanBeLeftBeforeTheServiceRuns() {
        Activity detail = openLive("社区议事会回放");
        detail.findViewById(R.id.vedio_play_btn).performClick();
        assertEquals(detail.getString(R.string.can_not_play),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true); // as Android does
        // A second copy of the detail page is set up and destroyed without its service ever
        // running. The teardown passes only if it does not unbind a connection it never got.
        Robolectric.buildActivity(DrabeTroLivesDetail.class, detail.getIntent()).setup().pause().stop().destroy();
    }

    @Test
    public void aRadioLiveWhosePageComesBeforeTheServiceBindsPlaysThroughItAndPauses() {
        // The source is registered with its query string, exactly as the radio's URL reads.
        AudioTest.playable("http://live.media.example/media/l5003.mp3?rate=64k", 600_000);
        Activity detail = openLive("城市之声广播直播");
        // The detail page has already started the service. runService creates and binds it, and
        // the binder then plays the radio's item.
        MediaService.MediaBinder binder = (MediaService.MediaBinder) AudioTest.runService(null).onBind(null);
        Ui.waitFor("the radio to play", binder::isPlaying);
        assertEquals("城市之声广播直播", binder.getDrabeTroItemBase().getTitle());
        View button = detail.findViewById(R.id.iv_pauseorresume);
        // The page's pause button flips the binder's playing state on each click.
        button.performClick();
        assertFalse(binder.isPlaying());
        button.performClick();
        assertTrue(binder.isPlaying());
    }

    /** Opens the lives list as the find grid does and taps the live with that title. */
    private static Activity openLive(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroLives.class);
        intent.putExtra("isTab", false);
        intent.putExtra("titleName", "直播");
        Activity lives = Ui.start(DrabeTroLives.class, intent);
        // Rows appear only after the list loads, so the row is searched for again on each check.
        Ui.waitFor("the live in the list", () -> row(lives, title) != null);
        View row = row(lives, title);
        // The row's parent is the ListView, which supplies the position for performItemClick.
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity detail = Ui.next(lives);
        assertEquals(DrabeTroLivesDetail.class, detail.getClass());
        Ui.waitFor("the live's page", () -> Ui.texts(detail.getWindow().getDecorView()).contains(title));
        return detail;
    }

    /** The row of the shown list that shows the title, if any. */
    private static View row(Activity lives, String title) {
        ListView list = Ui.shownList(lives.getWindow().getDecorView());
        // Only the rows currently laid out are searched, so a title scrolled off screen yields
        // null.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
