// Stand-in for the maker's spring-kit SDK (com.vivo.springkit): the base of a pull-to-refresh
// header, whose hooks the kit's refresh layout calls as the pull moves; by default they do nothing.
package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RefreshHeaderLayoutAdapter extends FrameLayout {
    public RefreshHeaderLayoutAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The pull began. */
    public void onPrepare() {
    }

    /** The header moved to {@code offSet}. */
    public void onMove(int offSet, boolean isComplete, boolean isTouch, boolean outOfBounds) {
    }

    /** The finger left the screen. */
    public void onRelease() {
    }

    /** The refresh started. */
    public void onRefresh() {
    }

    /** The refresh finished. */
    public void onComplete() {
    }

    /** The header sprang back after the refresh. */
    public void onReboundAnimationEnd() {
    }

    /** The header is back at rest. */
    public void onReset() {
    }
}
