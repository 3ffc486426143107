/*
 * Maps drawable resource names to integer identifiers, and the values rise from top to bottom.
 */
package com.vivo.tipshelper;

public final class R$drawable {
    public static final int dialog_bg = 2131231479;

    public static final int feedback_button_bg = 2131231497;

    public static final int feedback_dialog_bg = 2131231498;

    public static final int feedback_icon = 2131231499;

    public static final int feedback_input_line = 2131231500;

    public static final int feedback_item_bg = 2131231501;

    public static final int ic_delete_item = 2131231538;

    public static final int ic_feedback_cursor = 2131231541;

    public static final int online_customer_service_icon = 2131231734;

    /**
     * The ten tips_sdk drawables from here to tips_sdk_tips_common_back have consecutive
     * identifiers, 2131232061 through 2131232070.
     */
    public static final int tips_sdk_bg_network_exception_tv = 2131232061;

    public static final int tips_sdk_bg_network_exception_tv_os = 2131232062;

    public static final int tips_sdk_common_title_back_selector = 2131232063;

    public static final int tips_sdk_feedback_input_bg = 2131232064;

    public static final int tips_sdk_feedback_input_warn_bg = 2131232065;

    public static final int tips_sdk_icon_net_no_connect = 2131232066;

    public static final int tips_sdk_icon_network_exception_os = 2131232067;

    public static final int tips_sdk_icon_no_content = 2131232068;

    public static final int tips_sdk_shape_button_bg = 2131232069;

    public static final int tips_sdk_tips_common_back = 2131232070;

    /**
     * The four vigour back-button drawables are consecutive, each pressed variant directly after
     * its normal one.
     */
    public static final int vigour_btn_title_back_normal_light = 2131232119;

    public static final int vigour_btn_title_back_normal_light_pressed = 2131232120;

    public static final int vigour_btn_title_back_normal_light_white = 2131232121;

    public static final int vigour_btn_title_back_normal_light_white_pressed = 2131232122;

    /**
     * The private constructor keeps the class from being instantiated, since it only holds
     * constants.
     */
    private R$drawable() {
    }
}
