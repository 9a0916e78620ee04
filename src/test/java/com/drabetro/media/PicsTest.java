package com.drabetro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroGroupPicsDetail;
import com.drabetro.android.newhome.DrabeTroHomePic;
import com.drabetro.btgdt.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picture groups: the list screen and the detail viewer. */
@RunWith(RobolectricTestRunner.class)
public class PicsTest {

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @org.junit.Before
    public void splashSetsUpTheApi() {
        ((com.drabetro.android.DrabeTro) RuntimeEnvironment.getApplication()).initApi();
    }

    @Test
    public void listOpensAGroupAndItsPicturesShow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrabeTroHomePic.class);
        intent.putExtra("isTab", false);
        intent.putExtra("titleName", "图片");
        intent.putExtra("type", "app:picture");
        Activity home = Ui.start(DrabeTroHomePic.class, intent);
        Ui.waitFor("the picture groups", () -> Ui.shownList(home.getWindow().getDecorView()) != null);
        ListView list = Ui.shownList(home.getWindow().getDecorView());
        String shown = Ui.texts(list);
        assertTrue(shown, shown.contains("湿地公园春色正浓") && shown.contains("山间梯田披绿装"));
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        Activity detail = Ui.next(home);
        assertEquals(DrabeTroGroupPicsDetail.class, detail.getClass());
        Ui.waitFor("the first picture's note", () -> Ui.texts(detail.getWindow().getDecorView()).contains("清晨的湿地公园"));
        System.out.println(Ui.texts(detail.getWindow().getDecorView()));
    }
}
