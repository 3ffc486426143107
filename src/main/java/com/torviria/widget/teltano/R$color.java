/*
 * Holds three int color resource identifiers as constants; the private constructor keeps the class
 * from being instantiated.
 */
package com.torviria.widget.teltano;

public final class R$color {
    public static final int loading_arc_color = 2131099917;
    public static final int loading_default_text_color = 2131099918;
    public static final int replace_arc_color = 2131101160;

    private R$color() {
    }
}
