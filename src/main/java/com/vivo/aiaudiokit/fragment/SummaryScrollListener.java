/*
 * Waits for the text list to stop scrolling before inserting the AI summary; dealAiSummaryInsert
 * attaches it after requesting a scroll to row 1. On the first idle state it removes itself, so it
 * fires once, and posts a SummaryInsertRunnable that reads the fragment and summary text from it.
 */
package com.vivo.aiaudiokit.fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class SummaryScrollListener extends RecyclerView.OnScrollListener {
    final DetailChildRecognizeFragment fragment;
    final String summaryText;

    SummaryScrollListener(DetailChildRecognizeFragment fragment, String summaryText) {
        this.fragment = fragment;
        this.summaryText = summaryText;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Removed before posting, so later idle states, such as after the scroll back to row
            // 0, do not insert the summary again.
            recyclerView.removeOnScrollListener(this);
            recyclerView.post(new SummaryInsertRunnable(this));
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
