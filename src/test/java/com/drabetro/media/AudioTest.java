/*
 * Exercises the audio list, the DrabetroAudioActivity player and its MediaService under
 * Robolectric, whose MediaPlayer decodes nothing. playable registers a duration for a source URL
 * before the player asks for it. Robolectric does not run services by itself, so runService takes
 * the intent of the service the screen started and creates that service or reuses a given one. It
 * then registers the service's binder for bindService and calls onStartCommand; the static running
 * field keeps the last service for later steps. Clock-driven waits through Ui.pass and Ui.waitFor
 * let shown play times be compared before and after.
 */
package com.drabetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTro;
import com.drabetro.android.DrabetroAudioActivity;
import com.drabetro.android.newhome.DrabeTroHomeAudio;
import com.drabetro.android.tab.DrabeTroTabActivity;
import com.drabetro.btgdt.R;
import com.drabetro.tool.Tool;
import com.drabetro.view.audio.MediaService;
import com.drabetro.view.refresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Audio: the list, the player screen and its MediaService. Robolectric has no audio decoder: its MediaPlayer plays
 * a source only when told the source's length, which the tests do for the stand-in's files.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /** The service that the last player screen runs with. */
    private static MediaService running;

    /**
     * Ui.server runs once per class, before any screen asks for the list or an audio.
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
    public void listOpensTheTappedAudioThatPlaysAndPauses() {
        // 600 000 ms is ten minutes, which the player shows as 10:00 once the source has prepared.
        playable("http://api.newsapp.example/media/s4002.wav", 600_000);
        Activity home = audioList();
        ListView list = Ui.shownList(home.getWindow().getDecorView());
        assertTrue(Ui.texts(list), Ui.texts(list).contains("早间新闻播报"));

        // The second data row, at index headers + 1, is the audio that plays as 午间交通资讯 from s4002.
        list.getChildAt(list.getHeaderViewsCount() + 1).performClick();
        Activity player = Ui.next(home);
        assertEquals(DrabetroAudioActivity.class, player.getClass());
        // The player started MediaService, but nothing runs it, so a new service is created, bound
        // and started here.
        runService(null);
        TextView length = player.findViewById(R.id.tv_audiolength);
        Ui.waitFor("the audio to play", () -> "10:00".equals(length.getText().toString()));
        assertEquals("午间交通资讯", ((TextView) player.findViewById(R.id.audio_detail_title)).getText().toString());
        TextView time = player.findViewById(R.id.tv_audiotime);
        // The times are compared as strings. At equal mm:ss width, a later time sorts after an
        // earlier one; for example, 00:03 is greater than 00:00.
        String before = time.getText().toString();
        Ui.pass(Duration.ofSeconds(3));
        String after = time.getText().toString();
        assertTrue(before + " then " + after, after.compareTo(before) > 0);

        // After the pause, the shown time must stay the same over another three seconds.
        player.findViewById(R.id.iv_pauseorresume).performClick();
        String paused = time.getText().toString();
        Ui.pass(Duration.ofSeconds(3));
        assertEquals("paused", paused, time.getText().toString());
    }

    @Test
    public void scrollingToTheEndOfTheListLoadsTheNextPage() {
        Activity home = audioList();
        ListView list = Ui.shownList(home.getWindow().getDecorView());
        PullToRefreshListView pull = home.findViewById(R.id.lv_item_news);
        // A page holds ten rows, so the expected adapter count is headers + 10 + footers. The wait
        // also requires the pull header to have left its 正在刷新 state.
        int rows = list.getHeaderViewsCount() + 10 + list.getFooterViewsCount();
        Ui.waitFor("the first page's ten rows", () -> list.getAdapter().getCount() == rows
                && !Ui.texts(pull).contains("正在刷新"));
        Ui.scrollToEnd(list);
        // The idle scroll state is reported to the pull list by hand, and that is what makes it
        // load the next page. The second page adds exactly one row.
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Ui.waitFor("the second page", () -> list.getAdapter().getCount() == rows + 1);
        Ui.scrollToEnd(list);
        assertTrue(Ui.texts(list), Ui.texts(list).contains("城市故事·第九集"));
    }

    @Test
    public void playerListSwitchesTheAudioAndAnEndRewinds() {
        playable("http://api.newsapp.example/media/s4001.wav", 600_000);
        // s4002 lasts 5 000 ms, shown as 00:05, so six seconds of playing go past its end.
        playable("http://api.newsapp.example/media/s4002.wav", 5_000);
        Activity player = openPlayer(4001);
        TextView length = player.findViewById(R.id.tv_audiolength);
        Ui.waitFor("the first audio", () -> "10:00".equals(length.getText().toString()));
        ListView list = ((PullToRefreshListView) player.findViewById(R.id.lv_item_news)).getRefreshableView();
        // Once headers and footers are subtracted, the player's own list holds two audios.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        int row = list.getHeaderViewsCount() + 1;
        Ui.waitFor("the player's list", () -> list.getChildCount() > row);
        // Clicking the second data row switches the player to s4002, which is seen as the length
        // changing from 10:00 to 00:05.
        list.performItemClick(list.getChildAt(row), row, 0);
        Ui.waitFor("the second audio", () -> "00:05".equals(length.getText().toString()));
        assertEquals("午间交通资讯", ((TextView) player.findViewById(R.id.audio_detail_title)).getText().toString());

        TextView time = player.findViewById(R.id.tv_audiotime);
        Ui.pass(Duration.ofSeconds(6));
        // After the 5-second audio ends, the time reads 00:00, so an end rewinds instead of
        // leaving 00:05.
        assertEquals("at the end", "00:00", time.getText().toString());
    }

    @Test
    public void beforeTheServiceRunsTheListAndSeekBarWaitAndTheTappedAudioThenPlays() {
        playable("http://api.newsapp.example/media/s4002.wav", 600_000);
        // The service is not run yet, so the list tap and the seek-bar release both happen before
        // binding and must not fail.
        Activity player = playerBeforeTheService(4001).get();
        ListView list = ((PullToRefreshListView) player.findViewById(R.id.lv_item_news)).getRefreshableView();
        int row = list.getHeaderViewsCount() + 1;
        Ui.waitFor("the player's list", () -> list.getChildCount() > row);
        list.performItemClick(list.getChildAt(row), row, 0);
        SeekBar bar = player.findViewById(R.id.seekBar_audio);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("午间交通资讯", ((TextView) player.findViewById(R.id.audio_detail_title)).getText().toString());

        // Only now is the service run. The audio tapped before binding must be the one that plays.
        MediaService.MediaBinder binder = (MediaService.MediaBinder) runService(null).onBind(null);
        Ui.waitFor("the tapped audio to play", binder::isPlaying);
        assertEquals("午间交通资讯", binder.getDrabeTroItemBase().getTitle());
    }

    @Test
    public void anAudioTheCmsDoesNotHaveShowsAnEmptyPlayerThatCanBeLeftBeforeTheServiceRuns() {
        Application app = RuntimeEnvironment.getApplication();
        // Contentid 4999 is absent from the CMS, so the adapter ends up holding only headers and
        // footers.
        ActivityController<DrabetroAudioActivity> player = playerBeforeTheService(4999);
        ListView list = ((PullToRefreshListView) player.get().findViewById(R.id.lv_item_news)).getRefreshableView();
        Ui.waitFor("the CMS's answer", () -> list.getAdapter() != null && list.getAdapter().getCount()
                == list.getHeaderViewsCount() + list.getFooterViewsCount());
        Ui.pass(Duration.ofSeconds(1));
        shadowOf(app).setUnbindServiceShouldThrowIllegalArgument(true); // as Android does for a connection never bound
        // With the shadow set to throw, this teardown passes only if the screen does not unbind
        // the connection it never got.
        player.pause().stop().destroy();
    }

    @Test
    public void leavingThePlayerStopsTheServiceUnlessItPlays() {
        playable("http://api.newsapp.example/media/s4001.wav", 600_000);
        Application app = RuntimeEnvironment.getApplication();
        // While the audio plays, leaving the screen must not stop the service.
        ActivityController<DrabetroAudioActivity> playing = openPlayerController(4001, null);
        TextView length = playing.get().findViewById(R.id.tv_audiolength);
        Ui.waitFor("the audio to play", () -> "10:00".equals(length.getText().toString()));
        MediaService service = running;
        playing.pause().stop().destroy();
        assertNull("still playing", shadowOf(app).getNextStoppedService());

        // The same service instance is passed, so the second screen binds to the one still
        // running. Pausing it and then leaving stops it.
        ActivityController<DrabetroAudioActivity> paused = openPlayerController(4001, service);
        Ui.waitFor("the audio to play again", () -> paused.get().findViewById(R.id.iv_pauseorresume) != null
                && "10:00".equals(((TextView) paused.get().findViewById(R.id.tv_audiolength)).getText().toString()));
        paused.get().findViewById(R.id.iv_pauseorresume).performClick();
        paused.pause().stop().destroy();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MediaService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void leavingThePlayerWhileItPlaysShowsTheFloatingPlayerThatOpensItUntilTheServiceStops() throws Exception {
        playable("http://api.newsapp.example/media/s4001.wav", 600_000);
        // The tab screen reads stored splash data during setup, so the data is requested and
        // stored first.
        Tool.storeSplashData(RuntimeEnvironment.getApplication(), DrabeTro.getApi().requestSplashData(480, 800));
        ActivityController<DrabeTroTabActivity> tab = Robolectric.buildActivity(DrabeTroTabActivity.class).setup();
        // Stopped as if the player had been opened on top of it.
        tab.pause().stop();
        ActivityController<DrabetroAudioActivity> player = openPlayerController(4001, null);
        TextView length = player.get().findViewById(R.id.tv_audiolength);
        Ui.waitFor("the audio to play", () -> "10:00".equals(length.getText().toString()));
        player.pause().stop().destroy();
        tab.restart().resume();
        // The floating player is added after the tab screen resumes, and only while the service it
        // watches still exists.
        Ui.waitFor("the floating player", () -> floating(tab.get()) != null);
        tab.pause().resume(); // shown again, the tab screen asks again: its floating player stays the one
        Ui.pass(Duration.ofSeconds(1));
        floating(tab.get()).performClick();
        Intent opened = shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(DrabetroAudioActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(4001, opened.getIntExtra("contentid", 0));

        running.onDestroy(); // the system stops the service, as a screen left with it paused asks
        Ui.waitFor("the floating player gone", () -> floating(tab.get()) == null);
    }

    /** The audio column as its own screen, once its list shows the audios. */
    private static Activity audioList() {
        // isTab false, the title and the type app:audio make DrabeTroHomeAudio run as its own
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroHomeAudio.class);
        intent.putExtra("isTab", false);
        intent.putExtra("titleName", "音频");
        intent.putExtra("type", "app:audio");
        Activity home = Ui.start(DrabeTroHomeAudio.class, intent);
        Ui.waitFor("the audios", () -> Ui.shownList(home.getWindow().getDecorView()) != null
                && Ui.texts(Ui.shownList(home.getWindow().getDecorView())).contains("早间新闻播报"));
        return home;
    }

    /** The floating player among the views added to the screen's window manager, if any. */
    private static View floating(Activity screen) {
        // The floating player is added straight to the window manager, so it is found among the
        // shadow's views by its mini_cd child.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.mini_cd) != null) {
                return view;
            }
        }
        return null;
    }

    /** The player as the audio list opens it, with the service that it starts running. */
    private static Activity openPlayer(int contentid) {
        return openPlayerController(contentid, null).get();
    }

    /** The player's screen, with the service that it starts and binds running (a new one, or one that runs on). */
    private static ActivityController<DrabetroAudioActivity> openPlayerController(int contentid, MediaService service) {
        // The screen is set up first, because setting it up starts the service whose intent
        // runService then picks up.
        ActivityController<DrabetroAudioActivity> player = playerBeforeTheService(contentid);
        running = runService(service);
        return player;
    }

    /** The player's screen as the audio list opens it, before the system runs the service that it starts. */
    private static ActivityController<DrabetroAudioActivity> playerBeforeTheService(int contentid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabetroAudioActivity.class);
        intent.putExtra("contentid", contentid);
        return Robolectric.buildActivity(DrabetroAudioActivity.class, intent).setup();
    }

    /** Tells Robolectric's MediaPlayer the length of a source, so that it prepares and plays it. */
    static void playable(String url, int millis) {
        // MediaInfo takes the duration and a preparation delay; a delay of 0 makes preparation
        // complete without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** Does what the system does with the service the screen started and binds: creates, binds and starts it. */
    static MediaService runService(MediaService service) {
        Application app = RuntimeEnvironment.getApplication();
        // Each call takes the next started-service intent, so each runService must follow one
        // start by a screen.
        Intent started = shadowOf(app).getNextStartedService();
        // With null, a new service is built and created; otherwise the running one is bound again
        // without being created anew.
        if (service == null) {
            service = Robolectric.buildService(MediaService.class, started).create().get();
        }
        // Registering the binder makes the screen's bindService receive this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                service.onBind(started));
        // Flags 0 and startId 1, as for a first start.
        service.onStartCommand(started, 0, 1);
        return service;
    }
}
