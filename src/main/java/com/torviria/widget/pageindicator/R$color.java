/*
 * Holds color resource ids for the page indicator as int constants: black and white pairs for the
 * selected and unselected states, plus a background color and a text color.
 */
package com.torviria.widget.pageindicator;

public final class R$color {
  public static final int torviria_indicatorSelectedColor_black_rom13_0 = 2131100539;
  
  public static final int torviria_indicatorSelectedColor_white_rom13_0 = 2131100540;
  
  public static final int torviria_indicatorUnselectedColor_black_rom13_0 = 2131100541;
  
  public static final int torviria_indicatorUnselectedColor_white_rom13_0 = 2131100542;
  
  public static final int torviria_vpageindicator_BackgroundColor_rom14_0 = 2131100857;
  
  public static final int torviria_vpageindicator_text_color = 2131100858;
  
  private R$color() {}
}
