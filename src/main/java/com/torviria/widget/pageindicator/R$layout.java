/*
 * Holds the id of the page indicator's number layout resource.
 */
package com.torviria.widget.pageindicator;

public final class R$layout {
  public static final int torviria_page_indicator_number = 2131493131;
  
  private R$layout() {}
}
