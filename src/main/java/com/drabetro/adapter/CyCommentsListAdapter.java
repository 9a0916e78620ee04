/*
 * Binds a list of comments to rows of a ListView, one inflated comment-item layout per row,
 * recycled through a Holder stored on the row's tag. Each row shows the author nickname, the
 * content, a support count that is hidden when zero, and a friendly time. When a comment carries
 * nested replies, the row fills a sub-layout with one DrabeTroCommentItem per reply, built in
 * reverse list order. The list given to a constructor is kept by reference, so callers change it
 * and then notify the adapter. A nested follow-comment adapter renders a flat list of replies with
 * a simpler layout.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.android.cy.DrabeTroCommentItem;
import com.drabetro.api.Api;
import com.drabetro.btgdt.R;
import com.drabetro.model.cy.CyComment;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class CyCommentsListAdapter extends BaseAdapter {

    /**
     * context is used for inflation and string lookup; commentList is read directly by getCount
     * and getView, so positions must stay within its size.
     */
    private Context context;
    private List<CyComment> commentList;
    /**
     * Page cursor exposed through getPage and setPage; starts at 2.
     */
    private int page = 2;
    Activity activity;
    Api api;
    long topicid;
    CyCommentsListAdapter commentsListAdapter;

    /**
     * Full constructor: besides the list it fetches the shared Api, keeps topicid and stores a
     * reference to this adapter in commentsListAdapter.
     */
    public CyCommentsListAdapter(Activity activity, Context context,
                                 List<CyComment> commentList, long topicid) {
        this.context = context;
        this.commentList = commentList;
        this.activity = activity;
        this.api = DrabeTro.getApi();
        this.topicid = topicid;
        commentsListAdapter = this;
    }

    /**
     * Lighter constructor leaves api and topicid unset and sets activity only when context is an
     * Activity; FollowCommentAdapter.getView calls activity.getString and DrabeTroCommentItem
     * receives activity, so both rely on it being set.
     */
    public CyCommentsListAdapter(Context context, List<CyComment> commentList) {
        this.context = context;
        this.commentList = commentList;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public CyComment getItem(int position) {
        return commentList.get(position);
    }


    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        final CyComment item = commentList.get(position);
        // A fresh row is inflated with no parent and its five child views are cached in a Holder
        // on the tag; a recycled row reuses that Holder instead of searching again.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_comment_item, null);
            holder.textName = (TextView) convertView.findViewById(R.id.comment_list_item_name);
            holder.textContent = (TextView) convertView.findViewById(R.id.comment_item_content);
            holder.textDing = (TextView) convertView.findViewById(R.id.news_list_item_ding);
            holder.news_list_item_time = (TextView) convertView.findViewById(R.id.news_list_item_time);
            holder.view = (LinearLayout) convertView.findViewById(R.id.sub_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Rows are recycled, so both branches set visibility explicitly; e.g. 5 supports shows "5
        // " followed by the Surport string, 0 hides the view.
        if (item.support_count == 0) {
            holder.textDing.setVisibility(View.GONE);
        } else {
            holder.textDing.setVisibility(View.VISIBLE);
            holder.textDing.setText(item.support_count + " " + context.getString(R.string.Surport));
        }
        // If formatting create_time throws, the time is left blank and the rest of the row is
        // still bound.
        try {
            holder.news_list_item_time.setText(TimeUtil.friendlyTimelong(item.create_time));
        } catch (Exception e) {
            holder.news_list_item_time.setText("");
            e.printStackTrace();
        }
        holder.textContent.setText(item.content);
        // item.passport must be non-null here, or binding the row fails.
        holder.textName.setText(item.passport.nickname);
        if (!Tool.isObjectDataNull(item.comments) && item.comments.size() != 0) {
            // A recycled row may still hold reply views from another comment, so they are cleared
            // before new ones are added.
            holder.view.removeAllViews();
            holder.view.setVisibility(View.VISIBLE);
            int childrenCount = item.comments.size();
            for (int i = 0; i < childrenCount; i++) {
                // Walks the replies backwards: with 3 replies, i=0 takes index 2, i=1 index 1 and
                // i=2 index 0, so the first reply in the list is added last and is the one flagged
                // true as the bottom-most item.
                CyComment cyComment = item.comments.get(childrenCount - i - 1);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                DrabeTroCommentItem childView;
                if (i == childrenCount - 1) {
                    //最底层
                    childView = new DrabeTroCommentItem(activity, null, cyComment, i, true);
                } else {
                    childView = new DrabeTroCommentItem(activity, null, cyComment, i, false);
                }
                // Side padding grows 2 px per step: i=0 gives 0, i=2 gives 4 on each side.
                childView.setPadding(2 * i, 0, 2 * i, 0);
                holder.view.addView(childView, linearParams);
            }
        } else {
            // Without replies the sub-layout is hidden, so a recycled row does not show replies
            // left from an earlier comment.
            holder.view.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class Holder {
        TextView textName;
        TextView textContent;
        TextView textDing;
        TextView news_list_item_time;
        LinearLayout view;

    }

    /**
     * Renders a flat list of replies from the follow-comment layout; unlike the outer adapter it
     * always shows the support count, zero included.
     */
    private class FollowCommentAdapter extends BaseAdapter {
        ArrayList<CyComment> followComments;

        public FollowCommentAdapter(ArrayList<CyComment> followComments) {
            this.followComments = followComments;
        }

        @Override
        public int getCount() {
            return followComments.size();
        }

        @Override
        public CyComment getItem(int position) {
            return followComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CyComment comment = followComments.get(position);
            FollowHolder holder;
            if (convertView == null) {
                holder = new FollowHolder();
                // Inflates with the outer adapter's context, since this inner class holds none of
                // its own.
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_follow_comment_item, null);
                holder.textName = (TextView) convertView.findViewById(R.id.comment_list_item_name);
                holder.textContent = (TextView) convertView.findViewById(R.id.comment_item_content);
                holder.textDing = (TextView) convertView.findViewById(R.id.news_list_item_ding);
                holder.news_list_item_time = (TextView) convertView.findViewById(R.id.news_list_item_time);
                convertView.setTag(holder);
            } else {
                holder = (FollowHolder) convertView.getTag();
            }
            holder.textDing.setText(comment.support_count + " " + activity.getString(R.string.Surport));
            try {
                holder.news_list_item_time.setText(TimeUtil.friendlyTimelong(comment.create_time));
            } catch (Exception e) {
                holder.news_list_item_time.setText("");
                e.printStackTrace();
            }
            holder.textContent.setText(comment.content);
            holder.textName.setText(comment.passport.nickname);

            return convertView;
        }

        private class FollowHolder {
            TextView textName;
            TextView textContent;
            TextView textDing;
            TextView news_list_item_time;

        }
    }
}
