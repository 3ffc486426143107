package com.torviria.widget.about;

public final class R$dimen {
    /**
     * Agreement policy spacing has a split entry only for the bottom margin, and its text size has
     * just the two base variants.
     */
    public static final int torviria_about_agreement_policy_margin_bottom_rom13_5 = 2131166105;
    public static final int torviria_about_agreement_policy_margin_bottom_split_rom13_5 = 2131166106;
    public static final int torviria_about_agreement_policy_margin_bottom_vos7_0 = 2131166107;
    public static final int torviria_about_agreement_policy_text_size_rom13_5 = 2131166108;
    public static final int torviria_about_agreement_policy_text_size_vos7_0 = 2131166109;
    public static final int torviria_about_app_icon_width_height_rom13_5 = 2131166110;
    public static final int torviria_about_app_icon_width_height_vos7_0 = 2131166111;
    public static final int torviria_about_app_info_margin_bottom_rom13_5 = 2131166112;
    public static final int torviria_about_app_info_margin_bottom_vos7_0 = 2131166113;
    public static final int torviria_about_app_info_margin_start_end_rom13_5 = 2131166114;
    public static final int torviria_about_app_info_margin_start_end_rom16_0 = 2131166115;
    public static final int torviria_about_app_info_margin_start_end_vos7_0 = 2131166116;
    /**
     * The app info top padding gains a rom15_0 entry, and it also has several pad entries further
     * down.
     */
    public static final int torviria_about_app_info_padding_top_rom13_5 = 2131166117;
    public static final int torviria_about_app_info_padding_top_rom15_0 = 2131166118;
    public static final int torviria_about_app_info_padding_top_vos7_0 = 2131166119;
    public static final int torviria_about_app_name_margin_top_rom13_5 = 2131166120;
    public static final int torviria_about_app_name_margin_top_vos7_0 = 2131166121;
    public static final int torviria_about_app_name_text_size_rom13_5 = 2131166122;
    public static final int torviria_about_app_name_text_size_vos7_0 = 2131166123;
    public static final int torviria_about_app_version_margin_top_rom13_5 = 2131166124;
    public static final int torviria_about_app_version_margin_top_vos7_0 = 2131166125;
    public static final int torviria_about_app_version_text_size_rom13_5 = 2131166126;
    public static final int torviria_about_app_version_text_size_vos7_0 = 2131166127;
    public static final int torviria_about_copy_right_line_extra_rom13_5 = 2131166128;
    public static final int torviria_about_copy_right_line_extra_vos7_0 = 2131166129;
    public static final int torviria_about_copy_right_margin_bottom_rom13_5 = 2131166130;
    public static final int torviria_about_copy_right_margin_bottom_rom16_0 = 2131166131;
    public static final int torviria_about_copy_right_margin_bottom_split_rom13_5 = 2131166132;
    public static final int torviria_about_copy_right_margin_bottom_task_topoffset_os6_0 = 2131166133;
    public static final int torviria_about_copy_right_margin_bottom_task_topoffset_vos7_0 = 2131166134;
    public static final int torviria_about_copy_right_margin_bottom_vos7_0 = 2131166135;
    public static final int torviria_about_copy_right_text_size_rom13_5 = 2131166136;
    /**
     * The preference top margin has four entries here, and pad, landscape, modal dialog and
     * vertical split versions follow below.
     */
    public static final int torviria_about_preference_margin_top_rom13_5 = 2131166137;
    public static final int torviria_about_preference_margin_top_rom15_0 = 2131166138;
    public static final int torviria_about_preference_margin_top_split_13_5 = 2131166139;
    public static final int torviria_about_preference_margin_top_vos7_0 = 2131166140;
    /**
     * From here on, every pad entry carries only the rom13_5 suffix.
     */
    public static final int torviria_pad_about_app_icon_width_height_rom13_5 = 2131166633;
    public static final int torviria_pad_about_app_info_padding_top_rom13_5 = 2131166634;
    public static final int torviria_pad_about_preference_margin_top_rom13_5 = 2131166635;
    public static final int torviria_pad_landscape_about_preference_margin_top_rom13_5 = 2131166649;
    public static final int torviria_pad_modal_dialog_about_app_info_padding_top_rom13_5 = 2131166650;
    public static final int torviria_pad_modal_dialog_about_copy_right_margin_bottom_rom13_5 = 2131166651;
    public static final int torviria_pad_modal_dialog_about_preference_margin_top_rom13_5 = 2131166652;
    /**
     * This padding applies only to a modal dialog that also has preferences, which sets it apart
     * from the plain modal dialog padding.
     */
    public static final int torviria_pad_modal_dialog_has_preference_about_app_info_padding_top_rom13_5 = 2131166653;
    public static final int torviria_pad_vertical_screen_split_about_app_info_padding_top_rom13_5 = 2131166654;
    public static final int torviria_pad_vertical_screen_split_about_preference_margin_top_rom13_5 = 2131166655;

    private R$dimen() {
    }
}
