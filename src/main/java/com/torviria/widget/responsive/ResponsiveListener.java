package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A view or window that lays itself out by the responsive state of its activity (or context).
 */
public interface ResponsiveListener {

    /** The activity whose window decides the state; null to use the context. */
    Activity getResponsiveSubject();

    /** The context used when there is no activity. */
    default Context getResponsiveContext() {
        return null;
    }

    void onBindResponsive(ResponsiveState responsiveState);

    /** Called on a configuration change; sameState is true when nothing the layout uses changed. */
    void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean sameState);
}
