/*
 * A ListView that owns an optional FastScroller, an optional IndentHelper and a grid rule
 * registered with GridContainerManager. The scroller is built lazily by setScrollBarEnabled or
 * setFastScrollBarEnabled; until then the other scroller setters do nothing. Layout, scroll,
 * configuration, touch and detach events are forwarded to the scroller so its thumb tracks the
 * list. setFastScrollOffset works the other way, turning a thumb position into an item selection.
 * Grid rule and breakpoint calls are delegated to GridContainerManager, keyed by this view.
 */
package com.torviria.widget.scrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.grid.GridRule;
import app.grid.GridRuleHandler;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridContainerManager;

public class VFastListView extends ListView implements IndentHelper, GridRuleHandler {

    private static final String TAG = "VFastListView";
    private FastScroller mFastScroll = null;
    /**
     * Range cached at every onLayout; getVerticalScrollRange compares it with the live extent.
     */
    private int mVerticalScrollRange = 0;
    /**
     * Set by onConfigurationChanged and cleared by the next onScrollChanged that finds a scroller,
     * so that scroll also refreshes the scroller's position.
     */
    private boolean mConfigurationChanged = false;
    private boolean mEnableIndent;
    //如果为{@code true}，{@link #setFastScrollOffset} 方法调用另一种算法。
    private boolean mUseNewCalculationAlgo = true;
    /**
     * Starts at -1 so a first result of 0 still reaches setSelection.
     */
    private int mLastDes = -1;//记录setFastScrollOffset mDes值
    private IndentHelper mIndentHelper;
    /**
     * Stays true until the first layout that finds a scroller, which then places the thumb once.
     */
    private boolean isOnCreate = true;

    public VFastListView(Context context) {
        this(context, null);
    }

    public VFastListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors end here; init runs before the grid attributes are parsed into
     * GridContainerManager.
     */
    public VFastListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        init();
        gridAttrParse(attrs, defStyleAttr, defStyle);
    }

    /**
     * Builds a scroller bound to this list, with zero padding and the builder's defaults.
     */
    private FastScroller createFastScroller(ListView host) {
        FastScrollerBuilder builder = new FastScrollerBuilder(host);
        return builder.setPadding(0, 0, 0, 0).useDefaults().build();
    }

    private void init() {
        isOnCreate = true;
        // The platform scrollbar is turned off so only the FastScroller thumb is drawn.
        setVerticalScrollBarEnabled(false);
        setScrollContainer(true);
    }

    /**
     * Repeat calls with the same value return early. The helper is created only the first time
     * indent is enabled. Disabling just clears the flag, and a helper already created is kept and
     * still consulted by onMeasure and onConfigurationChanged.
     */
    public void bindIndentContainer(boolean enableIndent) {
        if (mEnableIndent == enableIndent) {
            return;
        }
        if (enableIndent && mIndentHelper == null) {
            mIndentHelper = IndentHelper.create(this, mContext);
        }
        mEnableIndent = enableIndent;
    }

    @Override
    public IndentHelper getIndentHelper() {
        return mIndentHelper;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // A non-zero scrollY, for example -30, is negated to 30 and passed to the scroller so the
        // thumb can follow the shifted content.
        if (getScrollY() != 0 && mFastScroll != null) {
            mFastScroll.setScrollOffset(-getScrollY());
        }
    }

    public void flingWithStartVelocity(int velocitY) {
        // Zero velocity is ignored; otherwise the fling starts and a redraw is requested.
        if (velocitY != 0) {
            fling(velocitY);
            invalidate();
        }
    }

    public FastScroller getFastScroll() {
        return mFastScroll;
    }

    /**
     * This and the next four getters return the protected compute scroll metrics unchanged.
     */
    public int getHorizontalScrollOExtent() {
        return computeHorizontalScrollExtent();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    public int getHorizontalScrollRange() {
        return computeHorizontalScrollRange();
    }

    public int getVerticalScrollExtent() {
        return computeVerticalScrollExtent();
    }

    public int getVerticalScrollOffset() {
        return computeVerticalScrollOffset();
    }

    /**
     * When the range cached at layout exceeds the live extent, a fresh range is computed;
     * otherwise the cached value is returned. For example, a cache of 1200 with an extent of 800
     * gives computeVerticalScrollRange(), while a cache of 500 with an extent of 800 gives 500.
     */
    public int getVerticalScrollRange() {
        if (mVerticalScrollRange > computeVerticalScrollExtent()) {
            return computeVerticalScrollRange();
        }
        return mVerticalScrollRange;
    }

    public View getView() {
        return this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Consumed by the next onScrollChanged, which refreshes the scroller once more.
        mConfigurationChanged = true;
        if (mIndentHelper != null) {
            mIndentHelper.afterConfigurationChanged(newConfig);
        }

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onConfigurationChanged isOnCreate :" + isOnCreate + ", mFastScroll is null:" + (mFastScroll == null));
        }
        if (mFastScroll != null) {
            // The scroller reloads its configuration first, then refreshes its position.
            mFastScroll.onConfigurationChanged();
            mFastScroll.refreshPosition();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFastScroll != null) {
            // The scroller is told that the list has left the window.
            mFastScroll.detach();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cached on every layout for getVerticalScrollRange.
        mVerticalScrollRange = computeVerticalScrollRange();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onLayout isOnCreate :" + isOnCreate);
        }
        // No scroll event has run yet, so the first layout after a scroller exists places the
        // thumb; the flag stays true while there is no scroller.
        if (mFastScroll != null && isOnCreate) {
            mFastScroll.updateThumbPosition();
            isOnCreate = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Indent is applied from here only when a helper exists and formatting is off.
        if (mIndentHelper == null) {
            return;
        }
        if (mIndentHelper.isFormattingEnabled()) {
            return;
        }
        // Requires margin layout params from the parent. The width passed on includes both
        // horizontal margins; for example, a measured width of 1000 with margins of 24 and 24
        // gives 1048.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        int intentWidth = getMeasuredWidth() + params.leftMargin + params.rightMargin;
        mIndentHelper.setUseViewIntent(true, intentWidth);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFastScroll != null) {
            // The thumb follows every scroll; after a configuration change, the first scroll also
            // refreshes the position.
            mFastScroll.updateThumbPosition();
            if (mConfigurationChanged) {
                mFastScroll.refreshPosition();
            }
            mConfigurationChanged = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller sees each event first. When it reports the event handled, such as during a
        // thumb drag, the list does not scroll.
        if (mFastScroll != null && mFastScroll.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setEditingMode(boolean mode) {
        if (mFastScroll != null) {
            mFastScroll.setEditingMode(mode);
        }
    }

    /**
     * Creates the scroller on first use. setScrollBarEnabled does the same, and the other scroller
     * setters do nothing until one of these two has run.
     */
    public void setFastScrollBarEnabled(boolean isEnabled) {
        if (mFastScroll == null) {
            mFastScroll = createFastScroller(this);
        }
        mFastScroll.setFastScrollBarEnabled(isEnabled);
    }

    public void setFastScrollBarShow(boolean enable) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setFastScrollBarShow(enable);
    }

    /**
     * Maps a thumb offset maxY to an item and selects it; y is not read, and mFastScroll must
     * already exist. offsetPosition is maxY minus the scroller's top padding. The track length is
     * the height minus scrollBarPadding and both scroller paddings.
     */
    public void setFastScrollOffset(int y, int maxY) {
        int offsetPosition = maxY - mFastScroll.getPaddingTop();
        int des;
        int scrollBarPadding;
        // On this branch the padding is the activated padding while the scroller is activated and
        // 0 otherwise, and the default padding overrides both when offset is enabled. Other ROM
        // versions always use the default padding.
        if (VRomVersionUtils.getMergedRomVersion(getContext()) >= 15
                || VRomVersionUtils.isGreaterThanVos6_0(getContext())) {
            if (mFastScroll.isActivated()) {
                scrollBarPadding = mFastScroll.getActivatedPadding();
            } else {
                scrollBarPadding = 0;
            }
            if (mFastScroll.isOffsetEnabled()) {
                scrollBarPadding = mFastScroll.getDefaultPadding();
            }
        } else {
            scrollBarPadding = mFastScroll.getDefaultPadding();
        }
        // The new algorithm multiplies the offset by the count minus the first-to-last visible
        // span, divides by the track length and rounds. For example, maxY 300 with no paddings,
        // height 1000, 100 items and positions 0 to 9 visible gives 300*91/1000 = 27.3, so 27.
        if (mUseNewCalculationAlgo) {
            des = Math.round(offsetPosition * 1f * (getCount() - (getLastVisiblePosition() - getFirstVisiblePosition()))
                    / (getHeight() - scrollBarPadding - mFastScroll.getPaddingTop() - mFastScroll.getPaddingBottom()));
        } else {
            // The old algorithm scales to count - 1 and truncates, so the same inputs give
            // 300/1000*99 = 29.7, which becomes 29.
            des = (int) ((offsetPosition * 1f / (getHeight() - scrollBarPadding - mFastScroll.getPaddingTop() - mFastScroll.getPaddingBottom())) * (getCount() - 1));
        }
        // A thumb at or above the top padding selects item 0.
        if (offsetPosition <= 0) {
            des = 0;
        }
        // Skips setSelection when the computed item has not changed since the last applied one.
        if (mLastDes == des) {
            return;
        }
        setSelection(des);
        mLastDes = des;
    }

    /**
     * Forwards to the scroller, doing nothing until one exists.
     */
    @Deprecated
    public void setFastScrollPadding(int left, int top, int right, int bottom) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setFastScrollPadding(left, top, right, bottom);
    }

    public void setPopupViewAnimationDelta(int delta) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setPopupViewAnimationDelta(delta);
    }

    public void setScrollBarColor(int color) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollBarColor(color);
    }

    public void setScrollBarEnabled(boolean isEnabled) {
        if (mFastScroll == null) {
            mFastScroll = createFastScroller(this);
        }
        mFastScroll.setScrollBarEnabled(isEnabled);
    }

    public void setScrollBarShow(boolean enable) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollBarShow(enable);
    }

    public void setScrollbarPadding(int scrollbarPaddingStart, int scrollbarPaddingEnd) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setScrollbarPadding(scrollbarPaddingStart, scrollbarPaddingEnd);
    }

    public void setTextPopupViewEnabled(boolean isEnabled) {
        if (mFastScroll == null) {
            return;
        }
        mFastScroll.setTextPopupViewEnabled(isEnabled);
    }

    /**
     * The rule is stored in GridContainerManager under this view, not in a field here.
     */
    @Override
    public void bindGridRule(GridRule gridRule) {
        GridContainerManager.getInstance().bindGridRule(getView(), gridRule, true);
    }

    @Override
    public GridRule getGridRule() {
        return GridContainerManager.getInstance().getGridRule(
                getView());
    }

    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridContainerManager.getInstance().gridAttrParse(
                getView(), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Uses the current resource configuration, the container's responsive state and a null object.
     * It returns true whatever the filter does.
     */
    public boolean filterBreakPoint(int dpValue) {
        filterBreakPoint(dpValue, getView().getContext().getResources().getConfiguration(),
                GridContainerManager.getInstance().getGridContainer(getView()).getResponsiveState(), null);
        return true;
    }

    @Override
    public boolean filterBreakPoint(int dpValue, Configuration configuration, ResponsiveState responsiveState, Object obj) {
        GridContainerManager.getInstance().getGridContainer(getView()).filterBreakPoint(
                dpValue, configuration, responsiveState, obj);

        return true;
    }

    /**
     * Chooses between the two formulas in setFastScrollOffset; the default is true.
     */
    public void setUseNewCalculationAlgo(boolean useNewCalculationAlgo) {
        this.mUseNewCalculationAlgo = useNewCalculationAlgo;
    }
}
