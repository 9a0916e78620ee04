/*
 * Fills one news list entry: a two-line title with an optional tag icon, a two-line description,
 * and either one wide image or a row of up to three thumbnails. The constructors inflate the
 * layout and keep references to its child views; setData later fills those views from a
 * DrabeTroItemBase, so it depends on construction having finished. Each setData call first resets
 * every view, letting the same instance be reused for a different item without leftover visibility
 * or images.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.btgdt.R;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.List;

public class NewsItemMultiImageViewTwoSix extends CmsLinearLayout {
	//标题
	private TextView topTitleTv;
	//标题前的标签
	private ImageView topTagIv;
	//分组1
	private ImageView bottomGroupIv1;
	//分組2
	private ImageView bottomGroupIv2;
	//分组3
	private ImageView bottomGroupIv3;
	//单张图
	private ImageView bottomSingleIv;
	//中间内容
	private NewsTextView middleContentTv;

	/**
	 * All three constructors run initView after the superclass constructor, so the view fields are
	 * ready before setData.
	 */
	public NewsItemMultiImageViewTwoSix(Context context) {
		super(context);
		initView();
	}

	public NewsItemMultiImageViewTwoSix(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemMultiImageViewTwoSix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * The layout is attached directly to this view, then each child is found by id and cast; the
	 * title view is handed to the superclass through setTextView.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.second_view_news_item_style2, this, true);
		topTitleTv = (TextView) findViewById(R.id.item_news_top_title);
		topTagIv = (ImageView) findViewById(R.id.item_news_top_tag);
		bottomGroupIv1 = (ImageView) findViewById(R.id.item_news_bottom_group_image1);
		bottomGroupIv2 = (ImageView) findViewById(R.id.item_news_bottom_group_image2);
		bottomGroupIv3 = (ImageView) findViewById(R.id.item_news_bottom_group_image3);
		bottomSingleIv = (ImageView) findViewById(R.id.item_news_bottom_single_image);
		middleContentTv = (NewsTextView) findViewById(R.id.item_news_middle_content);
		setTextView(topTitleTv);
	}

	/**
	 * Restores defaults before each fill: every view visible, title blank, description hidden,
	 * placeholders in all image slots. Skipping this would let a previous item's hidden views or
	 * images carry over.
	 */
	private void init() {
		topTitleTv.setVisibility(View.VISIBLE);
		topTagIv.setVisibility(View.VISIBLE);
		bottomGroupIv1.setVisibility(View.VISIBLE);
		bottomGroupIv2.setVisibility(View.VISIBLE);
		bottomGroupIv3.setVisibility(View.VISIBLE);
		bottomSingleIv.setVisibility(View.VISIBLE);
		topTitleTv.setText("");
		middleContentTv.setVisibility(View.GONE);
		bottomGroupIv1.setImageResource(R.drawable.loading_more_default_bg);
		bottomGroupIv2.setImageResource(R.drawable.loading_more_default_bg);
		bottomGroupIv3.setImageResource(R.drawable.loading_more_default_bg);
		bottomSingleIv.setImageResource(R.drawable.loading_single_default_bg);
	}

	@Override
	public void setData(DrabeTroItemBase base, boolean showListPic, int turn_up_count,
			boolean upOrDown, boolean showTag) {
		init();
		// For a null item the views stay in the reset state.
		if (base == null) {
			return;
		}
		middleContentTv.setVisibility(View.VISIBLE);
		middleContentTv.setLines(2);
		// Zero leaves the description at its current text size; any other value is applied in dip.
		if (base.getDescription_size() != 0) {
			middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,base.getDescription_size());
		}
		middleContentTv.setContent(base.getDescription());
		topTitleTv.setText(base.getTitle() == null ? "" : base.getTitle());
		if (base.getTitle_size() != 0) {
			topTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,base.getTitle_size());
		}
		topTitleTv.setLines(2);
		int drawableId = Tool.getNewsDrawableId(true, base.getModelid());
		// Hidden when Tool.getNewsDrawableId finds no drawable (returns 0) or when showTag is
		// false.
		if (drawableId == 0 || !showTag) {
			topTagIv.setVisibility(GONE);
		} else {
			topTagIv.setImageResource(drawableId);

		}
		// Display width in pixels, the base for both image sizes below.
		int windowWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		if (showListPic) {
			bottomGroupIv1.setVisibility(View.GONE);
			bottomGroupIv2.setVisibility(View.GONE);
			bottomGroupIv3.setVisibility(View.GONE);

			// The width minus DIMEN_20PX on each side, in 15 units; the wide image becomes 15 by 4
			// units. On a 720 px display with 20 px: 680 / 15 ≈ 45.33, so 680 by 181 px.
			float average = (windowWidth - this.getResources().getDimension(
					R.dimen.DIMEN_20PX) * 2) / 15f;
			LinearLayout.LayoutParams fd = (LinearLayout.LayoutParams) bottomSingleIv
					.getLayoutParams();
			fd.width = (int) (average * 15f);
			fd.height = (int) (average * 4f);
			bottomSingleIv.setLayoutParams(fd);
			NewsItemUtils.newsBaseShowImageBig(getContext(), base, bottomSingleIv);
		} else { 
			// In the thumbnail row the tag is hidden even when showTag is true.
			topTagIv.setVisibility(GONE);
			bottomSingleIv.setVisibility(GONE);
			// Subtracts DIMEN_20PX plus DIMEN_10PX per side and divides by 12, so three thumbnails
			// 4 units wide span the remainder. With 720, 20 and 10 px: 660 / 12 = 55, so 220 by
			// 165 px each.
			float average = (windowWidth - (this.getResources().getDimension(
					R.dimen.DIMEN_20PX) + this.getResources().getDimension(
							R.dimen.DIMEN_10PX)) * 2) / 12f;
			setGalleryParams(bottomGroupIv1, average);
			setGalleryParams(bottomGroupIv2, average);
			setGalleryParams(bottomGroupIv3, average);
			List<String> thumbs = base.getThumbs();
			// Thumbs beyond the third are ignored; unused slots, including all three for an empty
			// list, keep their placeholders.
			if (thumbs != null) {
				if (thumbs.size() == 1) {
					Tool.setNewsItemImage(getContext(), thumbs.get(0), bottomGroupIv1,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
				} else if (thumbs.size() == 2) {
					Tool.setNewsItemImage(getContext(), thumbs.get(0), bottomGroupIv1,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					Tool.setNewsItemImage(getContext(), thumbs.get(1), bottomGroupIv2,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
				} else if (thumbs.size() >= 3) {
					Tool.setNewsItemImage(getContext(), thumbs.get(0), bottomGroupIv1,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					Tool.setNewsItemImage(getContext(), thumbs.get(1), bottomGroupIv2,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					Tool.setNewsItemImage(getContext(), thumbs.get(2), bottomGroupIv3,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
				}
			} else {
				// A null thumbs list falls back to the single thumb in the first slot only.
				Tool.setNewsItemImage(getContext(), base.getThumb(), bottomGroupIv1,
						ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
			}
		}
	}

	/**
	 * Gives a thumbnail a 4:3 size from average, truncating to int; assumes a LinearLayout parent.
	 */
	private void setGalleryParams(ImageView iv, float average) {
		LinearLayout.LayoutParams fd = (LinearLayout.LayoutParams) iv.getLayoutParams();
		fd.width = (int) (average * 4f);
		fd.height = (int) (average * 3f);
		iv.setLayoutParams(fd);
	}

}
