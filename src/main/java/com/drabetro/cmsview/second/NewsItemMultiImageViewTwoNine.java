/*
 * Binds a news item to a layout with a title of up to three lines, a two-line description, and
 * either a wide banner or a three-slot thumbnail row. Every constructor inflates the layout and
 * caches its children. setData calls init to clear earlier state and then binds the item. Sizes
 * are computed from the display width, and setGalleryParams gives each thumbnail slot a 4:3 shape.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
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

public class NewsItemMultiImageViewTwoNine extends CmsLinearLayout {
    /**
     * These child views are found once in initView and are null until that runs.
     */
    private TextView topTitleTv;
    private NewsTextView middleContentTv;
    private ImageView bottomSingleIv;
    private ImageView bottomGroupIv1;
    private ImageView bottomGroupIv2;
    private ImageView bottomGroupIv3;
    private ImageView topTagIv;

    public NewsItemMultiImageViewTwoNine(Context context) {
        super(context);
        initView();
    }

    public NewsItemMultiImageViewTwoNine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewsItemMultiImageViewTwoNine(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The layout is attached to this view, so its children can be found by id; every constructor
     * calls this first.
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
     * Makes all views visible, empties the title, hides the description and puts loading
     * placeholders in each image slot so that no earlier binding leaks through.
     */
    private void init() {
        topTitleTv.setVisibility(VISIBLE);
        topTagIv.setVisibility(VISIBLE);
        bottomGroupIv1.setVisibility(VISIBLE);
        bottomGroupIv2.setVisibility(VISIBLE);
        bottomGroupIv3.setVisibility(VISIBLE);
        bottomSingleIv.setVisibility(VISIBLE);
        topTitleTv.setText("");
        middleContentTv.setVisibility(GONE);
        bottomGroupIv1.setImageResource(R.drawable.loading_more_default_bg);
        bottomGroupIv2.setImageResource(R.drawable.loading_more_default_bg);
        bottomGroupIv3.setImageResource(R.drawable.loading_more_default_bg);
        bottomSingleIv.setImageResource(R.drawable.loading_single_default_bg);
    }

    @Override
    public void setData(DrabeTroItemBase item, boolean isSingleImage, int position, boolean isAppPhoto, boolean isVideo) {
        init();
        // For a null item the view keeps the reset state of init.
        if (item == null){
            return;
        }
        middleContentTv.setVisibility(VISIBLE);
        middleContentTv.setLines(2);
        // A zero description size leaves the existing size in place.
        if (item.getDescription_size() != 0) {
            middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getDescription_size());
        }
        middleContentTv.setContent(item.getDescription());
        topTitleTv.setText(item.getTitle() == null ? "" : item.getTitle());
        // The title size follows the same zero-means-keep rule as the description.
        if (item.getTitle_size() != 0){
            topTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.getTitle_size());
        }
        topTitleTv.setLines(3);
        int drawableId = Tool.getNewsDrawableId(true, item.getModelid());
        // The tag appears only when the item is a video and its model id maps to a non-zero
        // drawable.
        if ( drawableId!=0 && isVideo ){
            topTagIv.setImageResource(drawableId);
        }else{
            topTagIv.setVisibility(GONE);
        }
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // This is the full display width in pixels, so the sizes assume the item is as wide as the
        // screen.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        if (isSingleImage) {
            // 只显示一张图片，其他图片隐藏
            bottomGroupIv1.setVisibility(GONE);
            bottomGroupIv2.setVisibility(GONE);
            bottomGroupIv3.setVisibility(GONE);
            // 间隔
            float gap = getResources().getDimension(R.dimen.DIMEN_20PX);
            // 图片宽.高=15:4
            float imageWidth = (screenWidth - gap * 2) / 15;

            LinearLayout.LayoutParams bottomSingleIvLayoutParams = (LinearLayout.LayoutParams) bottomSingleIv.getLayoutParams();
            // Example: a 1080-pixel display with a 20-pixel gap gives imageWidth = 1040 / 15 ≈
            // 69.33, so the banner is 1040 by 277 after truncation.
            bottomSingleIvLayoutParams.width = (int) (imageWidth * 15);
            bottomSingleIvLayoutParams.height = (int) (imageWidth * 4f);
            bottomSingleIv.setLayoutParams(bottomSingleIvLayoutParams);
            NewsItemUtils.newsBaseShowImageBig(getContext(), item, bottomSingleIv);
        } else {
            topTagIv.setVisibility(GONE);
            bottomSingleIv.setVisibility(GONE);
            // 两侧边距和图片间隔
            float sumPadding = (getResources().getDimension(R.dimen.DIMEN_20PX) +
                            getResources().getDimension(R.dimen.DIMEN_10PX)) * 2;
            // 三张图片，每张占4份
            float imageWidth = (screenWidth - sumPadding) / 12;
            // 图片宽.高=4:3
            setGalleryParams(bottomGroupIv1,imageWidth);
            // Example: 1080 pixels with dimensions of 20 and 10 gives imageWidth = 1020 / 12 = 85,
            // so each slot is 340 by 255 and the row fills the width.
            setGalleryParams(bottomGroupIv2,imageWidth);
            setGalleryParams(bottomGroupIv3,imageWidth);
            // Thumbs map to slots in order and any beyond three are ignored; with an empty list no
            // image is loaded, and unfilled slots keep the placeholder from init.
            List<String> imagesList = item.getThumbs();
            if ( imagesList != null ){
                if (imagesList.size() == 1){
                    Tool.setNewsItemImage(getContext(), imagesList.get(0), bottomGroupIv1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }else if(imagesList.size() == 2){
                    Tool.setNewsItemImage(getContext(), imagesList.get(0), bottomGroupIv1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    Tool.setNewsItemImage(getContext(), imagesList.get(1), bottomGroupIv2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }else if(imagesList.size() >= 3){
                    Tool.setNewsItemImage(getContext(), imagesList.get(0), bottomGroupIv1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    Tool.setNewsItemImage(getContext(), imagesList.get(1), bottomGroupIv2, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                    Tool.setNewsItemImage(getContext(), imagesList.get(2), bottomGroupIv3, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
                }
            }else{
                // 没有图集时显示单张缩略图
                Tool.setNewsItemImage(getContext(), item.getThumb(), bottomGroupIv1, ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
            }
        }
    }

    /**
     * Sizes one slot to 4 by 3 units of imageWidth; the parent must be a LinearLayout, or the cast
     * throws.
     */
    private void setGalleryParams(ImageView imageView , float imageWidth) {
        LinearLayout.LayoutParams bottomGroupIv1LayoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        bottomGroupIv1LayoutParams.width = (int) (imageWidth * 4f);
        bottomGroupIv1LayoutParams.height = (int) (imageWidth * 3f);
        imageView.setLayoutParams(bottomGroupIv1LayoutParams);
    }
}
