/*
 * Wraps LinearLayoutManager so that an IndexOutOfBoundsException thrown during focus search or
 * child layout is logged and swallowed rather than propagated, and turns off predictive item
 * animations.
 */
package com.vivo.aiaudiokit.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.recordbase.core.utils.RecorderLog;

public class CatchLinearLayoutManager extends LinearLayoutManager {
    public CatchLinearLayoutManager(Context context) {
        super(context);
    }

    public CatchLinearLayoutManager(Context context, AttributeSet attrs,
                                    int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // On an IndexOutOfBoundsException the error is logged and null is returned, the same
        // result as when no view can take focus.
        try {
            return super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            RecorderLog.logError("CatchLinearLayoutManager", "onFocusSearchFailed error : " + e);
        }
        return null;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The exception is logged and not rethrown, so RecyclerView carries on as if this layout
        // pass had returned normally.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            RecorderLog.logError("CatchLinearLayoutManager", "onLayoutChildren error : " + e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
