/*
 * Binds a DrabeTroItemBase into the style1 row with a three-line title, a two-line description and
 * one optional thumbnail on the left or right. Construction inflates the layout and caches the
 * children. setData resets visibility via init(), applies text and sizes, then calls leftImage or
 * rightImage according to isVideo, handing them isImage as iconComment. For non-image items, a
 * type drawable from Tool.getNewsDrawableId, when nonzero and with isDefaultImageBg set, lands in
 * rightIconIv next to a picture or in rightTagIv together with the description.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

public class NewsItemStyleSix extends CmsLinearLayout {
	
	private RelativeLayout leftLayout;
	private ImageView leftIv;
	private TextView leftTimeTv;

	private TextView middleTitleTv;
	private NewsTextView middleContentTv;

	private RelativeLayout rightLayout;
	private ImageView rightIv;
	private ImageView rightTagIv;
	private ImageView rightIconIv;
	private TextView rightTimeTv;
	
	/**
	 * Each constructor finishes with initView, so every cached child is in place before setData
	 * can run.
	 */
	public NewsItemStyleSix(Context context) {
		super(context);
		initView();
	}

	public NewsItemStyleSix(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public NewsItemStyleSix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.second_view_news_item_style1, this, true);
		
		leftLayout = (RelativeLayout) findViewById(R.id.item_news_left_layout);
		leftIv = (ImageView) findViewById(R.id.item_news_left_image);
		leftTimeTv = (TextView) findViewById(R.id.item_news_left_time);
		
		middleTitleTv = (TextView) findViewById(R.id.item_news_middle_title);
		middleContentTv = (NewsTextView) findViewById(R.id.item_news_middle_content);
		
		rightLayout = (RelativeLayout) findViewById(R.id.item_news_right_layout);
		rightIv = (ImageView) findViewById(R.id.item_news_right_image);
		rightTagIv = (ImageView) findViewById(R.id.item_news_right_tag);
		rightIconIv = (ImageView) findViewById(R.id.item_news_right_icon);
		rightTimeTv = (TextView) findViewById(R.id.item_news_right_time);
		
		setTextView(middleTitleTv);
	}
	
	/**
	 * Returns each child to its default visibility, with only the description hidden; setData
	 * calls it first so states left by the previous item are cleared.
	 */
	private void init() {
		leftLayout.setVisibility(View.VISIBLE);
		leftIv.setVisibility(View.VISIBLE);
		leftTimeTv.setVisibility(View.VISIBLE);
		
		middleTitleTv.setVisibility(View.VISIBLE);
		middleContentTv.setVisibility(View.GONE);
		
		rightLayout.setVisibility(View.VISIBLE);
		rightIv.setVisibility(View.VISIBLE);
		rightTagIv.setVisibility(View.VISIBLE);
		rightIconIv.setVisibility(View.VISIBLE);
		rightTimeTv.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setData(DrabeTroItemBase newsItem, boolean iconComment, boolean iconGroup, boolean isVideo, boolean isImage,
			boolean isDefaultImageBg) {
		init();
		// A null item stops after the reset, leaving whatever title text and images were set
		// earlier.
		if(newsItem==null)return;

		middleTitleTv.setText(newsItem.getTitle() == null ? "无标题" : newsItem.getTitle());
		// Zero keeps the current title size, which can be a size from an earlier item; a value of
		// 20 sets 20 dip.
		if (newsItem.getTitle_size() != 0)
			middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newsItem.getTitle_size());
		// Three title lines and two description lines here, against two and one in
		// NewsItemStyleSeven.
		middleTitleTv.setLines(3);
		
		middleContentTv.setVisibility(View.VISIBLE);
		middleContentTv.setLines(2);
		// The description size is changed only for a nonzero value.
		if (newsItem.getDescription_size() != 0)
			middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newsItem.getDescription_size());
		
		// The side depends on isVideo; inside the helper, isImage in the iconComment slot selects
		// the branch.
		if (isVideo) {// left
			leftImage(newsItem, iconGroup, isImage, isDefaultImageBg);
		} else {// right
			rightImage(newsItem, iconGroup, isImage, isDefaultImageBg);
		}
	}

	private void leftImage(DrabeTroItemBase newsItem, boolean iconGroup, boolean iconComment, boolean isDefaultBg) {
		// A thumb that Tool.isStringDataNull flags hides the left layout; any other thumb is
		// loaded into leftIv by NewsItemUtils.newsBaseShowImage.
		if (Tool.isStringDataNull(newsItem.getThumb())) {
			leftLayout.setVisibility(View.GONE);
		} else {
			NewsItemUtils.newsBaseShowImage(newsItem, leftIv);
		}
		// Hidden on both branches, so nothing is shown on the right in this method.
		rightLayout.setVisibility(View.GONE);
		if (iconComment) {// 视频
			middleContentTv.setContent(newsItem.getDescription());
		} else {
			leftTimeTv.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);
			
			int resourceId = Tool.getNewsDrawableId(iconGroup, newsItem.getModelid());
			// Any nonzero drawable with isDefaultBg set is shown in rightTagIv and passed to
			// setContent with false; iconGroup only changes which id the lookup returns.
			if (resourceId != 0 && isDefaultBg) {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setImageResource(resourceId);
				middleContentTv.setContent(newsItem.getDescription(), false, resourceId);
			} else {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(newsItem.getDescription());
			}

		}
	}

	private void rightImage(DrabeTroItemBase newsItem, boolean iconGroup, boolean iconComment, boolean isDefaultBg) {
		// True only after a thumbnail is loaded into rightIv; the drawable placement below depends
		// on it.
		boolean hasImage = false;
		if(Tool.isStringDataNull(newsItem.getThumb())){
			rightLayout.setVisibility(View.GONE);
		}else{
			rightLayout.setVisibility(View.VISIBLE);
			hasImage = true;
			NewsItemUtils.newsBaseShowImage(newsItem, rightIv);
		}
		
		if (iconComment) {// 视频
			leftLayout.setVisibility(View.GONE);
			rightTagIv.setVisibility(View.GONE);
			rightIconIv.setVisibility(View.GONE);

			middleContentTv.setContent(newsItem.getDescription());
		} else {
			rightTimeTv.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);

			int resourceId = Tool.getNewsDrawableId(iconGroup, newsItem.getModelid());
			if (resourceId != 0 && isDefaultBg) {
				// Example: for an item with a thumbnail and a nonzero drawable, rightIconIv shows
				// the drawable and the description is plain. With no thumbnail, rightTagIv shows
				// it and setContent gets it with false.
				if (hasImage) {
					rightTagIv.setVisibility(View.GONE);
					rightIconIv.setImageResource(resourceId);
					middleContentTv.setContent(newsItem.getDescription());
				} else {
					rightIconIv.setVisibility(View.GONE);
					rightTagIv.setImageResource(resourceId);
					middleContentTv.setContent(newsItem.getDescription(), false, resourceId);
				}
			} else {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(newsItem.getDescription());
			}

		}
	}
}
