/*
 * Lists the attribute arrays for the page indicator's two styleables and gives each attribute's
 * index in its matching array. Android's obtainStyledAttributes takes such an array and returns a
 * TypedArray that is read by those indices, so the array order and the index constants must agree.
 */
package com.torviria.widget.pageindicator;

public final class R$styleable {
  /**
   * Its 23 entries equal the R$attr ids in declaration order, and the VPageIndicator_ constants
   * give their indices 0 through 22.
   */
  public static final int[] VPageIndicator = new int[] { 
      2130968990, 2130968995, 2130968999, 2130969265, 2130969347, 2130969348, 2130969350, 2130969353, 
      2130969354, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 
      2130969363, 2130969365, 2130969366, 2130969367, 2130969368, 2130970282, 2130970283 };
  
  /**
   * These are indices into VPageIndicatorNumber, which is declared at the end; valid values run
   * from 0 to 5 for its six entries.
   */
  public static final int VPageIndicatorNumber_android_textColor = 0;
  
  public static final int VPageIndicatorNumber_followRtl = 1;
  
  public static final int VPageIndicatorNumber_indicatorCount = 2;
  
  public static final int VPageIndicatorNumber_indicatorSelect = 3;
  
  public static final int VPageIndicatorNumber_indicatorViewPager = 4;
  
  public static final int VPageIndicatorNumber_indicatorViewPager2 = 5;
  
  /**
   * For example, VPageIndicator_followRtl is 3, and entry 3 of VPageIndicator is 2130969265, the
   * value of R$attr.followRtl.
   */
  public static final int VPageIndicator_customLongClickBgColor = 0;
  
  public static final int VPageIndicator_customSelectedColor = 1;
  
  public static final int VPageIndicator_customUnselectedColor = 2;
  
  public static final int VPageIndicator_followRtl = 3;
  
  public static final int VPageIndicator_indicatorAnimationDuration = 4;
  
  public static final int VPageIndicator_indicatorAnimationType = 5;
  
  public static final int VPageIndicator_indicatorCount = 6;
  
  public static final int VPageIndicator_indicatorHotPaddingStartEnd = 7;
  
  public static final int VPageIndicator_indicatorHotPaddingTopBottom = 8;
  
  public static final int VPageIndicator_indicatorLongClickCorner = 9;
  
  public static final int VPageIndicator_indicatorOrientation = 10;
  
  public static final int VPageIndicator_indicatorPaddingStartEnd = 11;
  
  public static final int VPageIndicator_indicatorPaddingTopBottom = 12;
  
  public static final int VPageIndicator_indicatorRadius = 13;
  
  public static final int VPageIndicator_indicatorScaleFactor = 14;
  
  public static final int VPageIndicator_indicatorSelect = 15;
  
  public static final int VPageIndicator_indicatorSelectedColorType = 16;
  
  public static final int VPageIndicator_indicatorSpacing = 17;
  
  public static final int VPageIndicator_indicatorStrokeWidth = 18;
  
  public static final int VPageIndicator_indicatorViewPager = 19;
  
  public static final int VPageIndicator_indicatorViewPager2 = 20;
  
  public static final int VPageIndicator_themeSelectedIcon = 21;
  
  public static final int VPageIndicator_themeUnselectedIcon = 22;
  
  /**
   * followRtl uses one attribute id in both arrays but sits at index 1 here and index 3 in
   * VPageIndicator, so each index constant fits only its own array.
   */
  public static final int[] VPageIndicatorNumber = new int[] { 
      16842904, 2130969265, 2130969350, 2130969362, 2130969367, 2130969368 };
  
  private R$styleable() {}
}
