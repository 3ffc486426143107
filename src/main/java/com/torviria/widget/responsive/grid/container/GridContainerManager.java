package com.torviria.widget.responsive.grid.container;

import android.util.AttributeSet;
import android.view.View;

import com.torviria.widget.responsive.GridContainer;
import com.torviria.widget.responsive.R;
import com.torviria.widget.responsive.ViewGridIndentDelegate;

import app.grid.GridRule;
import breakpoint.ViewBreakPointChangeListener;

/**
 * Gives views that are not grid layouts themselves a grid container of their own: the grid
 * delegate read from the view's attributes, kept as a tag on the view while the view lives.
 */
public class GridContainerManager {
    private static final GridContainerManager INSTANCE = new GridContainerManager();

    public static GridContainerManager getInstance() {
        return INSTANCE;
    }

    /** Reads the view's grid attributes into its container. */
    public void gridAttrParse(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        synchronized (this) {
            view.setTag(R.id.tag_grid_container, new ViewGridIndentDelegate(view, view.getContext(), attrs, defStyleAttr, defStyleRes));
        }
    }

    /** The view's container; one without grid attributes when the view's were never read. */
    public GridContainer getGridContainer(View view) {
        synchronized (this) {
            ViewGridIndentDelegate container = (ViewGridIndentDelegate) view.getTag(R.id.tag_grid_container);
            if (container == null) {
                container = new ViewGridIndentDelegate(view);
                view.setTag(R.id.tag_grid_container, container);
            }
            return container;
        }
    }

    /** Binds the rule to the view's container; with followRule the view itself is laid out by it. */
    public void bindGridRule(View view, GridRule gridRule, boolean followRule) {
        if (followRule) {
            gridRule.addBreakPointListener(new ViewBreakPointChangeListener(view));
        }
        getGridContainer(view).bindGridRule(gridRule);
    }

    public GridRule getGridRule(View view) {
        return getGridContainer(view).getGridRule();
    }
}
