package com.torviria.widget.smartrefresh.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.torviria.widget.smartrefresh.constant.RefreshState;

/**
 * The view over the content that shows the pull, refreshing and finished states.
 */
public interface RefreshHeader {
    @NonNull
    View getView();

    /** Shows the drag: {@code percent} is the offset over the header height (1 = release point). */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /** The refresh ended; returns how long (ms) the finished state stays before the header closes. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    /** Whether the header gives a short vibration when the pull passes the release point. */
    void setEnableVibrate(boolean enable);

    /** Text shown while refreshing (replaces the default refreshing text). */
    void setTextLoading(CharSequence text);

    /** Shows a message with a button under it in place of the finished text, until the next pull. */
    void setNoMoreDataTextAndButton(CharSequence text, CharSequence buttonText, View.OnClickListener listener);
}
