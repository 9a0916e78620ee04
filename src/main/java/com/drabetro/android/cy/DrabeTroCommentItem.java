/*
 * Builds one vertical row for a nested comment. The constructor inflates the subitem layout, shows
 * a 1-based floor number and picks a background by whether the row is last. It then adds the
 * layout as its only child and fills it through setData.
 */
package com.drabetro.android.cy;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.cy.CyComment;
import com.drabetro.tool.TimeUtil;

public class DrabeTroCommentItem extends LinearLayout
{

	private TextView textName;
	private TextView textContent;
	private TextView textDing;
	private TextView news_list_item_time;
	private TextView comment_list_item_low;
	private boolean isLastOne;
	Activity activity;

	public DrabeTroCommentItem(Activity activity, AttributeSet attrs, CyComment comment, int round,boolean isLastOne)
	{
		super(activity, attrs);
		this.activity = activity;
		this.isLastOne = isLastOne;
		this.setOrientation(LinearLayout.VERTICAL);
		View view = LayoutInflater.from(activity).inflate(R.layout.activity_comment_subitem, null, true);
		textName = (TextView) view.findViewById(R.id.comment_list_item_name);
		textContent = (TextView) view.findViewById(R.id.comment_item_content);
		textDing = (TextView) view.findViewById(R.id.news_list_item_ding);
		news_list_item_time = (TextView) view.findViewById(R.id.news_list_item_time);
		comment_list_item_low = (TextView) view.findViewById(R.id.comment_list_item_low);
		// round is zero-based, so round 0 shows as "1"; the addition runs before the string
		// concatenation.
		comment_list_item_low.setText(round + 1 +"");
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		// The last row gets a transparent background, and every other row gets the bordered
		// drawable.
		if(isLastOne)view.setBackgroundResource(R.color.transparent);
		else view.setBackgroundResource(R.drawable.base_search_edittext_bg);
		addView(view);
		setData(comment);

	}

	public void setData(CyComment comment)
	{
		// Concatenating with an empty string turns a null nickname or content into the text "null"
		// instead of throwing.
		textName.setText(comment.passport.nickname+"");
		textContent.setText(comment.content+"");
		textDing.setVisibility(View.GONE);
		news_list_item_time.setVisibility(View.GONE);
		// The time is formatted even though its view is hidden; a formatting failure leaves it
		// empty rather than breaking the row.
		try{
			news_list_item_time.setText(TimeUtil.friendlyTimelong(comment.create_time));
		}catch(Exception e){
			news_list_item_time.setText("");
			e.printStackTrace();
		}
	}

}
