/*
 * Robolectric tests for the weather screen, city choice and the home screen's weather popup, each
 * starting from Started.app(0) and the test server started once per class. Choosing a city on
 * DrabeTroChooseCity returns result code 5, which the test hands back to the weather screen by
 * hand. The chosen city is stored with Tool, and WeatherPop reads what is stored, so tests set up
 * the stored city or weather answer before showing the popup.
 */
package com.drabetro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.Ui;
import com.drabetro.android.DrabeTroChooseCity;
import com.drabetro.android.newhome.DrabeTroWeatherActivity;
import com.drabetro.android.tab.WeatherPop;
import com.drabetro.btgdt.R;
import com.drabetro.tool.Tool;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Weather: the weather screen, choosing a city, and the weather popup of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private Application app;

    @BeforeClass
    public static void server() {
        Ui.server();
    }

    @Before
    public void started() throws Exception {
        app = Started.app(0);
    }

    /**
     * Only for views that are TextViews; any other id fails with a cast error.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of a city in the city list, made as the list makes it. */
    private static View cityRow(ListView list, String name) {
        // Each row is built fresh through the adapter, not taken from the list's laid-out
        // children, and is then searched for the name among its texts.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Ui.texts(row).contains(name)) {
                return row;
            }
        }
        // No row carries the name, so the test fails here with that name in the message.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void choosingACityShowsItsWeatherAndKeepsIt() {
        DrabeTroWeatherActivity weather = Ui.start(DrabeTroWeatherActivity.class,
                new Intent(app, DrabeTroWeatherActivity.class));
        // The weather screen first loads the default city; the test waits for today's temperature
        // before going on.
        Ui.waitFor("the weather", () -> !text(weather, R.id.today_centigrate).isEmpty());

        weather.findViewById(R.id.send_btn).performClick();
        DrabeTroChooseCity choose = (DrabeTroChooseCity) Ui.next(weather);
        ListView list = choose.findViewById(R.id.section_list_view);
        Ui.waitFor("the cities", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = cityRow(list, "杭州");
        ((android.view.ViewGroup) row).getChildAt(1).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(5, shadowOf(choose).getResultCode());
        // Robolectric does not deliver the result itself, so code 5 and the chooser's intent are
        // handed back to the weather screen.
        shadowOf(weather).receiveResult(shadowOf(weather).getNextStartedActivityForResult().intent, 5,
                shadowOf(choose).getResultIntent());

        Ui.waitFor("Hangzhou's weather", () -> "杭州".equals(text(weather, R.id.title_tv)));
        assertEquals("24℃~16℃", text(weather, R.id.today_centigrate));
        assertEquals("杭州", Tool.fetchCity(app).getName());
        // The stored city now has the chosen name and its weather id.
        assertEquals("101210101", Tool.fetchCity(app).getWeatherid());

        // The kept city is the one a later visit and the home screen's popup ask for.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherPop pop = new WeatherPop(home);
        pop.show(home.getWindow().getDecorView());
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // The wait ends once the weather row exists and the PM2.5 value appears, which shows that
        // the popup asked about the stored city.
        Ui.waitFor("the popup's weather", () -> popup.findViewById(R.id.pop_view_weather) != null
                && Ui.texts(popup).contains("PM2.5  38"));
        assertTrue(Ui.texts(popup).contains("杭州"));
        popup.findViewById(R.id.pop_view_weather).performClick();
        assertEquals(DrabeTroWeatherActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePopupTellsWhenTheCmsHasNoWeatherForTheKeptCity() {
        // Kept from an earlier answer for a city that the CMS no longer has weather for.
        Tool.storeWeatherInfo(app, "{\"state\":true,\"data\":{\"city\":\"拉萨\",\"weatherid\":\"101140101\"}}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WeatherPop pop = new WeatherPop(home);
        pop.show(home.getWindow().getDecorView());
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // The popup shows the load failure text and hides its progress bar.
        Ui.waitFor("the failure shown", () -> Ui.texts(popup).contains(app.getString(R.string.load_fail)));
        assertEquals(View.GONE, popup.findViewById(R.id.add_load_progress).getVisibility());
    }

    @Test
    public void refreshAsksAgainForTheKeptCity() {
        DrabeTroWeatherActivity weather = Ui.start(DrabeTroWeatherActivity.class,
                new Intent(app, DrabeTroWeatherActivity.class));
        Ui.waitFor("the weather", () -> !text(weather, R.id.today_centigrate).isEmpty());
        TextView refreshed = weather.findViewById(R.id.last_refresh_time);
        // The refresh time is cleared, so the wait below ends only when a new refresh writes it
        // again.
        refreshed.setText("");
        weather.findViewById(R.id.last_refresh_layout).performClick();
        Ui.waitFor("the refresh", () -> !refreshed.getText().toString().isEmpty());
        assertEquals(View.GONE, weather.findViewById(R.id.progressBar_up).getVisibility());
        // After the refresh the progress bar is hidden and the other days' list has at least two
        // rows.
        assertTrue(((ListView) weather.findViewById(R.id.other_weather_gridview)).getAdapter().getCount() >= 2);
    }
}
