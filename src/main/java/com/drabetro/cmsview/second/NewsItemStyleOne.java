/*
 * Displays a news entry as a single title line over a two-line description, with a thumbnail on
 * the left or right. Unlike the other styles it inflates its own layout, but it looks up the same
 * child ids. Every setData call first restores visibilities through init, then fills the text and
 * delegates to leftImage or rightImage. Those helpers hide the unused side and decide whether the
 * drawable from Tool.getNewsDrawableId goes on an image view or into the description.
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
import com.drabetro.model.DrabeTroItemBase;
import com.drabetro.tool.NewsItemUtils;
import com.drabetro.tool.Tool;

/**
 * The fields below are resolved once in initView and reused by every setData call.
 */
public class NewsItemStyleOne extends CmsLinearLayout {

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

    public NewsItemStyleOne(Context context) {
        super(context);
        initView();
    }

    public NewsItemStyleOne(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewsItemStyleOne(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // attachToRoot true makes the inflated views children of this instance, so the lookups
        // that follow resolve inside it.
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

        // The title view is passed to the inherited setTextView after it is looked up.
        setTextView(middleTitleTv);
    }

    /**
     * Brings every child back to the baseline, all visible but the description, before a model is
     * applied. Without this, views hidden for an earlier model would stay hidden.
     */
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
    }

    @Override
    public void setData(DrabeTroItemBase model, boolean isSimple, boolean isPhoto, boolean isLeft, boolean isModelShow, boolean isIconShow) {
        init();
        // A null model ends the call after the reset, leaving earlier text and images in place.
        if (model == null) {
            return;
        }
        // Only a null title gets the fixed placeholder; empty titles are shown as they are.
        middleTitleTv.setText(model.getTitle() == null ? "无标题" : model.getTitle());
        // 0 means keep the current size; any other value is set in dip, such as 14 giving 14dip.
        if (model.getTitle_size() != 0) {
            middleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, model.getTitle_size());
        }
        // One title line and two description lines; the description, hidden by init, is made
        // visible again here.
        middleTitleTv.setLines(1);
        middleContentTv.setVisibility(VISIBLE);
        middleContentTv.setLines(2);
        if (model.getDescription_size() != 0) {
            middleContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, model.getDescription_size());
        }

        // The image helpers get isModelShow as their isSimple parameter.
        if (isLeft) {
            leftImage(model, isPhoto, isModelShow, isIconShow);
        } else {
            rightImage(model, isPhoto, isModelShow, isIconShow);
        }
    }

    private void leftImage(DrabeTroItemBase model, boolean isPhoto, boolean isSimple, boolean isIconShow) {
        // An empty thumb removes the whole left block, so no image is requested for it.
        if (Tool.isStringDataNull(model.getThumb())) {
            leftLayout.setVisibility(GONE);
        } else {
            NewsItemUtils.newsBaseShowImage(model, leftIv);
        }
        rightLayout.setVisibility(GONE);

        if (isSimple) {
            middleContentTv.setContent(model.getDescription());
        } else {
            leftTimeTv.setVisibility(GONE);
            rightLayout.setVisibility(GONE);

            // A 0 id or isIconShow false means both drawable views are hidden and the description
            // is set without a drawable.
            int imageRef = Tool.getNewsDrawableId(isPhoto, model.getModelid());
            if (imageRef != 0 && isIconShow) {
                rightIconIv.setVisibility(GONE);
                rightTagIv.setImageResource(imageRef);
                middleContentTv.setContent(model.getDescription(), false, imageRef);
            } else {
                rightIconIv.setVisibility(GONE);
                rightTagIv.setVisibility(GONE);
                middleContentTv.setContent(model.getDescription());
            }
        }
    }

    private void rightImage(DrabeTroItemBase model, boolean isPhoto, boolean isSimple, boolean isIconShow) {
        // Tracks whether the right thumbnail was loaded, which decides where the drawable is
        // placed below.
        boolean imageExist = false;
        if (Tool.isStringDataNull(model.getThumb())) {
            rightLayout.setVisibility(GONE);
        } else {
            imageExist = true;
            rightLayout.setVisibility(VISIBLE);
            NewsItemUtils.newsBaseShowImage(model, rightIv);
        }
        // The simple path leaves the right time label showing and hides both drawable views.
        if (isSimple) {
            leftLayout.setVisibility(GONE);
            rightTagIv.setVisibility(GONE);
            rightIconIv.setVisibility(GONE);
            middleContentTv.setContent(model.getDescription());
        } else {
            rightTimeTv.setVisibility(GONE);
            leftLayout.setVisibility(GONE);

            int imageRef = Tool.getNewsDrawableId(isPhoto, model.getModelid());
            if (imageRef != 0 && isIconShow) {
                // With a thumbnail the drawable appears on rightIconIv and the description stays
                // plain. Without one, rightLayout is GONE and the id goes to rightTagIv and into
                // the description's setContent.
                if (imageExist) {
                    rightTagIv.setVisibility(GONE);
                    rightIconIv.setImageResource(imageRef);
                    middleContentTv.setContent(model.getDescription());
                } else {
                    rightIconIv.setVisibility(GONE);
                    rightTagIv.setImageResource(imageRef);
                    middleContentTv.setContent(model.getDescription(), false, imageRef);
                }
            } else {
                rightIconIv.setVisibility(GONE);
                rightTagIv.setVisibility(GONE);
                middleContentTv.setContent(model.getDescription());
            }
        }
    }
}
