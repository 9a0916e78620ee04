/*
 * Sends UTF-8 form bodies through HttpSender and checks the code of the HttpResult it returns. A
 * successful answer gives 0 with the response bytes, and an error status gives that HTTP status. A
 * failed connection and a missing network each give their own negative code.
 */
package com.drabetro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import app.http.HttpResult;
import app.http.HttpSender;

import com.drabetro.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The app.http report sender: a POST to the CMS stand-in, its answer or its HTTP status, and no network. */
@RunWith(RobolectricTestRunner.class)
public class HttpSenderTest {

    private static HttpResult send(String url, String body) throws Exception {
        // The body is encoded as UTF-8, the same charset used to read the answer bytes back below.
        return new HttpSender().send(HttpSender.buildRequest(url, body.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void postsTheBodyAndReturnsTheAnswerOrTheStatus() throws Exception {
        Ui.server();
        String login = "http://api.newsapp.example/mobile/index.php?app=mobile&controller=member&action=login";
        HttpResult answer = send(login, "username=reader&password=e14fcd72fc01736928c70c08a0328de5");
        assertEquals(0, answer.code);
        assertTrue(new String(answer.data, StandardCharsets.UTF_8).contains("\"usertruename\":\"读者\""));

        assertEquals(404, send("http://api.newsapp.example/nowhere", "x=1").code);
        // Nothing listens on port 1, so the connection fails and the code is -15 instead of an
        // HTTP status.
        assertEquals(-15, send("http://api.newsapp.example:1/nowhere", "x=1").code);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network for the rest of this test, so the next send yields -4 even
        // for the URL that answered above.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-4, send(login, "username=reader").code);
    }
}
