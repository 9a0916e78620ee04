/*
 * Shows comments on one weibo post: an avatar, the nickname, a VIP badge, a friendly time, and
 * text in which URLs, #topics# and @mentions are colored. Each refresh method returns a
 * one-element list holding the CmsWeiboCommentData from the api. Load-more pages with the lastid
 * and lasttime taken from the item it is given, and position 0 cannot be clicked.
 */
package com.drabetro.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.api.Api;
import com.drabetro.btgdt.R;
import com.drabetro.exception.ApiException;
import com.drabetro.model.CmsWeiboComment;
import com.drabetro.model.CmsWeiboCommentData;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.WeiboUser;
import com.drabetro.tool.TimeUtil;
import com.drabetro.tool.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboCommentListAdapter extends DrabeTroListAdapter {
	Activity activity;
	private List<CmsWeiboComment> cmsWeiboComments;
	Api api;
	String keywords;
	int catid;
	String lastRequestTime;
	private String weiboId;
	boolean isRefresh=true;
	public WeiboCommentListAdapter(String weiboId, Activity activity,
			List<CmsWeiboComment> cmsWeiboComments) {
		this.cmsWeiboComments=cmsWeiboComments;
		this.activity=activity;
		api=DrabeTro.getApi();
		this.weiboId=weiboId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		CmsWeiboComment cmsWeiboComment=cmsWeiboComments.get(position);
		WeiboUser user=cmsWeiboComment.getUser();
		if (convertView==null) {
			holder=new Holder();
			convertView=LayoutInflater.from(activity).inflate(R.layout.app_weibo_comment_list, null);
			holder.user_header=(ImageView)convertView.findViewById(R.id.user_header);
			holder.user_header_flag=(ImageView)convertView.findViewById(R.id.user_header_flag);
			holder.user_name=(TextView)convertView.findViewById(R.id.user_name);
			holder.weibo_ctime=(TextView)convertView.findViewById(R.id.weibo_ctime);
			holder.weibo_content=(TextView)convertView.findViewById(R.id.weibo_content);
			convertView.setTag(holder);
		}else {
			holder=(Holder)convertView.getTag();
		}
		
		holder.user_header.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The scale type is set on every bind, so recycled rows always crop the avatar to fill.
		Tool.showBitmap(Tool.getImageLoader(), user.getPhoto(), holder.user_header, Tool.getOptions(R.drawable.weibo_default_pic));
		holder.user_name.setText(user.getNickname());
		if (user.getIsvip()==1) {
			holder.user_header_flag.setBackgroundResource(R.drawable.weibo_v_yellow);
		}else {
			// Any isvip value other than 1 clears the badge, so a recycled row does not keep the
			// previous user's badge.
			holder.user_header_flag.setBackgroundResource(0);
		}
		try {
			// A created value that cannot be parsed as an Integer is ignored, and the field is
			// cleared.
			holder.weibo_ctime.setText(TimeUtil.friendlyTime(Integer.valueOf(cmsWeiboComment.getCreated())));
		} catch (Exception e) {
			holder.weibo_ctime.setText("");
		}
		try {
			String pattern ="((http://|https://){1}[\\w\\.\\-/:]+)|(#(.+?)#)|(@[\\u4e00-\\u9fa5\\w\\-]+)"; 
			Pattern r = Pattern.compile(pattern); 
		    Matcher m = r.matcher(cmsWeiboComment.getText()); 
		    SpannableString ss = new SpannableString(cmsWeiboComment.getText()); 
		    while (m.find()) { 
		    	// Each match gets an opaque color; EXCLUSIVE_EXCLUSIVE keeps text typed at a
		    	// span's edges from taking that color.
		    	ss.setSpan(new ForegroundColorSpan(Color.argb(255,54,92,124)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 

		    } 
		    holder.weibo_content.setText(ss);
		} catch (Exception e) {
			// Any failure while building the spans falls back to the raw text with no coloring.
			holder.weibo_content.setText(cmsWeiboComment.getText());
		}
		
		return convertView;
	}
	@Override
	public boolean isEnabled(int position) {
		// Only the first row is disabled; every other row keeps the base class rule.
		if (position==0) {
			return false;
		}else {
			return super.isEnabled(position);
		}
	}
	@Override
	public int getCount() {
		return cmsWeiboComments.size();
	}

	@Override
	public CmsWeiboComment getItem(int position) {
		return cmsWeiboComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public List<DrabetroItem> refreshHeader(DrabetroItem header)
			throws ApiException {
		List<DrabetroItem> items=new ArrayList<DrabetroItem>();
		// Empty lastid and lasttime request the first batch; the header argument is ignored.
		items.add(api.requestCmsWeiboCommentData(weiboId, "", ""));
		return items;
	}

	@Override
	public List<DrabetroItem> refreshFooter(DrabetroItem header)
			throws ApiException {
		// The given item must be CmsWeiboCommentData, or this cast throws. Its lastid and lasttime
		// act as the cursor for the next batch.
		CmsWeiboCommentData cmsWeiboCommentData=(CmsWeiboCommentData)header;
		List<DrabetroItem> items=new ArrayList<DrabetroItem>();
		items.add(api.requestCmsWeiboCommentData(weiboId, cmsWeiboCommentData.getLastid(), cmsWeiboCommentData.getLasttime()));
		return items;
	}

	@Override
	public List<DrabetroItem> refreshNew(DrabetroItem header) throws ApiException {
		List<DrabetroItem> items=new ArrayList<DrabetroItem>();
		// This is the same first-batch request as refreshHeader.
		items.add(api.requestCmsWeiboCommentData(weiboId, "", ""));
		return items;
	}
	
private class Holder {
	ImageView user_header,user_header_flag;
	TextView user_name,weibo_ctime,weibo_content;
	
}
}
