/*
 * Holds integer identifiers for animator resources, one public static final int per resource, for
 * callers to pass to an Android animator loader rather than naming a file. It has no methods, no
 * mutable state and no order of calls; it only supplies constants. As compile-time constants the
 * values are copied into each class that reads them, so editing a value here without recompiling
 * its readers leaves them holding the old one.
 */
package com.vivo.aiaudiokit;

/**
 * Final with a private constructor, so it is reached only statically, as
 * R$animator.activity_close_enter.
 */
public final class R$animator {
    /**
     * activity_close_enter starts the run at 2130837527; the values lie in a different range from
     * R$anim, whose first field is 2130771968, so an identifier from one class must not be passed
     * where the other kind is expected.
     */
    public static final int activity_close_enter = 2130837527;
    public static final int activity_close_exit = 2130837528;
    public static final int activity_open_enter = 2130837529;
    public static final int activity_open_exit = 2130837530;
    public static final int add_layout_anim = 2130837531;
    /**
     * animator_down_alpha (2130837532) and animator_down_only_alpha (2130837533) are followed by
     * animator_up_alpha at 2130837536, a jump of three, so identifiers cannot be stepped through
     * by adding one.
     */
    public static final int animator_down_alpha = 2130837532;
    public static final int animator_down_only_alpha = 2130837533;
    public static final int animator_up_alpha = 2130837536;
    public static final int animator_up_only_alpha = 2130837537;
    public static final int design_appbar_state_list_animator = 2130837538;
    public static final int design_fab_hide_motion_spec = 2130837539;
    public static final int design_fab_show_motion_spec = 2130837540;
    /**
     * fragment_close_enter at 2130837551 follows design_fab_show_motion_spec at 2130837540, a gap
     * of eleven, which again rules out deriving one identifier from its neighbour.
     */
    public static final int fragment_close_enter = 2130837551;
    public static final int fragment_close_exit = 2130837552;
    public static final int fragment_fade_enter = 2130837553;
    public static final int fragment_fade_exit = 2130837554;
    public static final int fragment_open_enter = 2130837555;
    public static final int fragment_open_exit = 2130837556;
    public static final int linear_indeterminate_line1_head_interpolator = 2130837557;
    public static final int linear_indeterminate_line1_tail_interpolator = 2130837558;
    public static final int linear_indeterminate_line2_head_interpolator = 2130837559;
    public static final int linear_indeterminate_line2_tail_interpolator = 2130837560;
    /**
     * Entries with state_list in the name, such as m3_btn_state_list_anim, are ordinary int
     * identifiers like the rest; the class itself makes no distinction between kinds of animator.
     */
    public static final int m3_btn_elevated_btn_state_list_anim = 2130837561;
    public static final int m3_btn_state_list_anim = 2130837562;
    public static final int m3_card_elevated_state_list_anim = 2130837563;
    public static final int m3_card_state_list_anim = 2130837564;
    public static final int m3_chip_state_list_anim = 2130837565;
    public static final int m3_elevated_chip_state_list_anim = 2130837566;
    public static final int mtrl_btn_state_list_anim = 2130837567;
    public static final int mtrl_btn_unelevated_state_list_anim = 2130837568;
    public static final int mtrl_card_state_list_anim = 2130837569;
    public static final int mtrl_chip_state_list_anim = 2130837570;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837571;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2130837572;
    public static final int mtrl_extended_fab_hide_motion_spec = 2130837573;
    public static final int mtrl_extended_fab_show_motion_spec = 2130837574;
    public static final int mtrl_extended_fab_state_list_animator = 2130837575;
    public static final int mtrl_fab_hide_motion_spec = 2130837576;
    public static final int mtrl_fab_show_motion_spec = 2130837577;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837578;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837579;
    /**
     * The numbers and suffixes inside the originui_vcheckbox names are text only; no code here
     * reads them and the value does not depend on them, for example
     * originui_vcheckbox_bg_path_data_150_100_rom14_0 is 2130837580.
     */
    public static final int originui_vcheckbox_bg_path_data_150_100_rom14_0 = 2130837580;
    public static final int originui_vcheckbox_bg_path_data_200_133_rom13_5 = 2130837581;
    public static final int originui_vcheckbox_fill_alpha_17_100_0_1_rom14_0 = 2130837582;
    public static final int originui_vcheckbox_fill_alpha_17_117_1_0_rom13_5 = 2130837583;
    public static final int originui_vcheckbox_fill_alpha_17_133_0_1_rom13_5 = 2130837584;
    public static final int originui_vcheckbox_fill_alpha_17_133_1_0_rom13_5 = 2130837585;
    public static final int originui_vcheckbox_fill_alpha_17_83_1_001_rom14_0 = 2130837586;
    public static final int originui_vcheckbox_fill_alpha_33_100_001_1_rom14_0 = 2130837587;
    public static final int originui_vcheckbox_fill_alpha_33_133_0_1_rom13_5 = 2130837588;
    public static final int originui_vcheckbox_fill_color_100_0_bg_frame_rom14_0 = 2130837589;
    public static final int originui_vcheckbox_fill_color_100_0_frame_bg_rom14_0 = 2130837590;
    public static final int originui_vcheckbox_fill_color_167_133_tick_tick_rom13_5 = 2130837591;
    public static final int originui_vcheckbox_fill_color_200_0_e0_ff_rom14_0 = 2130837592;
    public static final int originui_vcheckbox_fill_color_200_0_ff_e0_rom14_0 = 2130837593;
    public static final int originui_vcheckbox_fill_color_300_0_bg_frame_rom13_5 = 2130837594;
    public static final int originui_vcheckbox_fill_color_300_0_frame_bg_rom13_5 = 2130837595;
    public static final int originui_vcheckbox_frame_path_data_100_0_rom14_0 = 2130837596;
    public static final int originui_vcheckbox_frame_path_data_133_0_rom13_5 = 2130837597;
    public static final int originui_vcheckbox_picture_bg_path_data_150_100_rom14_0 = 2130837598;
    public static final int originui_vcheckbox_scalexy_100_0_100_0_rom14_0 = 2130837599;
    public static final int originui_vcheckbox_scalexy_100_0_scalexy_150_100_rom14_0 = 2130837600;
    public static final int originui_vcheckbox_scalexy_133_0_133_0_rom13_5 = 2130837601;
    public static final int originui_vcheckbox_scalexy_133_0_scalexy_200_133_rom13_5 = 2130837602;
    public static final int originui_vcheckbox_scalexy_133_117_scalexy_200_250_rom13_5 = 2130837603;
    public static final int originui_vcheckbox_scalexy_133_17_scalexy_200_150_rom13_5 = 2130837604;
    public static final int originui_vcheckbox_scalexy_150_100_150_100_rom14_0 = 2130837605;
    public static final int originui_vcheckbox_scalexy_167_133_167_133_rom13_5 = 2130837606;
    public static final int originui_vcheckbox_scalexy_200_133_200_133_rom13_5 = 2130837607;
    public static final int originui_vcheckbox_tick_path_data_100_0_33_100_rom13_5 = 2130837608;
    public static final int originui_vcheckbox_tick_path_data_133_0_rom13_5 = 2130837609;
    public static final int originui_vcheckbox_tick_path_data_200_133_rom13_5 = 2130837610;
    public static final int originui_vcheckbox_tick_path_data_33_100_117_133_rom14_0 = 2130837611;
    public static final int originui_vcheckbox_tick_path_data_33_133_167_167_rom13_5 = 2130837612;
    public static final int originui_vcheckbox_tick_path_data_67_0_33_67_rom14_0 = 2130837613;
    public static final int originui_vcheckbox_translatex_283_0_0_1_rom14_0 = 2130837614;
    public static final int originui_vcheckbox_translatex_350_0_0_1_rom13_5 = 2130837615;
    public static final int originui_vcheckbox_translatex_383_0_0_1_rom13_5 = 2130837616;
    public static final int originui_vcheckbox_translatex_567_0_0_1_rom13_5 = 2130837617;
    /**
     * torviria_vprogress_light_anim_rom12 is the only entry here with a rom12 suffix; the rom13_5
     * progress entries after it are separate resources, and picking among them is left to the
     * caller.
     */
    public static final int torviria_vprogress_light_anim_rom12 = 2130837618;
    public static final int torviria_vprogress_light_pathdata_rom13_5 = 2130837619;
    public static final int torviria_vprogress_light_rotation_1_rom13_5 = 2130837620;
    public static final int torviria_vprogress_light_rotation_rom13_5 = 2130837621;
    public static final int torviria_vprogress_light_scale_rom13_5 = 2130837622;
    public static final int torviria_vprogress_light_strokewidth_rom13_5 = 2130837623;
    public static final int torviria_vprogress_light_translatex_rom13_5 = 2130837624;
    /**
     * Plain and _1 variants, as in torviria_vprogress_light_trimpathend_rom13_5 and
     * torviria_vprogress_light_trimpathend_1_rom13_5, hold neighbouring but different values,
     * 2130837626 and 2130837625, so the one with _1 in its name comes first numerically.
     */
    public static final int torviria_vprogress_light_trimpathend_1_rom13_5 = 2130837625;
    public static final int torviria_vprogress_light_trimpathend_rom13_5 = 2130837626;
    public static final int torviria_vprogress_light_trimpathstart_1_rom13_5 = 2130837627;
    public static final int torviria_vprogress_light_trimpathstart_rom13_5 = 2130837628;
    /**
     * vdesign_appbar_state_list_animator is 2130837630, two past the previous field at 2130837628,
     * and is the last and highest value in the class.
     */
    public static final int vdesign_appbar_state_list_animator = 2130837630;

    /**
     * Private and empty so no instance can exist; nothing in the class calls it.
     */
    private R$animator() {
    }
}
