/*
 * A ConstraintLayout that joins the grid system by handing every grid call to a
 * ViewGridIndentDelegate built in its constructor. Configuration changes, and the width from each
 * measure pass, are passed on to that delegate.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import breakpoint.BreakPointChangeListener;
import breakpoint.ViewBreakPointChangeListener;

public class VGridConstraintLayout extends ConstraintLayout implements GridContainerProvider {
    private ViewGridIndentDelegate mVGridDelegate;

    public VGridConstraintLayout(Context context) {
        this(context, null);
    }

    public VGridConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr); // constraintlayout 1.1.3 has no defStyleRes constructor
        // The defStyleRes value skips the superclass and reaches only the delegate.
        this.mVGridDelegate = new ViewGridIndentDelegate(this, context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // com.torviria.widget.responsive.GridContainerProvider
    public BreakPointChangeListener getBreakPointChangeListener() {
        // A fresh listener for this view is made on every call, and bindGridRule adds it to the
        // rule.
        return new ViewBreakPointChangeListener(this);
    }

    @Override // com.torviria.widget.responsive.GridContainerProvider
    public GridContainer getGridContainer() {
        return this.mVGridDelegate;
    }

    @Override // android.view.View
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The delegate receives the same configuration after the superclass has handled the
        // change.
        this.mVGridDelegate.onConfigurationChanged(newConfig);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When formatting is enabled the measured width is not passed on. Otherwise every measure
        // pass hands the delegate the width the superclass just set.
        if (this.mVGridDelegate.isFormattingEnabled()) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        this.mVGridDelegate.setUseViewIntent(true, measuredWidth);
    }
}
