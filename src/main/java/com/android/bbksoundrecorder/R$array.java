/*
 * Holds the IDs of array resources. Each ID is packed as 0xPPTTEEEE: package byte 0x7F, type byte
 * 0x03, then a 16-bit entry index. A caller passes an ID to a Resources method such as getIntArray
 * or obtainTypedArray.
 */
package com.android.bbksoundrecorder;

public final class R$array {

    public static final int dialog_radius = 0x7F030000;

    public static final int edit_menu_radius = 0x7F030001;

    public static final int insert_rich_radius = 0x7F030002;

    public static final int no_audio_lottie_color_key = 0x7F030003;

    public static final int no_content_lottie_color_key = 0x7F030004;

    public static final int no_search_lottie_color_key = 0x7F030005;

    public static final int note_list_image_radius = 0x7F030006;

    public static final int note_todo_radius = 0x7F030007;

    public static final int search_tag_radius = 0x7F030008;

    public static final int title_icon_radius = 0x7F030009;

    public static final int vivo_theme_default_radius_button = 0x7F03000A;

    public static final int vivo_theme_default_radius_card = 0x7F03000B;

    public static final int vivo_theme_default_radius_dialog = 0x7F03000C;

    public static final int vivo_theme_default_radius_popup = 0x7F03000D;

    /**
     * Decodes to entry 0x000E, so 15 IDs run from 0x7F030000 to 0x7F03000E with no gap.
     */
    public static final int voice_anim_view_max_height = 0x7F03000E;

    private R$array() {}
}
