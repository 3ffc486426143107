/*
 * Integer constants for the guide text, operation text and operation type attributes.
 */
package com.torviria.widget.searchcard;

public final class R$attr { private R$attr() {}

    
    public static final int guideText = 2130969290;
    
    public static final int operationText = 2130969766;
    
    public static final int operationType = 2130969767;
  }
