/*
 * Feeds one page of a grid of app shortcuts, taking a slice of the full shortcut list in the
 * constructor. Page 0 holds the first eight entries and each later page the next sixteen. Icons
 * respond to taps only on page 0, where each position opens its own screen. The order of the list
 * passed in therefore decides which shortcut opens which screen.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.DrabeTroActions;
import com.drabetro.android.DrabeTroBaoLiaoNew;
import com.drabetro.android.DrabeTroVoteAndSurveys;
import com.drabetro.btgdt.R;
import com.drabetro.model.AppsModel;
import com.drabetro.tool.Tool;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class AppAdapter extends BaseAdapter {
    /**
     * Steps the start of pages after the first; the slice lengths themselves are the literals 8
     * and 16.
     */
    public static final int APP_PAGE_SIZE = 16;

    private List<AppsModel> mList;

    private Context mContext;

    private int page = 0;

    private Activity mactvity;

    public AppAdapter(Activity activity, Context context, List<AppsModel> list,
                      int page) {
        mContext = context;
        this.page = page;
        mactvity = activity;
        mList = new ArrayList<AppsModel>();
        int start, end;
        // Slice trace: page 0 gives indices 0 to 8, page 1 gives 8 to 24, and page 2 gives 24 to
        // 40, with the end index excluded. The loop stops at end or at the list size. A short last
        // page is simply shorter, and a page past the end stays empty.
        if (page == 0) {
            start = page * APP_PAGE_SIZE;
            end = start + 8;
        } else {
            start = (page - 1) * APP_PAGE_SIZE + 8;
            end = start + 16;
        }
        for (; start < list.size(); start++) {
            if (start < end) {
                mList.add(list.get(start));
            } else {
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup group) {
        AppsModel model = mList.get(position);
        AppItem item;
        if (null == view) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.rightfrag_app_item, null);
            item = new AppItem();
            item.mAppIcon = (ImageView) view.findViewById(R.id.ivAppIcon);
            item.mAppName = (TextView) view.findViewById(R.id.tvAppName);
            view.setTag(item);
        } else {
            item = (AppItem) view.getTag();
        }
        item.mAppIcon.setImageResource(model.getPicId());
        // The listener is set again on each bind, so a recycled view acts on the position it now
        // shows.
        if (page == 0) {
            item.mAppIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Positions above 4 match no case and start nothing.
                    switch (position) {
                        case 0:
                            intent.setClass(mactvity, DrabeTroBaoLiaoNew.class);
                            mactvity.startActivity(intent);
                            break;
                        case 4:
                            intent.setClass(mactvity, DrabeTroActions.class);
                            mactvity.startActivity(intent);
                            break;
                        case 1:
                            // The scanner opens only when the device has a camera; otherwise a
                            // toast explains why.
                            if (Tool.checkCameraHardware(mactvity)) {
                                intent.setClass(mactvity, CaptureActivity.class);
                                mactvity.startActivity(intent);
                            } else {
                                Tool.ShowToast(mactvity,
                                        mactvity.getString(R.string.msg_check_camera));
                            }
                            break;
                        // Cases 2 and 3 open the same screen and differ only in the isVote extra.
                        case 2:
                            intent.putExtra("isVote", 1); // 1 前往投票

                            intent.setClass(mactvity, DrabeTroVoteAndSurveys.class);
                            mactvity.startActivity(intent);
                            break;
                        case 3:
                            intent.putExtra("isVote", 0); // 0 前往调查

                            intent.setClass(mactvity, DrabeTroVoteAndSurveys.class);
                            mactvity.startActivity(intent);
                            break;


                    }
                }
            });
        }
        item.mAppName.setText(model.getName());
        return view;
    }

    class AppItem {
        ImageView mAppIcon;

        TextView mAppName;
    }
}
