/*
 * Holds the attribute resource ids of the page indicator widget as int constants; the private
 * constructor keeps the class from being instantiated.
 */
package com.torviria.widget.pageindicator;

public final class R$attr {
  /**
   * The 23 ids here appear in R$styleable.VPageIndicator in the same order, so each one's position
   * there equals the matching VPageIndicator_ index constant.
   */
  public static final int customLongClickBgColor = 2130968990;
  
  public static final int customSelectedColor = 2130968995;
  
  public static final int customUnselectedColor = 2130968999;
  
  public static final int followRtl = 2130969265;
  
  public static final int indicatorAnimationDuration = 2130969347;
  
  public static final int indicatorAnimationType = 2130969348;
  
  public static final int indicatorCount = 2130969350;
  
  public static final int indicatorHotPaddingStartEnd = 2130969353;
  
  public static final int indicatorHotPaddingTopBottom = 2130969354;
  
  public static final int indicatorLongClickCorner = 2130969356;
  
  public static final int indicatorOrientation = 2130969357;
  
  public static final int indicatorPaddingStartEnd = 2130969358;
  
  public static final int indicatorPaddingTopBottom = 2130969359;
  
  public static final int indicatorRadius = 2130969360;
  
  public static final int indicatorScaleFactor = 2130969361;
  
  public static final int indicatorSelect = 2130969362;
  
  public static final int indicatorSelectedColorType = 2130969363;
  
  public static final int indicatorSpacing = 2130969365;
  
  public static final int indicatorStrokeWidth = 2130969366;
  
  public static final int indicatorViewPager = 2130969367;
  
  public static final int indicatorViewPager2 = 2130969368;
  
  public static final int themeSelectedIcon = 2130970282;
  
  public static final int themeUnselectedIcon = 2130970283;
  
  private R$attr() {}
}
