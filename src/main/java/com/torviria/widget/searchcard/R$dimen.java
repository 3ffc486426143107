/*
 * Holds dimension resource identifiers for the search card as fixed integers, grouped by the part
 * they size: background radius, copy icon, spacing, disclaimer, expand button, error text,
 * padding, references and the searching layout.
 */
package com.torviria.widget.searchcard;

public final class R$dimen { private R$dimen() {}

    
    /**
     * Corner radius and copy icon size come first, then the shared default spacing.
     */
    public static final int torviria_vsearch_card_background_radius_rom16_0 = 2131167174;
    
    public static final int torviria_vsearch_card_copy_icon_size_rom16_0 = 2131167175;
    
    public static final int torviria_vsearch_card_default_spacing_rom16_0 = 2131167176;

    
    /**
     * Disclaimer icon margin and size, the disclaimer layout's end margin and its title text size.
     */
    public static final int torviria_vsearch_card_disclaimer_icon_margin_end_rom16_0 = 2131167177;
    
    public static final int torviria_vsearch_card_disclaimer_icon_width_height_rom16_0 = 2131167178;
    
    public static final int torviria_vsearch_card_disclaimer_layout_margin_end_rom16_0 = 2131167179;
    
    public static final int torviria_vsearch_card_disclaimer_title_size_rom16_0 = 2131167180;
    
    /**
     * Expand button arrow start margin and text size, followed by the generating error text margin
     * and size.
     */
    public static final int torviria_vsearch_card_expand_btn_arrow_margin_start_rom16_0 = 2131167181;
    
    public static final int torviria_vsearch_card_expand_btn_text_size_rom16_0 = 2131167182;
    
    public static final int torviria_vsearch_card_generating_error_text_margin_bottom_rom16_0 = 2131167183;
    
    public static final int torviria_vsearch_card_generating_error_text_size_rom16_0 = 2131167184;
    
    /**
     * Outer card paddings are split by axis: this one is horizontal, and the vertical one sits at
     * the end of this class.
     */
    public static final int torviria_vsearch_card_left_right_padding_rom16_0 = 2131167185;
    
    /**
     * Sizes for the reference section's more link, corner radius and title.
     */
    public static final int torviria_vsearch_card_reference_more_drawable_padding_rom16_0 = 2131167186;
    
    public static final int torviria_vsearch_card_reference_more_padding_rom16_0 = 2131167187;
    
    public static final int torviria_vsearch_card_reference_more_text_size_rom16_0 = 2131167188;
    
    public static final int torviria_vsearch_card_reference_radius_rom16_0 = 2131167189;
    
    public static final int torviria_vsearch_card_reference_title_padding_horizontal_rom16_0 = 2131167190;
    
    public static final int torviria_vsearch_card_reference_title_rom16_0 = 2131167191;
    
    public static final int torviria_vsearch_card_search_result_text_size_rom16_0 = 2131167192;
    
    /**
     * Searching layout minimum height and the loading indicator's margin and square size.
     */
    public static final int torviria_vsearch_card_searching_layout_min_height_rom16_0 = 2131167193;
    
    public static final int torviria_vsearch_card_searching_loading_margin_end_rom16_0 = 2131167194;
    
    public static final int torviria_vsearch_card_searching_loading_width_height_rom16_0 = 2131167195;
    
    public static final int torviria_vsearch_card_searching_text_size_rom16_0 = 2131167196;
    
    public static final int torviria_vsearch_card_spacing_with_interrupt_rom16_0 = 2131167197;
    
    public static final int torviria_vsearch_card_top_bottom_padding_rom16_0 = 2131167198;

  }
