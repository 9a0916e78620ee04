/*
 * Defines the contract for a pull-to-refresh header or footer view: callers push a State into it
 * and read it back, ask for its content size, and report pull progress through onPull.
 */
package com.drabetro.view.refresh;

public interface ILoadingLayout {

    void setState(final State state);

    State getState();

    int getContentSize();

    void onPull(float scale);

    enum State {
        /**
         * 初始状态
         */
        NONE,
        /**
         * 重置状态，同[State.NONE]
         */
        RESET,
        /**
         * 下拉状态(Pull Down To Refresh)
         */
        PULL_TO_REFRESH,
        /**
         * 松开刷新
         */
        RELEASE_TO_REFRESH,
        /**
         * 正在刷新
         */
        REFRESHING,
        /**
         * 加载中
         */
        @Deprecated
        LOADING,
        /**
         * 没有新数据
         */
        NO_MORE_DATA,
    }
}
