/*
 * Maps names of animation and interpolator resources to their integer identifiers, held as
 * compile-time constants.
 */
package com.vivo.tipshelper;

/**
 * Because these are static final int constants, Java inlines their values into any code that reads
 * them.
 */
public final class R$anim {
    public static final int dialog_enter_interpolator = 2130771999;

    public static final int dialog_exit_interpolator = 2130772000;

    public static final int dialog_window_enter_bottom = 2130772003;

    public static final int dialog_window_exit_bottom = 2130772004;

    public static final int vigour_menu_window_enter_2236 = 2130772118;

    public static final int vigour_menu_window_exit_2236 = 2130772119;

    private R$anim() {
    }
}
