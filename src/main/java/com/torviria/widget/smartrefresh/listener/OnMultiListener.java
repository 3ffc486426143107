/*
 * Extends onRefresh with paired header and footer callbacks for moving, release, the start of the
 * animator and finishing, plus load-more and state changes. The move, release and animator
 * callbacks receive the header or footer together with its height and maximum drag height.
 */
package com.torviria.widget.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.torviria.widget.smartrefresh.api.RefreshFooter;
import com.torviria.widget.smartrefresh.api.RefreshHeader;
import com.torviria.widget.smartrefresh.api.RefreshLayout;
import com.torviria.widget.smartrefresh.constant.RefreshState;

/**
 * Told about every move of the header and footer, the refresh and load-more starts and each
 * state change.
 */
public interface OnMultiListener extends OnRefreshListener {
    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight);

    void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight);

    void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight);

    void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onFooterFinish(RefreshFooter footer, boolean success);

    /**
     * The load-more counterpart of the inherited onRefresh, and it receives the same
     * RefreshLayout.
     */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);

    /**
     * Gives the same old and new RefreshState pair as RefreshHeader.onStateChanged.
     */
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
