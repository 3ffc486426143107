/*
 * Runs once the summary scroll has settled: inserts the stored text through the fragment, then
 * scrolls the list back to row 0 if it still exists.
 */
package com.vivo.aiaudiokit.fragment;

class SummaryInsertRunnable implements Runnable {
    final SummaryScrollListener scrollListener;

    SummaryInsertRunnable(SummaryScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        scrollListener.fragment.insertAiSummaryText(scrollListener.summaryText);
        if (scrollListener.fragment.lrcLayoutView != null) {
            scrollListener.fragment.lrcLayoutView.lrcRecyclerViewScrollToPosition(0);
        }
    }
}
