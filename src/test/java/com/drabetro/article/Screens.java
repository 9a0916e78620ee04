package com.drabetro.article;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.drabetro.Ui;

import com.drabetro.android.DrabeTro;
import com.drabetro.btgdt.R;
import com.drabetro.model.News;
import com.drabetro.model.SplashData;
import com.drabetro.tool.Tool;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** What the article-area tests share: the splash data as the splash screen keeps it, and list rows as intents. */
final class Screens {

    private Screens() {
    }

    /** Sets up the CMS calls and keeps the CMS's splash data, as the splash screen does; cyan switches the comment kind. */
    static SplashData splash(boolean cyan) throws Exception {
        ((DrabeTro) RuntimeEnvironment.getApplication()).initApi();
        SplashData data = DrabeTro.getApi().requestSplashData(720, 1280);
        data.setSohu_changyan(cyan ? 1 : 0);
        Tool.storeSplashData(RuntimeEnvironment.getApplication(), data);
        return data;
    }

    /** The intent a news list row puts when tapped (NewsListAdapterSecond), for the screen of its model. */
    static Intent row(Class<? extends Activity> screen, int contentid, int modelid, String title) throws Exception {
        News news = new News(contentid, modelid, false);
        news.setTitle(title);
        news.setThumb("http://api.newsapp.example/media/a" + contentid + ".png");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("offlilne", false)
                .putExtra("contentid", contentid).putExtra("mDrabeTroItemBase", news);
    }

    /** Scrolls a list as a finger would until the row at the given position shows, and gives its view. */
    static android.view.View row(ListView list, int position) {
        while (position > list.getLastVisiblePosition() || position < list.getFirstVisiblePosition()) {
            list.scrollListBy(position > list.getLastVisiblePosition() ? list.getHeight() / 2 : -list.getHeight() / 2);
            Ui.pass(Duration.ofMillis(20));
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The texts of the shown comment rows. */
    static String shown(Activity screen) {
        ListView list = Ui.shownList(screen.getWindow().getDecorView());
        return list == null ? "" : Ui.texts(list);
    }

    /** Writes a comment in the bottom bar of a comment screen and sends it. */
    static void send(Activity screen, String text) {
        screen.findViewById(R.id.input_comment_edit).performClick();
        ((android.widget.EditText) screen.findViewById(R.id.comment_bottom_Content)).setText(text);
        screen.findViewById(R.id.comment_bottom_send_btn).performClick();
    }
}
