/*
 * Binds one news item into a single-title row with an optional thumbnail on the left or right,
 * plus a view count and a source line. The constructors inflate the layout and cache the child
 * views. setData first calls init to put every child back to a fixed visibility, then fills the
 * title and footer and hands off to leftImage or rightImage. Those two methods hide the side that
 * is not used and decide which view carries the type icon. Because init runs first on each call,
 * views hidden for an earlier item come back before the new item is laid out.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

public class NewsItemStyleTwo extends CmsLinearLayout {

	private TextView middleTitleTv;

	private NewsTextView middleContentTv;

	private RelativeLayout leftLayout;

	private ImageView leftIv;

	private TextView leftTimeTv;

	private ImageView rightTagIv;

	private ImageView rightIconIv;

	private RelativeLayout rightLayout;
	private ImageView rightIv;

	private TextView rightTimeTv;

	private TextView tvPv;
	private TextView tvSource;
	/**
	 * Title text size in pixels, read from the layout after setTextView runs. It is restored
	 * whenever an item carries no title size of its own.
	 */
	private float defaultTitleSize;

	public NewsItemStyleTwo(Context context) {
		super(context);
		initView();
	}

	public NewsItemStyleTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemStyleTwo(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.second_view_news_item_singletitle, this, true);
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
		// 适配textview字体
		setTextView(middleTitleTv);
		// getTextSize returns pixels, so the restore in setData has to use COMPLEX_UNIT_PX and not
		// dip.
		defaultTitleSize = middleTitleTv.getTextSize();
	}

	private void init() {
		leftLayout.setVisibility(VISIBLE);
		leftIv.setVisibility(VISIBLE);
		leftTimeTv.setVisibility(VISIBLE);

		middleTitleTv.setVisibility(VISIBLE);
		middleContentTv.setVisibility(GONE);

		rightLayout.setVisibility(VISIBLE);
		rightIv.setVisibility(VISIBLE);
		rightTagIv.setVisibility(VISIBLE);
		rightIconIv.setVisibility(VISIBLE);
		rightTimeTv.setVisibility(VISIBLE);

		tvPv.setVisibility(GONE);
		tvSource.setVisibility(GONE);
	}

	/**
	 * @param title
	 *            内容
	 * @param isHighlighted
	 *            标题是否高亮
	 * @param cardBool
	 *            是否为卡片显示
	 * @param mThumbAlignLeft
	 *            true：缩略图在左
	 * @param isDrawableIsNull
	 *            是否显示类型图标
	 */
	@Override
	public void setData(DrabeTroItemBase title, boolean isHighlighted,
			boolean cardBool, boolean mThumbAlignLeft, boolean mTextOnly,
			boolean isDrawableIsNull) {
		// The reset happens before the null check, so a null item leaves the default visibilities
		// and whatever texts were set before.
		init();
		if (title == null)
			return;

		middleTitleTv
				.setText(title.getTitle() == null ? "无标题" : title.getTitle());

		// A nonzero title_size is read as dip, so 18 gives 18dip. Zero falls back to the saved
		// pixel size, so a size from an earlier item does not carry over.
		if (title.getTitle_size() != 0) {
			middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					title.getTitle_size());
		} else {
			middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize);
		}
		middleTitleTv.setLines(2);
		middleContentTv.setVisibility(GONE);
		middleContentTv.setLines(2);

		// The view count is always shown. The %d pattern needs getPv to return an integer type.
		tvPv.setVisibility(VISIBLE);

		tvPv.setText(String.format("阅读数:%d", title.getPv()));

		// The source line shows only for a non-null, non-empty source, as "来源:" followed by the
		// value.
		if (!TextUtils.isEmpty(title.getSource())) {
			tvSource.setVisibility(VISIBLE);
			tvSource.setText(String.format("来源:%s", title.getSource()));
		} else {
			tvSource.setVisibility(GONE);
		}

		if (mThumbAlignLeft) {
			leftImage(title, cardBool, mTextOnly, isDrawableIsNull);
		} else {
			rightImage(title, cardBool, mTextOnly, isDrawableIsNull);
		}
	}

	/**
	 * 左边图片
	 */
	private void leftImage(DrabeTroItemBase title, boolean cardBool,
			boolean mTextOnly, boolean isDrawableIsNull) {
		// A thumbnail loads into the left image only when Tool reports the URL as non-empty.
		// Otherwise the whole left block collapses.
		if (!Tool.isStringDataNull(title.getThumb())) {
			NewsItemUtils.newsBaseShowImage(title, leftIv);
		} else {
			leftLayout.setVisibility(GONE);
		}

		// The left-aligned variant never uses the right block, whichever branch follows.
		rightLayout.setVisibility(GONE);
		if (mTextOnly) {
			middleContentTv.setContent(title.getDescription());
		} else {
			// 右边不显示图片
			leftTimeTv.setVisibility(GONE);
			rightLayout.setVisibility(GONE);
			// 显示右边类型图标
			int getNewsDrawable = Tool.getNewsDrawableId(cardBool,
					title.getModelid());
			// The type icon is used only when Tool returns a nonzero resource id and the caller
			// passes isDrawableIsNull as true. The id then goes to rightTagIv and also into the
			// description through the three-argument setContent.
			if ((getNewsDrawable != 0) && isDrawableIsNull) {
				rightIconIv.setVisibility(GONE);
				rightTagIv.setImageResource(getNewsDrawable);

				middleContentTv.setContent(title.getDescription(), false,
						getNewsDrawable);
			} else {
				rightIconIv.setVisibility(GONE);
				rightTagIv.setVisibility(GONE);
				middleContentTv.setContent(title.getDescription());
			}
		}
	}

	/**
	 * 右边图片
	 */
	private void rightImage(DrabeTroItemBase title, boolean cardBool,
			boolean mTextOnly, boolean isDrawableIsNull) {
		// isThumb records whether the right image is shown. Further down it decides which of the
		// two icon views gets the type drawable.
		boolean isThumb = false;
		if (Tool.isStringDataNull(title.getThumb())) {
			rightLayout.setVisibility(GONE);
		} else {
			isThumb = true;
			rightLayout.setVisibility(VISIBLE);
			NewsItemUtils.newsBaseShowImage(title, rightIv);
		}
		// Text-only mode hides the left block and both icon views and sets the plain description.
		// A right thumbnail, if present, stays.
		if (mTextOnly) {
			leftLayout.setVisibility(GONE);
			rightTagIv.setVisibility(GONE);
			rightIconIv.setVisibility(GONE);
			middleContentTv.setContent(title.getDescription());
		} else {
			// 左边不显示图片
			rightTimeTv.setVisibility(GONE);
			leftLayout.setVisibility(GONE);
			int getNewsDrawable = Tool.getNewsDrawableId(cardBool,
					title.getModelid());
			// When there is a thumbnail, the drawable goes to rightIconIv next to the image.
			// Without one it goes to rightTagIv and is also passed into the description text.
			if ((getNewsDrawable != 0) && isDrawableIsNull) {
				if (isThumb) {
					rightTagIv.setVisibility(GONE);
					rightIconIv.setImageResource(getNewsDrawable);
					middleContentTv.setContent(title.getDescription());
				} else {
					rightIconIv.setVisibility(GONE);
					rightTagIv.setImageResource(getNewsDrawable);
					middleContentTv.setContent(title.getDescription(), false,
							getNewsDrawable);
				}
			} else {
				rightIconIv.setVisibility(GONE);
				rightTagIv.setVisibility(GONE);
				middleContentTv.setContent(title.getDescription());
			}
		}
	}
}
