/*
 * Holds the integer ID of one animation interpolator resource, assigned in a static initializer.
 */
package com.torviria.widget.sideslip;

public final class R$anim {
    public static final int torviria_slipitem_cancle_interpolator_rom13_5;

    private R$anim() {
    }

    static {
        torviria_slipitem_cancle_interpolator_rom13_5 = 2130772063;
    }
}
