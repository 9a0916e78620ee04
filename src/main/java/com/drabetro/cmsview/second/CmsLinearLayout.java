/*
 * Base layout for news list rows: it keeps a TextView reference that subclasses register with
 * setTextView, and declares the setData and setVedioData overloads with empty bodies, so calling
 * one a subclass has not overridden does nothing. The constructors only forward to LinearLayout.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.model.VideoNews;

public class CmsLinearLayout extends LinearLayout {
	/**
	 * Set by subclasses through setTextView, which the NewsItem views call with their title view.
	 */
	TextView textView;
	


	public CmsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	public CmsLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	

	public CmsLinearLayout(Context context) {
		super(context);
	}


	public TextView getTextView() {
		return textView;
	}


	public void setTextView(TextView textView) {
		this.textView = textView;
	}
	public void setData(DrabeTroItemBase item, boolean showflag,int cmsModel,boolean showTitle,boolean showSummary)
	{
		
	}
	public void setData(DrabeTroItemBase item, boolean showflag)
	{
		
	}
	public void setVedioData(VideoNews item, boolean showflag,boolean showTitle,boolean showTime,boolean showImage,boolean showSummary)
	{
		
	}
	
	public void setData(DrabeTroItemBase item, boolean showflag,boolean showTitle,boolean showTime,boolean showImage,boolean showSummary)
	{
		
	}
	

	
}
