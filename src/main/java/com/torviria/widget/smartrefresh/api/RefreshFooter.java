package com.torviria.widget.smartrefresh.api;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The view under the content that shows loading more (a layout may have none).
 */
public interface RefreshFooter {
    @NonNull
    View getView();
}
