/*
 * Provides two type checks. For example, type 2 passes isType2Or3Or4 but fails isType3Or4.
 */
package com.vivo.recordbase.core.constant;

public interface PlayStateConstants {

    static boolean isType3Or4(int type) {
        return 3 == type || 4 == type;
    }
    static boolean isType2Or3Or4(int type) {
        return 2 == type || 3 == type || 4 == type;
    }
}
