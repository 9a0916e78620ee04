/*
 * Footer for pull-up loading: a small spinner and a hint in one centred row. setState drives the
 * hint text and the spinner, and onPull fades the hint with the pull distance. PullToRefreshBase
 * places one below its refreshable view, and PullToRefreshListView can add another inside its
 * list.
 */
package com.drabetro.view.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多的底部布局：一个进度圈和一行提示，随状态变化。
 */
public class FooterLoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ProgressBar mProgressBar;
    private final TextView mHintView;
    private final int mContentSize;
    private State mState = State.NONE;

    public FooterLoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The height is 50 dp in pixels, so density 2 gives 100 px. It serves as the minimum
        // height, as the hint's left padding (a fifth, 20 px there) and as getContentSize, the
        // pull distance past which a release starts loading.
        mContentSize = (int) (50 * getResources().getDisplayMetrics().density);
        setMinimumHeight(mContentSize);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHintView = new TextView(context);
        mHintView.setTextColor(Color.GRAY);
        mHintView.setPadding(mContentSize / 5, 0, 0, 0);
        addView(mProgressBar);
        addView(mHintView);
        // RESET falls to the default branch, so the footer starts with the pull-up hint and a
        // hidden spinner.
        setState(State.RESET);
    }

    public TextView getmHintView() {
        return mHintView;
    }

    @Override
    public void setState(State state) {
        mState = state;
        // Only PULL_TO_REFRESH keeps the fade that onPull set; every other state shows the hint
        // fully opaque.
        if (state != State.PULL_TO_REFRESH) {
            mHintView.setAlpha(1f);
        }
        mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        switch (state) {
        case RELEASE_TO_REFRESH:
            mHintView.setText("松开加载更多");
            break;
        case REFRESHING:
            mHintView.setText("正在加载...");
            break;
        case NO_MORE_DATA:
            mHintView.setText("没有更多数据了");
            break;
        // NONE, RESET and PULL_TO_REFRESH share the pull-up hint.
        default:
            mHintView.setText("上拉加载更多");
            break;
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
        // With 50 px pulled of 100 the hint is half transparent, and any scale past 1 is clamped
        // to opaque.
        mHintView.setAlpha(Math.min(1f, scale));
    }
}
