/*
 * Holds one integer identifier, assigned in the static initializer.
 */
package com.torviria.widget.scrollbar;

public final class R$xml {
    private R$xml() {
    }

    public static final int resmap_scroller_isolate;

    static {
        resmap_scroller_isolate = 2131886096;
    }
}
