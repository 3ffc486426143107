/*
 * Holds id resources used by the page indicator as int constants, including tv_left, tv_center and
 * tv_right; the private constructor blocks instantiation.
 */
package com.torviria.widget.pageindicator;

public final class R$id {
  public static final int BLACK = 2131296257;
  
  public static final int WHITE = 2131296286;
  
  public static final int fade = 2131296694;
  
  public static final int horizontal = 2131296783;
  
  public static final int none = 2131297049;
  
  public static final int scale = 2131297344;
  
  public static final int tv_center = 2131297639;
  
  public static final int tv_left = 2131297652;
  
  public static final int tv_right = 2131297674;
  
  public static final int vertical = 2131297745;
  
  public static final int worm = 2131297854;
  
  private R$id() {}
}
