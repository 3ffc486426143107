/*
 * Wraps a NestedScrollView with an optional FastScroller, grid-rule hooks and an indent helper.
 * Layout, scroll, touch and configuration callbacks each forward to the fast scroller when one
 * exists. Only setFastScrollBarEnabled and setScrollBarEnabled create that scroller, so the other
 * scroller setters do nothing until one of those two has run. A cached vertical scroll range is
 * refreshed on every layout and whenever computeScroll runs with the view at the top. Grid calls
 * go through the shared GridContainerManager, keyed by this view, and the constructor parses the
 * grid attributes after init.
 */
package com.torviria.widget.scrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridContainerManager;

import app.grid.GridRule;
import app.grid.GridRuleHandler;

public class VFastNestedScrollView extends NestedScrollView implements IndentHelper, GridRuleHandler {
    private static final String TAG = "VFastNestedScrollView";
    private FastScroller mFastScroll = null;
    /**
     * Vertical scroll range cached at the last layout, or at the last computeScroll with scrollY
     * 0; getVerticalScrollRange weighs it against the current extent.
     */
    private int mVerticalScrollRange = 0;

    /**
     * Set by onConfigurationChanged and cleared by the next onScrollChanged that finds a fast
     * scroller, so that one scroll resets the scroller position again.
     */
    private boolean mConfigurationChanged = false;
    /**
     * Stays true until the first layout that finds a fast scroller, so a scroller created after
     * the first layout still gets its initial refresh.
     */
    private boolean isOnCreate = true;

    private IndentHelper mIndentHelper;
    private boolean mEnableIndent;

    public VFastNestedScrollView(Context context) {
        this(context, null);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Grid attributes are parsed with defStyleRes 0, because no constructor here accepts a
        // style resource.
        gridAttrParse(attrs, defStyleAttr, 0);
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
     * Filters with the current resources configuration and the grid container's own responsive
     * state, passing null as the extra object; the result is always true.
     */
    public boolean filterBreakPoint(int dp) {
        Configuration configuration = getView().getContext().getResources().getConfiguration();
        ResponsiveState responsiveInfo = GridContainerManager.getInstance().getGridContainer(getView()).getResponsiveState();
        Object obj = null;

        filterBreakPoint(dp, configuration, responsiveInfo, obj);
        return true;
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

    /**
     * Attaches to this view with zero padding and the builder defaults.
     */
    private FastScroller createFastScroller() {
        return new FastScrollerBuilder(this).setPadding(0, 0, 0, 0).useDefaults().build();
    }

    private void init() {
        isOnCreate = true;
        // The platform vertical bar is disabled; the scroll bar setters below act on the
        // FastScroller instead.
        setVerticalScrollBarEnabled(false);

        setScrollContainer(true);
    }

    public void bindIndentContainer(boolean enableIndent)
        {
        // Repeated calls with the same value return early. The helper is created on the first
        // enable and kept when indent is turned off again, because onMeasure and
        // onConfigurationChanged test only that the helper exists, not mEnableIndent.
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
        // At the top, the cache is refreshed through getVerticalScrollRange. That call returns the
        // live range when the cached value exceeds the extent, and otherwise keeps the cached
        // value.
        if (getScrollY() == 0) {
            mVerticalScrollRange = getVerticalScrollRange();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the superclass is caught and the event is reported as
        // consumed, so it does not escape the touch dispatch.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public void flingWithStartVelocity(final int velocityY) {
        // The fling is posted to the view's message queue, so it runs on a later pass of the UI
        // thread rather than inside the caller's frame.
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

    @SuppressLint("RestrictedApi")
    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    @SuppressLint("RestrictedApi")
    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    @SuppressLint("RestrictedApi")
    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    @Override
    public IndentHelper getIndentHelper()
       {
        return mIndentHelper;
    }

    @SuppressLint("RestrictedApi")
    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @SuppressLint("RestrictedApi")
    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @SuppressLint("RestrictedApi")
    public int getVerticalScrollRange() {
        // Example: a cache of 3000 with an extent of 1000 returns the live
        // computeVerticalScrollRange. A cache of 800 with an extent of 1000 returns the cached
        // 800.
        return mVerticalScrollRange > computeVerticalScrollExtent() ? computeVerticalScrollRange() : mVerticalScrollRange;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The indent helper adjusts first; the scroller is then recalculated and repositioned at
        // once.
        if (mIndentHelper != null) {
            mIndentHelper.afterConfigurationChanged(newConfig);
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onConfigurationChanged isOnCreate :" + isOnCreate + ", mFastScroll is null:" + (mFastScroll == null));
        }
        // The flag is set even without a scroller and remains set until a scroll event finds one.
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

    @SuppressLint("RestrictedApi")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onLayout isOnCreate :" + isOnCreate);
        }
        // The cache is overwritten from the live range on every layout, before the one-time
        // initial refresh below.
        mVerticalScrollRange = computeVerticalScrollRange();
        if (null != mFastScroll && isOnCreate) {
            mFastScroll.refresh();
            isOnCreate = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If the helper reports formatting enabled, nothing more is done. Otherwise it receives
        // the measured width plus both horizontal margins, for example 1000 + 24 + 24 = 1048. The
        // cast requires the parent to supply MarginLayoutParams, and any other type throws
        // ClassCastException.
        if (mIndentHelper != null) {
            if (mIndentHelper.isFormattingEnabled())
                return;
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();
            int w = getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
            mIndentHelper.setUseViewIntent(true, w);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The fast scroller sees every touch first and, when it consumes the event, the scroll
        // view never receives it. Superclass failures are caught as in dispatchTouchEvent.
        if (mFastScroll != null && mFastScroll.handleTouchEvent(ev)) {
            return true;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFastScroll != null) {
            // Every scroll refreshes the scroller. After a configuration change, the first such
            // scroll also resets the scroller position, and the flag is then cleared.
            mFastScroll.refresh();
            if (mConfigurationChanged) {
                mFastScroll.resetPosition();
            }
            mConfigurationChanged = false;
        }
    }

    /**
     * Hands an externally computed scroll fraction straight to the scroller, without touching the
     * view's own scroll position.
     */
    public void onScrollChanged(float percent) {
        if (mFastScroll != null) {
            mFastScroll.onScrollOffset(percent);
        }
    }

    public void setEditingMode(boolean isEditing) {
        if (mFastScroll != null) {
            mFastScroll.setEditing(isEditing);
        }
    }


    /**
     * Creates the scroller on demand, as setScrollBarEnabled does; the remaining setters return
     * silently while it is null.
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
