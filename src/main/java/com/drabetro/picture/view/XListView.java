/*
 * Extends ListView with pull-to-refresh and load-more. Touch moves at the top of the list grow a
 * header, and releasing past its content height fires onRefresh. A footer fires onLoadMore when
 * tapped, or when scrolling stops on the last row. The mPullRefreshing and mPullLoading flags keep
 * each request open until the host calls stopRefresh or stopLoadMore, so repeated gestures do not
 * fire again in the meantime. The header height lives in the inner header layout's params and
 * changes only through setHeaderHeight, either from drag steps or from animateHeaderTo.
 */
package com.drabetro.picture.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滚动到底部加载更多的 ListView。
 * 在顶部下拉时头部随手指变高，超过头部内容高度松手即刷新；底部“查看更多”在滚动到底或点击时加载。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this before it grows the header, so a 90-pixel drag adds 50
	 * pixels of height.
	 */
	private static final float OFFSET_RATIO = 1.8f;

	private IXListViewListener mListener;
	private final LinearLayout mHeaderView;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	private final TextView mFooterView;
	/**
	 * 60 dp in pixels. Releasing with the header taller than this starts a refresh, and a running
	 * refresh holds the header at this height.
	 */
	private final int mHeaderContentHeight;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	/**
	 * -1 marks no tracked position. It is reset on any action other than down and move, and the
	 * next move then takes its own raw Y as the start.
	 */
	private float mLastY = -1;
	/**
	 * Set once a move has changed the header height, so that the release can be turned into a
	 * cancel.
	 */
	private boolean mPulling;
	private ValueAnimator mAnimator;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mHeaderContentHeight = (int) (60 * density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setTextColor(Color.DKGRAY);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(12);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		// 列表项高度为 0 时 ListView 不限高，所以外面再包一层，变高的是里层
		LinearLayout headerWrapper = new LinearLayout(context);
		// Starts at height 0, so the header is hidden until the first pull.
		headerWrapper.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added with no data and as not selectable, so the header is never a clickable list item.
		addHeaderView(headerWrapper, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setTextColor(Color.GRAY);
		mFooterView.setHeight((int) (50 * density));
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The list listens to its own scroll state to notice reaching the bottom; a later
		// setOnScrollListener call from outside would replace this listener.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		// Only a real change of state adds or removes the footer, so repeated calls with the same
		// value never add it twice.
		if (enable && !mEnablePullLoad) {
			addFooterView(mFooterView, null, false);
		} else if (!enable && mEnablePullLoad) {
			removeFooterView(mFooterView);
		}
		mEnablePullLoad = enable;
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Slides the header back to 0 over 200 ms; nothing happens when no refresh is running.
			animateHeaderTo(0);
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("查看更多");
	}

	private void startLoadMore() {
		// Ignored while a load is pending or load-more is off, so a tap and a scroll stop at the
		// bottom produce one callback.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Negative heights from an upward drag are clamped to 0. The hint compares the unclamped
		// height with the content height, so 70 px against 60 px shows the release hint. During a
		// refresh the hint is left alone so it keeps the loading text.
		mHeaderView.getLayoutParams().height = Math.max(0, height);
		mHeaderView.requestLayout();
		if (!mPullRefreshing) {
			mHeaderHint.setText(height > mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	private void animateHeaderTo(int height) {
		// Cancels a running animation first so two animators do not fight over the height.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofInt(getHeaderHeight(), height).setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			// 头部已拉出，或列表已在顶部又往下拉
			if (getHeaderHeight() > 0 || (dy > 0 && !canScrollVertically(-1))) {
				// Steps under one pixel truncate to 0. mLastY then stays put, so small moves add
				// up until they make a whole pixel.
				int step = (int) (dy / OFFSET_RATIO);
				if (step != 0) {
					mLastY = ev.getRawY();
					mPulling = true;
					setHeaderHeight(getHeaderHeight() + step);
					// Keeps the header row at the top while it grows.
					setSelection(0);
				}
				// Consumes the move so the list does not also scroll.
				return true;
			}
			mLastY = ev.getRawY();
			break;
		default:
			mLastY = -1;
			if (getHeaderHeight() > 0) {
				// A release past the content height starts a refresh, at most one at a time. The
				// header then animates to the content height while refreshing, or back to 0
				// otherwise.
				if (!mPullRefreshing && getHeaderHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText("正在加载...");
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				animateHeaderTo(mPullRefreshing ? mHeaderContentHeight : 0);
			}
			if (mPulling) {
				// 下拉松手不算点击列表项
				mPulling = false;
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last position visible and the list holds at least
		// one row besides the header and footer. This keeps a bare header and footer from
		// triggering loads.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
