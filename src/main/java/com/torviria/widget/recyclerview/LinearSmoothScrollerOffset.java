/*
 * Smooth scroller that shifts the resting point by a fixed offset and uses a density-based fixed
 * speed. Its snap sides come from the target vector, the layout direction and a reverse flag, and
 * it animates with a caller-supplied interpolator. offset and reverse are read while the target
 * distance is computed, so set them before starting the scroll.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VDisplayUtils;

public class LinearSmoothScrollerOffset extends LinearSmoothScroller {
    private int offset = 0;
    private boolean reverse = false;
    private Interpolator interpolator;

    public LinearSmoothScrollerOffset(Context context, Interpolator interpolator) {
        super(context);
        this.interpolator = interpolator;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        int calculateVerticalScrollSpeedAdjust = super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        // The offset is subtracted from the fitted distance. With SNAP_TO_START, viewStart 300,
        // boxStart 0 and offset 50, super returns -300 and this returns -350, so the view stops 50
        // px before the box start.
        return calculateVerticalScrollSpeedAdjust - offset;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics display) {

        // Gives 100 ms per inch of travel. At 480 dpi that is about 0.21 ms per pixel, and the
        // deceleration time used below is derived from it.
        return 100f / display.densityDpi;

    }

    @Override
    protected int getHorizontalSnapPreference() {
        // With no target vector or a zero y component, the scroller snaps to start in LTR and to
        // end in RTL. Otherwise the sign of the vector's y component decides.
        return mTargetVector == null || mTargetVector.y == 0
                ? !VDisplayUtils.isRtl() ? SNAP_TO_START : SNAP_TO_END : mTargetVector.y > 0 ? SNAP_TO_END : SNAP_TO_START;
    }

    @Override
    public int getVerticalSnapPreference() {
        // With no target vector or a zero x component, the reverse flag chooses end over start.
        // Otherwise the sign of the x component decides.
        return mTargetVector == null || mTargetVector.x == 0
                ?  !reverse ? SNAP_TO_START : SNAP_TO_END : mTargetVector.x > 0 ? SNAP_TO_END : SNAP_TO_START;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        // dx and dy are combined as a straight-line distance, so dx 30 and dy 40 give 50 px. The
        // action is updated only when the time is positive and an interpolator was supplied;
        // otherwise it is left as it was.
        final int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
        final int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
        final int distance = (int) Math.sqrt(dx * dx+ dy * dy);
        final int time = calculateTimeForDeceleration(distance);
        if (time > 0) {
            if (interpolator != null) {
                action.update(-dx, -dy, time, interpolator);
            }
        }
    }
}
