/*
 * Holds integer identifiers under dimension names for touch targets, the popup view and the thumb;
 * the private constructor blocks instances.
 */
package com.torviria.widget.scrollbar;

public final class R$dimen {
    private R$dimen() {
    }

    /**
     * Blank finals like this one get their value only in the static block, so they are not
     * compile-time constants and cannot serve as switch case labels, while the inline-initialized
     * ones can.
     */
    public static final int vfastscroll_min_touch_target_scrollbar_size_rom13_5;
    public static final int vfastscroll_min_touch_target_scrollbar_size_vos7_0 = 2131167885;
    public static final int vfastscroll_min_touch_target_size_rom13_5;
    public static final int vfastscroll_min_touch_target_size_vos7_0 = 2131167887;
    public static final int vfastscroll_popupview_margin_end;
    public static final int vfastscroll_popupview_minheight_size_rom13_5;
    public static final int vfastscroll_popupview_minheight_size_vos7_0 = 2131167890;
    public static final int vfastscroll_popupview_minwidth_size;
    public static final int vfastscroll_popupview_minwidth_size_vos7_0 = 2131167892;
    public static final int vfastscroll_popupview_start_end_padding_rom13_5;
    public static final int vfastscroll_popupview_start_end_padding_vos7_0 = 2131167894;
    public static final int vfastscroll_popupview_text_margin_right;
    public static final int vfastscroll_popupview_text_size_rom13_5;
    public static final int vfastscroll_popupview_text_size_vos7_0 = 2131167897;
    public static final int vfastscroll_thumbview_activated_length_rom13_5;
    public static final int vfastscroll_thumbview_activated_length_vos7_0 = 2131167899;

    static {
        // Runs once at class initialization; each blank final above must be assigned exactly once
        // here, or the class will not compile.
        vfastscroll_min_touch_target_scrollbar_size_rom13_5 = 2131167884;
        vfastscroll_min_touch_target_size_rom13_5 = 2131167886;
        vfastscroll_popupview_margin_end = 2131167888;
        vfastscroll_popupview_minheight_size_rom13_5 = 2131167889;
        vfastscroll_popupview_minwidth_size = 2131167891;
        vfastscroll_popupview_start_end_padding_rom13_5 = 2131167893;
        vfastscroll_popupview_text_margin_right = 2131167895;
        vfastscroll_popupview_text_size_rom13_5 = 2131167896;
        vfastscroll_thumbview_activated_length_rom13_5 = 2131167898;
    }
}
