/*
 * Makes a GridView size itself and its columns from responsive breakpoints. bindGridRule registers
 * this view as the rule's breakpoint listener and binds the rule to the indent delegate that
 * serves as grid container. It also notes whether the rule references this component.
 * onBreakPointChange then derives the view width, the start padding offset, and the column width,
 * count and spacing. Configuration changes go to the delegate, and in self-reference mode each
 * layout schedules a fresh breakpoint filter.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.GridView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.responsive.GridContainer;
import com.torviria.widget.responsive.GridContainerProvider;
import com.torviria.widget.responsive.GridSpec;
import com.torviria.widget.responsive.ViewGridIndentDelegate;

import breakpoint.BreakPointChangeListener;
import breakpoint.BreakPointInfo;
import app.grid.GridRule;

public class VGridView extends GridView implements GridContainerProvider, BreakPointChangeListener {
    private final String tag = "responsive_6.0.2.4";
    private ViewGridIndentDelegate mVGridDelegate;
    /**
     * Must be bound before the first onBreakPointChange, which walks its grid ops.
     */
    private GridRule mGridRule;
    private GridSpec mGridLayout;
    /**
     * True only when the rule reference equals "component" and the rule's view id matches this
     * view's id; width and padding are then left untouched.
     */
    private boolean isReferenceSelf;
    /**
     * Offset most recently added to the start padding, so the next breakpoint can take it back
     * out.
     */
    private int mAppliedPaddingStart;

    public VGridView(Context context) {
        this(context, null);
    }

    public VGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mVGridDelegate = new ViewGridIndentDelegate(this, context, attrs, defStyleAttr, R.style.Torviria_VScrollbar_VGridView_Indent);
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        GridRule rule = gridRule;
        // The listener is added before the container binds the rule.
        rule.addBreakPointListener(getBreakPointChangeListener());
        getGridContainer().bindGridRule(rule);
        isReferenceSelf = TextUtils.equals(rule.getReference(), "component") && rule.getViewId() == getId();
        mGridRule = rule;
    }

    @Override
    public BreakPointChangeListener getBreakPointChangeListener() {
        VLogUtils.d(tag, "getBreakPointChangeListener()");
        return this;
    }

    @Override
    public GridContainer getGridContainer() {
        return mVGridDelegate;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mVGridDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBreakPointChange(BreakPointInfo breakPointInfo) {
        int span = (int) breakPointInfo.getSpanInfo().getSpan();
        int itemWidth = breakPointInfo.getGridSpec().getColumnWidth();
        int gridSpace = VPixelUtils.dp2Px(breakPointInfo.getGridSpec().getGutter());
        int gridMargin = VPixelUtils.dp2Px(breakPointInfo.getGridSpec().getMargin());
        int maxLevel = breakPointInfo.getLevelInfo().getLevel();
        int paddingStart = breakPointInfo.getSpanInfo().getOffset();
        // An offset below the span limit counts columns: an offset of 1 with a column width of 80
        // gives 80 px. A larger offset is used as pixels.
        if (paddingStart < breakPointInfo.getLevelInfo().getSpanLimit()) {
            paddingStart = (int) (itemWidth * paddingStart);
        }
        // The rule's op at the same level supplies the margin, used as is in place of the
        // dp-converted spec margin; if no level matches, the spec value stays.
        for (BreakPointInfo bpi : mGridRule.getGridOps()) {
            int level = bpi.getLevelInfo().getLevel();
            if (maxLevel == level) {
                gridMargin = bpi.getLevelInfo().getMargin();
                break;
            }
        }

        mGridLayout = breakPointInfo.getGridSpec();
        mGridLayout.setMargins(gridMargin);

        // The item width is recalculated after the margins are applied, so the later sizes use it
        // rather than the raw column width.
        itemWidth = mGridLayout.calculateItemWidth(breakPointInfo.getGridSpec().getColumnCount());
        if (!isReferenceSelf) {
            // For example, a span of 4, an item width of 80 and a gutter of 16 give 320 + 48 =
            // 368. The width is applied only when the layout params are MarginLayoutParams.
            int width = span * itemWidth + (span - 1) * gridSpace;
            if (getLayoutParams() instanceof MarginLayoutParams) {
                ((MarginLayoutParams) getLayoutParams()).width = width;
                setLayoutParams(getLayoutParams());
            }
            // The offset replaces the one applied by the previous breakpoint change, on top of the
            // view's own start padding.
            setPaddingRelative(getPaddingStart() - mAppliedPaddingStart + paddingStart, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            mAppliedPaddingStart = paddingStart;
        }

        //子元素布局
        float childSpan = breakPointInfo.getChildInfo().getSpan();
        float childColumn = breakPointInfo.getChildInfo().getColumn();
        int childGutter = breakPointInfo.getChildInfo().getGutter();
        // The whole columns and their gutters plus a fractional column: a child span of 2.5 with
        // an item width of 80 and a gutter of 16 gives 160 + 16 + 40 = 216.
        float childWidth = (int) childSpan * itemWidth + ((int) childSpan > 1 ? ((int) childSpan - 1) * gridSpace : 0) + (childSpan - (int) childSpan) * itemWidth;
        // A child span above the span limit is taken directly as a pixel width.
        if (childSpan > breakPointInfo.getLevelInfo().getSpanLimit()) {
            childWidth = childSpan;
        }
        // Column width and count are rounded to the nearest integer; the gutter is converted from
        // dp.
        setColumnWidth(Math.round(childWidth));
        setNumColumns(Math.round(childColumn));
        setHorizontalSpacing(VPixelUtils.dp2Px(childGutter));

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(tag, "onBreakPointChange: " +
                    "isReferenceSelf=" + isReferenceSelf + " span=" + span + " itemWidth=" + itemWidth + " gridSpace=" + gridSpace + " gridMargin=" + gridMargin +
                    " level=" + maxLevel + " offset=" + paddingStart + " gridMargin=" + gridMargin +
                    " childSpan=" + childSpan + " childWidth=" + childWidth + " childColumn=" + childColumn + " childGutter=" + childGutter);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // When the rule references this view, each layout posts a new breakpoint filter to run on
        // a later UI-thread pass, after the current layout.
        if (isReferenceSelf) {
            post(new Runnable() {
                @Override
                public void run() {
                    VLogUtils.d(tag, "VGridView: filterBreakPoint.");
                    filterBreakPoint(-2, null, null, null);
                }
            });
        }
    }
}
