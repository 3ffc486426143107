/*
 * Holds the IDs of compiled XML resources, type 0x12 under package 0x7F, with entries 0x0000 to
 * 0x0019. Resources.getXml(id) returns an XmlResourceParser over the compiled file, and the caller
 * must close it. APIs such as PreferenceFragmentCompat.setPreferencesFromResource also accept one
 * of these IDs directly.
 */
package com.android.bbksoundrecorder;

public final class R$xml {

    public static final int about_preferences = 0x7F120000;

    public static final int bottom_play_setting_preference = 0x7F120001;

    public static final int flip_record_control_widget_info = 0x7F120002;

    public static final int global_theme_color = 0x7F120003;

    public static final int torviria_vbadage_drawable_default_rom13_5 = 0x7F120004;

    public static final int torviria_vbadage_drawable_type_icon_num_16dp_rom13_5 = 0x7F120005;

    public static final int torviria_vbadage_drawable_type_icon_num_18dp_rom13_5 = 0x7F120006;

    public static final int torviria_vbadage_drawable_type_important_rom13_5 = 0x7F120007;

    public static final int torviria_vbadage_drawable_type_normal_rom13_5 = 0x7F120008;

    public static final int provider_paths = 0x7F120009;

    /**
     * The black and plain record control widget entries are two IDs, 0x7F12000A and 0x7F12000B,
     * each pointing at its own XML file.
     */
    public static final int record_control_widget_black_info = 0x7F12000A;

    public static final int record_control_widget_info = 0x7F12000B;

    public static final int resmap_isolate_button = 0x7F12000C;

    public static final int resmap_isolate_search = 0x7F12000D;

    public static final int resmap_isolate_sheet = 0x7F12000E;

    public static final int resmap_isolate_vblank = 0x7F12000F;

    public static final int resmap_scroller_isolate = 0x7F120010;

    public static final int setting_app_calling_preference = 0x7F120011;

    public static final int setting_preference = 0x7F120012;

    /**
     * The four standalone_badge variants and the offset entry occupy 0x0013 to 0x0017 as separate
     * files, each parsed on its own.
     */
    public static final int standalone_badge = 0x7F120013;

    public static final int standalone_badge_gravity_bottom_end = 0x7F120014;

    public static final int standalone_badge_gravity_bottom_start = 0x7F120015;

    public static final int standalone_badge_gravity_top_start = 0x7F120016;

    public static final int standalone_badge_offset = 0x7F120017;

    public static final int upgrade_file_paths = 0x7F120018;

    /**
     * This is the last of 26 IDs (0x19 = 25).
     */
    public static final int vtips_card_global_theme_color = 0x7F120019;

    /**
     * The class has no instances and is used only through its constants.
     */
    private R$xml() {}
}
