/*
 * Tracks a host's responsive state and tells the host when to relayout. bindHost reads the first
 * state and reports it through onBindResponsive. Each refreshState saves the old state into
 * lastState, reads a new one and calls notifyLayout, which reports whether window status, mode,
 * orientation and the width and height levels stayed the same. Both methods prefer the host's
 * activity and fall back to its context.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class ResponsiveStateManager {
    protected ResponsiveState currentState;
    private ResponsiveListener host;
    protected final ResponsiveState lastState = new ResponsiveState();

    public void refreshState(Configuration newConfig) {
        // Saved before currentState is replaced, so notifyLayout compares the new state with the
        // one before it.
        this.lastState.copyFrom(this.currentState);
        if (getSubjectActivity() != null) {
            this.currentState = ResponsiveUtils.fromActivity(getSubjectActivity());
        } else {
            Context context = getSubjectContext();
            // When neither an activity nor a context is available, currentState stays as it was
            // and matches the copy just saved.
            if (context != null) {
                this.currentState = ResponsiveUtils.fromContext(context);
            }
        }
        notifyLayout(newConfig, this.currentState);
    }

    public void bindHost(ResponsiveListener host) {
        this.host = host;
        Activity activity = getSubjectActivity();
        if (activity != null) {
            this.currentState = ResponsiveUtils.fromActivity(activity);
        } else {
            Context context = getSubjectContext();
            if (context != null) {
                this.currentState = ResponsiveUtils.fromContext(context);
            }
        }
        // Copying after the first read means the first refresh compares against the bound state
        // rather than an empty one.
        this.lastState.copyFrom(this.currentState);
        ResponsiveListener responsiveListener = this.host;
        if (responsiveListener != null) {
            responsiveListener.onBindResponsive(this.currentState);
        }
    }

    public Activity getSubjectActivity() {
        ResponsiveListener responsiveListener = this.host;
        if (responsiveListener != null) {
            return responsiveListener.getResponsiveSubject();
        }
        return null;
    }

    public Context getSubjectContext() {
        ResponsiveListener responsiveListener = this.host;
        if (responsiveListener != null) {
            return responsiveListener.getResponsiveContext();
        }
        return null;
    }

    public ResponsiveState getResponsiveState() {
        return this.currentState;
    }

    protected boolean isSameState(ResponsiveState state1, ResponsiveState state2) {
        // A null on either side counts as a change, so this returns false.
        return state1 != null && state2 != null && state1.getWindowStatus() == state2.getWindowStatus() && state1.getWindowMode() == state2.getWindowMode() && state1.getOrientation() == state2.getOrientation() && state1.getWidthLevel() == state2.getWidthLevel() && state1.getHeightLevel() == state2.getHeightLevel();
    }

    public void notifyLayout(Configuration newConfig, ResponsiveState state) {
        if (this.host != null) {
            // The comparison uses the stored fields, not the state argument. refreshState passes
            // currentState, so the two agree there.
            boolean isSameState = isSameState(this.currentState, this.lastState);
            this.host.onResponsiveLayout(newConfig, state, isSameState);
        }
    }
}
