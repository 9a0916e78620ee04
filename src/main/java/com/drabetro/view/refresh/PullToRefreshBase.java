/*
 * Stacks header, refreshable view and footer vertically, with the header and footer hidden by
 * negative padding and revealed by scrolling the whole container: negative scrollY shows the
 * header and positive shows the footer. Touch handling first decides whether a move is a drag,
 * then scrolls by the damped distance and feeds the matching layout through onPull and setState.
 * Releasing past a layout's height starts a refresh or a load, which calls the listener. The
 * mPullRefreshing and mPullLoading flags are shared by the touch code and the completion methods,
 * so each refresh or load starts once and settles back to 0 only when the caller reports it
 * complete.
 */
package com.drabetro.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的视图、底部竖直排列，头部和底部用负的内边距藏在外面，
 * 拖动时整体滚动把它们拉出来。子类给出可刷新的视图，并说明何时可以下拉或上拉。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 刷新的回调 */
    public interface OnRefreshListener<V extends View> {
        /** 下拉松手后调用 */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /** 上拉松手或滚动到底部后调用 */
        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /** 拖动的阻力 */
    private static final float OFFSET_RATIO = 2.5f;
    /**
     * Length in milliseconds of every settle animation run by smoothScrollTo.
     */
    private static final int SCROLL_DURATION = 200;

    private final HeaderLoadingLayout mHeaderLayout;
    private final FooterLoadingLayout mFooterLayout;
    private final T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Pull-down refresh is on by default; pull-up loading and scroll loading are off until
     * enabled.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    /**
     * True from startRefreshing until onPullDownRefreshComplete; while set, the header stays open
     * after release and pull leaves its text alone.
     */
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mIsBeingDragged;
    /**
     * Base of the next move's distance; it is reset on each down and after each applied move, so
     * every dy is measured from the previous step.
     */
    private float mLastMotionY;
    private final int mTouchSlop;
    /**
     * The running settle animation is kept so the next smoothScrollTo can cancel it.
     */
    private ValueAnimator mScroller;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // How far a finger must move at rest before onInterceptTouchEvent treats it as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new HeaderLoadingLayout(context);
        mFooterLayout = new FooterLoadingLayout(context);
        // This runs inside the base constructor, before the subclass constructor body, so an
        // implementation can rely only on the context and attrs it is given.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderLayout.getContentSize()));
        // Height 0 with weight 1 gives the refreshable view all the space left beside the header
        // and footer.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterLayout.getContentSize()));
        // Negative padding equal to both heights pushes the header and footer outside the visible
        // area. With a 120 px header, scrollY -120 brings it fully into view.
        setPadding(0, -mHeaderLayout.getContentSize(), 0, -mFooterLayout.getContentSize());
    }

    /** 创建可刷新的视图 */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新的视图已到顶部，可以下拉 */
    protected abstract boolean isReadyForPullDown();

    /** 可刷新的视图已到底部，可以上拉 */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        // The label is shown in the header's second text line after a fixed prefix.
        mHeaderLayout.mTimeView.setText("最后更新：" + label);
    }

    /**
     * Subclasses may hand out a different footer; the list subclass does so when scroll loading is
     * on.
     */
    public ILoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    /** 下拉刷新结束，收起头部 */
    public void onPullDownRefreshComplete() {
        // The guard turns repeated calls, or calls without a running refresh, into no-ops.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    /** 上拉加载结束，收起底部 */
    public void onPullUpRefreshComplete() {
        if (mPullLoading) {
            mPullLoading = false;
            // A NO_MORE_DATA state set by the caller survives completion, so the footer keeps that
            // message.
            if (mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
                mFooterLayout.setState(ILoadingLayout.State.RESET);
            }
            smoothScrollTo(0);
        }
    }

    /**
     * 延迟 delayMillis 后自动刷新：拉出头部并回调 onPullDownToRefresh。
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        // Runs on the UI thread after the delay. The scroll happens even if a refresh is already
        // running, while startRefreshing then returns early.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolling to minus the header height shows the whole header.
                int top = -mHeaderLayout.getContentSize();
                if (smoothScroll) {
                    smoothScrollTo(top);
                } else {
                    scrollTo(0, top);
                }
                startRefreshing();
            }
        }, delayMillis);
    }

    protected void startRefreshing() {
        // The guard keeps the listener to one call per refresh until onPullDownRefreshComplete.
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /** 开始加载更多；滚动加载时由子类在滚动到底部时调用 */
    protected void startLoading() {
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With both pulls disabled nothing is intercepted, and children receive every touch.
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = ev.getY();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - mLastMotionY;
            // When the container is already scrolled, any move counts as a drag without the slop,
            // so a half-open header or footer can be pushed back.
            if (getScrollY() != 0) {
                mIsBeingDragged = true;
            } else if (Math.abs(dy) > mTouchSlop) {
                // Restarting the base here makes onTouchEvent measure from the point where the
                // drag was recognised.
                mLastMotionY = ev.getY();
                mIsBeingDragged = (dy > 0 && mPullRefreshEnabled && isReadyForPullDown())
                        || (dy < 0 && mPullLoadEnabled && isReadyForPullUp());
            }
            break;
        default:
            break;
        }
        // Returning true routes the rest of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionY = ev.getY();
            // Claiming the down event makes the following moves arrive here when no child took
            // them.
            return true;
        case MotionEvent.ACTION_MOVE:
            // The finger distance is divided by 2.5 as resistance, so a 50 px move scrolls 20 px.
            float dy = (ev.getY() - mLastMotionY) / OFFSET_RATIO;
            // Moves under one whole pixel after damping leave mLastMotionY unchanged, so small
            // moves add up until they reach a pixel.
            if ((int) dy == 0) {
                return true;
            }
            mLastMotionY = ev.getY();
            int sy = getScrollY();
            // A negative scroll means the header is partly open, so any move keeps pulling it; at
            // rest, only a downward move at the top opens it.
            if (sy < 0 || (sy == 0 && dy > 0 && mPullRefreshEnabled && isReadyForPullDown())) {
                pull(dy, mHeaderLayout, mPullRefreshing, -1);
            } else if (sy > 0 || (sy == 0 && dy < 0 && mPullLoadEnabled && isReadyForPullUp())) {
                pull(dy, mFooterLayout, mPullLoading, 1);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The release of a gesture that never became a drag is not consumed.
            if (!mIsBeingDragged) {
                return false;
            }
            mIsBeingDragged = false;
            if (getScrollY() < 0) {
                // A refresh starts only if the last move left the header past its full height.
                if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    startRefreshing();
                }
                // A refreshing header settles fully open; otherwise it hides again.
                smoothScrollTo(mPullRefreshing ? -mHeaderLayout.getContentSize() : 0);
            } else if (getScrollY() > 0) {
                if (mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    startLoading();
                }
                // Likewise, a loading footer stays open and any other footer hides.
                smoothScrollTo(mPullLoading ? mFooterLayout.getContentSize() : 0);
            }
            return true;
        default:
            return false;
        }
    }

    /** 按拖动距离滚动，side 为 -1 拉头部、1 拉底部 */
    private void pull(float dy, ILoadingLayout layout, boolean busy, int side) {
        // Scrolling runs against the finger: with scrollY -30 and dy 10, y becomes -40.
        int y = getScrollY() - (int) dy;
        // side keeps y on its own side of zero: a header pull (-1) that would turn positive stops
        // at 0 instead of showing the footer, and the reverse for the footer.
        if (y * side < 0) {
            y = 0;
        }
        // Marks the drag here too, so ACTION_UP handles the release even when
        // onInterceptTouchEvent never set the flag.
        mIsBeingDragged = true;
        scrollTo(0, y);
        // Scale above 1 means the layout is pulled past its full height, as with 130 px of a 120
        // px header.
        float scale = Math.abs(y) / (float) layout.getContentSize();
        layout.onPull(scale);
        // While a refresh or load runs, or when the layout reports no more data, the pull leaves
        // its state unchanged.
        if (!busy && layout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
            layout.setState(scale > 1f ? ILoadingLayout.State.RELEASE_TO_REFRESH
                    : ILoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    private void smoothScrollTo(int y) {
        // Cancelling the previous animation keeps two animators from scrolling at once.
        if (mScroller != null) {
            mScroller.cancel();
        }
        // Animates from the current scrollY to y over 200 ms, scrolling on every frame.
        mScroller = ValueAnimator.ofInt(getScrollY(), y).setDuration(SCROLL_DURATION);
        mScroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScroller.start();
    }

    /** 下拉刷新的头部：进度圈、提示和最后更新时间 */
    private static class HeaderLoadingLayout extends LinearLayout implements ILoadingLayout {
        private final ProgressBar mProgressBar;
        private final TextView mHintView;
        /**
         * Package-visible so setLastUpdatedLabel can write to it.
         */
        final TextView mTimeView;
        private final int mContentSize;
        private State mState = State.NONE;

        HeaderLoadingLayout(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // 60 dp in pixels, for example 180 px at density 3; this is the header's height and
            // its release threshold.
            mContentSize = (int) (60 * getResources().getDisplayMetrics().density);
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            // A left padding of a sixth of the height keeps the texts clear of the spinner.
            texts.setPadding(mContentSize / 6, 0, 0, 0);
            mHintView = new TextView(context);
            mHintView.setTextColor(Color.DKGRAY);
            mTimeView = new TextView(context);
            mTimeView.setTextColor(Color.GRAY);
            mTimeView.setTextSize(12);
            texts.addView(mHintView);
            texts.addView(mTimeView);
            addView(mProgressBar);
            addView(texts);
            setState(State.RESET);
        }

        @Override
        public void setState(State state) {
            mState = state;
            // As in the footer, only PULL_TO_REFRESH keeps the fade from onPull.
            if (state != State.PULL_TO_REFRESH) {
                mHintView.setAlpha(1f);
            }
            mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
            if (state == State.RELEASE_TO_REFRESH) {
                mHintView.setText("松开后刷新");
            } else if (state == State.REFRESHING) {
                mHintView.setText("正在刷新...");
            } else {
                mHintView.setText("下拉可以刷新");
            }
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public int getContentSize() {
            return mContentSize;
        }

        @Override
        public void onPull(float scale) {
            mHintView.setAlpha(Math.min(1f, scale));
        }
    }
}
