/*
 * Maps string resource names to integer identifiers, and the values rise from top to bottom.
 */
package com.vivo.tipshelper;

public final class R$string {
    /**
     * The six font_family entries have consecutive identifiers, 2131689821 to 2131689826.
     */
    public static final int font_family_30 = 2131689821;

    public static final int font_family_35 = 2131689822;

    public static final int font_family_40 = 2131689823;

    public static final int font_family_45 = 2131689824;

    public static final int font_family_50 = 2131689825;

    public static final int font_family_60 = 2131689826;

    /**
     * From here through tips_sdk_set_net the 42 identifiers run consecutively, 2131690650 to
     * 2131690691.
     */
    public static final int tips_sdk_accessible_back = 2131690650;

    public static final int tips_sdk_accessible_button = 2131690651;

    public static final int tips_sdk_accessible_checked = 2131690652;

    public static final int tips_sdk_accessible_click_online_service = 2131690653;

    public static final int tips_sdk_accessible_empty = 2131690654;

    public static final int tips_sdk_accessible_max_count = 2131690655;

    public static final int tips_sdk_accessible_uncheck = 2131690656;

    public static final int tips_sdk_alums_save_path = 2131690657;

    public static final int tips_sdk_cancel = 2131690658;

    public static final int tips_sdk_clear = 2131690659;

    public static final int tips_sdk_click_to_experience = 2131690660;

    public static final int tips_sdk_click_to_install_experience = 2131690661;

    public static final int tips_sdk_commit = 2131690662;

    public static final int tips_sdk_dialog_continue = 2131690663;

    public static final int tips_sdk_error_net = 2131690664;

    public static final int tips_sdk_features = 2131690665;

    public static final int tips_sdk_feedback_commit_toast = 2131690666;

    public static final int tips_sdk_feedback_dialog_title = 2131690667;

    public static final int tips_sdk_feedback_input_hint = 2131690668;

    /**
     * Each feedback type n has a matching _commit string whose identifier is one higher: type 1 is
     * 2131690669 and its commit string is 2131690670.
     */
    public static final int tips_sdk_feedback_type_1 = 2131690669;

    public static final int tips_sdk_feedback_type_1_commit = 2131690670;

    public static final int tips_sdk_feedback_type_2 = 2131690671;

    public static final int tips_sdk_feedback_type_2_commit = 2131690672;

    public static final int tips_sdk_feedback_type_3 = 2131690673;

    public static final int tips_sdk_feedback_type_3_commit = 2131690674;

    public static final int tips_sdk_feedback_type_4 = 2131690675;

    public static final int tips_sdk_feedback_type_4_commit = 2131690676;

    public static final int tips_sdk_feedback_type_5 = 2131690677;

    public static final int tips_sdk_feedback_type_5_commit = 2131690678;

    public static final int tips_sdk_install_tip = 2131690679;

    public static final int tips_sdk_jump_error_toast = 2131690680;

    public static final int tips_sdk_net_no_connect = 2131690681;

    public static final int tips_sdk_network_exception_refresh = 2131690682;

    public static final int tips_sdk_network_exception_set = 2131690683;

    public static final int tips_sdk_network_exception_tips = 2131690684;

    public static final int tips_sdk_new_features = 2131690685;

    public static final int tips_sdk_new_function = 2131690686;

    public static final int tips_sdk_on_loading_ellipsize = 2131690687;

    public static final int tips_sdk_online_customer_service = 2131690688;

    public static final int tips_sdk_server_exception = 2131690689;

    public static final int tips_sdk_server_exception_tip = 2131690690;

    public static final int tips_sdk_set_net = 2131690691;

    /**
     * want_know_more stands apart from the tips_sdk run, with a higher identifier.
     */
    public static final int want_know_more = 2131690867;

    /**
     * The private constructor prevents instances.
     */
    private R$string() {
    }
}
