/*
 * Layout identifiers; the guide card layout is inflated by the VSearchGuideCard constructor.
 */
package com.torviria.widget.searchcard;

public final class R$layout { private R$layout() {}

    
    public static final int torviria_search_guide_card_rom16_0 = 2131493134;

    
    public static final int torviria_vsearch_card_view = 2131493171;
  }
