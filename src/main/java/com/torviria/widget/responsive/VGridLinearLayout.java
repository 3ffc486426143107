/*
 * A LinearLayout that joins the grid system by forwarding grid calls to a ViewGridIndentDelegate
 * it owns. Configuration changes and each measured width are forwarded to that delegate.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import breakpoint.BreakPointChangeListener;
import breakpoint.ViewBreakPointChangeListener;

public class VGridLinearLayout extends LinearLayout implements GridContainerProvider {
    private ViewGridIndentDelegate mVGridDelegate;

    public VGridLinearLayout(Context context) {
        this(context, null);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Style arguments go to both the superclass and the delegate; the delegate is created
        // after the superclass constructor has run.
        this.mVGridDelegate = new ViewGridIndentDelegate(this, context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // com.torviria.widget.responsive.GridContainerProvider
    public BreakPointChangeListener getBreakPointChangeListener() {
        // Each call creates a new listener bound to this view, which bindGridRule then adds to the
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
        // The superclass handles the change first, then the delegate gets the same configuration.
        this.mVGridDelegate.onConfigurationChanged(newConfig);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // While formatting is enabled the width is kept from the delegate. Otherwise each measure
        // pass passes on the width the superclass just measured.
        if (this.mVGridDelegate.isFormattingEnabled()) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        this.mVGridDelegate.setUseViewIntent(true, measuredWidth);
    }
}
