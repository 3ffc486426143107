/*
 * Maps dimension resource names to integer identifiers, in ascending order with no gaps.
 */
package com.vivo.tipshelper;

public final class R$dimen {
    /**
     * All 38 dimensions run consecutively from 2131167829 to 2131167866, one per name, in the same
     * order as the names.
     */
    public static final int tips_sdk_author_homepage_top_pic_height = 2131167829;

    public static final int tips_sdk_common_title_button_margin = 2131167830;

    public static final int tips_sdk_common_title_status_bar_height = 2131167831;

    public static final int tips_sdk_common_title_title_height = 2131167832;

    public static final int tips_sdk_dialog_continue_btn_bg_corner = 2131167833;

    public static final int tips_sdk_dialog_continue_btn_size = 2131167834;

    public static final int tips_sdk_dialog_continue_height = 2131167835;

    public static final int tips_sdk_dialog_edge_gap = 2131167836;

    public static final int tips_sdk_dialog_features_height = 2131167837;

    /**
     * The dialog group spans tips_sdk_dialog_continue_btn_bg_corner through
     * tips_sdk_dialog_top_corner, and callers look each one up by its identifier.
     */
    public static final int tips_sdk_dialog_height = 2131167838;

    public static final int tips_sdk_dialog_item_content_text_size = 2131167839;

    public static final int tips_sdk_dialog_item_gap_know_more = 2131167840;

    public static final int tips_sdk_dialog_item_gap_size = 2131167841;

    public static final int tips_sdk_dialog_item_gap_title = 2131167842;

    public static final int tips_sdk_dialog_item_height = 2131167843;

    public static final int tips_sdk_dialog_item_icon_height = 2131167844;

    public static final int tips_sdk_dialog_item_icon_width = 2131167845;

    public static final int tips_sdk_dialog_item_title_text_size = 2131167846;

    public static final int tips_sdk_dialog_know_more_drawable_padding = 2131167847;

    public static final int tips_sdk_dialog_know_more_margin_bottom = 2131167848;

    public static final int tips_sdk_dialog_know_more_margin_top = 2131167849;

    public static final int tips_sdk_dialog_know_more_size = 2131167850;

    public static final int tips_sdk_dialog_title_margin_top = 2131167851;

    public static final int tips_sdk_dialog_title_text_size = 2131167852;

    public static final int tips_sdk_dialog_top_corner = 2131167853;

    public static final int tips_sdk_feedback_item_margin = 2131167854;

    public static final int tips_sdk_horizontal_edge = 2131167855;

    public static final int tips_sdk_item_gap_start = 2131167856;

    public static final int tips_sdk_item_gap_title_content = 2131167857;

    public static final int tips_sdk_on_loading_textsize = 2131167858;

    /**
     * The title view group closes the file, and its values are likewise copied into callers at
     * compile time.
     */
    public static final int tips_sdk_title_button_padding = 2131167859;

    public static final int tips_sdk_title_view_divider_height = 2131167860;

    public static final int tips_sdk_title_view_height = 2131167861;

    public static final int tips_sdk_title_view_left_iv_height = 2131167862;

    public static final int tips_sdk_title_view_left_iv_width = 2131167863;

    public static final int tips_sdk_title_view_left_margin_start = 2131167864;

    public static final int tips_sdk_title_view_title_margin_start = 2131167865;

    public static final int tips_sdk_title_view_title_text_size = 2131167866;

    /**
     * The private constructor keeps the class uninstantiable.
     */
    private R$dimen() {
    }
}
