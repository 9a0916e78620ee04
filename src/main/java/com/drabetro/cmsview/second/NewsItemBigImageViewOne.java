/*
 * Shows a news item as one wide image with a tag icon and a one-line title. Each constructor
 * inflates the layout into this view, caches the three children and registers the title with
 * setTextView. setData then restores their visibility, fills the title, sizes the image from the
 * window width and hands it to NewsItemUtils for loading.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

public class NewsItemBigImageViewOne extends CmsLinearLayout {

	private ImageView iv_big;
	private TextView tv_bigTitle;
	private ImageView iv_bigTag;

	public NewsItemBigImageViewOne(Context context) {
		super(context);
		initView();
	}

	public NewsItemBigImageViewOne(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public NewsItemBigImageViewOne(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.second_view_news_item_style3, this, true);
		iv_big = (ImageView) findViewById(R.id.item_news_big_image);
		tv_bigTitle = (TextView) findViewById(R.id.item_news_big_title);
		iv_bigTag = (ImageView) findViewById(R.id.item_news_big_tag);
		this.setTextView(tv_bigTitle);
		
	}
	
	private void init() {
		iv_big.setVisibility(View.VISIBLE);
		tv_bigTitle.setVisibility(View.VISIBLE);
		iv_bigTag.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void setData(DrabeTroItemBase item, boolean showflag) {
		// Visibility is restored before the null check, so a reused view shows the tag again after
		// an earlier call hid it.
		init();
		if (item == null)
			return;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int windowWidth = wm.getDefaultDisplay().getWidth();

		tv_bigTitle.setText(item.getTitle() == null ? "无标题" : item.getTitle());
		// A title size of 0 keeps the layout's size; any other value is applied in dip.
		if(item.getTitle_size()!=0){
			tv_bigTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getTitle_size());
		}
		tv_bigTitle.setLines(1);
		
		
		// 获取图片宽度
		float imageWidth = windowWidth - 2 * getResources().getDimension(R.dimen.DIMEN_10PX);
		// The image is twice as wide as high: a 1080-pixel window with a 10-pixel margin dimension
		// gives 1060, halved to 530, so 1060 by 530.
		imageWidth /= 2;
		LayoutParams params = (LayoutParams) iv_big.getLayoutParams();
		params.width = (int) (imageWidth * 2);
		params.height = (int) (imageWidth);
		iv_big.setLayoutParams(params);

		int drawableId = Tool.getNewsDrawableId(true, item.getModelid());
		// The tag appears only for a non-zero drawable id with showflag true.
		if (drawableId == 0 || showflag == false)
			iv_bigTag.setVisibility(View.GONE);
		else
			iv_bigTag.setImageResource(drawableId);

		NewsItemUtils.newsBaseShowImageBig2(this.getContext(), item, iv_big);
	
	}

}
