/*
 * Downloads an image off the UI thread and delivers it to an ImageView held weakly. doInBackground
 * fetches through DrabeTroGet. When no bitmap comes back, it puts in a bundled default chosen by
 * Type for some types, and it returns null on any exception. onPostExecute drops the result if the
 * task was cancelled or the view is gone, and records the bitmap and local path on the view's tag
 * for GROUPSINGLE and FACE. It then shows the bitmap with FIT_CENTER and hides the loading bar for
 * GROUPSINGLE, or uses FIT_XY otherwise.
 */
package com.drabetro.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drabetro.btgdt.R;
import com.drabetro.exception.HostNotFindException;
import com.drabetro.model.DrabetroItem;
import com.drabetro.model.GroupPicSingle;
import com.drabetro.model.ImageInfo;
import com.drabetro.net.DrabeTroGet;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.apache.http.client.ClientProtocolException;

/**
 * 图片异步下载器. 
 */
public class BitmapDownloaderTask extends AsyncTask<String, Void, ImageInfo> {
	/**
	 * Weak so a pending download does not keep a discarded view, and through it its activity,
	 * alive.
	 */
	private final WeakReference<ImageView> imageViewReference;
	private Type type;
	/**
	 * Used to open raw resources and, cast to Activity, to post to the UI thread, so it must be an
	 * Activity when a result is applied.
	 */
	Context context;

	public BitmapDownloaderTask(ImageView imageView, Type type, Context context) {
		imageViewReference = new WeakReference<ImageView>(imageView);
		this.type = type;
		this.context = context;
	}

	@Override
	protected ImageInfo doInBackground(String... params) {
		ImageInfo info;
		try {
			// Only the first URL passed to execute is used.
			info = downloadBitmap(params[0]);
			Bitmap mImageInfo = info.getBitmap();
			if (Tool.isObjectDataNull(mImageInfo)) {
				// THUMB, MIDDLE_THUMB and LARGE_THUMB have no fallback, so for them a missing
				// bitmap stays null and onPostExecute shows nothing.
				switch (type) {
				case COLUMN:
					mImageInfo = decodeRaw(R.drawable.weibo_default_pic);
					break;
				case SLIDE:
					mImageInfo = decodeRaw(R.drawable.slide_default);
					break;
				case LOGO:
					mImageInfo = ImageUtil.toRoundCorner(
							decodeRaw(R.drawable.weibo_default_pic), 0);
					break;
				case FACE:
					mImageInfo = decodeRaw(R.drawable.weibo_default_pic);
					break;
				case GROUPSINGLE:
					mImageInfo = decodeRaw(R.drawable.slide_default);
					break;
				default:
					break;
				}
			}
			info.setBitmap(mImageInfo);
			return info;
		} catch (HostNotFindException e) {// 网络连接问题
			return null;
		} catch (Exception e) {// 其他问题
			return null;
		}

	}

	/**
	 * Decodes a raw resource at full size and closes the stream in finally, ignoring close errors;
	 * BitmapFactory returns null if the data cannot be decoded.
	 */
	private Bitmap decodeRaw(int id) {
		InputStream is = context.getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 *Image in more than four different size.
	 */
	public enum Type {
		/**
		 * 专栏图像
		 */
		COLUMN,
		/**
		 * 头像
		 */
		FACE,
		/**
		 * 缩略图
		 */
		THUMB,
		/**
		 * 中型缩略图
		 */
		MIDDLE_THUMB,
		/**
		 * 大型的缩略图
		 */
		LARGE_THUMB,
		/**
		 * 徽标
		 */
		LOGO,
		/**
		 * 单个图像画廊
		 */
		GROUPSINGLE,
		/**
		 * 滑动图像
		 */
		SLIDE
	}

	/**
	 *Download image.
	 */
	public static ImageInfo downloadBitmap(String url)
			throws HostNotFindException, ClientProtocolException, IOException {
		// Delegates to DrabeTroGet.download, whose exceptions propagate to the catches in
		// doInBackground.
		DrabeTroGet get = new DrabeTroGet(url);
		ImageInfo dt = get.download();
		return dt;
	}

	@Override
	protected void onPostExecute(ImageInfo value) {
		// A cancelled task applies nothing even if the download had finished.
		if (isCancelled()) {
			value = null;
		}
		if (imageViewReference != null && value != null && value.getBitmap() != null) {
			final ImageView imageView = imageViewReference.get();
			final Bitmap bitmap = value.getBitmap();
			// True only for GROUPSINGLE, which takes the branch that also hides the loading
			// ProgressBar.
			boolean flagType = false;
			if (imageView != null) {
				// The view's tag must be a GroupPicSingle for GROUPSINGLE and a DrabetroItem for
				// FACE, or the cast throws.
				switch (type) {
				case GROUPSINGLE:
					GroupPicSingle tag = (GroupPicSingle) imageView.getTag();
					tag.setLocalImagePath(value.getLocalPath());
					tag.setHeader(value.getBitmap());
					flagType = true;
					break;
				case FACE:
					DrabetroItem tag2 = (DrabetroItem) imageView.getTag();
					tag2.setHeader(value.getBitmap());
					tag2.setLocalImagePath(value.getLocalPath());
					break;
				default:
					break;
				}

				// onPostExecute already runs on the UI thread, so runOnUiThread runs each Runnable
				// at once.
				if (flagType) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							// The ProgressBar is read from the view's tag under key
							// R.string.pic_loading_tag and must have been set there, or hiding it
							// throws.
							ProgressBar progressBar = (ProgressBar) imageView
									.getTag(R.string.pic_loading_tag);
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
								progressBar.setVisibility(View.GONE);
								imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							} else {
								progressBar.setVisibility(View.VISIBLE);
								imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							}

						}
					});

				} else {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
								// FIT_XY stretches the bitmap to the view bounds without keeping
								// its aspect ratio.
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							} else {
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							}
						}
					});
				}

			}
		}
	}

}
