/*
 * Maps layout resource names to integer identifiers, which are compile-time constants inlined into
 * their callers.
 */
package com.vivo.tipshelper;

public final class R$layout {
    public static final int activity_tips_jumper = 2131492905;

    public static final int content_feedback_dialog = 2131492928;

    public static final int content_input_layout = 2131492929;

    public static final int feedback_item = 2131492963;

    public static final int help_widget_loading_layout = 2131492993;

    public static final int help_widget_loading_view = 2131492994;

    public static final int help_widget_network_exception = 2131492995;

    /**
     * The private constructor blocks instantiation.
     */
    private R$layout() {
    }
}
