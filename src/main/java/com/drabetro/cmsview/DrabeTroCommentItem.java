/*
 * Renders one numbered comment row from a Comment. It inflates a sub-item layout and shows the
 * commenter's nickname with location, the content and a 1-based sequence number. The background
 * depends on whether this is the last row. setData can be called again to refill the same row with
 * another comment.
 */
package com.drabetro.cmsview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.Comment;

public class DrabeTroCommentItem extends LinearLayout {

	private TextView textName;
	private TextView textDing;
	private TextView textContent;
	private TextView news_list_item_time;
	private TextView comment_list_item_low;


	Activity activity;

    private boolean isLastOne;

	@SuppressLint("NewApi")
	public DrabeTroCommentItem(Activity context, AttributeSet attrs,
			Comment comment,int i,boolean isLast) 
	{
		super(context, attrs);
		activity = context;
        isLastOne=isLast;

		setOrientation(LinearLayout.VERTICAL);

		final View findView = LayoutInflater.from(context).inflate(R.layout.activity_comment_subitem,null, true);
		//初始化控件
		textName = (TextView) findView.findViewById(R.id.comment_list_item_name);
		textContent = (TextView)findView.findViewById(R.id.comment_item_content);
		textDing = (TextView) findView.findViewById(R.id.news_list_item_ding);
		news_list_item_time=(TextView)findView.findViewById(R.id.news_list_item_time);
        comment_list_item_low=(TextView)findView.findViewById(R.id.comment_list_item_low);
        // i is treated as zero-based, so the label shows i+1; the first comment, i = 0, displays
        // "1".
        String commnetNumber=i+1+"";
        comment_list_item_low.setText(commnetNumber);

		//设置布局参数
		findView.setLayoutParams((new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
		//最后一项使用透明背景
		if (isLast) {
			findView.setBackgroundResource(R.color.transparent);
		} else {

			findView.setBackgroundResource(R.drawable.base_search_edittext_bg);

		}
		addView(findView);
        setData(comment);

	}
    public void setData(Comment comment)
    {
        // Nickname and location are joined as "name[location]", e.g. "abc[Shanghai]". String
        // concatenation turns a null part into the text "null", and the empty-string append on the
        // content does the same for null content.
        textName.setText(comment.getNickname()+"["+comment.getLocation()+"]");
        textContent.setText(comment.getContent()+"");
        textDing.setVisibility(GONE);
        // The date is still written into the time view while it is hidden, so making the view
        // visible later shows the current comment's date.
        news_list_item_time.setVisibility(GONE);
        news_list_item_time.setText(comment.getDate());
    }
}
