/*
 * Stand-in for the device framework's com.vivo.common.animation.SearchView (the system search bar of
 * the maker's ROM, not in android-all). The torviria search view only names the type and its
 * listener types when it hands them to the system implementation; none of their members is called.
 */
package com.vivo.common.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {

    public interface SearchLinstener {
    }

    public interface IScrollLock {
    }

    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
