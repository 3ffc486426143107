/*
 * A RelativeLayout that joins the grid system through a ViewGridIndentDelegate that answers all of
 * its grid calls. The view passes configuration changes and every measured width on to it.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import breakpoint.BreakPointChangeListener;
import breakpoint.ViewBreakPointChangeListener;

public class VGridRelativeLayout extends RelativeLayout implements GridContainerProvider {
    private ViewGridIndentDelegate mVGridDelegate;

    public VGridRelativeLayout(Context context) {
        this(context, null);
    }

    public VGridRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The same four style arguments reach the superclass and then the delegate, which is built
        // after the superclass constructor returns.
        this.mVGridDelegate = new ViewGridIndentDelegate(this, context, attrs, defStyleAttr, defStyleRes);
    }

    @Override // com.torviria.widget.responsive.GridContainerProvider
    public BreakPointChangeListener getBreakPointChangeListener() {
        // A new listener for this view is returned each time, and bindGridRule adds it to the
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
        // The delegate sees the configuration only after the superclass has applied it.
        this.mVGridDelegate.onConfigurationChanged(newConfig);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With formatting enabled, measuring ends here without updating the delegate. Otherwise
        // the delegate gets the freshly measured width.
        if (this.mVGridDelegate.isFormattingEnabled()) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        this.mVGridDelegate.setUseViewIntent(true, measuredWidth);
    }
}
