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
 * Row with an image on the left or right of a title and optional description. It shares its layout
 * with NewsItemTwoTitleTwo.
 */
public class NewsItemView extends CmsLinearLayout {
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

	public NewsItemView(Context context) {
		super(context);
		initView();
	}

	public NewsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemView(Context context, AttributeSet attrs, int defStyle) {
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
	 * Makes every child visible again so hiding from an earlier bind does not leak into this one.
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
	 * 設置標題和內容
	 *
	 * @param news          新聞實體
	 * @param openDesc      是否開啓簡述
	 * @param openLeftImg   是否開啓左邊的圖片
	 */
	public void setData(News news, boolean openDesc, boolean openSquareImg, boolean openLeftImg, boolean openTextImg, boolean openImg) {
		// The reset happens even for a null news, which then keeps the old content on screen.
		init();
		if (news == null) {
			return;
		}
		middleTitleTv.setText(news.getTitle() == null ? "无标题" : news.getTitle());
		// openDesc is forced off unless the description is non-empty and description_open equals
		// 1.
		if (Tool.isStringDataNull(news.getDescription()) || news.getDescription_open() != 1) {
			openDesc = false;
		}
		// A size of 0 leaves the size from the layout or from an earlier call.
		if (news.getTitle_size() != 0) {
			middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, news.getTitle_size());
		}
		// A title_number of 0 falls back to 2 lines.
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
			middleContentTv.setVisibility(View.GONE);
			// With no description the title is fixed at 2 lines, whatever title_number says.
			middleTitleTv.setLines(2);
		}

		// openTextImg and openImg are passed on as the text-only mode and the tag or icon switch.
		if (openLeftImg) {
			leftImage(news, openSquareImg, openTextImg, openImg);
		} else {
			rightImage(news, openSquareImg, openTextImg, openImg);
		}

	}

	/**
	 * 左邊圖片
	 *
	 * @param news          新聞實體
	 * @param openTextOnly  是否開啓只有文本和時間的模式
	 */
	private void leftImage(News news, boolean openSquareImg, boolean openTextOnly, boolean openTag) {
		Tool.showBitmap(Tool.getImageLoader(), news.getThumb(), leftIv, Tool.getOptions(R.drawable.loadfail_default_bg));
		// An empty thumb hides the left block after the image request has already been made.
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
			// A drawableId of 0 means no tag for this modelid. The else branch then hides both tag
			// views.
			int drawableId = Tool.getNewsDrawableId(openSquareImg, news.getModelid());
			if (drawableId != 0 && openTag) {
				rightIconIv.setVisibility(View.GONE);
				if (openSquareImg) {
					rightTagIv.setImageResource(drawableId);
					// false asks NewsTextView to truncate to two lines minus the tag width.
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
	 * 右邊圖片
	 *
	 * @param news          新聞實體
	 * @param openTextImg   是否開啓只有文本和時間的模式
	 */
	private void rightImage(News news, boolean openSquareImg, boolean openTextImg, boolean openIcon) {
		// Mirrors leftImage with the sides swapped. rightTimeTv stays only in text-only mode.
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
					// true asks NewsTextView to pad the start of the second line for the tag.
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
