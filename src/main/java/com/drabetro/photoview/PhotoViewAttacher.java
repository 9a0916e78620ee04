/*
 * Adds pinch, double-tap and drag zoom to an ImageView using three matrices. update builds a
 * fit-center base matrix, gestures scale and translate a supplementary matrix, and applyMatrix
 * composes the two, clamps the image to the view and pushes the result to the view. onTouch feeds
 * each event first to the scale detector and then to the gesture detector, and the matrices and
 * the mValues buffer are shared between them without locking.
 */
package com.drabetro.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放：双指缩放、双击放大/还原、放大后拖动，单击回调 OnPhotoTapListener。
 * 图片先按 FIT_CENTER 放进视图（基础矩阵），用户的缩放和平移叠加在上面（附加矩阵）。
 * 图片拖到边缘时把触摸交还给父视图（如 ViewPager），以便翻页。
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	/** 单击图片时回调，x、y 为点击处在图片上的相对位置（0～1） */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Scales are relative to the fit-center base, so 1 is the fitted size and the image can never
	 * be pinched smaller than that.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Scratch buffer reused by getScale, so reading the scale allocates nothing.
	 */
	private final float[] mValues = new float[9];
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// setImageMatrix takes effect only with MATRIX scaling, so the view's own scale type is
		// overridden here.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		// This replaces any touch listener that was set on the view before.
		imageView.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// Clamps the step so the result lands exactly on a bound: at scale 2.5, a
						// factor of 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2 and
						// the scale ends at 3.
						if (factor * scale > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						} else if (factor * scale < MIN_SCALE) {
							factor = MIN_SCALE / scale;
						}
						// Scaling about the gesture focus keeps the point between the fingers in
						// place, before applyMatrix adds any edge correction.
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						// Drags are ignored while a pinch runs, so moving two fingers does not
						// also pan the image.
						if (mScaleDetector.isInProgress()) {
							return false;
						}
						// GestureDetector reports distance as previous minus current position, so
						// it is negated to make the image follow the finger.
						mSuppMatrix.postTranslate(-dx, -dy);
						applyMatrix();
						// 已到左右边缘时，让父视图接手横向拖动
						RectF rect = getDisplayRect();
						ViewParent parent = mImageView.getParent();
						if (parent != null && rect != null && Math.abs(dx) > Math.abs(dy)
								&& ((dx < 0 && rect.left >= -1) || (dx > 0 && rect.right <= mImageView.getWidth() + 1))) {
							// Reverses the request made on ACTION_DOWN in onTouch, so a pager can
							// intercept the rest of this gesture.
							parent.requestDisallowInterceptTouchEvent(false);
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Toggles the zoom: a scale below 2 goes to 2, and any scale from 2 up,
						// including 3 after a pinch, returns to 1.
						float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
						zoomTo(target, e.getX(), e.getY());
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
							// Coordinates are fractions of the drawn image: with rect.left at 100
							// and a width of 400, a tap at x 300 gives 0.5. A tap on an empty
							// margin fails contains and returns false.
							mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
							return true;
						}
						return false;
					}
				});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** 图片或视图大小变了：重算基础矩阵并还原缩放 */
	public void update() {
		// Both matrices are reset, so any zoom or pan is lost whenever this runs.
		Drawable d = mImageView.getDrawable();
		int vw = mImageView.getWidth(), vh = mImageView.getHeight();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// A view not yet laid out, or a drawable without an intrinsic size, leaves the base matrix
		// as identity instead of fitting against a zero size.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without a drawable the touch is not consumed and passes on.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
			// Claims the gesture from the parent at its start; onScroll gives it back when the
			// image reaches an edge.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		// The scale detector runs first, so isInProgress is current when onScroll checks it.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only X is read because every scale step here is uniform and translations do not change
		// it, so X equals Y.
		return mValues[Matrix.MSCALE_X];
	}

	/** 以 (x, y) 为中心分几帧缩放到 target */
	private void zoomTo(final float target, final float x, final float y) {
		final float start = getScale();
		final long startTime = System.currentTimeMillis();
		SDK16.postOnAnimation(mImageView, new Runnable() {
			@Override
			public void run() {
				// t runs from 0 to 1 over 200 ms of wall time and is capped at 1, so the last
				// frame lands exactly on target.
				float t = Math.min(1f, (System.currentTimeMillis() - startTime) / 200f);
				// postScale multiplies, so the wanted absolute scale is divided by the current
				// one. Going from 1 to 2, the goal at t = 0.5 is 1.5; with the scale now at 1.2,
				// the factor is 1.25.
				float factor = (start + (target - start) * t) / getScale();
				mSuppMatrix.postScale(factor, factor, x, y);
				applyMatrix();
				if (t < 1f) {
					// Reposts itself until t reaches 1.
					SDK16.postOnAnimation(mImageView, this);
				}
			}
		});
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Mapping the intrinsic bounds through the draw matrix gives the image's on-screen
		// rectangle in view coordinates, so mDrawMatrix must be composed first, as applyMatrix
		// does.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		return rect;
	}

	/** 把图片限制在视图里：比视图小时居中，比视图大时不留空边，然后显示 */
	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = getDisplayRect();
		if (rect != null) {
			float vw = mImageView.getWidth(), vh = mImageView.getHeight();
			// An image smaller than the view is centered: with a view of 1000, an image 600 wide
			// at left 100 gives dx = 100. For a larger image, an edge that leaves a gap is pulled
			// back: left −600 and right 900 give dx = 100; otherwise there is no shift.
			float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left
					: rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
			float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top
					: rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
			// The correction goes into the supplementary matrix so that the next gesture starts
			// from the corrected position; the draw matrix is then composed again.
			mSuppMatrix.postTranslate(dx, dy);
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
		}
		// Runs even without a drawable, so the view always receives the current matrix.
		mImageView.setImageMatrix(mDrawMatrix);
	}
}
