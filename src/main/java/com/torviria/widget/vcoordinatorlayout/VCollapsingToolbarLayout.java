/*
 * After the base layout has placed its children, shifts them by the enclosing app bar's vertical
 * offset. The offset arrives through a listener that is added only when this layout is attached
 * directly inside a VAppBarLayout. Each layout records every child's laid-out position with
 * ViewOffsetHelper, sets the minimum height from the pin child, and reapplies the offset. Each
 * offset change repeats only that last step. applyOffset moves pinned and parallax children,
 * derives the collapse percent from the offset and the height range down to the minimum height,
 * and hands it to VCoordinatorLayoutUtils.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.resources.ViewOffsetHelper;

/**
 * The collapsing part of a {@link VAppBarLayout}: it holds the {@link VToolbar} and the views
 * shown above it, and follows the app bar's offset. A pinned child (the toolbar by default) stays
 * in place while the rest scrolls away, a parallax child moves at half the speed, and the layout
 * keeps the pinned child's height as its minimum height, which is where the app bar stops
 * collapsing. With text collapsing off, the collapsing items of its children (the toolbar's logo)
 * follow the collapse percent.
 */
public class VCollapsingToolbarLayout extends VCollapsingToolbarLayoutBase {
    public static final int COLLAPSE_MODE_OFF = 0;
    public static final int COLLAPSE_MODE_PIN = 1;
    public static final int COLLAPSE_MODE_PARALLAX = 2;
    private static final float PARALLAX_MULTIPLIER = 0.5f;

    private int toolbarId = -1;
    private VToolbar vToolbar;
    private int textCollapseMode;
    /**
     * The app bar's last vertical offset: 0 when expanded and negative as the bar scrolls up,
     * which is why applyOffset negates it to get a downward shift.
     */
    private int currentOffset;
    /** 0 expanded, 1 collapsed. */
    private float currentOffsetPercent;
    /**
     * Stores each new offset and moves the children at once. It is registered only while this
     * layout is attached under a VAppBarLayout parent.
     */
    private final VAppBarLayout.OnOffsetChangedListener offsetChangedListener = new VAppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(VAppBarLayout appBarLayout, int verticalOffset) {
            currentOffset = verticalOffset;
            applyOffset();
        }
    };

    public VCollapsingToolbarLayout(@NonNull Context context) {
        this(context, null);
    }

    public VCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCollapsingToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // vtoolbarId names the toolbar to use. It reads as -1 when unset, and getVToolbar then
        // falls back to searching the direct children.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VCollapsingToolbarLayout, defStyleAttr, 0);
        toolbarId = a.getResourceId(R.styleable.VCollapsingToolbarLayout_vtoolbarId, -1);
        a.recycle();
    }

    /** The toolbar named by vtoolbarId, else the first toolbar among the children. */
    public VToolbar getVToolbar() {
        // The found toolbar is cached. While none has been found, each call searches again.
        if (vToolbar == null) {
            // findViewById looks through all descendants, whereas the fallback loop below checks
            // direct children only.
            View view = toolbarId != -1 ? findViewById(toolbarId) : null;
            if (view instanceof VToolbar) {
                vToolbar = (VToolbar) view;
            } else {
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChildAt(i) instanceof VToolbar) {
                        vToolbar = (VToolbar) getChildAt(i);
                        break;
                    }
                }
            }
        }
        return vToolbar;
    }

    /** The child that stays when collapsed: the first pinned child, else the toolbar's direct child. */
    public View getPinChildView() {
        // A child set to COLLAPSE_MODE_PIN wins over the toolbar; the first such child in child
        // order is used.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams
                    && ((LayoutParams) child.getLayoutParams()).getCollapseMode() == COLLAPSE_MODE_PIN) {
                return child;
            }
        }
        View view = getVToolbar();
        // Climbs from the toolbar to its ancestor that is a direct child of this layout, for
        // example the wrapper holding a nested toolbar. If the toolbar is not inside this layout,
        // the climb ends at null.
        while (view != null && view.getParent() != this) {
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return view;
    }

    /** The scroll flags this layout has in its app bar; 0 outside one. */
    public int getScrollFlags() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp instanceof VAppBarLayout.LayoutParams ? ((VAppBarLayout.LayoutParams) lp).getScrollFlags() : 0;
    }

    public void setScrollFlags(int flags) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof VAppBarLayout.LayoutParams) {
            ((VAppBarLayout.LayoutParams) lp).setScrollFlags(flags);
            // Setting the params back requests a new layout, so the app bar picks up the changed
            // flags. Outside an app bar the call does nothing.
            setLayoutParams(lp);
        }
    }

    public boolean isCollapseTextEnabled() {
        return textCollapseMode != 0;
    }

    /** 0: the children's collapsing items follow the collapse; any other mode collapses the text instead. */
    public void setTextCollapseMode(int mode) {
        if (textCollapseMode != mode) {
            textCollapseMode = mode;
            // Reapplies the current offset at once rather than waiting for the app bar's next
            // move.
            applyOffset();
        }
    }

    public float getCurrentOffsetPercent() {
        return currentOffsetPercent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a direct VAppBarLayout parent is followed; a layout nested any deeper gets no
        // offsets.
        if (getParent() instanceof VAppBarLayout) {
            ((VAppBarLayout) getParent()).addOnOffsetChangedListener(offsetChangedListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the base detach runs, so the parent stops calling a layout that is
        // leaving the window.
        if (getParent() instanceof VAppBarLayout) {
            ((VAppBarLayout) getParent()).removeOnOffsetChangedListener(offsetChangedListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Must follow the base layout, which places the children, and precede applyOffset, which
        // measures each shift from the top captured here.
        for (int i = 0; i < getChildCount(); i++) {
            ViewOffsetHelper.getOrCreate(getChildAt(i)).captureLayout();
        }
        View pinChild = getPinChildView();
        int minHeight = 0;
        if (pinChild != null) {
            // Example: a 56 px toolbar with an 8 px top margin gives a minimum height of 64 px.
            minHeight = pinChild.getHeight();
            if (pinChild.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) pinChild.getLayoutParams();
                minHeight += lp.topMargin + lp.bottomMargin;
            }
        }
        // setMinimumHeight requests another layout, so it is called only on a real change; calling
        // it every time would loop back through onLayout.
        if (getMinimumHeight() != minHeight) {
            setMinimumHeight(minHeight);
        }
        applyOffset();
    }

    /** Moves the children for the current offset and collapses their items. */
    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewOffsetHelper helper = ViewOffsetHelper.getOrCreate(child);
            int mode = child.getLayoutParams() instanceof LayoutParams
                    ? ((LayoutParams) child.getLayoutParams()).getCollapseMode() : COLLAPSE_MODE_OFF;
            // A child with no mode set still pins when it is the pin child, which covers a toolbar
            // left at the default mode.
            if (mode == COLLAPSE_MODE_PIN || (mode == COLLAPSE_MODE_OFF && child == getPinChildView())) {
                // How far the child can move down before its bottom margin reaches this layout's
                // bottom. Example: layout height 200, child top 0, child height 56 and no margin
                // give 144. An offset of -100 then shifts the child down 100 so it stays on
                // screen, and -180 is capped at 144.
                int maxOffset = getHeight() - helper.getInitialTop() - child.getHeight()
                        - ((FrameLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
                helper.setTopAndBottomOffset(MathUtils.clamp(-currentOffset, 0, Math.max(0, maxOffset)));
            } else if (mode == COLLAPSE_MODE_PARALLAX) {
                // Shifts the child down by half the scroll, so it leaves at half speed: an offset
                // of -100 moves it down 50, a net rise of 50.
                helper.setTopAndBottomOffset(Math.round(-currentOffset * PARALLAX_MULTIPLIER));
            }
        }
        // range is the distance to full collapse. Example: height 200 and minimum 56 give 144, and
        // an offset of -72 gives 0.5. A range of zero or less keeps the percent at 0.
        int range = getHeight() - getMinimumHeight();
        currentOffsetPercent = range <= 0 ? 0f : MathUtils.clamp(-currentOffset / (float) range, 0f, 1f);
        VCoordinatorLayoutUtils.applyCollapsingIfEnabled(this, -currentOffsetPercent, 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children without params fill the layout and start with collapse mode off.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type are rebuilt through generateLayoutParams when a child is added.
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends VCollapsingToolbarLayoutBase.LayoutParams {
        private int collapseMode = COLLAPSE_MODE_OFF;

        public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                // The collapse mode is copied only from another LayoutParams of this type; any
                // other source keeps COLLAPSE_MODE_OFF.
                collapseMode = ((LayoutParams) source).collapseMode;
            }
        }

        public int getCollapseMode() {
            return collapseMode;
        }

        public void setCollapseMode(int collapseMode) {
            this.collapseMode = collapseMode;
        }
    }
}
