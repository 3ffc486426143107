/*
 * Attribute array VSearchGuideCard passes to obtainStyledAttributes; its values match R$attr and
 * each index constant gives a position.
 */
package com.torviria.widget.searchcard;

public final class R$styleable { private R$styleable() {}

  
  public static final int[] VSearchGuideCard = { 2130969290, 2130969766, 2130969767 };
  
  public static final int VSearchGuideCard_guideText = 0;
  
  public static final int VSearchGuideCard_operationText = 1;
  
  public static final int VSearchGuideCard_operationType = 2;
}
