/*
 * Treats null and the zero-length string alike; strings of only whitespace count as non-empty.
 */
package com.vivo.disk.commonlib.util;

public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
