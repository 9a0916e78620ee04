/*
 * Binds stored notifications to list rows and loads pages of them for the list's refresh ends. The
 * constructors resolve the activity and two title colors once. getView then inflates or reuses a
 * row, fills the title, alert and type label from the NotificationContent at that position, and
 * colors the title by its read flag. refreshHeader and refreshFooter read pages from the local
 * database through DbUsingHelp and return them without touching the adapter's own list, so
 * replacing the shown data is left to the caller.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTroMessage;
import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.db.MessageDBHelper;
import com.drabetro.model.NotificationContent;
import com.drabetro.tool.Tool;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Null when the two-argument constructor gets a context that is not an Activity; it is still
	 * passed on to the Tool and database helpers.
	 */
	Activity activity;
	
	private Context context;
	private List<NotificationContent> notificationContentList;
	/**
	 * Title color for rows whose isRead is not 1; it is resolved once per adapter, so getView does
	 * no resource lookups.
	 */
	private ColorStateList  black;
	private ColorStateList text_secondtext_color;
	
	/**
	 * This constructor takes the activity from the context when the context is an Activity, and
	 * resolves both color lists from the context.
	 */
	public MessageAdapter(Context context, List<NotificationContent> notificationContentList) {
		this.context = context;
		this.notificationContentList = notificationContentList;
		this.activity = context instanceof Activity ? (Activity) context : null;
		Resources resources = context.getResources();
		black = resources.getColorStateList(R.color.black);
		text_secondtext_color = resources.getColorStateList(R.color.text_secondtext_color);
	
	}
	
	/**
	 * Reads the colors through the activity's base context rather than the given context, so
	 * activity must not be null here.
	 */
	public MessageAdapter(Activity activity,Context context, List<NotificationContent> notificationContentList) {
		this.context = context;
		this.notificationContentList = notificationContentList;
		this.activity=activity;
		Resources resources = activity.getBaseContext().getResources();
		 black = resources.getColorStateList(R.color.black);
		 text_secondtext_color = resources.getColorStateList(R.color.text_secondtext_color);

	}
	
	
	@Override
	public int getCount() {
		return notificationContentList.size();
	}

	@Override
	public NotificationContent getItem(int position) {
		return notificationContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		final NotificationContent content = notificationContentList.get(position);
		if (convertView == null) {
			holder = new Holder();
			// The thumb alignment picks the layout only when a row is inflated; a recycled row
			// keeps the layout it was created with.
			if("right".equals(Tool.fetchSplashData(activity).getThumb_align())){
				convertView = LayoutInflater.from(context).inflate(R.layout.centerlist, null);
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.centerlist_left_imageview, null);
			}
			holder.news_content_header_layout= (RelativeLayout) convertView.findViewById(R.id.news_content_header_layout);
			holder.textContent = (TextView) convertView.findViewById(R.id.news_list_item_content);
			holder.textTitle = (TextView) convertView.findViewById(R.id.news_list_item_title);
			holder.textgentie = (TextView)convertView.findViewById(R.id.news_list_item_gentie);
			holder.gentie_mark = (TextView)convertView.findViewById(R.id.gentie_mark);
			holder.imageHeader = (ImageView) convertView.findViewById(R.id.news_content_header);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Both header views are hidden on every bind, so notification rows never show a thumbnail,
		// even when a row is recycled.
		holder.news_content_header_layout.setVisibility(View.GONE);
		holder.imageHeader.setVisibility(View.GONE);
		
		//长文摘要等等
		Tool.showTheNotificationContentType(activity, content, holder.textgentie, holder.gentie_mark);
		holder.textTitle.setText(content.getTitle());
		holder.textContent.setText(content.getAlert());
		
		Tool.setTextStyle(holder.textTitle,holder.textContent);
		MessageDBHelper messageDBHelper=new MessageDBHelper(activity);
		//isRead为1时，为已读；否则为未读
		if(content.getIsRead()==1){
			
			holder.textTitle.setTextColor(text_secondtext_color);
			
		}else{
			
			holder.textTitle.setTextColor(black);
		}
		messageDBHelper.Close();
		
		return convertView;
	}

	private class Holder {
		RelativeLayout news_content_header_layout;
		TextView textContent;
		TextView textTitle;
		ImageView imageHeader;
		TextView textgentie;
		TextView gentie_mark;
	}

	public List<NotificationContent> refreshHeader() {
		// Always page 1 with the page size from DrabeTroMessage; the result is returned, not
		// stored.
		return DbUsingHelp.getNotificationContents(activity, 1, DrabeTroMessage.PAGESIZE);
	}

	/**
	 * i is used as the page number as it is, so i = 3 loads the third page and the caller keeps
	 * count.
	 */
	public List<NotificationContent> refreshFooter(int i) {
		return DbUsingHelp.getNotificationContents(activity, i, DrabeTroMessage.PAGESIZE);
	}

}
