/*
 * Shows one news item as a two-line title above a three-image mosaic: one large image beside two
 * small squares, sized from the display width on every bind. setData first resets visibilities
 * with init, then sets the title and the optional type tag. Next it derives the sizes of the
 * background block and the three images, blanks them to a loading background, and hands the first
 * three thumbnail URLs to Tool for loading.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.btgdt.R;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.Tool;

public class NewsItemThreeBigImageViewTwo extends CmsLinearLayout {
	private TextView tv_bigTitle;
	private ImageView iv_big;
	private ImageView iv_big1;
	private ImageView iv_big2;
	private ImageView iv_bigTag;
	private RelativeLayout rl_bg;

	public NewsItemThreeBigImageViewTwo(Context context) {
		super(context);
		initView();
	}

	public NewsItemThreeBigImageViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemThreeBigImageViewTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.second_view_news_item_style4, this, true);
		iv_big = (ImageView) findViewById(R.id.item_news_big_image);
		iv_big1 = (ImageView) findViewById(R.id.item_news_big_image1);
		iv_big2 = (ImageView) findViewById(R.id.item_news_big_image2);
		rl_bg = (RelativeLayout) findViewById(R.id.big_image_bg);
		tv_bigTitle = (TextView) findViewById(R.id.item_news_big_title);
		iv_bigTag = (ImageView) findViewById(R.id.item_news_big_tag);
		// 适配textview字体
		setTextView(tv_bigTitle);
	}

	/**
	 * Undoes any GONE that setData may have set; only the tag view can be hidden.
	 */
	private void init() {
		iv_big.setVisibility(VISIBLE);
		iv_big1.setVisibility(VISIBLE);
		iv_big2.setVisibility(VISIBLE);
		tv_bigTitle.setVisibility(VISIBLE);
		iv_bigTag.setVisibility(VISIBLE);
	}

	/**
	 * @param title
	 *            内容
	 * @param isDrawableIsNull
	 *            是否显示类型图标
	 */
	@Override
	public void setData(DrabeTroItemBase title, boolean isDrawableIsNull) {
		init();
		if (title == null)
			return;
		// Sizes are based on the default display's width, not on this view's measured width, so
		// they can be set before layout.
		int widthPixels = ((WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		tv_bigTitle.setText(title.getTitle() == null ? "无标题" : title.getTitle());
		if (title.getTitle_size() != 0) {
			tv_bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					title.getTitle_size());
		}
		// The title is fixed at two lines, whatever its length.
		tv_bigTitle.setLines(2);
		// The drawable lookup is always done with cardBool true. The tag is hidden when the id is
		// zero or isDrawableIsNull is false.
		int getNewsDrawable = Tool.getNewsDrawableId(true, title.getModelid());
		if ((getNewsDrawable != 0) && isDrawableIsNull) {
			iv_bigTag.setImageResource(getNewsDrawable);
		} else {
			iv_bigTag.setVisibility(GONE);
		}
		// size = item宽的一半
		float size = (widthPixels - 2 * getResources().getDimension(
				R.dimen.DIMEN_10PX)) / 2;
		// Worked example: a 720-pixel display with dimens of 10 and 2 pixels gives size = (720 −
		// 20) / 2 = 350, so the block becomes 700 × 350.
		LinearLayout.LayoutParams paramsBg = (LayoutParams) rl_bg
				.getLayoutParams();
		paramsBg.width = (int) (2 * size);
		paramsBg.height = (int) size;
		rl_bg.setLayoutParams(paramsBg);
		// 单张图size
		float sizeImg = (size - getResources().getDimension(
				R.dimen.DIMEN_2PX)) / 2;
		// Each small square is (size − DIMEN_2PX) / 2, so (350 − 2) / 2 = 174. Two stacked squares
		// with the 2-pixel gap make the 350 height.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_big1
				.getLayoutParams();
		params.width = (int) sizeImg;
		params.height = (int) sizeImg;
		iv_big1.setLayoutParams(params);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) iv_big2
				.getLayoutParams();
		params1.width = (int) sizeImg;
		params1.height = (int) sizeImg;
		iv_big2.setLayoutParams(params1);
		// bigNumImg
		float bigImg = 2 * size - sizeImg
				- getResources().getDimension(R.dimen.DIMEN_2PX);
		// The large image fills the rest of the row: 700 − 174 − 2 = 524 wide, 350 high.
		RelativeLayout.LayoutParams paramsBig = (RelativeLayout.LayoutParams) iv_big
				.getLayoutParams();
		paramsBig.width = (int) bigImg;
		paramsBig.height = (int) size;
		iv_big.setLayoutParams(paramsBig);

		// The bitmaps are cleared before loading so the previous item's pictures never show under
		// the new title.
		iv_big.setImageBitmap(null);
		iv_big1.setImageBitmap(null);
		iv_big2.setImageBitmap(null);

		iv_big.setBackgroundResource(R.drawable.loading_big_default_bg);
		iv_big1.setBackgroundResource(R.drawable.loading_big_default_bg);
		iv_big2.setBackgroundResource(R.drawable.loading_big_default_bg);

		// A null or empty thumbnail list leaves only the loading backgrounds.
		if (Tool.isObjectDataNull(title.getThumbs())
				|| (title.getThumbs().size() == 0))
			return;
		// A list shorter than three makes get throw, and the exception is printed. Every view not
		// yet reached keeps the loading background. Index 0 uses options 2 and the big failure
		// drawable; indexes 1 and 2 use options 1 and the smaller one.
		try {
			Tool.setNewsItemImage(getContext(), title.getThumbs().get(0),
					iv_big, ImageOptionsUtils.getListOptions(2),
					R.drawable.loadfail_big_default_bg);
			Tool.setNewsItemImage(getContext(), title.getThumbs().get(1),
					iv_big1, ImageOptionsUtils.getListOptions(1),
					R.drawable.loadfail_more_default_bg);
			Tool.setNewsItemImage(getContext(), title.getThumbs().get(2),
					iv_big2, ImageOptionsUtils.getListOptions(1),
					R.drawable.loadfail_more_default_bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
