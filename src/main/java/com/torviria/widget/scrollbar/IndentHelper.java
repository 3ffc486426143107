/*
 * Routes grid-indent calls from a scrolling view to a ViewGridIndentDelegate. The view implements
 * this interface by returning a helper made by create, and each default method forwards to that
 * helper, which calls the delegate. The helper returns itself from getIndentHelper but overrides
 * every forwarding method, so its calls never loop back through the defaults.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.torviria.widget.responsive.ViewGridIndentDelegate;

/**
 * Grid indent of a scrolling view: the view hands the calls to the helper it made with create,
 * which indents the view by the grid through a grid delegate.
 */
public interface IndentHelper {

    IndentHelper getIndentHelper();

    default void afterConfigurationChanged(Configuration newConfig) {
        getIndentHelper().afterConfigurationChanged(newConfig);
    }

    default boolean isFormattingEnabled() {
        return getIndentHelper().isFormattingEnabled();
    }

    default void setUseViewIntent(boolean useViewIntent, int viewIntentColumn) {
        getIndentHelper().setUseViewIntent(useViewIntent, viewIntentColumn);
    }

    static IndentHelper create(View view, Context context) {
        // Built with no attributes and zero style ids, so it starts from the delegate's defaults;
        // each create call makes its own delegate.
        final ViewGridIndentDelegate delegate = new ViewGridIndentDelegate(view, context, null, 0, 0);
        return new IndentHelper() {
            @Override
            public IndentHelper getIndentHelper() {
                return this;
            }

            @Override
            public void afterConfigurationChanged(Configuration newConfig) {
                delegate.onConfigurationChanged(newConfig);
            }

            @Override
            public boolean isFormattingEnabled() {
                return delegate.isFormattingEnabled();
            }

            @Override
            public void setUseViewIntent(boolean useViewIntent, int viewIntentColumn) {
                delegate.setUseViewIntent(useViewIntent, viewIntentColumn);
            }
        };
    }
}
