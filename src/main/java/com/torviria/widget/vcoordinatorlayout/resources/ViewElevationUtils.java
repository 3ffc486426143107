/*
 * Static helpers for view elevation: setting the outline to the view bounds, building a
 * StateListAnimator that animates elevation according to the enabled and lift states, and
 * inflating a state list animator from XML attributes or the default style.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.RestrictTo;

import com.torviria.widget.vcoordinatorlayout.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ViewElevationUtils {

    public static void setBoundsOutline(View view) {
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    public static void applyElevationStateAnimator(View view, float elevation) {
        StateListAnimator stateListAnimator = new StateListAnimator();
        // A StateListAnimator plays the first state set that matches, so this liftable but not
        // lifted case must come before the plain enabled case; it brings elevation to 0 over 150
        // ms.
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled, R.attr.vstate_liftable, -R.attr.vstate_lifted}, ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(150L));
        // Any other enabled view, such as a lifted one, animates to the given elevation.
        stateListAnimator.addState(new int[]{android.R.attr.state_enabled}, ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(150L));
        // The empty set matches everything left over, which means disabled views, and it snaps
        // elevation to 0 with no animation.
        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(0L));
        view.setStateListAnimator(stateListAnimator);
    }

    private static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[]{android.R.attr.stateListAnimator};

    public static void inflateStateListAnimator(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = view.getContext();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, STATE_LIST_ANIMATOR_ATTRS, defStyleAttr, defStyleRes);
        try {
            // The view's existing animator is replaced only when the attribute is set.
            if (typedArray.hasValue(0)) {
                StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(context, typedArray.getResourceId(0, 0));
                view.setStateListAnimator(stateListAnimator);
            }
        } finally {
            // Recycled in finally, so the array is released even if inflation throws.
            typedArray.recycle();
        }
    }

}
