/*
 * Renders each photo album as a list row: a cover image loaded from a local file path through the
 * inherited image loader, and a title built from the album name and its picture count. Rows come
 * from the adp_gallerygroup layout and are recycled through a view holder, so only the first use
 * of a row pays for inflation and view lookups.
 */
package com.drabetro.android.pic.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.android.pic.AdapterBase;
import com.drabetro.android.pic.ImageOptionsUtils;
import com.drabetro.android.pic.entitis.PicGalleryEntity;
import com.drabetro.btgdt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class PicGroupAdapter extends AdapterBase<PicGalleryEntity> {

    private DisplayImageOptions options;

    public PicGroupAdapter() {
        // The display options are built once per adapter and shared by every row.
        options = ImageOptionsUtils.getListOptions(1);
    }

    @Override
    protected View getExView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;

        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.adp_gallerygroup, null);
            viewHolder = new ViewHolder();

            viewHolder.iv_pic = (ImageView) view
                    .findViewById(R.id.item_gallerygroup_image);
            viewHolder.tv_name = (TextView) view
                    .findViewById(R.id.item_gallerygroup_title);
            viewHolder.rightTv = (TextView) view
                    .findViewById(R.id.item_gallerygroup_icon);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // The entity path is a filesystem path, so the file scheme is prefixed to make it a URI
        // the loader accepts.
        imageLoader.displayImage("file://" + mList.get(index).getPath(),
                viewHolder.iv_pic, options);

        // For an album named Camera holding 12 paths, the title reads Camera, then the left string
        // resource, then 12, then the right string resource.
        viewHolder.tv_name.setText(mList.get(index).getName()
                + mContext.getString(R.string.gallery_submit_left)
                + mList.get(index).getPaths().size()
                + mContext.getString(R.string.gallery_submit_right));

        return view;
    }

    private class ViewHolder {

        private TextView rightTv, tv_name;
        private ImageView iv_pic;

    }

}
