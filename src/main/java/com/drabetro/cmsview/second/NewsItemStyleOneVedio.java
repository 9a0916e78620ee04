/*
 * Binds a VideoNews item into a row with a two-line title, a read-count label, an optional source
 * line and one thumbnail on the left or right. The constructors inflate the layout and cache its
 * children. setVedioData resets every child through init(), fills the texts, then passes image and
 * badge work to leftImage or rightImage according to isVideo. In those helpers the isImage
 * argument, received as iconComment, chooses between a play-time overlay and a type drawable from
 * Tool.getNewsDrawableId.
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
import com.drabetro.model.VideoNews;
import com.drabetro.tool.Tool;

public class NewsItemStyleOneVedio extends CmsLinearLayout {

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

	private TextView tvPv;

	private TextView tvSource;

	/**
	 * Every constructor runs initView right after the superclass constructor, so all child fields
	 * are set before any binding call.
	 */
	public NewsItemStyleOneVedio(Context context) {
		super(context);
		initView();
	}

	public NewsItemStyleOneVedio(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NewsItemStyleOneVedio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Inflates the layout with attachToRoot true and caches children by id; each cast must match
	 * the type the layout declares, or construction throws ClassCastException.
	 */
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
	}

	/**
	 * Base state for each binding: both side layouts with their images, tags and time texts, plus
	 * the title, are shown; content, read count and source are hidden. Later steps adjust from
	 * here, so without this reset a view hidden for one item would stay hidden for the next.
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
	public void setVedioData(VideoNews newsItem, boolean iconComment, boolean iconGroup, boolean isVideo,
							 boolean isImage, boolean isDefaultImageBg) {
		// The reset runs before the null check, so a null item gets base visibility while texts
		// and images from the previous binding remain.
		init();
		if (newsItem == null)
			return;

		middleTitleTv.setText(newsItem.getTitle() == null ? "无标题" : newsItem.getTitle());

		// A size of 0 leaves the current title size, which may be one set for an earlier item; a
		// size of 18 becomes 18 dip.
		if (newsItem.getTitle_size() != 0)
			middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newsItem.getTitle_size());

		middleTitleTv.setLines(2);

		middleContentTv.setVisibility(View.GONE);
		middleContentTv.setLines(2);
		// Applied without the zero check used for the title; the content view is hidden at this
		// point.
		middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newsItem.getDescription_size());

		tvPv.setVisibility(View.VISIBLE);
		// Formatted with %d, so getPv must give an integral value; a count of 1200 prints as the
		// label followed by 1200.
		tvPv.setText(String.format("阅读数:%d", newsItem.getPv()));

		if (!TextUtils.isEmpty(newsItem.getSource())) {
			tvSource.setVisibility(View.VISIBLE);
			tvSource.setText(String.format("来源:%s", newsItem.getSource()));
		} else {
			tvSource.setVisibility(View.GONE);
		}

		// isVideo only picks the side; the helpers branch on isImage, passed in the iconComment
		// position.
		if (isVideo) {// left
			leftImage(newsItem, iconGroup, isImage, isDefaultImageBg);
		} else {// right
			rightImage(newsItem, iconGroup, isImage, isDefaultImageBg);
		}
	}

	private void leftImage(VideoNews newsItem, boolean iconGroup, boolean iconComment, boolean isDefaultBg) {
		// The thumbnail is requested on both branches, with loadfail_default_bg handed to
		// Tool.getOptions.
		Tool.showBitmap(Tool.getImageLoader(), newsItem.getThumb(), leftIv, Tool.getOptions(R.drawable.loadfail_default_bg));
		if (iconComment) {// 视频
			rightLayout.setVisibility(View.GONE);
			rightTagIv.setVisibility(View.GONE);
			// Positive play time shows the left layout with Tool.formatTime's text; zero or below
			// hides the whole left layout.
			if (newsItem.getPlaytime() > 0) {
				leftLayout.setVisibility(View.VISIBLE);
				leftTimeTv.setText(Tool.formatTime(newsItem.getPlaytime()));
			} else {
				leftLayout.setVisibility(View.GONE);
			}

			middleContentTv.setContent(newsItem.getDescription());
		} else {
			leftTimeTv.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);

			// A result of 0 is treated as no drawable; the badge path needs a nonzero id and
			// isDefaultBg.
			int resourceId = Tool.getNewsDrawableId(iconGroup, newsItem.getModelid());
			if (resourceId != 0 && isDefaultBg) {
				rightIconIv.setVisibility(View.GONE);
				// Grouped items put the drawable in rightTagIv and pass it to the description with
				// false, whereas rightImage passes true.
				if (iconGroup) {
					rightTagIv.setImageResource(resourceId);
					middleContentTv.setContent(newsItem.getDescription(), false, resourceId);
				} else {
					rightTagIv.setVisibility(View.GONE);
					middleContentTv.setContent(newsItem.getDescription());
				}
			} else {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(newsItem.getDescription());
			}
		}
	}

	private void rightImage(VideoNews newsItem, boolean iconGroup, boolean iconComment, boolean isDefaultBg) {
		Tool.showBitmap(Tool.getImageLoader(), newsItem.getThumb(), rightIv, Tool.getOptions(R.drawable.loadfail_default_bg));
		// Mirror of the left branch: the right layout carries the formatted play time when it is
		// positive, and both badge views are hidden.
		if (iconComment) {// 视频
			leftLayout.setVisibility(View.GONE);
			rightTagIv.setVisibility(View.GONE);
			rightIconIv.setVisibility(View.GONE);
			if (newsItem.getPlaytime() > 0) {
				rightLayout.setVisibility(View.VISIBLE);
				rightTimeTv.setText(Tool.formatTime(newsItem.getPlaytime()));
			} else {
				rightLayout.setVisibility(View.GONE);
			}

			middleContentTv.setContent(newsItem.getDescription());
		} else {
			rightTimeTv.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);

			int resourceId = Tool.getNewsDrawableId(iconGroup, newsItem.getModelid());
			if (resourceId != 0 && isDefaultBg) {
				rightTagIv.setVisibility(View.GONE);

				// Grouped items hide rightIconIv and pass the drawable into the description with
				// true; ungrouped ones show it in rightIconIv beside plain description text.
				if (iconGroup) {
					rightIconIv.setVisibility(View.GONE);
					middleContentTv.setContent(newsItem.getDescription(), true, resourceId);
				} else {
					rightIconIv.setImageResource(resourceId);
					middleContentTv.setContent(newsItem.getDescription());
				}
			} else {
				rightIconIv.setVisibility(View.GONE);
				rightTagIv.setVisibility(View.GONE);
				middleContentTv.setContent(newsItem.getDescription());
			}

		}
	}
}
