// Stand-in for the maker's spring-kit SDK (com.vivo.springkit): turns nested scrolling on for a
// scrolling view so that an enclosing NestedScrollLayout receives its over-scroll.
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.view.View;

public class NestedScrollHelper {
    public static void setupNestedScroll(Context context, View view, boolean enable) {
        if (view != null) {
            view.setNestedScrollingEnabled(enable);
        }
    }
}
