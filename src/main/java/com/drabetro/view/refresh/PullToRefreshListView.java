/*
 * Provides a ListView as the refreshable view and judges pull readiness from its first and last
 * visible rows. With scroll loading on, a second FooterLoadingLayout sits inside the list as its
 * last row. When scrolling settles on that last row, startLoading runs and this footer mirrors the
 * base state. setHasMoreData and the completion calls keep both footers in step.
 */
package com.drabetro.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView；打开滚动加载后，列表底部带一个加载布局，滚动到底部时自动加载更多。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /**
     * Set in createRefreshableView during the base constructor; with no initializer here, nothing
     * overwrites it afterwards.
     */
    private ListView mListView;
    private FooterLoadingLayout mLoadMoreFooterLayout;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        mListView = new ListView(context);
        mListView.setOnScrollListener(this);
        return mListView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        if (scrollLoadEnabled) {
            if (mLoadMoreFooterLayout == null) {
                mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
                // Added only once and not selectable, so the footer cannot be picked as a list
                // item.
                mListView.addFooterView(mLoadMoreFooterLayout, null, false);
            }
        } else if (mLoadMoreFooterLayout != null) {
            mListView.removeFooterView(mLoadMoreFooterLayout);
            mLoadMoreFooterLayout = null;
        }
    }

    @Override
    public ILoadingLayout getFooterLoadingLayout() {
        // With scroll loading, the footer inside the list answers; otherwise the base footer does.
        return isScrollLoadEnabled() ? mLoadMoreFooterLayout : super.getFooterLoadingLayout();
    }

    public void setHasMoreData(boolean hasMoreData) {
        ILoadingLayout footer = getFooterLoadingLayout();
        // false sets NO_MORE_DATA, which stops scroll loading and survives
        // onPullUpRefreshComplete.
        footer.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
    }

    @Override
    protected void startLoading() {
        // The base shows its own footer as loading; this also shows the spinner in the in-list
        // footer.
        super.startLoading();
        if (mLoadMoreFooterLayout != null) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        }
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (mLoadMoreFooterLayout != null
                && mLoadMoreFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = mListView.getAdapter();
        // An empty or not yet laid out list counts as both top and bottom, so it can always be
        // pulled.
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        // At the top when the first item shows and its top is not above the top padding.
        return mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        View last = mListView.getChildAt(mListView.getChildCount() - 1);
        // At the bottom when the last adapter item shows and its bottom lies within the bottom
        // padding.
        return mListView.getLastVisiblePosition() >= adapter.getCount() - 1
                && last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling goes idle or flings, never while the finger drags. getCount
        // includes the footer row, so the footer must come into view.
        if (isScrollLoadEnabled() && mLoadMoreFooterLayout != null
                && mLoadMoreFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA
                && scrollState != SCROLL_STATE_TOUCH_SCROLL
                && mListView.getLastVisiblePosition() >= mListView.getCount() - 1) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
