/*
 * Holds the resource IDs of the about view's right-arrow drawable, a base version and a vos7_0
 * variant.
 */
package com.torviria.widget.about;

public final class R$drawable {
    public static final int torviria_about_view_right_arrow = 2131231735;
    public static final int torviria_about_view_right_arrow_vos7_0 = 2131231736;

    private R$drawable() {
    }
}
