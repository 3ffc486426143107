/*
 * Holds string resource identifiers as fixed integers for the search card's labels and prompts.
 */
package com.torviria.widget.searchcard;

public final class R$string { private R$string() {}

    
    /**
     * Labels for the check-all link and the paired collapse and expand button texts.
     */
    public static final int torviria_vsearch_card_check_all_rom16_0 = 2131690155;
    
    public static final int torviria_vsearch_card_collapse_text_rom16_0 = 2131690156;
    
    /**
     * Prompts shown after a copy attempt, one for failure and one for success, then the general
     * error prompt and its retry label.
     */
    public static final int torviria_vsearch_card_copy_error_prompt_text_rom16_0 = 2131690157;
    
    public static final int torviria_vsearch_card_copy_finish_prompt_text_rom16_0 = 2131690158;
    
    public static final int torviria_vsearch_card_error_prompt_text_rom16_0 = 2131690159;
    
    public static final int torviria_vsearch_card_error_retry_text_rom16_0 = 2131690160;
    
    public static final int torviria_vsearch_card_expand_text_rom16_0 = 2131690161;
    
    public static final int torviria_vsearch_card_matching_rom16_0 = 2131690162;

    
    /**
     * Prompts for an empty result and for a search in progress.
     */
    public static final int torviria_vsearch_card_no_results_prompt_rom16_0 = 2131690163;
    
    public static final int torviria_vsearch_card_searching_text_rom16_0 = 2131690164;
    
    public static final int torviria_vsearch_copy_text_rom16_0 = 2131690165;

    
    /**
     * Two variants of the reference more label, then the reference section title.
     */
    public static final int torviria_vsearch_reference_more_rom16_0 = 2131690166;
    
    public static final int torviria_vsearch_reference_more_v2_rom16_0 = 2131690167;
    
    public static final int torviria_vsearch_reference_title_rom16_0 = 2131690168;
  }
