/*
 * Holds color resource identifiers as fixed integers; VSearchGuideCard passes five of them to
 * VResUtils.getColor to color its guide text, background and action button.
 */
package com.torviria.widget.searchcard;

public final class R$color { private R$color() {}

    
    /**
     * Colors for the search card's background, copy button, disclaimer, divider, expand control,
     * generated text, references and searching states.
     */
    public static final int torviria_vsearch_card_background_color_rom16_0 = 2131100876;
    
    public static final int torviria_vsearch_card_copy_btn_background_color_rom16_0 = 2131100877;
    
    public static final int torviria_vsearch_card_copy_btn_text_color_rom16_0 = 2131100878;
    
    public static final int torviria_vsearch_card_disclaimer_text_color_rom16_0 = 2131100879;
    
    public static final int torviria_vsearch_card_divider_color_rom16_0 = 2131100880;
    
    public static final int torviria_vsearch_card_expand_arrow_color_rom16_0 = 2131100881;
    
    public static final int torviria_vsearch_card_expand_btn_text_color_rom16_0 = 2131100882;
    
    public static final int torviria_vsearch_card_generate_text_color_rom16_0 = 2131100883;
    
    public static final int torviria_vsearch_card_reference_more_arrow_color_rom16_0 = 2131100884;
    
    public static final int torviria_vsearch_card_reference_more_text_color_rom16_0 = 2131100885;
    
    public static final int torviria_vsearch_card_reference_title_color_rom16_0 = 2131100886;
    
    public static final int torviria_vsearch_card_search_error_prompt_text_color_rom16_0 = 2131100887;
    
    public static final int torviria_vsearch_card_searching_text_color_rom16_0 = 2131100888;

    
    public static final int torviria_vsearch_card_stroke_color_rom16_0 = 2131100889;
    
    public static final int torviria_vsearch_copy_icon_color_rom16_0 = 2131100890;

    
    /**
     * Read in onConfigurationChanged for the card's inner root view, unless a custom background
     * was set.
     */
    public static final int torviria_vsearch_guide_card_background_color_rom16_0 = 2131100891;
    
    /**
     * Button fill used when the card's state is anything other than STATE_OPERATION.
     */
    public static final int torviria_vsearch_guide_card_interrupt_button_background_color_rom16_0 = 2131100892;
    
    /**
     * Button text color paired with the interrupt background above.
     */
    public static final int torviria_vsearch_guide_card_interrupt_button_text_color_rom16_0 = 2131100893;
    
    /**
     * Button text color for STATE_OPERATION; the fill in that state comes from the theme's main
     * color instead.
     */
    public static final int torviria_vsearch_guide_card_operation_button_text_color_rom16_0 = 2131100894;
    
    /**
     * Guide text color, reapplied on each configuration change.
     */
    public static final int torviria_vsearch_guide_card_text_color_rom16_0 = 2131100895;

  }
