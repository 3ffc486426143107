/*
 * Holds the IDs of interpolator resources, type 0x0B in package 0x7F, with indices 0x0000 through
 * 0x0012. A caller turns an ID into an Interpolator with AnimationUtils.loadInterpolator(context,
 * id), which parses the referenced definition; the constant itself carries no curve data.
 */
package com.android.bbksoundrecorder;

public final class R$interpolator {

    public static final int btn_checkbox_checked_mtrl_animation_interpolator_0 = 0x7F0B0000;

    public static final int btn_checkbox_checked_mtrl_animation_interpolator_1 = 0x7F0B0001;

    public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_0 = 0x7F0B0002;

    public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_1 = 0x7F0B0003;

    public static final int btn_radio_to_off_mtrl_animation_interpolator_0 = 0x7F0B0004;

    public static final int btn_radio_to_on_mtrl_animation_interpolator_0 = 0x7F0B0005;

    public static final int fast_out_slow_in = 0x7F0B0006;

    public static final int mtrl_fast_out_linear_in = 0x7F0B0007;

    public static final int mtrl_fast_out_slow_in = 0x7F0B0008;

    public static final int mtrl_linear = 0x7F0B0009;

    public static final int mtrl_linear_out_slow_in = 0x7F0B000A;

    public static final int vigour_activity_close_enter_alpha_interpolator = 0x7F0B000B;

    public static final int vigour_activity_close_enter_interpolator = 0x7F0B000C;

    public static final int vigour_activity_close_exit_alpha_interpolator = 0x7F0B000D;

    public static final int vigour_activity_close_exit_interpolator = 0x7F0B000E;

    public static final int vigour_activity_open_enter_alpha_interpolator = 0x7F0B000F;

    public static final int vigour_activity_open_enter_interpolator = 0x7F0B0010;

    public static final int vigour_activity_open_exit_alpha_interpolator = 0x7F0B0011;

    /**
     * This is the last of 19 IDs (0x12 = 18). The open and close variants above are each separate
     * entries, and each takes effect only where a caller passes its ID.
     */
    public static final int vigour_activity_open_exit_interpolator = 0x7F0B0012;

    /**
     * The class has no instances and is used only through its constants.
     */
    private R$interpolator() {}
}
