/*
 * Lets the user pick images from the device's media store, up to a limit, and returns the chosen
 * paths to the caller. A background task queries every image, groups the rows by bucket name and
 * puts an all-photos group first; that first group is then shown in the item grid. Three fragments
 * share one container and are shown or hidden in turn. Boolean flags record which one is visible,
 * so back can step from preview to grid or folder list and then close the activity. One selection
 * list is shared by the grid, the preview toggle and the submit button.
 */
package com.drabetro.android.pic;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.pic.entitis.PicGalleryEntity;
import com.drabetro.android.pic.fragment.PicGroupFragment;
import com.drabetro.android.pic.fragment.PicItemFragment;
import com.drabetro.android.pic.fragment.PicPreviewFragment;
import com.drabetro.btgdt.R;
import com.drabetro.tool.ActivityTool;
import com.drabetro.tool.BgTool;
import com.drabetro.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives image selection from the grid, folder clicks from the group list and page changes from
 * the preview pager.
 */
public class PicGalleryActivity extends BaseFragmentActivity implements PicItemFragment.OnItemSelectLinstener,
        AdapterView.OnItemClickListener, PicPreviewFragment.OnPagerSelectListener {
    private PicItemFragment fragment_item;
    private PicGroupFragment fragment_group;
    private PicPreviewFragment fragment_preview;
    /**
     * These flags can be true together: isItemFragment stays true while the preview is opened from
     * the grid, and finishActivity reads it to choose between returning to the grid or to the
     * folder list.
     */
    private boolean isItemFragment;
    private boolean isGroupFragment;
    private boolean isPreviewFragment;

    private RelativeLayout rl_title;
    private RelativeLayout rl_loadData;
    private TextView tv_title;
    private TextView tv_back;
    private Button btn_submit;
    private Button btn_preview;
    private ImageView iv_select;

    private ImageView iv_loadData;
    private TextView tv_loadData;
    private ProgressBar proBar_loadData;

    private FrameLayout fragment_layout;

    /**
     * Paths chosen so far, in the order they were picked; seeded from the "selectPhotos" extra and
     * returned under the same key on submit.
     */
    private ArrayList<String> selectPhotos;
    /**
     * Selection limit, replaced by the "max" extra with 9 as its fallback.
     */
    private int max = 9;
    /**
     * Folder groups built by ImageAsyncTask; when any image exists, index 0 holds the all-photos
     * group.
     */
    private List<PicGalleryEntity> gallerys;
    private ContentResolver contentResolver;

    private FragmentManager fragmentManager;
    /**
     * Set while ImageAsyncTask runs, so a tap on the load-status layout cannot start a second
     * query.
     */
    private boolean isLoading = false;
    /**
     * Index into gallerys of the group shown in the grid; onSelect and onItemClick resolve item
     * positions against this group.
     */
    private int groupPosition = 0;
    /**
     * Paths currently shown in the preview pager.
     */
    private List<String> previewPaths;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through the same one-level step back as the title back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData(Bundle saveInstanceState) {
        contentResolver = getContentResolver();
        fragmentManager = getSupportFragmentManager();
        // A missing extra becomes an empty list, so later size and contains checks need no null
        // guard.
        selectPhotos = getIntent().getStringArrayListExtra("selectPhotos");
        if (null == selectPhotos) {
            selectPhotos = new ArrayList<String>();
        }
        max = getIntent().getIntExtra("max", 9);
    }

    @Override
    protected void initView() {
        rl_title = (RelativeLayout) findView(R.id.title_layout);
        tv_back = (TextView) findView(R.id.back_text);
        tv_back.setOnClickListener(this);
        tv_title = (TextView) findView(R.id.title_text);
        tv_title.setText(R.string.picture_gallery);
        BgTool.setTitleBgById(this, R.id.title_layout);
        BgTool.setTextBgIcon(this, tv_back, R.string.txicon_goback_btn);

        btn_submit = (Button) findView(com.drabetro.btgdt.R.id.gallery_submit);
        btn_preview = (Button) findView(com.drabetro.btgdt.R.id.gallery_preview);
        setButtonView();
        btn_submit.setOnClickListener(this);
        btn_preview.setOnClickListener(this);

        rl_loadData = (RelativeLayout) findView(com.drabetro.btgdt.R.id.news_content_BigImageView);
        rl_loadData.setOnClickListener(this);
        iv_loadData = (ImageView) findView(com.drabetro.btgdt.R.id.add_load_image);
        tv_loadData = (TextView) findView(com.drabetro.btgdt.R.id.add_load_text);
        proBar_loadData = (ProgressBar) findView(com.drabetro.btgdt.R.id.add_load_progress);

        fragment_layout = (FrameLayout) findView(com.drabetro.btgdt.R.id.gallery_layout);

        iv_select = (ImageView) findView(com.drabetro.btgdt.R.id.gallery_select);
        iv_select.setOnClickListener(this);
        iv_select.setVisibility(View.GONE);
    }

    /**
     * Keeps both buttons in step with the selection: at zero both are disabled and greyed,
     * otherwise both are enabled and the submit label carries the count, e.g. with 3 selected it
     * reads the certain text, the left text, "3" and the right text. It must run after every
     * change to selectPhotos.
     */
    private void setButtonView() {
        if (selectPhotos.size() == 0) {
            btn_submit.setEnabled(false);
            btn_submit.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            btn_submit.setTextColor(getResources().getColor(R.color.color_8c8c8c));
            btn_submit.setText(getString(R.string.certain));
            btn_preview.setEnabled(false);
            btn_preview.setTextColor(getResources().getColor(R.color.color_8c8c8c));
        } else {
            btn_submit.setEnabled(true);
            btn_submit.setBackgroundColor(getResources().getColor(R.color.color_04be02));
            btn_submit.setTextColor(getResources().getColor(R.color.color_ffffff));
            btn_submit.setText(getString(R.string.certain) + getString(R.string.gallery_submit_left)
                    + selectPhotos.size() + getString(R.string.gallery_submit_right));
            btn_preview.setEnabled(true);
            btn_preview.setTextColor(getResources().getColor(R.color.color_04be02));
        }
    }

    /**
     * Each fragment is added once and afterwards only hidden or shown, so each keeps its instance
     * and state.
     */
    @Override
    protected void afterViewInit() {
        fragment_item = new PicItemFragment();
        fragment_item.setOnItemSelectLinstener(this);
        fragment_group = new PicGroupFragment();
        fragment_group.setOnItemClickListener(this);
        fragment_preview = new PicPreviewFragment();
        fragment_preview.setOnPagerSelectListener(this);

        isItemFragment = true;
        isGroupFragment = false;
        isPreviewFragment = false;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.gallery_layout, fragment_item)
                .add(R.id.gallery_layout, fragment_group)
                .add(R.id.gallery_layout, fragment_preview)
                .hide(fragment_group).hide(fragment_preview).show(fragment_item).commit();
        // Loading starts only after the fragments exist, because onPostExecute pushes data into
        // fragment_item and fragment_group.
        new ImageAsyncTask().execute();
    }

    /**
     * @param flag drawable to show; R.drawable.loading shows the progress bar instead
     */
    private void setLoadDataLayout(int flag, int textId) {
        tv_loadData.setText(textId);
        if (flag == R.drawable.loading) {
            proBar_loadData.setVisibility(View.VISIBLE);
            iv_loadData.setVisibility(View.GONE);
        } else {
            iv_loadData.setVisibility(View.VISIBLE);
            proBar_loadData.setVisibility(View.GONE);
            iv_loadData.setImageResource(flag);
        }
    }

    public void showMaxSelectToast() {
        ToastUtils.showToast(this, getString(R.string.select_image_left) + max + getString(R.string.select_image_right));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
                finishActivity();
                break;
            case R.id.gallery_submit:
                // Submit hands the current selection back with RESULT_OK.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectPhotos", selectPhotos);
                setResult(RESULT_OK, intent);
                finishActi(this, 1);
                break;
            case R.id.gallery_preview:
                // A copy is previewed, so deselecting an image during preview removes it from
                // selectPhotos without shifting the pages being shown; paging starts at the first
                // selected image.
                changeToPreviewFragment(new ArrayList<String>(selectPhotos), 0);
                break;
            case R.id.news_content_BigImageView:
                // Tapping the status layout retries the load, for example after the no-data
                // message.
                if (!isLoading) {
                    new ImageAsyncTask().execute();
                }
                break;
            case R.id.gallery_select:
                // Resolves the previewed image against the paths shown in preview using the pager
                // position.
                String imgPath = previewPaths.get(fragment_preview.getPosition());
                // At the limit only new paths are refused: with max 9 and 9 selected, tapping an
                // image that is already selected still deselects it.
                if (selectPhotos.size() >= max && !selectPhotos.contains(imgPath)) {
                    showMaxSelectToast();
                } else {
                    if (selectPhotos.contains(imgPath)) {
                        selectPhotos.remove(imgPath);
                        iv_select.setImageResource(R.drawable.picture_no_selected);
                    } else {
                        selectPhotos.add(imgPath);
                        iv_select.setImageResource(R.drawable.picture_selected);
                    }
                    setButtonView();
                }
                break;
        }
    }

    public void finishActi(Activity activity, int animType) {
        activity.finish();
        ActivityTool.setAcitiityAnimation(activity, 1);
    }

    /**
     * Steps back one level. From the folder list, or when nothing was loaded, it cancels and
     * closes. From preview it returns to the grid if isItemFragment is set and to the folder list
     * otherwise. From the grid it goes to the folder list.
     */
    private void finishActivity() {
        if (isGroupFragment || gallerys.isEmpty()) {
            setResult(RESULT_CANCELED);
            finishActi(this, 1);
        } else {
            FragmentTransaction mTransaction = fragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.base_slide_left_in, R.anim.base_slide_right_out);
            if (isPreviewFragment) {
                isPreviewFragment = false;
                // The pager is given an empty list when it is hidden.
                fragment_preview.setData(new ArrayList<String>());
                mTransaction.hide(fragment_preview);
                if (isItemFragment) {
                    // The grid is handed selectPhotos again because selections may have changed
                    // during preview.
                    fragment_item.setData(gallerys.get(groupPosition).getPaths(), selectPhotos);
                    mTransaction.show(fragment_item);
                    tv_title.setText(gallerys.get(groupPosition).getName());
                } else {
                    isGroupFragment = true;
                    mTransaction.show(fragment_group);
                    tv_title.setText(R.string.picture_gallery);
                }
            } else {
                isItemFragment = false;
                isGroupFragment = true;
                mTransaction.hide(fragment_item).show(fragment_group);
                tv_title.setText(R.string.picture_gallery);
            }
            mTransaction.commit();
            // Every branch that stays open restores the grid controls: the preview button comes
            // back, the select toggle is hidden and the title is shown.
            btn_preview.setVisibility(View.VISIBLE);
            iv_select.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title shows a 1-based position over the count, e.g. position 0 of 12 gives "1/12", and
     * the icon shows whether that path is in selectPhotos.
     */
    private void setSelectIv(int position, List<String> photos) {
        tv_title.setText((position + 1) + "/" + photos.size());
        String imgPath = photos.get(position);
        if (selectPhotos.contains(imgPath)) {
            iv_select.setImageResource(R.drawable.picture_selected);
        } else {
            iv_select.setImageResource(R.drawable.picture_no_selected);
        }
    }

    /**
     * Loads all images, grouped by folder
     */
    private class ImageAsyncTask extends AsyncTask<Void, Void, Object> {
        /**
         * Runs on the main thread before the query: a fresh gallerys list replaces the previous
         * one, and the fragment container is hidden behind the loading indicator.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gallerys = new ArrayList<PicGalleryEntity>();
            isLoading = true;
            fragment_layout.setVisibility(View.INVISIBLE);
            rl_loadData.setVisibility(View.VISIBLE);
            setLoadDataLayout(R.drawable.loading, R.string.loading);
        }

        @Override
        protected Object doInBackground(Void... params) {
            List<String> allPhotos = new ArrayList<String>();
            // Rows come back sorted by bucket display name; with a null projection every column is
            // returned, and only DATA (the file path) and BUCKET_DISPLAY_NAME are read.
            Cursor mCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            // Maps each bucket name to its group, so a later row of the same bucket joins that
            // group; the map and gallerys hold the same entity objects.
            HashMap<String, PicGalleryEntity> galleryMaps = new HashMap<String, PicGalleryEntity>();
            if (null != mCursor && mCursor.moveToFirst()) {
                do {
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    String name = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                    List<String> paths = new ArrayList<String>();
                    if (galleryMaps.containsKey(name)) {
                        PicGalleryEntity key = galleryMaps.remove(name);
                        int index = 0;
                        if (gallerys.contains(key)) {
                            index = gallerys.indexOf(key);
                        }
                        // Adding to the entity's own path list also updates the object already
                        // held in gallerys.
                        key.getPaths().add(path);
                        gallerys.set(index, key);
                        galleryMaps.put(name, key);
                    } else {
                        // The first row of a bucket creates its group, and that row's path becomes
                        // the group's cover.
                        gallerys.add(new PicGalleryEntity());
                        paths.clear();
                        paths.add(path);
                        gallerys.get(gallerys.size() - 1).setPath(path);
                        gallerys.get(gallerys.size() - 1).setName(name);
                        gallerys.get(gallerys.size() - 1).setPaths(paths);

                        PicGalleryEntity key = gallerys.get(gallerys.size() - 1);
                        galleryMaps.put(name, key);
                    }
                    // Every row also goes into allPhotos, whatever its bucket.
                    allPhotos.add(path);
                } while (mCursor.moveToNext());
                // The aggregate group goes in at index 0 so it is shown first, with the first
                // queried path as its cover. Example: bucket A with 2 images and bucket B with 1
                // give gallerys [all (3), A (2), B (1)].
                if (allPhotos.size() > 0) {
                    PicGalleryEntity group = new PicGalleryEntity();
                    group.setPath(allPhotos.get(0));
                    group.setName(getString(R.string.gallery_allphoto));
                    group.setPaths(allPhotos);
                    gallerys.add(0, group);
                }
            }
            // The cursor is closed even when it had no rows.
            if (mCursor != null) {
                mCursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            isLoading = false;
            // On success groupPosition resets to 0, so the grid shows the aggregate group. On an
            // empty result the status layout stays visible with the no-data message, and tapping
            // it retries.
            if (gallerys != null && !gallerys.isEmpty()) {
                fragment_layout.setVisibility(View.VISIBLE);
                rl_loadData.setVisibility(View.GONE);
                groupPosition = 0;
                fragment_item.setData(gallerys.get(groupPosition).getPaths(), selectPhotos);
                fragment_group.setData(gallerys);
                tv_title.setText(gallerys.get(groupPosition).getName());
            } else {
                fragment_layout.setVisibility(View.INVISIBLE);
                setLoadDataLayout(R.drawable.comment_nodata, R.string.load_fail_null);
            }
        }
    }

    /**
     * Image selection click monitor
     **/
    @Override
    public void onSelect(int position) {
        // position indexes the current group's path list, which is the full list only when
        // groupPosition is 0.
        String imgPath = gallerys.get(groupPosition).getPaths().get(position);
        if (selectPhotos.size() >= max && !selectPhotos.contains(imgPath)) {
            showMaxSelectToast();
        } else {
            if (selectPhotos.contains(imgPath)) {
                selectPhotos.remove(imgPath);
            } else {
                selectPhotos.add(imgPath);
            }
            setButtonView();
        }
    }

    /**
     * Image click monitor
     **/
    @Override
    public void onItemClick(int position) {
        // The preview pages through the whole current group, starting at the tapped image.
        changeToPreviewFragment(gallerys.get(groupPosition).getPaths(), position);
    }

    /**
     * Hides whichever of the folder list or the grid is showing and leaves isItemFragment as it
     * is, so back later returns to the right view. previewPaths must be set here because the
     * select toggle resolves pager positions against it.
     */
    private void changeToPreviewFragment(List<String> paths, int position) {
        FragmentTransaction mTransaction = fragmentManager.beginTransaction().setCustomAnimations(
                R.anim.base_slide_left_in, R.anim.base_slide_right_out);
        if (isGroupFragment) {
            isGroupFragment = false;
            mTransaction.hide(fragment_group);
        } else {
            mTransaction.hide(fragment_item);
        }
        previewPaths = paths;
        fragment_preview.setData(paths, position);
        mTransaction.show(fragment_preview).commit();
        isPreviewFragment = true;
        btn_preview.setVisibility(View.GONE);
        iv_select.setVisibility(View.VISIBLE);
        setSelectIv(position, paths);
    }

    /**
     * Folder click monitor
     **/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes gallerys directly, so position 0 opens the aggregate group.
        groupPosition = position;
        isGroupFragment = false;
        isItemFragment = true;
        fragment_item.setData(gallerys.get(groupPosition).getPaths(), selectPhotos);
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.base_slide_left_in, R.anim.base_slide_left_out)
                .hide(fragment_group).show(fragment_item).commit();
        tv_title.setText(gallerys.get(groupPosition).getName());
    }

    @Override
    public void onPagerSelect(int position, List<String> photos) {
        // Keeps the title counter and the toggle icon in step as the user swipes.
        setSelectIv(position, photos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_gallery;
    }
}
