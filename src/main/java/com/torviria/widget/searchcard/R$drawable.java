/*
 * Holds drawable resource identifiers as fixed integers for the search card's arrows, copy icon,
 * copy layout background and expand icons.
 */
package com.torviria.widget.searchcard;

public final class R$drawable { private R$drawable() {}

    
    public static final int torviria_vsearch_card_check_details_arrow_rom16_0 = 2131231866;
    
    public static final int torviria_vsearch_card_copy_icon_rom16_0 = 2131231867;
    
    public static final int torviria_vsearch_card_copy_layout_background_rom16_0 = 2131231868;

    
    public static final int torviria_vsearch_card_expand_icon_rom16_0 = 2131231869;
    
    public static final int torviria_vsearch_card_reference_more_arrow_rom16_0 = 2131231870;
    
    /**
     * The expand control has two drawables: the plain icon above and this rotation variant.
     */
    public static final int torviria_vsearch_card_rotation_expand_drawable_rom16_0 = 2131231871;

  }
