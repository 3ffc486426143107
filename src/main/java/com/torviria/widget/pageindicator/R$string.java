/*
 * Holds string resource ids for the page indicator's accessibility name and its click text.
 */
package com.torviria.widget.pageindicator;

public final class R$string {
  public static final int torviria_page_indicator_accessibility_click = 2131690134;
  
  public static final int torviria_page_indicator_accessibility_name = 2131690135;
  
  private R$string() {}
}
