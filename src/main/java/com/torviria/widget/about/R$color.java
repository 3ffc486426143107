package com.torviria.widget.about;

public final class R$color {
    /**
     * This is the only accessibility color, and it exists in just the vos7_0 variant.
     */
    public static final int torviria_vabout_app_info_accessibilityhightext_vos_7_0 = 2131100642;
    public static final int torviria_vabout_app_info_text_color_rom13_5 = 2131100643;
    public static final int torviria_vabout_app_info_text_color_rom15_0 = 2131100644;
    public static final int torviria_vabout_app_info_text_color_rom16_0 = 2131100645;
    public static final int torviria_vabout_app_info_text_color_vos7_0 = 2131100646;
    public static final int torviria_vabout_app_name_text_color_rom13_5 = 2131100647;
    public static final int torviria_vabout_app_name_text_color_rom15_0 = 2131100648;
    public static final int torviria_vabout_app_name_text_color_rom16_0 = 2131100649;
    public static final int torviria_vabout_app_name_text_color_vos7_0 = 2131100650;
    /**
     * The background has only the rom13_5 and rom15_0 variants, while each text color role here
     * has four.
     */
    public static final int torviria_vabout_background_color_rom13_5 = 2131100651;
    public static final int torviria_vabout_background_color_rom15_0 = 2131100652;
    public static final int torviria_vabout_copy_right_text_color_rom13_5 = 2131100653;
    public static final int torviria_vabout_copy_right_text_color_rom15_0 = 2131100654;
    public static final int torviria_vabout_copy_right_text_color_rom16_0 = 2131100655;
    public static final int torviria_vabout_copy_right_text_color_vos7_0 = 2131100656;

    private R$color() {
    }
}
