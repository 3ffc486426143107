// Stand-in for the maker's spring-kit SDK (com.vivo.springkit): switches a view's own edge glow
// off when a spring over-scroll takes its place (and back on otherwise).
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.view.View;

public class NestedScrollUtils {
    public static void setSpringEffect(Context context, View view, boolean enable) {
        if (view != null) {
            view.setOverScrollMode(enable ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
    }
}
