/*
 * Binds a DrabeTroItemBase into the single-title row: a two-line title, a read-count label, an
 * optional source line and one thumbnail on the left or right. Construction inflates the layout,
 * caches the children and records the title's text size after inflation. setData resets visibility
 * through init(), fills the texts, then routes to leftImage or rightImage by isVideo, with isImage
 * as their iconComment flag. The recorded size lets an item without a title size return to that
 * default instead of inheriting an earlier item's size.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.text.TextUtils;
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

public class NewsItemStyleThree extends CmsLinearLayout {
	
	private RelativeLayout leftLayout;
	private ImageView leftIv;
	private TextView leftTimeTv;

	private TextView middleTitleTv;
	/**
	 * Title size in pixels, read once in initView and reapplied whenever an item has no title
	 * size.
	 */
	private float defaultTitleSize;
	private NewsTextView middleContentTv;

	private RelativeLayout rightLayout;
	private ImageView rightIv;
	private ImageView rightTagIv;
	private ImageView rightIconIv;
	private TextView rightTimeTv;
	
	private TextView tvPv;
	
	private TextView tvSource;

	/**
	 * All constructors call initView after super, so the fields and defaultTitleSize are set
	 * before any binding.
	 */
	public NewsItemStyleThree(Context context) {
		super(context);
		initView();
	}

	public NewsItemStyleThree(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public NewsItemStyleThree(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.second_view_news_item_singletitle, this, true);
		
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
		
		tvPv = (TextView) findViewById(R.id.tv_pv);
		tvSource = (TextView) findViewById(R.id.tv_source);
		
		setTextView(middleTitleTv);
		// Read after setTextView, so it holds the size the title has once that call returns;
		// getTextSize reports pixels.
		defaultTitleSize = middleTitleTv.getTextSize();
	}
	
	/**
	 * Resets visibility before each binding: images, time texts and title are shown; description,
	 * read count and source are hidden.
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
		
		tvPv.setVisibility(View.GONE);
		tvSource.setVisibility(View.GONE);
	}
	
	@Override
	public void setData(DrabeTroItemBase newsItem, boolean iconComment, boolean iconGroup, boolean isVideo, boolean isImage, boolean isDefaultImageBg) {
		init();
		// After the reset, a null item returns with earlier texts and images still in place.
		if(newsItem==null)return;

		middleTitleTv.setText(newsItem.getTitle() == null ? "无标题" : newsItem.getTitle());
		// A nonzero size is in dip, e.g. 18 gives 18 dip. A size of 0 restores defaultTitleSize,
		// which must use PX because getTextSize returned pixels; applying it as DIP would scale it
		// a second time.
		if (newsItem.getTitle_size() != 0)
			middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newsItem.getTitle_size());
		else
			middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize);
		middleTitleTv.setLines(2);
		
		middleContentTv.setVisibility(View.GONE);
		middleContentTv.setLines(2);
		// No zero check for the description size; the content view is hidden here.
		middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newsItem.getDescription_size());
		
		tvPv.setVisibility(View.VISIBLE);
		// %d needs an integral getPv; a count of 350 prints as the label followed by 350.
		tvPv.setText(String.format("阅读数:%d", newsItem.getPv()));
		if (!TextUtils.isEmpty(newsItem.getSource())) {
			tvSource.setVisibility(View.VISIBLE);
			// The source text is shown as it is, without the prefix NewsItemStyleOneVedio adds.
			tvSource.setText(newsItem.getSource());
		} else {
			tvSource.setVisibility(View.GONE);
		}
		
		// isVideo picks the side; isImage, as iconComment, picks the branch inside the helper.
		if (isVideo) {// left
			leftImage(newsItem, iconGroup, isImage, isDefaultImageBg);
		} else {// right
			rightImage(newsItem, iconGroup, isImage, isDefaultImageBg);
		}
	}

	private void leftImage(DrabeTroItemBase newsItem, boolean iconGroup, boolean iconComment, boolean isDefaultBg) {
		// A thumb flagged by Tool.isStringDataNull collapses the left layout; any other thumb is
		// loaded by NewsItemUtils.newsBaseShowImage.
		if (Tool.isStringDataNull(newsItem.getThumb())) {
			leftLayout.setVisibility(View.GONE);
		} else {
			NewsItemUtils.newsBaseShowImage(newsItem, leftIv);
		}
		rightLayout.setVisibility(View.GONE);
		if (iconComment) {// 视频
			middleContentTv.setContent(newsItem.getDescription());
		} else {
			leftTimeTv.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);
			
			int resourceId = Tool.getNewsDrawableId(iconGroup, newsItem.getModelid());
			// A nonzero drawable with isDefaultBg goes to rightTagIv and setContent with false,
			// whether or not iconGroup is set.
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
		// Set only when a thumbnail is loaded; it chooses between rightIconIv and rightTagIv for
		// the drawable.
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
				// With a picture, the drawable shows in rightIconIv and the description is plain.
				// Without one, the right layout is GONE, so the drawable goes to rightTagIv and
				// into setContent with false.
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
