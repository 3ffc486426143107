/*
 * A plain View used as a fragment mask. Once linked through setStatusBarSplitView, it redirects
 * alpha, visibility and X changes to the StatusBarSplitView's main layout whenever that view is in
 * split mode and the holder reports not split. Otherwise it behaves as an ordinary View.
 * isVisibility uses the same condition, plus the main layout mask being visible, to report true.
 */
package com.vivo.rxui.view.splitview.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.util2.VLogUtils2;

public class FragmentMaskView extends View {
    private final String TAG = "FragmentMaskView";

    public StatusBarSplitView statusBarSplitView;
    public SplitViewHolder splitViewHolder;

    /**
     * Starts true; setReset only logs and writes when the value actually changes.
     */
    public boolean reset = true;

    public FragmentMaskView(Context context) {
        super(context);
    }

    public FragmentMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FragmentMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isReset() {
        return reset;
    }

    public boolean isVisibility() {
        // Example: split mode on, holder not split and main layout mask VISIBLE gives true even if
        // this view is GONE. If any part fails, this view's own visibility decides.
        if (statusBarSplitView != null && statusBarSplitView.isSplitMode() && splitViewHolder != null && !splitViewHolder.isSplit()
                && statusBarSplitView.getMainLayoutMask() != null && statusBarSplitView.getMainLayoutMask().getVisibility() == View.VISIBLE) {
            return true;
        }
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setAlpha(float alpha) {
        // The same four-part redirect check appears in setVisibility and setX; if either linked
        // object is null, the call goes to this view.
        if (statusBarSplitView != null && statusBarSplitView.isSplitMode() && splitViewHolder != null && !splitViewHolder.isSplit()) {
            statusBarSplitView.setMainLayoutAlpha(alpha);
        } else {
            super.setAlpha(alpha);
        }
    }

    public void setCurVisibility(int visibility) {
        // Bypasses the redirect in setVisibility and always changes this view's own visibility.
        super.setVisibility(visibility);
    }

    public void setReset(boolean reset) {
        if (this.reset != reset) {
            VLogUtils2.debug(TAG, "setReset from :" + this.reset + ", to " + reset);
            this.reset = reset;
        }
    }

    /**
     * Passing null for either argument turns the redirect off.
     */
    public void setStatusBarSplitView(StatusBarSplitView statusBarSplitView, SplitViewHolder splitViewHolder) {
        this.statusBarSplitView = statusBarSplitView;
        this.splitViewHolder = splitViewHolder;
    }

    @Override
    public void setVisibility(int visibility) {
        if (statusBarSplitView != null && statusBarSplitView.isSplitMode() && splitViewHolder != null && !splitViewHolder.isSplit()) {
            statusBarSplitView.setMainLayoutVisibility(visibility);
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void setX(float x) {
        if (statusBarSplitView != null && statusBarSplitView.isSplitMode() && splitViewHolder != null && !splitViewHolder.isSplit()) {
            statusBarSplitView.setMainLayoutX(x);
        } else {
            super.setX(x);
        }
    }
}
