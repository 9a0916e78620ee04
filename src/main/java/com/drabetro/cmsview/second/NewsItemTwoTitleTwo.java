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
import com.drabetro.model.News;
import com.drabetro.tool.Tool;

/**
 * Row with an image on the left or right of a title and optional description. It inflates the same
 * layout as NewsItemTwoTitleTwo.
 */
public class NewsItemTwoTitleTwo extends CmsLinearLayout {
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

	public NewsItemTwoTitleTwo(Context context) {
		super(context);
		initView();
	}

	public NewsItemTwoTitleTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemTwoTitleTwo(Context context, AttributeSet attrs, int defStyle) {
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
	 * Sets every child back to VISIBLE so that views hidden by an earlier setData do not stay
	 * hidden. The branches below then hide only what they do not use.
	 */
	private void init() {
		leftLayout.setVisibility(View.VISIBLE);
		leftIv.setVisibility(View.VISIBLE);
		leftTimeTv.setVisibility(View.VISIBLE);
		middleTitleTv.setVisibility(View.VISIBLE);
		middleContentTv.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
		rightIv.setVisibility(View.VISIBLE);
		rightTagIv.setVisibility(View.VISIBLE);
		rightIconIv.setVisibility(View.VISIBLE);
		rightTimeTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题和内容
	 *
	 * @param news          新闻實體
	 * @param openDesc      是否打開描述
	 * @param openLeftImg   是否開啓左邊的圖片
	 */
	public void setData(News news, boolean openDesc, boolean openSquareImg, boolean openLeftImg, boolean openTextImg, boolean openImg) {
		// The reset runs before the null check, so a null news shows all children with their
		// previous text and images.
		init();
		if (news == null) {
			return;
		}
		middleTitleTv.setText(news.getTitle() == null ? "无标题" : news.getTitle());
		// The description is shown only when it is non-empty and description_open is exactly 1.
		// Otherwise the caller's openDesc is ignored.
		if (Tool.isStringDataNull(news.getDescription()) || news.getDescription_open() != 1) {
			openDesc = false;
		}
		// A size of 0 keeps the current text size, which may be one set by an earlier call.
		if (news.getTitle_size() != 0) {
			middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, news.getTitle_size());
		}
		if (news.getTitle_number() != 0) {
			middleTitleTv.setLines(news.getTitle_number());
		} else {
			middleTitleTv.setLines(2);
		}

		if (openDesc) {
			if (news.getDescription_number() != 0) {
				middleContentTv.setVisibility(View.VISIBLE);
				middleContentTv.setLines(news.getDescription_number());
			} else {
				middleContentTv.setVisibility(View.GONE);
			}
			if (news.getDescription_size() != 0) {
				middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, news.getDescription_size());
			}
		} else {
			// Without a description, the title always gets 2 lines and title_number is ignored.
			middleContentTv.setVisibility(View.GONE);
			middleTitleTv.setLines(2);
		}

		// openTextImg becomes the text-only mode and openImg becomes the tag or icon switch.
		if (openLeftImg) {
			leftImage(news, openSquareImg, openTextImg, openImg);
		} else {
			rightImage(news, openSquareImg, openTextImg, openImg);
		}

	}

	/**
	 * 左边图片
	 *
	 * @param news          新闻實體
	 * @param openTextOnly  是否开启只有文本和时间的模式
	 */
	private void leftImage(News news, boolean openSquareImg, boolean openTextOnly, boolean openTag) {
		// The image is requested before the empty-thumb check. An empty thumb hides the whole left
		// block.
		Tool.showBitmap(Tool.getImageLoader(), news.getThumb(), leftIv, Tool.getOptions(R.drawable.loadfail_default_bg));
		if (Tool.isStringDataNull(news.getThumb())) {
			leftLayout.setVisibility(View.GONE);
		}
		if (openTextOnly) {
			rightLayout.setVisibility(View.GONE);
			rightTagIv.setVisibility(View.GONE);
			middleContentTv.setContent(news.getDescription());
		} else {
			leftTimeTv.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);
			// 0 means this modelid has no tag drawable, so the tag and icon are hidden.
			int drawableId = Tool.getNewsDrawableId(openSquareImg, news.getModelid());
			if (drawableId != 0 && openTag) {
				rightIconIv.setVisibility(View.GONE);
				if (openSquareImg) {
					rightTagIv.setImageResource(drawableId);
					// false makes NewsTextView cut the text to two lines minus the tag width
					// rather than indent it.
					middleContentTv.setContent(news.getDescription(), false, drawableId);
				} else {
					rightTagIv.setVisibility(View.GONE);
					middleContentTv.setContent(news.getDescription());
				}
			} else {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(news.getDescription());
			}
		}
	}

	/**
	 * 右边图片
	 *
	 * @param news          新闻實體
	 * @param openTextImg   是否开启只有文本和时间的模式
	 */
	private void rightImage(News news, boolean openSquareImg, boolean openTextImg, boolean openIcon) {
		// Same as leftImage with the sides swapped. Only the text-only mode keeps rightTimeTv.
		Tool.showBitmap(Tool.getImageLoader(), news.getThumb(), rightIv, Tool.getOptions(R.drawable.loadfail_default_bg));
		if (Tool.isStringDataNull(news.getThumb())) {
			rightLayout.setVisibility(View.GONE);
		}
		if (openTextImg) {
			leftLayout.setVisibility(View.GONE);
			rightTagIv.setVisibility(View.GONE);
			rightIconIv.setVisibility(View.GONE);
			middleContentTv.setContent(news.getDescription());
		} else {
			rightTimeTv.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);
			int drawableId = Tool.getNewsDrawableId(openSquareImg, news.getModelid());
			if (drawableId != 0 && openIcon) {
				rightTagIv.setVisibility(View.GONE);
				if (openSquareImg) {
					rightIconIv.setVisibility(View.GONE);
					// true makes NewsTextView insert blank space after the first line to make room
					// for the tag.
					middleContentTv.setContent(news.getDescription(), true, drawableId);
				} else {
					rightIconIv.setImageResource(drawableId);
					middleContentTv.setContent(news.getDescription());
				}
			} else {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(news.getDescription());
			}
		}
	}

}
