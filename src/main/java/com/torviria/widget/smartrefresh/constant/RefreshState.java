package com.torviria.widget.smartrefresh.constant;

/**
 * The states a {@link com.torviria.widget.smartrefresh.VSmartRefreshLayout} goes through while its
 * header is pulled, released, refreshing and finishing.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullDownCanceled,
    ReleaseToRefresh,
    RefreshReleased,
    Refreshing,
    RefreshFinish;

    /** The header is being dragged by a finger. */
    public boolean isDragging() {
        return this == PullDownToRefresh || this == ReleaseToRefresh;
    }

    /** A refresh was started and has not finished yet. */
    public boolean isOpening() {
        return this == RefreshReleased || this == Refreshing;
    }

    public boolean isFinishing() {
        return this == RefreshFinish;
    }
}
