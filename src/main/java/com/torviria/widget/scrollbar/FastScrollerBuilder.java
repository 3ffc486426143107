package com.torviria.widget.scrollbar;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Builds a {@link FastScroller} for a scrolling view.
 */
public class FastScrollerBuilder {
    private final ViewGroup mView;
    private final Rect mPadding = new Rect();
    private FastScroller mFastScroller;

    public FastScrollerBuilder(ViewGroup view) {
        mView = view;
    }

    public FastScrollerBuilder setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
        return this;
    }

    public FastScrollerBuilder e(int left, int top, int right, int bottom) {
        return setPadding(left, top, right, bottom);
    }

    /** The default thumb look (the one the scroller has unless told otherwise). */
    public FastScrollerBuilder useDefaults() {
        return this;
    }

    public FastScrollerBuilder useDefaultStyle() {
        return useDefaults();
    }

    public FastScroller build() {
        mFastScroller = new FastScroller(mView, mPadding);
        return mFastScroller;
    }

    public FastScroller a() {
        return build();
    }

    /** Recomputes the built scroller for the new configuration. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mFastScroller != null) {
            mFastScroller.onConfigurationChanged();
        }
    }
}
