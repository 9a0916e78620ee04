/*
 * A GridView that lets the user long-press a cell and drag a floating copy of it to reorder the
 * adapter's columns. On a touch down inside the grid, onInterceptTouchEvent installs a long-click
 * listener that snapshots the pressed cell into a bitmap, animates the cell toward the finger and
 * then adds the bitmap as an ImageView window. While that window exists, ACTION_MOVE moves it and
 * shifts cells one step at a time through GridViewAdapter.exchange, with animationMap tracking
 * cells still sliding. ACTION_UP animates the cell back into its slot, and ACTION_CANCEL or
 * detaching tears everything down. dragPosition, dragImageView and the adapter's moving state are
 * shared by all these steps.
 */
package com.drabetro.view.drag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabetro.android.DrabeTro;
import com.drabetro.btgdt.R;
import com.drabetro.model.Column;
import com.drabetro.tool.Tool;

import java.lang.reflect.Field;
import java.util.HashMap;

public class DragGridView extends GridView {

	/**
	 * Cell width in pixels: a sixth of the device width, or 80 if that sixth is 0. It is computed
	 * once when the class loads, and GridViewAdapter also uses it for each cell's layout.
	 */
	public static final int defaultWith = DrabeTro.getmDeviceWidth() / 6 != 0 ? DrabeTro.getmDeviceWidth() / 6 : 80;
	/**
	 * Cell height before conversion through Tool.getRawSizeBuild; the drag bitmap and each adapter
	 * cell use the converted value.
	 */
	public static final int defaultHeight = 60;
	/**
	 * Duration in ms of every translate animation in this class.
	 */
	public static final int defaultDurning = 200;
	private Context mContext;
	private ImageView dragImageView = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;
	/**
	 * Set on the first move of each drag, once DeviationX/Y have been taken from that move's
	 * distance to the long-press point.
	 */
	private boolean isCountDeviation = false;
	/**
	 * Set on up or cancel; if the finger lifts before the pick-up animation ends, the floating
	 * copy is never created.
	 */
	private boolean isActionUp = false;
	private int contentViewTop = 0;
	/**
	 * Positions of cells whose shift animation has started and not yet ended. While any cell on
	 * the path is listed, onItemsMove holds off further swaps, and the grid refreshes once the map
	 * empties.
	 */
	private HashMap<Integer, Boolean> animationMap = new HashMap<Integer, Boolean>();
	private int mLongClickY;
	private int mLongClickX;
	Column moveColumn;
	private int dragPosition;// 选择的item的position
	private int dropPosition;// 移动后的item的position

	private int DeviationX;// 拖动点与长按点的x偏移
	private int DeviationY;// 拖动点与长按点的y偏移
	private int halfBitmapWidth;
	private int halfBitmapHeight;
	private int margin_left;
	private int margin_top;
	/**
	 * Points at this view itself, set in init.
	 */
	DragGridView dragGridView;
	GridViewAdapter referGridViewAdapter;

	public DragGridView(Context context) {
		super(context);
		init(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		dragGridView = this;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a press whose raw point lies strictly inside this grid's on-screen bounds arms the
		// long-press drag.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !Tool.isObjectDataNull(dragGridView)) {
			if (checkArea(dragGridView, ev)) {
				return setOnItemLongClickListener(ev);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 设置长按监听
	 * 
	 * @param ev
	 * @return
	 */
	public boolean setOnItemLongClickListener(final MotionEvent ev) {
		// Captured now because the long-click callback fires later, with no access to this event.
		final int downX = (int) ev.getX();
		final int downY = (int) ev.getY();
		final int downRawX = (int) ev.getRawX();
		final int downRawY = (int) ev.getRawY();
		// The listener is replaced on every armed down event, so each long press uses the
		// coordinates of its own down.
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, final View view, int position, long id) {

				// Position 0 is never dragged; returning true still consumes the long press.
				if (position == 0) {
					return true;
				}

				// 设置移动时一些相关参数
				if (Build.VERSION.SDK_INT > 10) {
					mLongClickX = downX;
					mLongClickY = downY;

				} else {
					mLongClickX = downRawX;
					mLongClickY = downRawY;
				}

				// Both start at the pressed cell; onItemsMove moves them apart.
				dragPosition = dropPosition = position;// 设置选中的position

				isActionUp = false;// 设置标记当上滑时为false
				isCountDeviation = false;
				((GridViewAdapter) getAdapter()).setMovingState(true);// 设置适配器属性为true
																	// 这样原GridView中的此GridItem隐藏

				ViewGroup clickItemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());// 获取选中的item的view
				View tv = clickItemView.findViewById(R.id.txt_userAge);
				// The label's margins give the top-left corner of the crop below, so the drag
				// bitmap covers the label area only.
				final LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) tv.getLayoutParams();
				margin_left = params.leftMargin;
				margin_top = params.topMargin;

				clickItemView.setDrawingCacheEnabled(true);
				clickItemView.setDrawingCacheBackgroundColor(0x00000000);
				Bitmap clickItemBitmap = Bitmap.createBitmap(clickItemView.getDrawingCache(true));
				clickItemView.destroyDrawingCache();
				// Crops a defaultWith by converted-defaultHeight area starting at the label's
				// margins; the cell must extend that far past the margins, or createBitmap throws.
				Bitmap BitmapItems = Bitmap.createBitmap(clickItemBitmap, params.leftMargin, params.topMargin, defaultWith, (int) Tool.getRawSizeBuild(defaultHeight, getContext()));

				showCreateDragImageAnimation(clickItemView, BitmapItems);// 开启动画

				// The long press is taken, so lifting the finger after the drag clicks no item.
				return true;
			}

		});
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * @param clickItemView
	 * @param BitmapItems
	 *            创建移动的ITEM
	 */
	private void showCreateDragImageAnimation(final ViewGroup clickItemView, final Bitmap BitmapItems) {
		// Half sizes let later code center the bitmap on the finger.
		halfBitmapWidth = BitmapItems.getWidth() / 2;
		halfBitmapHeight = BitmapItems.getHeight() / 2;

		// Moves the cell so its center lands on the long-press point. Example: press x 300, half
		// width 60, cell left 200 gives an x end of 40. The y end subtracts the content top twice,
		// plus the cell's top.
		TranslateAnimation tranAni = new TranslateAnimation((float) 0.0, (float) (mLongClickX - halfBitmapWidth - clickItemView.getLeft()), (float) 0.0, (float) (mLongClickY - halfBitmapHeight - getContentVieTop() - (clickItemView.getTop() + getContentVieTop())));

		tranAni.setFillAfter(false);
		tranAni.setDuration(defaultDurning);
		tranAni.setAnimationListener(new MyAnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				// If the finger is still down, the floating copy takes over at the press point and
				// the real cell is hidden; if it already lifted, only the moving state is reset,
				// so the cell shows again.
				if (!isActionUp) {
					createBitmapInWindow(BitmapItems, mLongClickX, mLongClickY);
					clickItemView.setVisibility(View.GONE);// 隐藏移动时原来的Item
				} else {
					((GridViewAdapter) getAdapter()).setMovingState(false);
					((GridViewAdapter) getAdapter()).notifyDataSetChanged();
				}
			}

		});
		clickItemView.startAnimation(tranAni);
	}

	/**
	 * @param BitmapItems
	 * @param x
	 * @param y
	 *            用来移动item的ImageView
	 */
	private void createBitmapInWindow(Bitmap BitmapItems, int x, int y) {

		// Left/top gravity makes x and y absolute offsets that center the bitmap on (x, y), with y
		// raised by the content top.
		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowParams.x = x - halfBitmapWidth;
		windowParams.y = y - getContentVieTop() - halfBitmapHeight;
		windowParams.height = (int) Tool.getRawSizeBuild(defaultHeight, getContext());
		windowParams.width = defaultWith;

		windowParams.alpha = 0.8f;
		ImageView itemIv = new ImageView(getContext());
		itemIv.setImageBitmap(BitmapItems);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Removes the floating view left from an earlier drag before adding the new one, so only
		// one is attached.
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
		}

		windowManager.addView(itemIv, windowParams);

		dragImageView = itemIv;
	}

	/**
	 * @return 返回内容区顶部位置（状态栏高度）
	 */
	private int getContentVieTop() {
		Rect rect = new Rect();
		((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		contentViewTop = rect.top;
		if (contentViewTop == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				contentViewTop = mContext.getResources().getDimensionPixelSize(x);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return contentViewTop;
	}

	/**
	 * @param x
	 * @param y
	 *            移动拖条位置
	 */
	private void onDrag(int x, int y) {

		// Moves after the floating copy is removed are ignored.
		if (dragImageView != null) {
			windowParams.alpha = 0.8f;
			windowParams.x = x - DeviationX - halfBitmapWidth;// 这里DeviationX一定要减
			// Subtracting DeviationX/Y keeps the copy where it was placed, instead of jumping by
			// the distance the finger moved before the first move event.
			windowParams.y = y - DeviationY - getContentVieTop() - halfBitmapHeight;
			windowManager.updateViewLayout(dragImageView, windowParams); // 更新移动
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		float rawX = ev.getRawX();
		float rawY = ev.getRawY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// The floating copy is removed when the drop animation starts, not here.
			isActionUp = true;
			if (dragImageView != null) {
				int[] loc = new int[2];
				dragGridView.getLocationOnScreen(loc);
				int opX = loc[0];
				int opY = loc[1];
				
				Tool.SystemTwoOut("this.getSelectedItemPosition(): ", "" + getSelectedItemPosition());
				Tool.SystemOut("x:" + opX + "y:" + opY);
				Tool.SystemOut("rawX:" + rawX + "rawy:" + rawY);
				Tool.SystemOut("pic Left：" + dragGridView.getLeft() + "Right：" + dragGridView.getRight() + "Top：" + dragGridView.getTop() + "Bottom：" + dragGridView.getBottom());
				Tool.SystemOut(dragGridView.getHeight() + "height: " + dragGridView.getWidth());
				Tool.SystemOut("dragPosition" + dragPosition + "  up dropPosition" + dropPosition + "xy" + x + "  " + y);
			
				// 将此栏移动到点到的位置，来个拖条定位动画
				Column columnItem = (Column) ((GridViewAdapter) getAdapter()).getItem(dragPosition);
				// After clearing, each shift animation still running triggers a refresh when it
				// ends, since the map is then empty.
				animationMap.clear();
				showDropAnimation(x, y);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragImageView != null) {
				// 用来更新被偏移后的高参数x,y（坐标）
				if (!isCountDeviation) {
					DeviationX = x - mLongClickX;
					DeviationY = y - mLongClickY;
					isCountDeviation = true;
				}
				// Moves the copy first, then reorders the cells under the finger.
				onDrag(x, y);
				onItemsMove(x, y);
			}

			break;
			default:
				break;
		}
		// Every event is still passed on to GridView's own handling.
		return super.onTouchEvent(ev);

	}

	private void showDropAnimation(int x, int y) {
		// dragPosition is offset by the first visible position to find its child.
		final ViewGroup moveView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());

		// 设置动画
		TranslateAnimation tranAni = new TranslateAnimation((float) (x - halfBitmapWidth - moveView.getLeft()), (float) 0.0, (float) (y - halfBitmapHeight - moveView.getTop()), (float) 0.0);
		tranAni.setFillAfter(false);
		tranAni.setDuration(defaultDurning);
		tranAni.setAnimationListener(new MyAnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The real cell reappears and the floating copy is removed as the slide begins, so
				// the two never show at once.
				moveView.setVisibility(View.VISIBLE);
				if (dragImageView != null) {
					windowManager.removeView(dragImageView);
					dragImageView = null;
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((GridViewAdapter) getAdapter()).setMovingState(false);// 设置为false
																		// ，显示原先的Item栏
				((GridViewAdapter) getAdapter()).notifyDataSetChanged();// 更新界面
			}
		});

		moveView.startAnimation(tranAni);
	}

	/**
	 * Swaps the dragged column step by step toward the cell under (x, y). Example: dragPosition 2
	 * and the finger over 5 give moveNum 3, so exchange runs for 3, 4 and 5 in turn; each neighbor
	 * slides into the slot just vacated, and dragPosition ends at 5.
	 */
	public void onItemsMove(int x, int y) {
		// Returns INVALID_POSITION when (x, y) lies over no cell.
		dropPosition = pointToPosition(x, y);
		int moveNum = dropPosition - dragPosition;

		if (dropPosition == AdapterView.INVALID_POSITION) {
			return;
		}

		// With no step to take, or a cell on the path still animating, this move is skipped; a
		// later move retries.
		if ((moveNum == 0) || isMovingFastConflict(moveNum)) {
			return;
		}

		Column itemToMove=(Column) getAdapter().getItem(dropPosition);
		Column itemDragTo=(Column) getAdapter().getItem(dragPosition);
		//这里和未加入的lable互换顺序
		if (((itemToMove.getIsvisiable() ==1 && dropPosition != 0) && (itemDragTo.getIsvisiable() ==1 && dragPosition != 0)) || (itemToMove.getIsvisiable() ==0 ||itemDragTo.getIsvisiable() ==0)) {
			int tempMove = Math.abs(moveNum);

			for (int i = 0; i < tempMove; i++) {
				int nextPositon = moveNum > 0 ? dragPosition + 1 : dragPosition - 1;
				Tool.SystemOut("dragPosition" + dragPosition + "   dropPosition" + dropPosition);
				((GridViewAdapter) getAdapter()).exchange(nextPositon, dragPosition, dropPosition);

				// Both this neighbor and the dragged slot must be visible children for getChildAt
				// to find them.
				ViewGroup nextChildAt = (ViewGroup) getChildAt(nextPositon - getFirstVisiblePosition());
				// Slides the neighbor from its own slot to the dragged slot; fillAfter holds it
				// there until the adapter refresh redraws the grid.
				Animation translateAnim = getMoveAnimation(nextChildAt.getLeft(), nextChildAt.getTop(), getChildAt(dragPosition - getFirstVisiblePosition()).getLeft(), getChildAt(dragPosition - getFirstVisiblePosition()).getTop());

				translateAnim.setAnimationListener(new listener(nextPositon));

				// Advances, so the next step starts from the slot just filled.
				dragPosition = nextPositon;
				nextChildAt.startAnimation(translateAnim);
			}

		}
	}

	/**
	 * <Pre>
	 * 用于更新当前的选择动画控件状态到那个map
	 * <Pre/>
	 * 
	 */
	private class listener extends MyAnimationListener {

		/**
		 * Grid position of the cell this listener animates, used as its key in animationMap.
		 */
		int holdPosition;

		public listener(int hp) {
			holdPosition = hp;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			super.onAnimationStart(animation);
			animationMap.put(holdPosition, true);
		}

		@Override
		public void onAnimationEnd(Animation animation) {

			if (animationMap.containsKey(holdPosition)) {
				animationMap.remove(Integer.valueOf(holdPosition));
			}

			// Refreshes only when no shift is left running, so cells are not redrawn mid-slide.
			if (animationMap.isEmpty()) {
				((GridViewAdapter) getAdapter()).notifyDataSetChanged();
			}

		}
	};

	/**
	 * Checks each position from just past dragPosition through dropPosition and reports true if
	 * any is still animating. Example: dragPosition 4 and moveNum -2 check 3 and 2.
	 */
	boolean isMovingFastConflict(int moveNum) {
		int tempPosition = dragPosition;

		int tempMove = Math.abs(moveNum);
		for (int i = 0; i < tempMove; i++) {
			tempPosition = moveNum > 0 ? tempPosition + 1 : tempPosition - 1;

			if (animationMap.containsKey(tempPosition)) {

				return true;
			}
		}
		return false;
	}

	/**
	 * 创建移动动画
	 * 
	 * @param fromXDelta
	 * @param fromYDelta
	 * @param toXDelta
	 * @param toYDelta
	 * @return
	 */
	public Animation getMoveAnimation(float fromXDelta, float fromYDelta, float toXDelta, float toYDelta) {
		// Deltas are relative, so the animation moves by target minus start: from (100, 0) to
		// (300, 0) slides 200 to the right.
		TranslateAnimation anim = new TranslateAnimation(0, toXDelta - fromXDelta, 0, toYDelta - fromYDelta);
		anim.setFillAfter(true);
		anim.setDuration(defaultDurning);

		return anim;
	}

	/**
	 * Strict comparisons mean a raw point exactly on an edge counts as outside.
	 */
	private boolean checkArea(View mainView, MotionEvent event) {
		float x = event.getRawX();
		float y = event.getRawY();
		int[] loc = new int[2];
		mainView.getLocationOnScreen(loc);
		int opX = loc[0];
		int opY = loc[1];
		int oh = mainView.getHeight();
		int ow = mainView.getWidth();
		return opX < x && x < (opX + ow) && opY < y && y < (opY + oh);
	}

	/**
	 * Tears down only while a floating copy exists; otherwise it just sets isActionUp, so a
	 * pending pick-up animation will not create one.
	 */
	private void cancelDrag() {
		isActionUp = true;
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
			animationMap.clear();
			View dragView = getChildAt(dragPosition - getFirstVisiblePosition());
			if (dragView != null) {
				dragView.setVisibility(View.VISIBLE);
			}
			((GridViewAdapter) getAdapter()).setMovingState(false);
			((GridViewAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Runs the cancel teardown, so the floating window is not left attached after the grid
		// leaves its window.
		cancelDrag();
		super.onDetachedFromWindow();
	}

	public GridViewAdapter getReferGridViewAdapter() {
		return referGridViewAdapter;
	}

	public void setReferGridViewAdapter(GridViewAdapter referGridViewAdapter) {
		this.referGridViewAdapter = referGridViewAdapter;
	}

}
