/*
 * Binds a News item into a title row that can show a summary, with a thumbnail on the left or the
 * right. The constructors inflate the layout and cache the child views. setData resets every child
 * to visible through init, applies the title and summary line counts and sizes from the item, then
 * passes to leftImage or rightImage. Those methods load the thumbnail, hide the unused side and
 * place the type drawable, which depends on cardBool.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.News;
import com.drabetro.tool.Tool;

/**
 * 标题列表1
 * 
 */
public class NewsItemTwoTitle extends CmsLinearLayout {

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

	public NewsItemTwoTitle(Context context) {
		super(context);
		initView();
	}

	public NewsItemTwoTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemTwoTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.second_view_news_item_style1, this, true);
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
		// 适配textview字体
		setTextView(middleTitleTv);
	}

	/**
	 * Unlike a pure title row, the summary starts out visible, and setData decides whether it
	 * stays.
	 */
	private void init() {
		leftLayout.setVisibility(VISIBLE);
		leftIv.setVisibility(VISIBLE);
		leftTimeTv.setVisibility(VISIBLE);

		middleTitleTv.setVisibility(VISIBLE);
		middleContentTv.setVisibility(VISIBLE);

		rightLayout.setVisibility(VISIBLE);
		rightIv.setVisibility(VISIBLE);
		rightTagIv.setVisibility(VISIBLE);
		rightIconIv.setVisibility(VISIBLE);
		rightTimeTv.setVisibility(VISIBLE);
	}

	/**
	 * @param title
	 *            内容
	 * @param showContent
	 *            是否显示摘要
	 * @param cardBool
	 *            是否为卡片显示
	 * @param mThumbAlignLeft
	 *            true：缩略图在左
	 * @param isDrawableIsNull
	 *            是否显示类型图标
	 */
	public void setData(News title, boolean showContent, boolean cardBool,
			boolean mThumbAlignLeft, boolean mTextOnly, boolean isDrawableIsNull) {
		init();
		if (title == null)
			return;

		middleTitleTv.setText(title.getTitle() == null ? "无标题" : title
				.getTitle());
		// The summary is shown only if the caller asks for it and the item has a non-empty
		// description with description_open equal to 1. Any other value, such as 0 or 2, forces
		// showContent to false.
		if (Tool.isStringDataNull(title.getDescription())
				|| (title.getDescription_open() != 1)) {
			showContent = false;
		}
		if (title.getTitle_size() != 0) {
			middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					title.getTitle_size());
		}
		// A nonzero title_number sets the title's line count, for example 3; zero gives 2 lines.
		if (title.getTitle_number() != 0) {
			middleTitleTv.setLines(title.getTitle_number());
		} else {
			middleTitleTv.setLines(2);
		}

		// description_number decides the visibility; a description_size of 0 keeps the current
		// text size.
		if (showContent) {
			if (title.getDescription_number() != 0) {
				middleContentTv.setVisibility(VISIBLE);
				middleContentTv.setLines(title.getDescription_number());
			} else {
				middleContentTv.setVisibility(GONE);
			}
			if (title.getDescription_size() != 0) {
				middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						title.getDescription_size());
			}
		} else {
			// Hiding the summary also puts the title back to 2 lines, replacing any title_number
			// set above.
			middleContentTv.setVisibility(GONE);
			middleTitleTv.setLines(2);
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
	private void leftImage(News title, boolean cardBool, boolean mTextOnly,
			boolean isDrawableIsNull) {
		// The thumbnail is handed to the loader before the empty check, with loadfail_default_bg
		// as the failure image. An empty URL then collapses the left block.
		Tool.showBitmap(Tool.getImageLoader(), title.getThumb(), leftIv,
				Tool.getOptions(R.drawable.loadfail_default_bg));

		if (Tool.isStringDataNull(title.getThumb())) {
			leftLayout.setVisibility(GONE);
		}
		// Text-only mode hides the right block and its tag, but leaves the left thumbnail and time
		// visible.
		if (mTextOnly) {
			rightLayout.setVisibility(GONE);
			rightTagIv.setVisibility(GONE);
			middleContentTv.setContent(title.getDescription());
		} else {
			// 右边不显示图片
			leftTimeTv.setVisibility(GONE);
			rightLayout.setVisibility(GONE);
			// 显示右边类型图标
			int getNewsDrawable = Tool.getNewsDrawableId(cardBool,
					title.getModelid());
			// cardBool decides where the type drawable goes. On a card it fills rightTagIv and is
			// passed into the description with false. Otherwise no icon view shows it and the
			// summary is plain.
			if ((getNewsDrawable != 0) && isDrawableIsNull) {
				rightIconIv.setVisibility(GONE);
				if (cardBool) {
					rightTagIv.setImageResource(getNewsDrawable);
					middleContentTv.setContent(title.getDescription(), false,
							getNewsDrawable);
				} else {
					rightTagIv.setVisibility(GONE);
					middleContentTv.setContent(title.getDescription());
				}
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
	private void rightImage(News title, boolean cardBool, boolean mTextOnly,
			boolean isDrawableIsNull) {
		// The same loading pattern as the left side: load first, then collapse the right block if
		// Tool finds the URL empty.
		Tool.showBitmap(Tool.getImageLoader(), title.getThumb(), rightIv,
				Tool.getOptions(R.drawable.loadfail_default_bg));

		if (Tool.isStringDataNull(title.getThumb())) {
			rightLayout.setVisibility(GONE);
		}
		// In text-only mode the right thumbnail keeps whatever visibility the check above gave it,
		// while the left block and both icons are hidden.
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
			// This is the reverse of leftImage. On a card the drawable goes into the description
			// with true and neither icon view shows. Otherwise it is set on rightIconIv next to
			// the thumbnail.
			if ((getNewsDrawable != 0) && isDrawableIsNull) {
				rightTagIv.setVisibility(GONE);
				if (cardBool) {
					rightIconIv.setVisibility(GONE);
					middleContentTv.setContent(title.getDescription(), true,
							getNewsDrawable);
				} else {
					rightIconIv.setImageResource(getNewsDrawable);
					middleContentTv.setContent(title.getDescription());
				}
			} else {
				rightIconIv.setVisibility(GONE);
				rightTagIv.setVisibility(GONE);
				middleContentTv.setContent(title.getDescription());
			}
		}
	}
}
