/*
 * Fills a three-column grid of local images, each cell showing the picture plus a selection icon
 * and an overlay driven by a caller-owned list of selected paths. setList supplies the paths, that
 * selection list and a listener. A tap on the icon reports the cell index to the listener and
 * redraws the grid, so whatever the listener changed in the shared selection list shows at once.
 * The cell size is computed once from the screen width and applied to both the image and the
 * overlay when a cell is first inflated.
 */
package com.drabetro.android.pic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.android.pic.AdapterBase;
import com.drabetro.android.pic.fragment.PicItemFragment;
import com.drabetro.btgdt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PicItemAdapter extends AdapterBase<String> {

    private PicItemFragment.OnItemSelectLinstener onItemSelectLinstener;
    private List<String> selects;

    /**
     * Loading and failure placeholders keep a recycled cell from showing the previous image while
     * the new file decodes; RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading_more_default_bg)
            .showImageForEmptyUri(R.drawable.loading_more_default_bg)
            .showImageOnFail(R.drawable.loadfail_more_default_bg)
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer())
            .build();


    /**
     * The paths are copied, but the selection list is kept by reference, so later edits by its
     * owner are seen on the next redraw. A null list returns after updating only the context,
     * leaving the previous paths, selection and listener in place.
     */
    public void setList(Context mContext, List<String> list, List<String> selects, PicItemFragment.OnItemSelectLinstener onItemSelectLinstener) {
        this.mContext = mContext;
        if (list == null)
            return;
        this.mList = new ArrayList<String>(list);
        this.onItemSelectLinstener = onItemSelectLinstener;
        this.selects = selects;
        notifyDataSetChanged();
    }

    /**
     * Side length in pixels of a square cell; zero means it has not been computed yet.
     */
    private int space;

    @Override
    protected View getExView(final int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.adp_picturelist, null);

            viewHolder.iv_pic = (ImageView) view
                    .findViewById(R.id.item_picturelist_image);
            viewHolder.iv_select = (ImageView) view
                    .findViewById(R.id.item_picturelist_select);
            viewHolder.bgView = view
                    .findViewById(R.id.item_picturelist_bg);
            view.setTag(viewHolder);

            // Cell size for three columns separated by four margins
            if (space == 0) {
                // Screen width minus four margins, divided by three and truncated: a 1080-pixel
                // screen with a 10-pixel margin gives (1080 - 40) / 3 = 346. It is computed on the
                // first inflation only and then reused for the adapter's lifetime.
                space = (int) ((((WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay().getWidth() - (mContext.getResources()
                        .getDimension(R.dimen.DIMEN_10PX)) * 4 - 0) / 3);
            }
            // Sizing happens only on inflation because a recycled cell keeps the layout params set
            // here.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.iv_pic.getLayoutParams();
            params.height = space;
            params.width = space;
            viewHolder.iv_pic.setLayoutParams(params);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewHolder.bgView.getLayoutParams();
            params2.height = space;
            params2.width = space;
            viewHolder.bgView.setLayoutParams(params2);

        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        imageLoader.displayImage("file://" + mList.get(index),
                viewHolder.iv_pic, options);

        // The icon and the overlay are both set in each branch, so a recycled cell never keeps the
        // state of the path it showed before.
        if (selects.contains(mList.get(index))) {
            viewHolder.iv_select.setImageResource(R.drawable.picture_selected);
            viewHolder.bgView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_select.setImageResource(R.drawable.picture_no_selected);
            viewHolder.bgView.setVisibility(View.GONE);
        }
        // The listener is rebound on every bind, so the captured index matches the cell's current
        // position.
        viewHolder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemSelectLinstener != null)
                    onItemSelectLinstener.onSelect(index);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    private class ViewHolder {

        private ImageView iv_pic, iv_select;
        private View bgView;
    }
}
