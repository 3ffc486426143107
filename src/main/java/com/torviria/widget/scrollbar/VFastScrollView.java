/*
 * Extends the platform ScrollView with the same fast-scroller, grid-rule and indent wiring as the
 * nested variant. The difference is that scroll changes past the top or below the cached range
 * feed the overscroll distance to the scroller instead of a plain refresh. The scroller exists
 * only after setFastScrollBarEnabled or setScrollBarEnabled, and every other scroller call is a
 * no-op before then. The cached vertical range is rewritten on each layout and while the view
 * rests at scrollY 0. Grid calls delegate to GridContainerManager with this view as key.
 */
package com.torviria.widget.scrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridContainerManager;

import app.grid.GridRule;
import app.grid.GridRuleHandler;

public class VFastScrollView extends ScrollView implements IndentHelper, GridRuleHandler {
    private FastScroller mFastScroll = null;
    /**
     * Range from the last layout, or from computeScroll at the top; onScrollChanged compares the
     * live range against it to detect overscroll at the bottom.
     */
    private int mVerticalScrollRange = 0;
    /**
     * Raised by onConfigurationChanged and dropped after the next onScrollChanged that has a
     * scroller, which then resets the scroller position once.
     */
    private boolean mConfigurationChanged = false;
    /**
     * Cleared only by a layout that finds a scroller, so a later-created scroller still gets its
     * first refresh.
     */
    private boolean isOnCreate = true;
    private static final String TAG = "VFastListView";
    private IndentHelper mIndentHelper;
    private boolean mEnableIndent;
    public VFastScrollView(Context context) {
        this(context, null);
    }

    public VFastScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VFastScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        // Both style arguments are passed to the grid parser after init has disabled the platform
        // bar.
        gridAttrParse(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 将断点过滤交给网格容器处理，始终返回 true。
     */
    @Override
    public boolean filterBreakPoint(int dpValue, Configuration configuration, ResponsiveState responsiveInfo, Object obj) {
        GridContainerManager.getInstance().getGridContainer(getView()).filterBreakPoint(dpValue, configuration, responsiveInfo, obj);
        return true;
    }

    /**
     * Builds the arguments for the four-argument form from the current resources configuration and
     * the container's responsive state, with a null extra object; it always returns true.
     */
    public boolean filterBreakPoint(int dp) {
        Configuration configuration = getView().getContext().getResources().getConfiguration();
        ResponsiveState responsiveInfo = GridContainerManager.getInstance().getGridContainer(getView()).getResponsiveState();
        Object obj = null;

        filterBreakPoint(dp, configuration, responsiveInfo, obj);
        return true;
    }

    /**
     * Created with zero padding and builder defaults, bound to this view.
     */
    private FastScroller createFastScroller() {
        return new FastScrollerBuilder(this).setPadding(0, 0, 0, 0).useDefaults().build();
    }

    private void init() {
        isOnCreate = true;
        // The platform vertical bar is off; the bar seen is governed through the FastScroller
        // setters.
        setVerticalScrollBarEnabled(false);

        setScrollContainer(true);
    }

    public View getView() {
        return this;
    }

    @Override
    public GridRule getGridRule()  {
        return GridContainerManager.getInstance().getGridRule(getView());
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        GridContainerManager.getInstance().bindGridRule(getView(), gridRule, true);
    }

    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridContainerManager.getInstance().gridAttrParse(getView(), attrs, defStyleAttr, defStyleRes);
    }

    public void bindIndentContainer(boolean enableIndent)
        {
        // Calls with an unchanged value are ignored. The helper is built on the first enable and
        // not released on disable, because the measure and configuration paths check only that the
        // helper exists.
        if (mEnableIndent == enableIndent) {
            return;
        }
        if (enableIndent && mIndentHelper == null) {
            mIndentHelper = IndentHelper.create(this, mContext);
        }
        mEnableIndent = enableIndent;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // At the top, the cache is recomputed through getVerticalScrollRange, which keeps the
        // cached value unless that value exceeds the extent.
        if (getScrollY() == 0) {
            mVerticalScrollRange = getVerticalScrollRange();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Catching IllegalArgumentException here turns the failure into a consumed event instead
        // of an exception out of dispatch.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public void flingWithStartVelocity(final int velocityY) {
        // Posted, so the fling starts on a later UI-thread pass, not during the caller's work.
        post(new Runnable() {
            @Override
            public void run() {
                fling(velocityY);
            }
        });
    }

    public FastScroller getFastScroll() {
        return mFastScroll;
    }

    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    @Override
    public IndentHelper getIndentHelper()
      {
        return mIndentHelper;
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    public int getVerticalScrollRange() {
        // A cache of 2500 with an extent of 900 yields the live range. A cache of 600 with an
        // extent of 900 yields 600 unchanged.
        return mVerticalScrollRange > computeVerticalScrollExtent() ? computeVerticalScrollRange() : mVerticalScrollRange;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The helper reacts before the flag is raised and before the scroller is recalculated and
        // repositioned.
        if (mIndentHelper != null) {
            mIndentHelper.afterConfigurationChanged(newConfig);
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onConfigurationChanged isOnCreate :" + isOnCreate + ", mFastScroll is null:" + (mFastScroll == null));
        }
        // Raised even when no scroller exists yet; it stays up until onScrollChanged runs with
        // one.
        mConfigurationChanged = true;
        if (null != mFastScroll) {
            mFastScroll.recalculate();
            mFastScroll.resetPosition();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFastScroll != null) {
            mFastScroll.release();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The live range replaces the cache on every layout; the one-time first refresh follows.
        mVerticalScrollRange = computeVerticalScrollRange();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onLayout isOnCreate :" + isOnCreate);
        }

        if (null != mFastScroll && isOnCreate) {
            mFastScroll.refresh();
            isOnCreate = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With formatting enabled the helper is left alone. Otherwise it gets the measured width
        // plus both horizontal margins, for example 720 + 16 + 16 = 752. The cast throws
        // ClassCastException unless the parent supplies MarginLayoutParams.
        if (mIndentHelper != null) {
            if (mIndentHelper.isFormattingEnabled())
                return;
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int w = getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
            mIndentHelper.setUseViewIntent(true, w);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFastScroll != null) {
            // 越界滚动时按越界距离更新滚动条
            if (getScrollY() < 0) {
                mFastScroll.onScrollOffset(-getScrollY());
            } else if (getVerticalScrollRange() > mVerticalScrollRange) {
                // Reachable only when the cache exceeds the extent and the live range has grown
                // past it: a cache of 2000, an extent of 1000 and a live range of 2100 passes
                // -100.
                mFastScroll.onScrollOffset(mVerticalScrollRange - getVerticalScrollRange());
            } else {
                // Within the normal range the scroller simply refreshes.
                mFastScroll.refresh();
            }

            // Only the first scroll after a configuration change resets the position; the flag is
            // lowered right after.
            if (mConfigurationChanged) {
                mFastScroll.resetPosition();
            }

            mConfigurationChanged = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller gets the first chance at every touch, and a consumed event never reaches
        // ScrollView; superclass exceptions are swallowed as in dispatchTouchEvent.
        if (mFastScroll != null && mFastScroll.handleTouchEvent(ev)) {
            return true;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public void setEditingMode(boolean isEditing) {
        if (mFastScroll != null) {
            mFastScroll.setEditing(isEditing);
        }
    }

    /**
     * Creates the scroller if needed, like setScrollBarEnabled; the other setters quietly return
     * while it is null.
     */
    public void setFastScrollBarEnabled(boolean enable) {
        if (null == mFastScroll) {
            mFastScroll = createFastScroller();
        }
        mFastScroll.setEnabled(enable);
    }

    public void setFastScrollBarShow(boolean show) {
        if (null == mFastScroll) {
            return;
        }
        mFastScroll.setShow(show);
    }

    public void setPopupViewAnimationDelta(int delta) {
        if (null == mFastScroll) {
            return;
        }
        mFastScroll.setPopupAnimationDelta(delta);
    }

    public void setScrollBarColor(int color) {
        if (null == mFastScroll) {
            return;
        }
        mFastScroll.setColor(color);
    }

    public void setScrollBarEnabled(boolean enable) {
        if (null == mFastScroll) {
            mFastScroll = createFastScroller();
        }
        mFastScroll.setScrollBarEnabled(enable);
    }

    public void setScrollBarShow(boolean show) {
        if (null == mFastScroll) {
            return;
        }
        mFastScroll.setScrollBarShow(show);
    }

    public void setScrollbarPadding(int top, int bottom) {
        if (null == mFastScroll) {
            return;
        }
        mFastScroll.setPadding(top, bottom);
    }

    public void setTextPopupViewEnabled(boolean visible) {
        if (null == mFastScroll) {
            return;
        }
        mFastScroll.setTextPopupEnabled(visible);
    }
}
