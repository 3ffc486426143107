/*
 * Holds two groups of integer codes as constant arrays: a primary group and a secondary group.
 */
package com.vivo.recordbase.core.constant;

public interface CodeConstants {

    int[] primaryCodes = new int[]{10010, 10014, 10015, 2001, 2002, 2003};
    int[] secondaryCodes = new int[]{4000, 10020};


}
