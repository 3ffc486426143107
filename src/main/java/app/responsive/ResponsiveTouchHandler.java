/*
 * Touch callback given a view, a large-screen flag and RxuiAttrs.
 */
package app.responsive;

import android.view.View;

import responsive.layout.RxuiAttrs;

public interface ResponsiveTouchHandler {
    boolean handleTouch(View view, boolean largeScreen, RxuiAttrs rv);
}
