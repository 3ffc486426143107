package com.torviria.widget.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.torviria.widget.smartrefresh.api.RefreshLayout;

/**
 * Told when the header was released past its height and a refresh starts.
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
