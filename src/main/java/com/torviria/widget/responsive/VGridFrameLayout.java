/*
 * A FrameLayout that joins the grid system through a ViewGridIndentDelegate, to which all grid
 * calls go. The view feeds that delegate its configuration changes and, after measuring, its
 * width.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import breakpoint.BreakPointChangeListener;
import breakpoint.ViewBreakPointChangeListener;

public class VGridFrameLayout extends FrameLayout implements GridContainerProvider {
    private ViewGridIndentDelegate mVGridDelegate;

    public VGridFrameLayout(Context context) {
        this(context, null);
    }

    public VGridFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The superclass and the delegate receive the same style arguments; the delegate is
        // assigned once the superclass constructor returns.
        this.mVGridDelegate = new ViewGridIndentDelegate(this, context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // com.torviria.widget.responsive.GridContainerProvider
    public BreakPointChangeListener getBreakPointChangeListener() {
        // Built anew on each call; bindGridRule registers the result on the rule.
        return new ViewBreakPointChangeListener(this);
    }

    @Override // com.torviria.widget.responsive.GridContainerProvider
    public GridContainer getGridContainer() {
        return this.mVGridDelegate;
    }

    @Override // android.view.View
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded only after the superclass has processed the same configuration.
        this.mVGridDelegate.onConfigurationChanged(newConfig);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The early return leaves the delegate's width untouched while formatting is enabled.
        // Otherwise the delegate gets the width from this pass.
        if (this.mVGridDelegate.isFormattingEnabled()) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        this.mVGridDelegate.setUseViewIntent(true, measuredWidth);
    }
}
