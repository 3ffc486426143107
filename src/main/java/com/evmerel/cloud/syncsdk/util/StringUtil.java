/*
 * Null-safe string comparisons. Two nulls count as equal and one null as unequal; otherwise the
 * case-insensitive variant compares lowercased copies of both strings.
 */
package com.evmerel.cloud.syncsdk.util;

public class StringUtil {
    public static boolean equals(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 == null || str2 == null) {
            return false;
        } else {
            return str1.equals(str2);
        }
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 == null || str2 == null) {
            return false;
        } else {
            return str1.toLowerCase().equals(str2.toLowerCase());
        }
    }
}
