/*
 * Maps animator resource names to integer IDs whose type byte is 0x02, which keeps them apart from
 * the 0x01 IDs in R$anim even where a name appears in both classes.
 */
package com.vivo.recordplay;

public final class R$animator{
    /**
     * Values rise strictly down the list, from entry 0x17 (23) here to 0x4b (75) at the end, so
     * each name owns a distinct ID.
     */
    public static final int activity_close_enter = 0x7f020017;
    public static final int activity_close_exit = 0x7f020018;
    public static final int activity_open_enter = 0x7f020019;
    public static final int activity_open_exit = 0x7f02001a;
    public static final int design_appbar_state_list_animator = 0x7f020022;
    public static final int design_fab_hide_motion_spec = 0x7f020023;
    public static final int design_fab_show_motion_spec = 0x7f020024;
    public static final int fragment_close_enter = 0x7f02002f;
    public static final int fragment_close_exit = 0x7f020030;
    /**
     * R$anim also declares fragment_fade_enter and fragment_fade_exit, as 0x7f01002d and
     * 0x7f01002e; those are separate resources, so the class a caller names decides which one is
     * loaded.
     */
    public static final int fragment_fade_enter = 0x7f020031;
    public static final int fragment_fade_exit = 0x7f020032;
    public static final int fragment_open_enter = 0x7f020033;
    public static final int fragment_open_exit = 0x7f020034;
    public static final int linear_indeterminate_line1_head_interpolator = 0x7f020035;
    public static final int linear_indeterminate_line1_tail_interpolator = 0x7f020036;
    public static final int linear_indeterminate_line2_head_interpolator = 0x7f020037;
    public static final int linear_indeterminate_line2_tail_interpolator = 0x7f020038;
    /**
     * From here to the end the entries run 0x39 through 0x4b without gaps, while earlier ones
     * skip, as from 0x24 to 0x2f; only the named constant is reliable, never arithmetic on a
     * neighbour.
     */
    public static final int m3_btn_elevated_btn_state_list_anim = 0x7f020039;
    public static final int m3_btn_state_list_anim = 0x7f02003a;
    public static final int m3_card_elevated_state_list_anim = 0x7f02003b;
    public static final int m3_card_state_list_anim = 0x7f02003c;
    public static final int m3_chip_state_list_anim = 0x7f02003d;
    public static final int m3_elevated_chip_state_list_anim = 0x7f02003e;
    public static final int mtrl_btn_state_list_anim = 0x7f02003f;
    public static final int mtrl_btn_unelevated_state_list_anim = 0x7f020040;
    public static final int mtrl_card_state_list_anim = 0x7f020041;
    public static final int mtrl_chip_state_list_anim = 0x7f020042;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 0x7f020043;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 0x7f020044;
    public static final int mtrl_extended_fab_hide_motion_spec = 0x7f020045;
    public static final int mtrl_extended_fab_show_motion_spec = 0x7f020046;
    public static final int mtrl_extended_fab_state_list_animator = 0x7f020047;
    public static final int mtrl_fab_hide_motion_spec = 0x7f020048;
    public static final int mtrl_fab_show_motion_spec = 0x7f020049;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 0x7f02004a;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 0x7f02004b;

    /**
     * No instance can be created from outside the class.
     */
    private R$animator() {}
}
