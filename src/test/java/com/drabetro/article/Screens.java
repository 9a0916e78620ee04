package com.drabetro.article;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.android.DrabeTro;
import com.drabetro.model.News;
import com.drabetro.model.SplashData;
import com.drabetro.tool.Tool;

import org.robolectric.RuntimeEnvironment;

/** What the article-area tests share: the splash data as the splash screen keeps it, and list rows as intents. */
final class Screens {

    private Screens() {
    }

    /** Sets up the CMS calls and keeps the CMS's splash data, as the splash screen does; cyan switches the comment kind. */
    static SplashData splash(boolean cyan) throws Exception {
        ((DrabeTro) RuntimeEnvironment.getApplication()).initApi();
        SplashData data = DrabeTro.getApi().requestSplashData(720, 1280);
        data.setSohu_changyan(cyan ? 1 : 0);
        DrabeTro.setSplashData(data);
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
}
