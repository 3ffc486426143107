/*
 * Holds the int ids of raw resources, one public static final int per resource name. The custom
 * circle and rect effects load color_gradient_alpha as RuntimeShader source. The class holds only
 * constants and has no instances.
 */
package com.vivo.systemlighteffect;

/**
 * Every field is a constant variable, so Java copies its value into each class that reads it when
 * that class compiles. A new value here reaches those readers only after they are compiled again.
 */
public final class R$raw {
    /**
     * The ids do not form one unbroken run: 2131623944 is followed by 2131623946, and 2131623950
     * by 2131623960. Code must look each id up by its name and never derive one id by adding an
     * offset to another.
     */
    public static final int ambient_edge_high_light = 2131623937;
    public static final int arc_board_light = 2131623938;
    public static final int arc_mask = 2131623939;
    public static final int arc_trans_board_light = 2131623940;
    public static final int background_diffusion_in = 2131623941;
    public static final int base_color_plate_effect = 2131623942;
    public static final int base_color_plate_frag = 2131623943;
    public static final int big_island_diffuse_light = 2131623944;
    public static final int bubble_ambient_light = 2131623946;
    public static final int bubble_gradient_light = 2131623947;
    public static final int cicle_transition_light_gradient_effect = 2131623948;
    public static final int circle_gradient = 2131623949;
    /**
     * Its source goes through ShaderResourceLoader into a RuntimeShader. It must declare every
     * uniform those effects set, such as colorCount, colors2 or colors3, steps2 or steps3,
     * direction, size, uAlpha and blurRadius, because RuntimeShader throws
     * IllegalArgumentException for an undeclared one.
     */
    public static final int color_gradient_alpha = 2131623950;
    public static final int edge_light_gradient_effect = 2131623960;
    public static final int flow_effect = 2131623961;
    public static final int flow_full = 2131623962;
    public static final int flow_full_random = 2131623963;
    public static final int flow_full_random_shadow = 2131623964;
    public static final int flow_trial = 2131623965;
    public static final int flow_trial2 = 2131623966;
    public static final int flow_trial_color = 2131623967;
    public static final int flow_trial_highlight = 2131623968;
    public static final int fluctuate_board_light = 2131623969;
    public static final int gauss_blur2_frag = 2131623970;
    public static final int gauss_blur_frag = 2131623971;
    public static final int gauss_blur_horizontal_effect = 2131623972;
    public static final int gauss_blur_vertical_effect = 2131623973;
    public static final int generating_ctrl = 2131623975;
    public static final int generating_ctrl_icon = 2131623976;
    public static final int global_color_mask_node_effect = 2131623977;
    public static final int global_light_bottom_wave_effect = 2131623978;
    public static final int global_light_color_table_frag = 2131623979;
    public static final int global_light_effect = 2131623980;
    public static final int global_light_effect_gl = 2131623981;
    public static final int global_light_inner_node_effect = 2131623982;
    public static final int global_light_node_effect = 2131623983;
    public static final int global_light_wave_effect_gl = 2131623984;
    public static final int global_light_with_warping_effect = 2131623985;
    public static final int gradient = 2131623986;
    public static final int gradient_board_mask_light = 2131623987;
    public static final int gradient_effect = 2131623988;
    public static final int high_light_inner = 2131623989;
    public static final int inner_stroke_highlight = 2131623990;
    public static final int loading_diffusion_shader = 2131623992;
    public static final int moon_gradient_light = 2131623993;
    public static final int outline_gradient_effect = 2131623994;
    public static final int oval_gradient = 2131623995;
    public static final int panel_light_blur_effect = 2131623996;
    public static final int recognition_color_diffusion_effect = 2131623997;
    public static final int recognition_effect = 2131623998;
    public static final int recognition_ripple2_effect = 2131623999;
    public static final int recognition_ripple_effect = 2131624000;
    public static final int shadow_effect = 2131624002;
    public static final int small_island_diffuse_light = 2131624003;
    public static final int smear_glow_gradient_effect = 2131624004;
    public static final int smear_gradient_effect = 2131624005;
    public static final int solid_inner_stroke_effect = 2131624008;
    public static final int sprite_frame = 2131624009;
    public static final int square_gradient = 2131624010;
    public static final int test_particle = 2131624011;
    public static final int waves_scan_light_effect = 2131624012;

    /**
     * The private constructor stops any instance from being made, so the ids are read only through
     * the static fields.
     */
    private R$raw() {
    }
}
