/*
 * Maps color resource names to integer identifiers, and the values rise from top to bottom through
 * the file.
 */
package com.vivo.tipshelper;

/**
 * As compile-time int constants, these values are copied into the code that uses them, so changing
 * one means recompiling its callers.
 */
public final class R$color {
    public static final int blue_color_selector = 2131099738;

    public static final int feedback_button_text = 2131099849;

    public static final int feedback_item_text = 2131099850;

    public static final int selector_feedback_item_bg = 2131101184;

    /**
     * From here to tips_sdk_white the identifiers are consecutive, one apart.
     */
    public static final int tips_sdk_author_homepage_article_bgcolor = 2131101242;

    public static final int tips_sdk_button_color = 2131101243;

    public static final int tips_sdk_dialog_bg_color = 2131101244;

    public static final int tips_sdk_dialog_continue_btn_bg_color = 2131101245;

    public static final int tips_sdk_dialog_continue_btn_color = 2131101246;

    /**
     * Several colors come in pairs, a normal name and a pressed name, with the pressed identifier
     * directly after the normal one.
     */
    public static final int tips_sdk_dialog_continue_btn_pressed_bg_color = 2131101247;

    public static final int tips_sdk_dialog_continue_btn_pressed_color = 2131101248;

    public static final int tips_sdk_dialog_know_more_color = 2131101249;

    public static final int tips_sdk_dialog_know_more_pressed_color = 2131101250;

    public static final int tips_sdk_dialog_title_color = 2131101251;

    public static final int tips_sdk_divide_line_bg = 2131101252;

    public static final int tips_sdk_feedback_item_bg = 2131101253;

    public static final int tips_sdk_feedback_item_bg_pressed = 2131101254;

    /**
     * The spelling tips_sdk_feedback_item_color_presss is the exact field name that callers must
     * use.
     */
    public static final int tips_sdk_feedback_item_color = 2131101255;

    public static final int tips_sdk_feedback_item_color_presss = 2131101256;

    public static final int tips_sdk_item_content_color = 2131101257;

    public static final int tips_sdk_item_title_color = 2131101258;

    public static final int tips_sdk_load_more_color = 2131101259;

    public static final int tips_sdk_more_title_color = 2131101260;

    public static final int tips_sdk_more_title_color_os = 2131101261;

    public static final int tips_sdk_navigationBar_bgcolor = 2131101262;

    public static final int tips_sdk_net_exception_tip_color = 2131101263;

    public static final int tips_sdk_night_mode_nav_color = 2131101264;

    public static final int tips_sdk_pm_bgcolor = 2131101265;

    public static final int tips_sdk_primary_color = 2131101266;

    public static final int tips_sdk_tips_title_color = 2131101267;

    public static final int tips_sdk_title_bg = 2131101268;
    public static final int tips_sdk_transparent = 2131101269;
    public static final int tips_sdk_white = 2131101270;

    /**
     * The private constructor prevents instances, so the class only serves as a namespace for its
     * constants.
     */
    private R$color() {
    }
}
