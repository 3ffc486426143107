/*
 * Holds dimension resource ids for the page indicator as int constants. They cover corner, height,
 * radius, spacing, stroke width and text size, plus the normal and hot paddings for the start/end
 * and top/bottom sides. The class cannot be instantiated.
 */
package com.torviria.widget.pageindicator;

public final class R$dimen {
  public static final int torviria_indicator_corner_rom14_0 = 2131166621;
  
  public static final int torviria_indicator_height_rom13_0 = 2131166622;
  
  public static final int torviria_indicator_hot_padding_start_end = 2131166623;
  
  public static final int torviria_indicator_hot_padding_top_bottom = 2131166624;
  
  public static final int torviria_indicator_padding_start_end_rom14_0 = 2131166625;
  
  public static final int torviria_indicator_padding_top_bottom_rom14_0 = 2131166626;
  
  public static final int torviria_indicator_radius_rom13_0 = 2131166627;
  
  public static final int torviria_indicator_spacing_rom13_0 = 2131166628;
  
  public static final int torviria_indicator_stroke_width_rom13_0 = 2131166629;
  
  public static final int torviria_indicator_text_size = 2131166630;
  
  private R$dimen() {}
}
