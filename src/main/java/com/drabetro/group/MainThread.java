/*
 * Background thread that fetches one page of group pictures and hands it to the UI through the
 * handler. The result always arrives as a message whose what is 1: on success the fetched items
 * are copied into this thread's own list, and if the request or the copying throws, a new empty
 * list is sent instead, so the receiver never gets null.
 */
package com.drabetro.group;

import android.app.Activity;
import android.os.Handler;

import com.drabetro.android.DrabeTro;
import com.drabetro.model.GroupPic;

import java.util.ArrayList;
import java.util.List;

public class MainThread extends Thread {
    private Activity activity;
    private Handler handler;
    private List<GroupPic> GroupPics;
    private int page;

    public MainThread(Activity activity, Handler handler, int page) {
        this.activity = activity;
        this.handler = handler;
        this.page = page;
        GroupPics = new ArrayList<GroupPic>();
    }

    @Override
    public void run() {
        super.run();
        try {
            List<GroupPic> GroupPics_new = DrabeTro.getApi().requestGroupPics(activity, page, "");
            int len = GroupPics_new.size();
            for (int i = 0; i < len; i++) {
                GroupPic GroupPics = GroupPics_new.get(i);
                this.GroupPics.add(GroupPics);
            }
            handler.obtainMessage(1, this.GroupPics).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(1, new ArrayList<GroupPic>()).sendToTarget();
        }
    }
}
