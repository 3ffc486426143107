/*
 * Stand-in for the device framework's com.vivo.common.animation.SearchControl (the ROM's controller
 * of the system search bar's switch animation, not in android-all). Only the type and its listener
 * type are named by the torviria search view.
 */
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SearchControl extends LinearLayout {

    public interface AnimationListener {
    }

    public SearchControl(Context context) {
        super(context);
    }

    public SearchControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
