/*
 * Guards arguments by throwing IllegalArgumentException with the given message when a reference is
 * null.
 */
package com.evmerel.cloud.coresdk.util;

/**
 * 检查工具类.
 *
 */
public class ChecksUtil {

    public static <T> void checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
