/*
 * Shows a news item as a title with a tag icon above either a row of up to three thumbnails or one
 * wide image, chosen by showSingleImage in the three-argument setData. The constructors inflate
 * the layout and register the title with setTextView. setData resets every child, then sizes the
 * visible images from the window width and loads them through Tool or NewsItemUtils.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.btgdt.R;
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

import java.util.List;

public class NewsItemMultiImageView extends CmsLinearLayout {

	private ImageView topTagIv;// 上半部分标签

	private TextView topTitleTv;// 上半部分标题
	
	private ImageView bottomGroupIv1;
	
	private ImageView bottomGroupIv2;
	
	private ImageView bottomGroupIv3;
	
	private ImageView bottomSingleIv;

	public NewsItemMultiImageView(Context context) {
		super(context);
		initView();
	}

	public NewsItemMultiImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public NewsItemMultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.second_view_news_item_style2, this, true);
		topTitleTv = (TextView) findViewById(R.id.item_news_top_title);
		topTagIv = (ImageView) findViewById(R.id.item_news_top_tag);
		bottomGroupIv1= (ImageView) findViewById(R.id.item_news_bottom_group_image1);
		bottomGroupIv2= (ImageView) findViewById(R.id.item_news_bottom_group_image2);
		bottomGroupIv3= (ImageView) findViewById(R.id.item_news_bottom_group_image3);
		bottomSingleIv = (ImageView) findViewById(R.id.item_news_bottom_single_image);
		this.setTextView(topTitleTv);
	}

	/**
	 * A reused view keeps the last item's images, so every child is made visible, given its
	 * loading placeholder and the title cleared before new data is applied.
	 */
	private void init() {
		topTitleTv.setVisibility(View.VISIBLE);
		topTagIv.setVisibility(View.VISIBLE);
		bottomGroupIv1.setVisibility(View.VISIBLE);
		bottomGroupIv2.setVisibility(View.VISIBLE);
		bottomGroupIv3.setVisibility(View.VISIBLE);
		bottomSingleIv.setVisibility(View.VISIBLE);
		
		topTitleTv.setText("");
		bottomGroupIv1.setImageResource(R.drawable.loading_more_default_bg);
		bottomGroupIv2.setImageResource(R.drawable.loading_more_default_bg);
		bottomGroupIv3.setImageResource(R.drawable.loading_more_default_bg);
		bottomSingleIv.setImageResource(R.drawable.loading_single_default_bg);

		
	}
	
	/**
	 * A three-argument overload rather than an override, so calling the two-argument setData on
	 * this view runs the empty base method.
	 */
	public void setData(DrabeTroItemBase item, boolean showSingleImage, boolean showflag) {
		init();
		if (item == null)
			return;
		topTitleTv.setText(item.getTitle() ==  null ?"": item.getTitle());

		int drawableId = Tool.getNewsDrawableId(true, item.getModelid());
		if (drawableId == 0 || showflag == false)
			topTagIv.setVisibility(View.GONE);
		else
			topTagIv.setImageResource(drawableId);
		
		int windowWidth = ((WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
		
		if(!showSingleImage){//多图列表
			// Gallery mode hides the tag whatever showflag decided above.
			topTagIv.setVisibility(View.GONE);
			bottomSingleIv.setVisibility(View.GONE);
			// Each thumbnail is 4 by 3 units of a twelfth of the width left after both margin
			// dimensions on each side: a 1080-pixel window with 20 and 10 pixel dimensions leaves
			// 1020, a unit of 85, so 340 by 255, and three thumbnails span the 1020.
			float imageWidth = windowWidth - (getResources().getDimension(R.dimen.DIMEN_20PX)+getResources().getDimension(R.dimen.DIMEN_10PX))* 2;
			imageWidth /= 12;
			setGalleryParams(bottomGroupIv1,imageWidth);
			setGalleryParams(bottomGroupIv2,imageWidth);
			setGalleryParams(bottomGroupIv3,imageWidth);
			List<String> list = item.getThumbs();
			if(list!=null){
				// Thumbnails fill the slots in order up to three; extra URLs are ignored, and an
				// empty list loads nothing, leaving the placeholders set by init.
				if(list.size()==1){
					Tool.setNewsItemImage(this.getContext(), list.get(0), bottomGroupIv1,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
				}else if(list.size()==2){
					Tool.setNewsItemImage(this.getContext(), list.get(0), bottomGroupIv1,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					Tool.setNewsItemImage(this.getContext(), list.get(1), bottomGroupIv2,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
				}else if(list.size()>=3){
					Tool.setNewsItemImage(this.getContext(), list.get(0), bottomGroupIv1,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					Tool.setNewsItemImage(this.getContext(), list.get(1), bottomGroupIv2,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
					Tool.setNewsItemImage(this.getContext(), list.get(2), bottomGroupIv3,
							ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
				}
			}else{//列表图集
				// Without a thumbs list, the item's single thumb goes into the first slot.
				Tool.setNewsItemImage(this.getContext(), item.getThumb(), bottomGroupIv1,
						ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
			}
		}else{//单图列表
			bottomGroupIv1.setVisibility(View.GONE);
			bottomGroupIv2.setVisibility(View.GONE);
			bottomGroupIv3.setVisibility(View.GONE);
			// The single image is 15 by 4 units of a fifteenth of the width minus two margins:
			// 1080 minus 40 gives 1040 wide and about 277 high.
			float imageWidth = windowWidth - getResources().getDimension(R.dimen.DIMEN_20PX)* 2;
			imageWidth /= 15;
			
			LayoutParams params =(LayoutParams) bottomSingleIv.getLayoutParams();
			params.width = (int) (imageWidth*15);
			params.height = (int) (imageWidth*4);
			bottomSingleIv.setLayoutParams(params);
			
			NewsItemUtils.newsBaseShowImageBig(this.getContext(), item, bottomSingleIv);
		}
		
	}
	
	/**
	 * Applies a 4:3 size from one unit, truncating both sides to whole pixels.
	 */
	private void setGalleryParams(ImageView iv,float width){
		LayoutParams params =(LayoutParams) iv.getLayoutParams();
		params.width = (int) (width*4);
		params.height = (int) (width*3);
		iv.setLayoutParams(params);
	}

}
