/*
 * Shows a DrabeTroItemBase as a news card whose title may wrap to three lines above a one-line
 * description, with either one banner image or a row of up to three thumbnails below. View lookups
 * happen once in initView, called by every constructor. Each setData call runs init first so
 * leftovers from a previous item are cleared, then sets text, decides the tag icon, and sizes and
 * loads images for big-image or multi-image mode from the display width.
 */
package com.drabetro.cmsview.second;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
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

public class NewsItemMultiImageViewTwoEight extends CmsLinearLayout {
    private TextView topTitleTv;
    private ImageView topTagIv;
    private ImageView bottomGroupIv1;
    private ImageView bottomGroupIv2;
    private ImageView bottomGroupIv3;
    private ImageView bottomSingleIv;
    private NewsTextView middleContentTv;

    public NewsItemMultiImageViewTwoEight(Context context) {
        super(context);
        initView();
    }

    public NewsItemMultiImageViewTwoEight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewsItemMultiImageViewTwoEight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the style2 layout as this view's children and caches them. All later methods use
     * these fields, so the lookup must succeed before any bind.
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
     * Returns every child to its starting state: visible, empty title, hidden description and
     * loading placeholders. setData only ever hides or replaces, so this reset is what lets a
     * recycled card show a new item correctly.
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
    public void setData(DrabeTroItemBase base, boolean isBigImage, int skinResId,
            boolean isTagVisible, boolean isBigNews) {
        init();
        // A null item stops here, leaving the reset card with an empty title and placeholder
        // images.
        if (base == null) {
            return;
        }
        middleContentTv.setVisibility(View.VISIBLE);
        // The description gets one line in this variant.
        middleContentTv.setLines(1);
        // Description and title sizes of 0 keep the existing text size; any other value is set in
        // dp.
        if (base.getDescription_size() != 0) {
            middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, base.getDescription_size());
        }
        middleContentTv.setContent(base.getDescription());
        topTitleTv.setText(base.getTitle() == null ? "" : base.getTitle());
        if (base.getTitle_size() != 0) {
            topTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, base.getTitle_size());
        }
        // The title may wrap to three lines here, where the other variants use one.
        topTitleTv.setLines(3);

        int resId = Tool.getNewsDrawableId(true, base.getModelid());
        // The tag is set only if the model id gives a nonzero drawable and isBigNews holds. The
        // thumbnail branch hides it afterwards in any case.
        if (resId != 0 && isBigNews) {
            topTagIv.setImageResource(resId);
        } else {
            topTagIv.setVisibility(View.GONE);
        }

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();

        if (isBigImage) {// 大图模式
            bottomGroupIv1.setVisibility(View.GONE);
            bottomGroupIv2.setVisibility(View.GONE);
            bottomGroupIv3.setVisibility(View.GONE);

            // The width inside two 20px margins is cut into 15 units and the banner is 15 by 4 of
            // them. Example: a 1440 px screen with 20 px margins gives (1440 - 40) / 15 ≈ 93.33,
            // so the banner is about 1400 by 373 px.
            float unitWidth = (screenWidth - getResources().getDimension(R.dimen.DIMEN_20PX) * 2) / 15;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomSingleIv
                    .getLayoutParams();
            layoutParams.width = (int) (unitWidth * 15);
            layoutParams.height = (int) (unitWidth * 4);
            bottomSingleIv.setLayoutParams(layoutParams);

            NewsItemUtils.newsBaseShowImageBig(getContext(), base, bottomSingleIv);
        } else {// 多图模式
            // The tag and the banner are never shown alongside thumbnails.
            topTagIv.setVisibility(View.GONE);
            bottomSingleIv.setVisibility(View.GONE);

            // Subtracts DIMEN_20PX and DIMEN_10PX from each side and splits the rest into 12
            // units, four per image. Example: 1440 px with 20 and 10 px margins gives (1440 - 60)
            // / 12 = 115, so each thumbnail is 460 by 345 px.
            float unitWidth = (screenWidth - (getResources().getDimension(R.dimen.DIMEN_20PX) +
                    getResources().getDimension(R.dimen.DIMEN_10PX)) * 2) / 12;
            setGalleryParams(bottomGroupIv1, unitWidth);
            setGalleryParams(bottomGroupIv2, unitWidth);
            setGalleryParams(bottomGroupIv3, unitWidth);

            // Slots are filled from the front. Missing entries leave placeholders, entries past
            // the third are dropped, and an empty list loads nothing.
            List<String> thumbs = base.getThumbs();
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
                // If there is no thumbnail list, the item's single thumb is loaded into the first
                // slot and the other two stay placeholders.
                Tool.setNewsItemImage(getContext(), base.getThumb(), bottomGroupIv1,
                        ImageOptionsUtils.getListOptions(1), R.drawable.loadfail_more_default_bg);
            }
        }
    }

    /**
     * Gives the image a 4:3 size of four by three units, truncated to pixels. The image's parent
     * must be a LinearLayout for the cast to hold.
     */
    private void setGalleryParams(ImageView imageView, float unitWidth) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView
                .getLayoutParams();
        layoutParams.width = (int) (unitWidth * 4);
        layoutParams.height = (int) (unitWidth * 3);
        imageView.setLayoutParams(layoutParams);
    }
}
