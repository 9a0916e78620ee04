/*
 * Drives the app's connectivity receiver by broadcasting CONNECTIVITY_ACTION with a chosen active
 * network and reads what it logged under the DrabeTro tag. change sets the network, clears the
 * log, sends the broadcast and runs the main looper, so the receiver has finished before the log
 * is read. The push setting stored through Tool decides which of the two connected messages
 * appears.
 */
package com.drabetro.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabetro.tool.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The network change receiver: on android.net.conn.CONNECTIVITY_CHANGE it tells (in the app's log, its only
 * output) whether the network came up with push on or off, or went away.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> change(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setBackgroundDataSetting(true); // what a device answers since Android 4
        shadowOf(cm).setActiveNetworkInfo(network);
        // Cleared before each broadcast so only this change's messages are collected.
        ShadowLog.clear();
        // setPackage makes the broadcast explicit to this app, so its own receiver is the one that
        // gets it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        // Delivery is queued on the main looper, and idling it runs the receiver before the log is
        // read.
        ShadowLooper.idleMainLooper();
        List<String> said = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DrabeTro"))
            said.add(item.msg);
        return said;
    }

    /**
     * A connected, available network of the given type; wifi and mobile are both used below and
     * both count as up.
     */
    private static NetworkInfo connected(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void tellsNetworkComingAndGoingWithThePushSetting() {
        assertEquals("网络变化==开启推送", last(change(connected(ConnectivityManager.TYPE_WIFI))));
        // Push is stored as off, so the next connected network logs the push-off message instead.
        Tool.storePushEnable(app, false);
        assertEquals("网络变化==关闭推送", last(change(connected(ConnectivityManager.TYPE_MOBILE))));
        assertEquals("网络变化==已经断开", last(change(null)));
        // A network that is still CONNECTING does not count as up, and the last log line is then
        // the English broken-connection message.
        assertEquals("the connection was broken", last(change(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTING))));
    }

    private static String last(List<String> said) {
        // Returns null when nothing was logged, so a missing message fails the assertEquals
        // instead of throwing an index error.
        return said.isEmpty() ? null : said.get(said.size() - 1);
    }
}
