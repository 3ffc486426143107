package com.vivo.draritia;

/**
 * Holds integer identifiers for dimension resources: four fillet sizes and the bottom sheet
 * image's height and width, each read by its own constant.
 */
public final class R$dimen {
    public static final int ai_cmd_tag_cmd_text_size = 2131165270;
    public static final int ai_cmd_tag_hint_text_size = 2131165271;
    public static final int ai_fillet_l_value = 2131165272;
    public static final int ai_fillet_m_value = 2131165273;
    public static final int ai_fillet_s_value = 2131165274;
    public static final int ai_fillet_xl_value = 2131165275;
    public static final int bottom_sheet_dialog_image_height = 2131165284;
    public static final int bottom_sheet_dialog_image_width = 2131165285;

    private R$dimen() {
    }
}
