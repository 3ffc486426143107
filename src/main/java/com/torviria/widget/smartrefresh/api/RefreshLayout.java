package com.torviria.widget.smartrefresh.api;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torviria.widget.smartrefresh.constant.RefreshState;

/**
 * What a refresh listener may do with the layout that called it.
 */
public interface RefreshLayout {
    @NonNull
    ViewGroup getLayout();

    RefreshState getState();

    RefreshHeader getRefreshHeader();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout closeHeaderOrFooter();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);
}
