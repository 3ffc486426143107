/*
 * Maps drawable resource names to integer identifiers. Like the other resource classes here, its
 * fields are compile-time constants that readers copy when compiled.
 */
package com.vivo.draritia;

public final class R$drawable {
    public static final int ai_cmd_tag_bg = 2131231372;
    public static final int ai_down_arrow = 2131231373;
    public static final int ai_input_box_scrollbar = 2131231374;
    public static final int ai_more_cmd_arrow = 2131231375;
    public static final int ai_more_cmd_icon = 2131231376;
    /**
     * The value skips from 2131231376 to 2131231378, so neighbouring identifiers can't be computed
     * from one another.
     */
    public static final int ai_operate_copy = 2131231378;
    public static final int ai_operate_refresh = 2131231379;
    /**
     * The refresh icon has three distinct identifiers (plain, able and unable), and requesting one
     * never yields another.
     */
    public static final int ai_operate_refresh_able = 2131231380;
    public static final int ai_operate_refresh_unable = 2131231381;
    public static final int ai_out_put_view_scrollbar = 2131231382;
    public static final int ai_panel_cmd_item_bg = 2131231383;
    /**
     * ai_panel_cmd_item_bg and ai_panel_cmd_item_bg_selector are separate identifiers, 2131231383
     * and 2131231384, so swapping one for the other changes which drawable is loaded.
     */
    public static final int ai_panel_cmd_item_bg_selector = 2131231384;
    public static final int ai_panel_cmd_item_focus_bg = 2131231385;
    public static final int ai_panel_generated_highlight_bg = 2131231386;
    public static final int ai_panel_input_bg = 2131231387;
    public static final int ai_panel_input_warning_bg = 2131231388;
    public static final int ai_panel_out_bg = 2131231389;
    public static final int ai_panel_title_bg = 2131231390;
    public static final int ai_send_btn = 2131231391;
    public static final int ai_send_btn_selector = 2131231392;
    /**
     * A larger gap follows here, from 2131231392 to 2131231401.
     */
    public static final int bg_commend_list_end = 2131231401;
    public static final int bg_commend_list_start = 2131231402;
    public static final int ic_ai = 2131231528;
    public static final int ic_network_exception = 2131231550;
    public static final int sl_editor_ai_creation = 2131232042;
    public static final int sp_recommend_item_background_default = 2131232047;
    public static final int sp_recommend_item_bg_radius_20dp = 2131232048;
    public static final int vd_close_btn = 2131232077;
    public static final int vd_editor_ai_creation_active = 2131232078;
    public static final int vd_editor_ai_creation_packs = 2131232079;
    public static final int vd_recommend_error = 2131232082;
    public static final int vd_recommend_icon_arrow = 2131232083;
    public static final int vd_recommend_icon_letter = 2131232084;
    public static final int vd_recommend_icon_round_arrow = 2131232085;

    private R$drawable() {
    }
}
