/*
 * Holds the IDs of raw resources, type 0x0E in package 0x7F, with entries numbered 0x0000 to
 * 0x004C. Resources.openRawResource(id) returns an InputStream over the file's bytes without
 * parsing them, so each file's format is whatever its reader expects, and the caller must close
 * the stream. The IDs are compile-time constants inlined into callers, and an ID missing from the
 * packaged table makes the lookup throw Resources.NotFoundException.
 */
package com.android.bbksoundrecorder;

/**
 * The class only lists constants and opens nothing, so file access begins when an ID reaches a
 * Resources call.
 */
public final class R$raw {

    /**
     * This is the first raw entry, decoding to package 0x7F, type 0x0E, index 0.
     */
    public static final int ai_generating_loading = 0x7F0E0000;

    public static final int ambient_edge_high_light = 0x7F0E0001;

    public static final int arc_board_light = 0x7F0E0002;

    public static final int arc_mask = 0x7F0E0003;

    public static final int arc_trans_board_light = 0x7F0E0004;

    public static final int background_diffusion_in = 0x7F0E0005;

    public static final int base_color_plate_effect = 0x7F0E0006;

    public static final int base_color_plate_frag = 0x7F0E0007;

    public static final int big_island_diffuse_light = 0x7F0E0008;

    public static final int blur_filter_shader_radius = 0x7F0E0009;

    public static final int bubble_ambient_light = 0x7F0E000A;

    public static final int bubble_gradient_light = 0x7F0E000B;

    public static final int cicle_transition_light_gradient_effect = 0x7F0E000C;

    public static final int circle_gradient = 0x7F0E000D;

    public static final int color_gradient_alpha = 0x7F0E000E;

    /**
     * Entries 0x000F through 0x0017 share one prefix and one suffix, but they are nine separate
     * files, each opened by its own ID.
     */
    public static final int com_torviria_widget_scrollbar_keep = 0x7F0E000F;

    public static final int com_torviria_widget_tipscard_keep = 0x7F0E0010;

    public static final int com_torviria_widget_vbutton_keep = 0x7F0E0011;

    public static final int com_torviria_widget_vcheckbox_keep = 0x7F0E0012;

    public static final int com_torviria_widget_vdialog_keep = 0x7F0E0013;

    public static final int com_torviria_widget_vmovebutton_keep = 0x7F0E0014;

    public static final int com_torviria_widget_vnavigationbar_keep = 0x7F0E0015;

    public static final int com_torviria_widget_vsearchview_keep = 0x7F0E0016;

    public static final int com_torviria_widget_vtablayout_keep = 0x7F0E0017;

    public static final int edge_light_gradient_effect = 0x7F0E0018;

    /**
     * The eight flow-prefixed entries, 0x0019 to 0x0020, are distinct raw files. Their similar
     * names share no data through these IDs.
     */
    public static final int flow_effect = 0x7F0E0019;

    public static final int flow_full = 0x7F0E001A;

    public static final int flow_full_random = 0x7F0E001B;

    public static final int flow_full_random_shadow = 0x7F0E001C;

    public static final int flow_trial = 0x7F0E001D;

    public static final int flow_trial2 = 0x7F0E001E;

    public static final int flow_trial_color = 0x7F0E001F;

    public static final int flow_trial_highlight = 0x7F0E0020;

    public static final int fluctuate_board_light = 0x7F0E0021;

    /**
     * The two gauss_blur frag entries (0x0022 and 0x0023) and the horizontal and vertical effects
     * after them are four separate IDs. Code that reads one does not load the others.
     */
    public static final int gauss_blur2_frag = 0x7F0E0022;

    public static final int gauss_blur_frag = 0x7F0E0023;

    public static final int gauss_blur_horizontal_effect = 0x7F0E0024;

    public static final int gauss_blur_vertical_effect = 0x7F0E0025;

    public static final int generate_gradient_shader = 0x7F0E0026;

    public static final int generating_ctrl = 0x7F0E0027;

    public static final int generating_ctrl_icon = 0x7F0E0028;

    public static final int global_color_mask_node_effect = 0x7F0E0029;

    public static final int global_light_bottom_wave_effect = 0x7F0E002A;

    public static final int global_light_color_table_frag = 0x7F0E002B;

    public static final int global_light_effect = 0x7F0E002C;

    /**
     * This ID (0x002D) sits next to 0x002C for global_light_effect. Nothing here chooses between
     * them, so the reading code decides which file is opened.
     */
    public static final int global_light_effect_gl = 0x7F0E002D;

    public static final int global_light_inner_node_effect = 0x7F0E002E;

    public static final int global_light_node_effect = 0x7F0E002F;

    public static final int global_light_wave_effect_gl = 0x7F0E0030;

    public static final int global_light_with_warping_effect = 0x7F0E0031;

    public static final int gradient = 0x7F0E0032;

    public static final int gradient_board_mask_light = 0x7F0E0033;

    public static final int gradient_effect = 0x7F0E0034;

    public static final int high_light_inner = 0x7F0E0035;

    public static final int inner_stroke_highlight = 0x7F0E0036;

    public static final int loading_arc_gradient_shader = 0x7F0E0037;

    public static final int loading_diffusion_shader = 0x7F0E0038;

    public static final int moon_gradient_light = 0x7F0E0039;

    public static final int outline_gradient_effect = 0x7F0E003A;

    public static final int oval_gradient = 0x7F0E003B;

    public static final int panel_light_blur_effect = 0x7F0E003C;

    public static final int recognition_color_diffusion_effect = 0x7F0E003D;

    public static final int recognition_effect = 0x7F0E003E;

    public static final int recognition_ripple2_effect = 0x7F0E003F;

    public static final int recognition_ripple_effect = 0x7F0E0040;

    public static final int replace_arc_gradient_shader = 0x7F0E0041;

    public static final int shadow_effect = 0x7F0E0042;

    public static final int small_island_diffuse_light = 0x7F0E0043;

    public static final int smear_glow_gradient_effect = 0x7F0E0044;

    public static final int smear_gradient_effect = 0x7F0E0045;

    public static final int snapshot_scan_horizontal = 0x7F0E0046;

    public static final int snapshot_scan_shader_vertical = 0x7F0E0047;

    public static final int solid_inner_stroke_effect = 0x7F0E0048;

    public static final int sprite_frame = 0x7F0E0049;

    public static final int square_gradient = 0x7F0E004A;

    public static final int test_particle = 0x7F0E004B;

    /**
     * This is the last entry, 0x004C = 76, so the class lists 77 raw IDs.
     */
    public static final int waves_scan_light_effect = 0x7F0E004C;

    /**
     * The private constructor prevents instances, so access is only through the static fields.
     */
    private R$raw() {}
}
