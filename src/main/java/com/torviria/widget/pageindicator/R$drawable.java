/*
 * Holds drawable resource ids for the page indicator: selected and unselected drawables, each in a
 * black and a white variant.
 */
package com.torviria.widget.pageindicator;

public final class R$drawable {
  public static final int torviria_vpageindicator_black_indicator_selected = 2131231852;
  
  public static final int torviria_vpageindicator_black_indicator_unselected = 2131231853;
  
  public static final int torviria_vpageindicator_white_indicator_selected = 2131231854;
  
  public static final int torviria_vpageindicator_white_indicator_unselected = 2131231855;
  
  private R$drawable() {}
}
