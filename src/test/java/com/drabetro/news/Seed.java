package com.drabetro.news;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.db.ColumnDBHelper;
import com.drabetro.model.Column;
import com.drabetro.model.SplashData;
import com.drabetro.api.Config;
import com.drabetro.tool.Tool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What the splash leaves behind for the screens after it, made as the splash makes it: the splash data and the
 * columns of every kind, read from the CMS stand-in and stored through the app's own classes.
 */
public final class Seed {

    private Seed() {
    }

    /** Stores the splash data (with the given style model, "tab" or "slide") and the columns, as the splash does. */
    public static void app(String model) throws Exception {
        ((DrabeTro) RuntimeEnvironment.getApplication()).initApi();
        JSONObject splash = read("index", "splash").getJSONObject("data");
        splash.getJSONObject("style").put("model", model);
        SplashData data = new SplashData(splash);
        DrabeTro.setSplashData(data);
        Tool.storeSplashData(RuntimeEnvironment.getApplication(), data);
        JSONObject menus = read("content", "category").getJSONObject("data");
        ColumnDBHelper db = new ColumnDBHelper(RuntimeEnvironment.getApplication());
        for (String key : Config.MENU) {
            if (!menus.has(key)) {
                continue;
            }
            JSONArray array = menus.getJSONArray(key);
            List<Column> columns = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                columns.add(new Column(array.getJSONObject(i), i, key));
            }
            db.SynchronyData2DB(columns);
        }
        db.Close();
    }

    /** A CMS call of the stand-in, as JSON. */
    static JSONObject read(String controller, String action, String... params) throws Exception {
        android.net.Uri.Builder url = Api.createUrlBuild("mobile", controller, action);
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.appendQueryParameter(params[i], params[i + 1]);
        }
        HttpURLConnection http = (HttpURLConnection) new URL(url.build().toString()).openConnection();
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            http.disconnect();
        }
    }
}
