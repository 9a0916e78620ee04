/*
 * Shows the comments of one topic in a list and loads them from the API page by page. Each row
 * shows an avatar, the name and location, time, content, a support count and a stacked set of
 * follow-up comments. Header and new refreshes fetch page 1. The footer refresh fetches the page
 * held in page only when the stored publish info for this topic reports more, and returns null
 * otherwise. Rows read straight from the list given to the constructor, and every entry must be a
 * Comment.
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
import com.drabetro.api.Api;
import com.drabetro.btgdt.R;
import com.drabetro.cmsview.DrabeTroCommentItem;
import com.drabetro.exception.ApiException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.Comment;
import com.drabetro.tool.Tool;
import com.drabetro.view.audio.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends DrabeTroListAdapter {

    /**
     * Next page a footer load requests; page 1 comes from the header and new refreshes.
     */
    private int page = 2;
    private List<DrabetroItem> commentList;
    Activity activity;
    CommentsListAdapter commentsListAdapter;
    Api api;
    /**
     * Topic whose comments are requested and whose publish info gates footer loads.
     */
    int topicid;

    private Context context;


    public CommentsListAdapter(Activity activity, Context context, List<DrabetroItem> list, int topicid) {
        this.context = context;
        this.commentList = list;
        this.activity = activity;
        this.api = DrabeTro.getApi();
        this.topicid = topicid;
        this.commentsListAdapter = this;

    }


    /**
     * Sets only the context and the list; the activity, the API and the topic id stay unset.
     */
    public CommentsListAdapter(Context context, List<DrabetroItem> list) {
        this.context = context;
        this.commentList = list;
    }


    private class Holder {
        TextView textName, textContent, textDing, news_list_item_time;
        CircleImageView circleImageView;
        LinearLayout view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final Comment comment = (Comment) commentList.get(position);
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_comment_item, null);
            holder.textName = (TextView) convertView.findViewById(R.id.comment_list_item_name);
            holder.textContent = (TextView) convertView.findViewById(R.id.comment_item_content);
            holder.textDing = (TextView) convertView.findViewById(R.id.news_list_item_ding);
            holder.news_list_item_time = (TextView) convertView.findViewById(R.id.news_list_item_time);
            holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.circleImageView);
            holder.view = (LinearLayout) convertView.findViewById(R.id.sub_item);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Visibility is set in both branches because rows are recycled; zero supports hides the
        // label.
        if (comment.getSupports() == 0) {
            holder.textDing.setVisibility(View.GONE);
        } else {
            holder.textDing.setVisibility(View.VISIBLE);
            holder.textDing.setText(comment.getSupports() + " " + context.getString(R.string.Surport));
        }

        holder.news_list_item_time.setText(comment.getDate());
        holder.textContent.setText(comment.getContent());
        holder.textName.setText(comment.getNickname() + "[" + comment.getLocation() + "]");
        // Without a photo the image is cleared, so a recycled row does not keep another comment's
        // avatar.
        if (!Tool.isStringDataNull(comment.getPhoto())) {
            Tool.showBitmap(Tool.getImageLoader(), Tool.getFinallyUrl(comment.getPhoto()), holder.circleImageView, Tool.getOptions(R.drawable.default_user_image));
        } else {
            holder.circleImageView.setImageBitmap(null);
        }
        if (Tool.isObjectDataNull(comment.getFollowComment())) {
            holder.view.setVisibility(View.GONE);
        } else {
            // Old children are removed first because a recycled row may still hold another
            // comment's follow-ups.
            holder.view.removeAllViews();
            holder.view.setVisibility(View.VISIBLE);
            // follow comments are added in reverse order, the last one marked as final
            for (int i = 0; i < comment.getFollowComment().size(); i++) {
                Comment comment_followcomment = comment.getFollowComment().get(comment.getFollowComment().size() - 1 - i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                DrabeTroCommentItem drabeTroCommentItem;
                if (i == comment.getFollowComment().size() - 1) {
                    drabeTroCommentItem = new DrabeTroCommentItem(activity, null, comment_followcomment, i, true);
                } else {
                    drabeTroCommentItem = new DrabeTroCommentItem(activity, null, comment_followcomment, i, false);
                }
                // Side padding grows by two pixels per step. With three follow-ups, i 0 (the
                // list's last) gets 0, i 1 gets 2, and i 2 (the list's first, flagged final) gets
                // 4.
                drabeTroCommentItem.setPadding(i * 2, 0, i * 2, 0);
                holder.view.addView(drabeTroCommentItem, layoutParams);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Comment getItem(int position) {
        return (Comment) commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public List<DrabetroItem> refreshHeader(DrabetroItem drabetroItem) throws ApiException {
        return api.requestCommentsList(activity, topicid, 1, "");
    }

    @Override
    public List<DrabetroItem> refreshFooter(DrabetroItem drabetroItem) throws ApiException {
        // The stored publish info for this topic decides whether another page is fetched. When it
        // is, page advances after the fetch even if the page came back empty.
        if (Tool.getNewsListPublishInfoByContentid(activity, -6, topicid + "").isMoreNews()) {
            List<DrabetroItem> result = api.requestCommentsList(activity, topicid, page, "");
            page++;
            return result;
        }
        // Returns null, not an empty list, when no further page is reported.
        return null;
    }

    @Override
    public List<DrabetroItem> refreshNew(DrabetroItem drabetroItem) throws ApiException {
        return api.requestCommentsList(activity, topicid, 1, "");
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Binds a list of follow-up comments to rows of activity_follow_comment_item, showing
     * name[location], content, time and support count.
     */
    private class FollowCommentAdapter extends BaseAdapter {
        ArrayList<Comment> followComments;

        public FollowCommentAdapter(ArrayList<Comment> followComments) {
            this.followComments = followComments;
        }

        @Override
        public int getCount() {
            return followComments.size();
        }

        @Override
        public Comment getItem(int position) {
            return followComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class FollowHolder {
            TextView textName, textContent, textDing, news_list_item_time;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FollowHolder holder = null;
            final Comment comment = followComments.get(position);
            if (convertView == null) {
                holder = new FollowHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_follow_comment_item, null);
                holder.textName = (TextView) convertView.findViewById(R.id.comment_list_item_name);
                holder.textContent = (TextView) convertView.findViewById(R.id.comment_item_content);
                holder.textDing = (TextView) convertView.findViewById(R.id.news_list_item_ding);
                holder.news_list_item_time = (TextView) convertView.findViewById(R.id.news_list_item_time);

                convertView.setTag(holder);
            } else {
                holder = (FollowHolder) convertView.getTag();
            }
            // Unlike the outer rows, the support count is shown even when it is zero.
            holder.textDing.setText(comment.getSupports() + " " + activity.getString(R.string.Surport));
            holder.news_list_item_time.setText(comment.getDate());
            holder.textContent.setText(comment.getContent());
            holder.textName.setText(comment.getNickname() + "[" + comment.getLocation() + "]");

            return convertView;
        }

    }


}
